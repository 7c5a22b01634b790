/*
 * Adds app-level flags and a pattern for notification links to the shared core constants.
 */
package ua.lanlenex.kenya.newsi;

import ua.lanlenex.kenya.newsi.utils.CoreConstants;

public interface Constants extends CoreConstants {

    boolean IS_TWITTER_SETUP = false;
    String PATTERN_GCM = "http:\\/\\/portal\\.example\\/news\\/(\\d+)-.*";

}
