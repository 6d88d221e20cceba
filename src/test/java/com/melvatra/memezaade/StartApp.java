package com.melvatra.memezaade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README), not a test: runs the app in Robolectric as a phone would. It starts
 * the launcher, taps the category whose screen class the system property category names
 * (TrendingMemes when none is given), waits for that screen's list and images, prints what each
 * screen shows and saves a screenshot of each in target/screens. Its name keeps it out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Takes a screen class's simple name, such as TechMemes.
        String category = System.getProperty("category", "TrendingMemes");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) Screens.content(launcher);
        List<String> items = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < menu.getCount(); i++) {
            // Pairs each label with the class at the same index, the pairing the launcher's clicks
            // use.
            items.add(menu.getItemAtPosition(i) + " -> " + MainActivity.CATEGORIES[i].getSimpleName());
            if (MainActivity.CATEGORIES[i].getSimpleName().equals(category)) position = i;
        }
        // Printed before the name is checked, so an unknown name still shows the valid ones.
        show(launcher, items);
        if (position < 0) throw new IllegalArgumentException("no category screen named " + category);

        menu.performItemClick(null, position, position);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Screens.loaded(Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get());
        ListView list = Screens.list(screen);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            Bitmap image = Screens.bitmap(Screens.image(list, row));
            // Never null here: loaded waited until every row showed a bitmap.
            rows.add(Screens.url(list, row) + " (" + image.getWidth() + "x" + image.getHeight() + " image shown)");
        }
        show(screen, rows);
    }

    private static void show(Activity screen, List<String> rows) throws Exception {
        System.out.println();
        System.out.println("== Screen " + screen.getClass().getSimpleName() + ", title \"" + screen.getTitle()
                + "\", " + rows.size() + " rows");
        for (String row : rows) System.out.println("   " + row);
        View root = screen.getWindow().getDecorView();
        // Draws real pixels only under the NATIVE graphics mode; createBitmap throws if the window
        // has a zero side.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // One file per screen class, overwritten on each run.
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }
}
