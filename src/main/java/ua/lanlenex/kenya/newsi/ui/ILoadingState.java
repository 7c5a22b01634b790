/*
 * Lets a listener be told that loading failed, with one of three error kinds.
 */
package ua.lanlenex.kenya.newsi.ui;

public interface ILoadingState {
    enum InternetErrorState {
        INTERNET_CONNECTION_ERROR, PARCE_ERROR, UNKNOWN
    }

    void internetConnectionError(InternetErrorState state);
}
