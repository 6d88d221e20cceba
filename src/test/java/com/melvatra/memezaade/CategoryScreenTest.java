/*
 * Checks the category screens against the feed files under stubs/feed, or under the folder named
 * by the feed.dir property. Each screen's rows must follow its column's non-empty cells in order
 * and show the same image files. The reload button must clear the image cache, and the menu must
 * open About and Favourites. Most tests go through Screens, which waits on the main looper until
 * the list and every row's image are in.
 */
package com.melvatra.memezaade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    /**
     * Prefix of every image URL expected in the rows.
     */
    private static final String IMAGES = "https://spreadsheets.google.com/images/";

    @Rule
    public TemporaryFolder emptyFeed = new TemporaryFolder();

    @After
    public void feedBack() {
        // feed.dir is a JVM-wide property that is read on every feed request. It is cleared after
        // each test so the default folder applies again.
        System.clearProperty("feed.dir");
    }

    /** The URL each row was bound to, checking that the row shows that image from the feed. */
    private static String[] rows(ListView list) {
        String[] urls = new String[list.getAdapter().getCount()];
        for (int row = 0; row < urls.length; row++) {
            urls[row] = Screens.url(list, row);
            // Only the URL's file name is kept, so the expected bitmap is read from the local
            // images folder whatever the URL's path.
            Bitmap served = BitmapFactory.decodeFile("stubs/feed/images/" + new File(urls[row]).getName());
            assertTrue(served.sameAs(Screens.bitmap(Screens.image(list, row))));
        }
        return urls;
    }

    @Test
    public void screenComesUpWithLogoBannerAndTheColumnsNonEmptyCellsInFeedOrder() {
        BcBilliMemes screen = Screens.open(BcBilliMemes.class);

        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        Bitmap logo = BitmapFactory.decodeResource(screen.getResources(), R.drawable.bill_s);
        assertEquals(logo.getPixel(24, 24), ((BitmapDrawable) bar.getLogo()).getBitmap().getPixel(24, 24));
        assertTrue(((AdView) screen.findViewById(R.id.banner_AdView)).isShown());
        assertArrayEquals(new String[]{IMAGES + "meme1.png", IMAGES + "meme2.png", IMAGES + "meme3.png"},
                rows(Screens.list(screen)));
    }

    @Test
    public void screenOfTheOtherKeyListsItsColumn() {
        assertArrayEquals(new String[]{IMAGES + "meme4.png", IMAGES + "meme2.png", IMAGES + "meme3.png"},
                rows(Screens.list(Screens.open(ShowMeme.class))));
    }

    @Test
    public void unknownKeyLeavesTheListEmpty() {
        // An empty temporary folder holds no data file for any key, so the feed request answers
        // 404 and the adapter gets no rows.
        System.setProperty("feed.dir", emptyFeed.getRoot().getPath());
        assertEquals(0, Screens.list(Screens.open(TechMemes.class)).getAdapter().getCount());
    }

    @Test
    public void reloadClearsTheImageCacheAndTheRowsLoadAgain() {
        PunMemes screen = Screens.open(PunMemes.class);
        ListView list = Screens.list(screen);
        Bitmap before = Screens.bitmap(Screens.image(list, 0));

        screen.findViewById(R.id.button1).performClick();

        // The file cache is already empty right after the click, before any row loads again.
        assertEquals(0, new File(screen.getCacheDir(), "images").list().length);
        // Waits for a new bitmap object rather than different pixels, because the same image is
        // fetched again. Three fresh cache files then show that each row went back to the network.
        Screens.waitFor(() -> Screens.bitmap(Screens.image(list, 0)) != before && Screens.imagesShown(list));
        assertEquals(3, new File(screen.getCacheDir(), "images").list().length);
    }

    @Test
    public void reloadBeforeTheFeedHasLoadedDoesNothingAndTheListStillComes() {
        List<Runnable> feedLoads = new ArrayList<>();
        // Holds every feed load instead of running it. Each screen's button is therefore clicked
        // while its adapter is still null.
        ShadowPausedAsyncTask.overrideExecutor(feedLoads::add);
        Activity screen = null;
        for (Class<?> category : MainActivity.CATEGORIES) {
            screen = Robolectric.buildActivity(category.asSubclass(Activity.class)).setup().get();
            screen.findViewById(R.id.button1).performClick();
            assertNull(Screens.list(screen).getAdapter());
        }
        // Runs only the last screen's held load; the earlier ones are never run.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(feedLoads.get(feedLoads.size() - 1));
        // Screens.loaded waits until that screen's list has its three rows with images.
        assertEquals(3, Screens.list(Screens.loaded(screen)).getCount());
    }

    @Test
    public void menuOpensAboutAndFavourites() {
        KidsMemes screen = Robolectric.buildActivity(KidsMemes.class).setup().get();

        shadowOf(screen).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutApp.class.getName(), about.getComponent().getClassName());
        TextView text = (TextView) Screens.content(Robolectric.buildActivity(AboutApp.class, about).setup().get());
        assertEquals(screen.getString(R.string.about_text), text.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_fvrt);
        assertEquals(FvrtMemes.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
