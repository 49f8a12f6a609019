/*
 * Starts MainActivity under Robolectric against the test server and checks the pager's tab titles
 * against the tools' own titles. It then waits for the events list fragment to fill from the
 * server and compares its rows. Last, it draws the window into a PNG file.
 */
package com.elvavex.guilds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.Tools.ItemListFragment;
import com.elvavex.guilds.AppTools.Tools.events.EventsTool;
import com.elvavex.guilds.AppTools.Tools.flashlight.FlashLightTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app's start: MainActivity with its tool tabs; the events tab lists the server's tours. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startShowsToolTabsAndTours() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Titles are read through the pager's adapter, so the check covers what the pager shows,
        // not FragmentFactory alone.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        System.out.println("tabs: " + titles);
        assertEquals(Arrays.asList(FlashLightTool.createTool().title, EventsTool.createTool().title), titles);

        ItemListFragment tours = null;
        // The last ItemListFragment found is the one used; if none is attached, list stays null
        // and the await below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ItemListFragment)
                tours = (ItemListFragment) f;
        // Copied into a final local because the lambda below needs an effectively final variable.
        final ItemListFragment list = tours;
        // The list fills asynchronously, and await runs the main looper until the fragment has an
        // adapter.
        await(() -> list.getListAdapter() != null);
        ListAdapter rows = list.getListAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            shown.add(rows.getItem(i));
        System.out.println("tours: " + shown);
        // Order and content must match the server's tour records exactly.
        assertEquals(Arrays.asList("Neyshabur City Tour", "Silk Road Tour"), shown);

        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode gives the drawing real pixels. The PNG goes under target, and
        // FileOutputStream fails if that directory is missing.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
