/*
 * Static helpers over AssetManager.list for one asset folder: an exact-name membership check and a
 * sorted listing.
 */
package ua.lanlenex.kenya.newsi.utils.db;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class AssetsUtils {

    public static boolean exists(String fileName, String path, @NotNull AssetManager assetManager) throws IOException {
        boolean result = false;
        // Stops at the first exact match; returns false when the folder has no entries.
        for (String currentFileName : assetManager.list(path)) {
            if (currentFileName.equals(fileName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @NotNull
    public static String[] list(String path, @NotNull AssetManager assetManager) throws IOException {
        String[] files = assetManager.list(path);
        // Natural String order, so "upgrade-10.sql" sorts before "upgrade-2.sql".
        Arrays.sort(files);
        return files;
    }
}
