package ua.lanlenex.kenya.newsi.utils.db;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits an asset SQL file into its statements.
 */
public class SqlParser {
    private static final String TAG = SqlParser.class.getSimpleName();

    /**
     * Returns the statements in file order: split on ';' outside quotes, "--" comments and blank
     * statements dropped. An unclosed quote throws SQLException.
     */
    @NotNull
    public static List<String> parseSqlFile(String sqlFile, @NotNull AssetManager assetManager) throws IOException, SQLException {
        String sql = read(sqlFile, assetManager);
        List<String> statements = new LinkedList<>();
        StringBuilder statement = new StringBuilder();
        // 0 means outside any quote; otherwise it holds the quote character that opened it.
        char quote = 0;

        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            // Inside quotes, ';' and "--" are plain text.
            if (quote != 0) {
                // A doubled quote inside a string closes and reopens it, so it needs no own case.
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '-' && sql.startsWith("-", i + 1)) {
                // Skips to the line end; the line break itself is kept.
                int end = sql.indexOf('\n', i);
                // i stops just before the '\n' so the loop's i++ lands on it: for "--x\n" at 0,
                // end is 3 and i becomes 2. With no line break the loop ends.
                i = (end == -1 ? sql.length() : end) - 1;
                continue;
            } else if (ch == ';') {
                addStatement(statements, statement);
                // The ';' itself is not kept in the statement.
                continue;
            }
            statement.append(ch);
        }

        if (quote != 0) {
            throw new SQLException("Unclosed quote in " + sqlFile);
        }
        // The last statement needs no closing ';'.
        addStatement(statements, statement);
        return statements;
    }

    private static void addStatement(@NotNull List<String> statements, @NotNull StringBuilder statement) {
        String trimmed = statement.toString().trim();
        // A chunk holding only comments or spaces is empty after trim and is dropped.
        if (!trimmed.isEmpty()) {
            statements.add(trimmed);
        }
        statement.setLength(0);
    }

    @NotNull
    private static String read(String sqlFile, @NotNull AssetManager assetManager) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        // UTF-8 is named so the device's default charset does not matter.
        Reader reader = new InputStreamReader(assetManager.open(sqlFile), "UTF-8");
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
