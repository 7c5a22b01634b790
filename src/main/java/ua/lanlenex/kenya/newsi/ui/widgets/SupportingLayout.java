/*
 * Empty-state placeholder that holds a message text and an indeterminate spinner, added in that
 * order. Both start hidden. setLoading(true) shows the spinner and forces the text off, while
 * setLoading(false) leaves the text hidden until showText(true) is called.
 */
package ua.lanlenex.kenya.newsi.ui.widgets;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.R;

public class SupportingLayout extends LinearLayout {

    private TextView mTextView;
    private ProgressBar mProgressBar;

    public SupportingLayout(Context context) {
        super(context);
        init();
    }

    public SupportingLayout(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here; the text defaults to the no_data string at 16sp.
     */
    private void init() {
        mTextView = new TextView(getContext());
        mTextView.setText(R.string.no_data);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTextView);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar);

        // Both children start GONE, so nothing shows until a caller picks a state.
        setLoading(false);
        showText(false);
    }

    public void setLoading(boolean isLoading) {
        mProgressBar.setVisibility(isLoading? VISIBLE: GONE);
        // Loading and message are never both visible after this call.
        if (isLoading)
            showText(false);
    }

    public void showText(boolean show) {
        mTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }
}
