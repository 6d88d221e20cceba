/*
 * Opens the college screen with its feed and images loaded, then clicks the share, download and
 * favourite buttons on rows. It checks the chooser intent, the DownloadManager request, the toasts
 * and the stored favourites. Rows are picked by child index, which works because Screens.open
 * returns only once every row is laid out and shows its bitmap.
 */
package com.melvatra.memezaade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    private CollegeMemes screen;
    private ListView list;

    @Before
    public void openScreen() {
        // As on a phone, the public folders lie in external storage, where FileProvider's external-path starts.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        screen = Screens.open(CollegeMemes.class);
        list = Screens.list(screen);
    }

    @Test
    public void shareSendsTheShownImageThroughTheFileProvider() throws Exception {
        list.getChildAt(1).findViewById(R.id.sharel).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Best Meme from MemeZaade"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under this provider authority, not as a file URI.
        assertEquals("com.example.memezaade.provider", stream.getAuthority());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The URI's last segment names the shared file in the public Downloads folder. That file's
        // pixels must match the bitmap shown in row 1.
        File shared = new File(downloads, stream.getLastPathSegment());
        assertTrue(BitmapFactory.decodeFile(shared.getPath()).sameAs(Screens.bitmap(Screens.image(list, 1))));
    }

    @Test
    public void downloadQueuesTheRowsImageIntoDownloads() {
        list.getChildAt(2).findViewById(R.id.dwnldl).performClick();

        DownloadManager manager = (DownloadManager) screen.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://spreadsheets.google.com/images/meme6.png", request.getUri().toString());
        // Every download goes to image.png in Downloads, whatever the row's own file name is.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "image.png").getPath(), request.getDestination().getPath());
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreListedOnTheFavouritesScreen() {
        list.getChildAt(2).findViewById(R.id.fvrtl).performClick();
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.fvrtl).performClick();

        shadowOf(screen).clickMenuItem(R.id.action_fvrt);
        FvrtMemes favourites = Robolectric.buildActivity(FvrtMemes.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        ListView shown = (ListView) Screens.content(favourites);
        // Two favourites, in the order they were added: row 2 before row 0, because getAllMemes
        // sorts by id.
        assertEquals(2, shown.getCount());
        assertTrue(((Bitmap) shown.getItemAtPosition(0)).sameAs(Screens.bitmap(Screens.image(list, 2))));
        assertTrue(((Bitmap) shown.getItemAtPosition(1)).sameAs(Screens.bitmap(Screens.image(list, 0))));
    }

    @Test
    public void favouriteOfARowWhoseImageHasNotLoadedSavesNothing() {
        // With no files under this folder, the reload brings no images, and the test waits until
        // row 0 shows none.
        System.setProperty("feed.dir", "target/no-feed");
        try {
            screen.findViewById(R.id.button1).performClick();
            Screens.waitFor(() -> Screens.bitmap(Screens.image(list, 0)) == null);
            list.getChildAt(0).findViewById(R.id.fvrtl).performClick();
        } finally {
            // Cleared in finally so that a failed wait does not leave later tests without a feed.
            System.clearProperty("feed.dir");
        }
        // A favourite click on a row with no bitmap must store nothing.
        assertTrue(new ExampleDBHelper(screen).getAllMemes().isEmpty());
    }
}
