package ua.lanlenex.kenya.newsi;

/**
 * Interface is designed for ads showing control.
 */
public interface IAdPresenter {
    /**
     * Trigger shows ad if true or hide it if false
     */
    void showAd(boolean isShow);
}
