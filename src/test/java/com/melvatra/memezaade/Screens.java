package com.melvatra.memezaade;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Opens screens as the app does and waits, on Robolectric's main looper, for their feed and images. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        return loaded(Robolectric.buildActivity(screen).setup().get());
    }

    /** Waits until the screen's list has its rows from the feed and each row its image. */
    static <T extends Activity> T loaded(T screen) {
        // The adapter stays null until the feed has loaded.
        waitFor(() -> list(screen).getAdapter() != null && imagesShown(list(screen)));
        return screen;
    }

    /** The view a screen built in code (launcher, About, Favourites) set as its content. */
    static View content(Activity screen) {
        // Child 0 of android.R.id.content is the view given to setContentView.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.list);
    }

    static ImageView image(ListView list, int row) {
        // Valid only while every row is laid out from the top; ListView holds children for visible
        // rows only.
        return list.getChildAt(row).findViewById(R.id.image);
    }

    /** The image URL that the row was bound to. */
    static String url(ListView list, int row) {
        return ((UserImageAdapter) list.getAdapter()).imageLoader.imageViews.get(image(list, row));
    }

    static Bitmap bitmap(ImageView image) {
        // Null while a row has no image, as during a load.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Every row is laid out and shows a bitmap. */
    static boolean imagesShown(ListView list) {
        if (list.getChildCount() != list.getAdapter().getCount()) return false;
        for (int row = 0; row < list.getChildCount(); row++) {
            if (bitmap(image(list, row)) == null) return false;
        }
        return true;
    }

    static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out waiting on the screen");
                // Runs what is posted to the paused main looper, such as ImageLoader's results;
                // the sleep gives background loads real time.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep fail the test; fail's AssertionError
            // passes through untouched.
            throw new AssertionError(e);
        }
    }
}
