/*
 * Full-screen viewer for one image whose URL comes in the IMAGE_URL_EXTRA intent extra. Picasso
 * loads the image into a TouchImageView and shows the dummy drawable while loading and on error. A
 * single tap reported through TouchCallback closes the activity. The activity registers itself as
 * the view's observer in onCreate and unregisters in onDestroy.
 */
package ua.lanlenex.kenya.newsi.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.squareup.picasso.Picasso;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.ui.widgets.TouchImageView;

public class PopImageActivity extends Activity implements TouchImageView.TouchCallback{

    private static final String TAG = PopImageActivity.class.getSimpleName();
    public static final String IMAGE_URL_EXTRA = "IMAGE_URL_EXTRA";
    private TouchImageView mScalableView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_popup_layout);

        String url = null;
        if(getIntent() != null){
            url = getIntent().getStringExtra(IMAGE_URL_EXTRA);
        }

        // Without a URL the layout stays empty and no observer is registered, which is why
        // onDestroy checks for null.
        if(url != null){
            mScalableView = (TouchImageView) findViewById(R.id.scalable_image);
            mScalableView.registerObserver(this);
            Picasso.with(this).load(url).placeholder(R.drawable.dummy).error(R.drawable.dummy).into(mScalableView);
        }
    }

    @Override
    protected void onDestroy() {
        if(mScalableView != null) {
            mScalableView.unregisterObserver();
        }
        super.onDestroy();
    }

    @Override
    public void onSingleClick() {
        finish();
    }
}
