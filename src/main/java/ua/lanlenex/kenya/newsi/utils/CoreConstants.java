/*
 * Shares one constant: the number of posts per page, eight.
 */
package ua.lanlenex.kenya.newsi.utils;

public interface CoreConstants {
    int POSTS_PER_PAGE = 8;
}
