package ua.lanlenex.kenya.newsi.dom;

/**
 * Lets the screen pass its pause and destroy on to the views built from the post body.
 */
public interface LifeCycleListener {

    /**
     * NewsDetailsFragment calls this before its own super.onPause.
     */
    void onPause();

    /**
     * Called before the fragment's super.onDestroy.
     */
    void onDestroy();
}
