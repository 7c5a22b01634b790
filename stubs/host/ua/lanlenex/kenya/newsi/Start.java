package ua.lanlenex.kenya.newsi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import dbMain.Categories;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SplashActivity;

/**
 * The program's start on its Robolectric host (not a test; `mvn test -Pstart` runs it): the
 * backend stand-in with the sample data, the launcher activity started as the system starts it,
 * the splash running into the main screen. Prints the texts the screen shows and writes
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        launch(SplashActivity.class, launcher);
        SlideActivity slide = launch(SlideActivity.class, nextStarted());
        final View decor = slide.getWindow().getDecorView();
        waitUntil(() -> {
            ListView list = findList(decor);
            return list != null && list.getCount() > 0;
        });

        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The main screen shows:");
        printTexts(decor);
        System.out.println("Its drawer (closed) holds:");
        ExpandableListAdapter drawer = ((ExpandableListView) slide.findViewById(R.id.el_slidermenu))
                .getExpandableListAdapter();
        for (int group = 0; group < drawer.getGroupCount(); group++) {
            System.out.println("  " + ((SlideActivity.DrawerItem) drawer.getGroup(group)).getName());
            for (int child = 0; child < drawer.getChildrenCount(group); child++) {
                System.out.println("    " + ((Categories) drawer.getChild(group, child)).getName());
            }
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && !(view instanceof ExpandableListView) && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
