package ua.lanlenex.kenya.newsi.dom;

/**
 * Settings for building the post body: whether pictures are shown and after which paragraph the
 * in-text ad goes.
 */
public class Properties {
    private static final String TAG = Properties.class.getSimpleName();

    /**
     * False until setLoadPicture(true), so pictures are left out by default.
     */
    private boolean mLoadPicture;
    /**
     * Zero-based index of the paragraph the in-text ad follows; 1 puts it after the second one.
     */
    private int mAdParagraph = 1;

    public void setLoadPicture(boolean loadPicture) {
        mLoadPicture = loadPicture;
    }

    public boolean isLoadPicture() {
        return mLoadPicture;
    }

    public int getAdParagraph() {
        return mAdParagraph;
    }
}
