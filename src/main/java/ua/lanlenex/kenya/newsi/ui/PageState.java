/*
 * Tracks paging for a list that loads page by page: the next page number, whether the last load
 * succeeded, and whether a load is running. The page number starts at 1, and reset returns all
 * three values to their start.
 */
package ua.lanlenex.kenya.newsi.ui;

public class PageState {

    private boolean isLoadedSuccess = true;
    private int mPageToLoad = 1;
    private boolean mInProgress = false;

    public int getPageToLoad() {
        return mPageToLoad;
    }


    public boolean isLoadedSuccessful() {
        return isLoadedSuccess;
    }


    public void setLoadedSuccess(boolean isLoadedSuccess) {
        this.isLoadedSuccess = isLoadedSuccess;
        // A failed load leaves the page number unchanged, so the same page is asked for again next
        // time.
        if (isLoadedSuccess) {
            mPageToLoad++;
        }

    }


    public void reset() {
        mPageToLoad = 1;
        isLoadedSuccess = true;
        mInProgress = false;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    public void setInProgress(boolean inProgress) {
        mInProgress = inProgress;
    }

}
