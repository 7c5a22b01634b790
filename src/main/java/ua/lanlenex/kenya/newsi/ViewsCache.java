/*
 * Process-wide static set of ids that setId fills and isIdContained checks; the shown code never
 * removes an entry.
 */
package ua.lanlenex.kenya.newsi;

import java.util.HashSet;

public class ViewsCache {
    private static HashSet<Long> cache = new HashSet<Long>();

    public static boolean isIdContained(long id) {
        return cache.contains(id);
    }

    public static void setId(Long id) {
        cache.add(id);
    }
}
