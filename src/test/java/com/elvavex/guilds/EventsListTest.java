/*
 * Hosts ItemListFragment in a bare FragmentActivity and reads either its list rows or its
 * empty-view text, waiting through AppTest.await for the fragment's asynchronous load. The first
 * test fills the list online and then expects the offline fragment to show the same rows. The
 * second points the API at a dead port and then also cuts the network, expecting a different error
 * text for each case.
 */
package com.elvavex.guilds;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvavex.guilds.AppTools.Tools.ItemListFragment;
import com.elvavex.guilds.Logics.WebService.ApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the tours list from the server, its offline copy from the search cache, and its error texts. */
public class EventsListTest extends AppTest {

    private static ItemListFragment show(boolean offline) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ItemListFragment f = ItemListFragment.newInstance(4, offline);
        // commitNow attaches the fragment at once, so its load has started before show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static List<Object> rows(ItemListFragment f) {
        await(() -> f.getListAdapter() != null);
        ListAdapter a = f.getListAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            rows.add(a.getItem(i));
        return rows;
    }

    private static String error(ItemListFragment f) {
        await(() -> f.getListView().getEmptyView() != null);
        return ((TextView) f.getListView().getEmptyView()).getText().toString();
    }

    @Test
    public void toursFromServerThenFromCache() {
        List<Object> tours = rows(show(false));
        assertTrue(tours.containsAll(Arrays.asList("Neyshabur City Tour", "Silk Road Tour")));
        // The offline fragment must show exactly the online rows, in the same order, which needs
        // the online load to have stored them first.
        assertEquals(tours, rows(show(true)));
    }

    @Test
    public void failedCallShowsErrorText() {
        ReflectionHelpers.setField(ApiManager.getInstance(), "api", deadApi());
        // A dead API on a live network gives one error text. With the network also gone, a
        // different text appears, so connectivity is checked before the failing call is reported.
        assertEquals("خطا در ارتباط با سرور.", error(show(false)));
        disconnect();
        assertEquals("خطا، ارتباط با اینترنت برقرار نیست.", error(show(false)));
    }
}
