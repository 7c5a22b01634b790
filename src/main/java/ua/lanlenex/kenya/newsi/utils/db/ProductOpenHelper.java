/*
 * Database open helper whose upgrades come from SQL files in the assets sql folder. onUpgrade
 * lists that folder and picks files named upgrade-N.sql, where N is above the old version and at
 * most the new one. It runs each chosen file's statements, split by SqlParser, in listing order.
 * IO or SQL errors are rethrown unchecked, which aborts the upgrade.
 */
package ua.lanlenex.kenya.newsi.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dbMain.DaoMaster;

import java.io.IOException;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class ProductOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = ProductOpenHelper.class.getSimpleName();
    private static final String SQL_DIR = "sql";
    private static final String CREATEFILE = "create.sql";
    private static final String UPGRADEFILE_PREFIX = "upgrade-";
    private static final String UPGRADEFILE_SUFFIX = ".sql";

    private Context context;

    public ProductOpenHelper(@NotNull Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // Holds the application context rather than the Context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Проходим по списку sql файлов в asset/sql
        // и запускаем файлы с подходящей версией
        try {
            for (String sqlFile : AssetsUtils.list(SQL_DIR, context.getAssets())) {

                // Other files in the folder, create.sql among them, are skipped here.
                if (!sqlFile.startsWith(UPGRADEFILE_PREFIX)) {
                    continue;
                }

                // Cuts by length only: "upgrade-3.sql" yields "3", and the suffix text itself is
                // not checked.
                String versionString = sqlFile.substring(UPGRADEFILE_PREFIX.length(),
                        sqlFile.length() - UPGRADEFILE_SUFFIX.length());

                // A non-numeric middle throws NumberFormatException, which the catch below does
                // not cover.
                int version = Integer.parseInt(versionString);

                // The range is (old, new]: upgrading from 2 to 4 runs upgrade-3 and upgrade-4 but
                // not upgrade-2. Files run in string-sorted order, so upgrade-10 runs before
                // upgrade-9.
                if (version > oldVersion && version <= newVersion) {
                    execSqlFile(sqlFile, db);
                }
            }
        } catch (IOException | SQLException e) {
            throw new RuntimeException("Database upgrade failed", e);
        }

    }

    /**
     * Выполняет SQL код из файла
     *
     * @param sqlFile - имя файла
     * @param db      - база
     */
    protected void execSqlFile(String sqlFile, @NotNull SQLiteDatabase db) throws SQLException, IOException {
        // The path is relative to assets, for example sql/upgrade-3.sql; statements run one by one
        // in parsed order.
        for (String sqlInstruction : SqlParser.parseSqlFile(SQL_DIR + "/" + sqlFile, context.getAssets())) {
            db.execSQL(sqlInstruction);
        }
    }


}
