/*
 * Drives the intro pager, the photo pager, the photo slider and the traffic cell list inside a
 * Robolectric activity. The tests check what each page or row shows and how clicks are reported.
 * pager and pages attach a view group to the activity, lay it out at 480×800 and return its
 * children, so each test reads real inflated pages rather than adapter data. For photos, url
 * either uploads a 4×3 PNG to the test server after signIn or points at a closed local port so the
 * load fails. resId, width and spinning read back a drawable's source resource, its bitmap width,
 * and whether the progress view is still animating.
 */
package com.elvavex.guilds;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.Tools.traffic.cells.TrafficCellAdapter;
import com.elvavex.guilds.AppTools.Tools.traffic.cells.TrafficItem;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.PictureModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.ui.intro.IntroSlide;
import com.elvavex.guilds.ui.intro.IntroSlideAdapter;
import com.elvavex.guilds.ui.pager.PhotoPagerAdapter;
import com.elvavex.guilds.ui.pager.PhotoSliderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import ui.animation.recycler.item.InterpolatedItemAnimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-20: the intro and photo pagers and the traffic cell list. */
public class PagersTest extends AppTest {
    /**
     * One activity per test instance, built and taken through its lifecycle by setup, hosts every
     * view the tests create.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<View> pages(ViewGroup parent) {
        // Attaching parent to the activity's window and then measuring and laying it out at
        // exactly 480×800 makes it create and place its children, so they can be read below.
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++)
            pages.add(parent.getChildAt(i));
        return pages;
    }

    private List<View> pager(PagerAdapter adapter) {
        ViewPager pager = new ViewPager(activity);
        // A limit of 5 lets the pager create every page of these short adapters at once, not just
        // the current page and its neighbour, so pages returns them all.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(adapter);
        return pages(pager);
    }

    private static int resId(ImageView v) {
        // A BitmapDrawable with no bitmap maps to 0; otherwise the Robolectric shadow reports the
        // resource the drawable was made from. The cast throws if the drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int width(ImageView v) {
        // No drawable at all yields 0. A width of 4 can only come from the uploaded test PNG.
        return v.getDrawable() == null ? 0 : ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
    }

    private static boolean spinning(View page) {
        // The progress drawable is read by reflection from the view's private field, and its
        // Animatable state tells whether it still spins.
        return ((Animatable) ReflectionHelpers.getField(page.findViewById(R.id.circularProgressView), "mProgressDrawable")).isRunning();
    }

    private static String url(boolean served) throws Exception {
        if (!served) {
            // Binding port 0 takes a free port, and the try block closes it again, so the URL
            // points at a port where nothing listens and the download fails.
            try (ServerSocket s = new ServerSocket(0)) {
                return "http://127.0.0.1:" + s.getLocalPort() + "/a.png";
            }
        }
        File png = File.createTempFile("photo", ".png");
        // A blank 4×3 PNG gives a bitmap width that only a real download could produce.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        signIn();
        // The upload needs a signed-in user. Its response data is a path relative to the server,
        // which is joined to baseUrl to form a full address.
        return server.baseUrl() + AppTest.<UploadTempMetaDataModel>call(cb -> ApiManager.getInstance().uploadImageToTemp(png, cb)).body().data;
    }

    private static PhotoModel photo(String url) {
        PhotoModel p = new PhotoModel();
        p.picture = new PictureModel();
        p.picture.largeImageUrl = url;
        return p;
    }

    @Test
    public void introSlidesShowTheirImages() {
        // The middle slide uses 0 as its image id; its image view then has no bitmap, so resId
        // reports 0.
        List<View> pages = pager(new IntroSlideAdapter(activity, Arrays.asList(
                new IntroSlide(R.drawable.flashlight_icon), new IntroSlide(0), new IntroSlide(R.drawable.event_icon))));
        List<Integer> images = new ArrayList<>();
        for (View page : pages)
            images.add(resId((ImageView) page.findViewById(R.id.introSlideImage)));
        assertEquals(Arrays.asList(R.drawable.flashlight_icon, 0, R.drawable.event_icon), images);
    }

    @Test
    public void photoPagerLoadsImagesOrDefaultIcon() throws Exception {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(activity);
        adapter.addPhotos(Arrays.asList(photo(url(true)), photo(url(false))));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Pages are instantiated straight into a plain FrameLayout, without a ViewPager, so both
        // loads start at once.
        View loaded = (View) adapter.instantiateItem(container, 0);
        View failed = (View) adapter.instantiateItem(container, 1);
        ImageView good = (ImageView) loaded.findViewById(R.id.imageView);
        ImageView bad = (ImageView) failed.findViewById(R.id.imageView);
        // Both progress views spin while their loads are still pending.
        assertTrue(spinning(loaded) && spinning(failed));
        // Waits until the good load has set its bitmap and the bad one has fallen back to the
        // default icon.
        await(() -> good.getDrawable() != null && bad.getDrawable() != null);
        assertEquals(4, width(good));
        assertEquals(R.drawable.default_image_icon, resId(bad));
        // Advancing the main looper by 5 seconds runs the posted work that stops the spinners,
        // after success and after failure alike.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(spinning(loaded) || spinning(failed));
    }

    @Test
    public void photoSliderShowsPlaceholderThenPhotoAndReportsClicks() throws Exception {
        List<String> clicks = new ArrayList<>();
        List<PhotoModel> photos = Collections.singletonList(photo(url(true)));
        List<View> pages = pager(new PhotoSliderAdapter(activity, photos) {
            @Override
            public void onPhotoClicked(int position, boolean empty) {
                clicks.add(position + " " + empty);
            }
        });
        // One photo yields exactly one page, and the pager's adapter count is 1.
        assertEquals(1, pages.size());
        assertEquals(1, ((ViewPager) pages.get(0).getParent()).getAdapter().getCount());
        ImageView slide = (ImageView) pages.get(0).findViewById(R.id.sliderImage);
        // The placeholder icon shows first; the download then replaces it with the 4-pixel-wide
        // bitmap.
        assertEquals(R.drawable.default_image_icon, resId(slide));
        await(() -> width(slide) == 4);
        pages.get(0).performClick();
        // An empty photo list still yields one page showing the placeholder, so the slider is
        // never blank.
        View empty = pager(new PhotoSliderAdapter(activity, new ArrayList<>()) {
            @Override
            public void onPhotoClicked(int position, boolean empty) {
                clicks.add(position + " " + empty);
            }
        }).get(0);
        assertEquals(R.drawable.default_image_icon, resId((ImageView) empty.findViewById(R.id.sliderImage)));
        empty.performClick();
        // Both clicks report position 0, and the empty flag separates a real photo (false) from
        // the placeholder page (true).
        assertEquals(Arrays.asList("0 false", "0 true"), clicks);
    }

    @Test
    public void trafficCellsShowTitlesAndReportClicks() {
        List<TrafficItem> clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        TrafficCellAdapter adapter = new TrafficCellAdapter(activity) {
            @Override
            public void onCellClick(TrafficItem cellItem) {
                clicked.add(cellItem);
            }
        };
        list.setAdapter(adapter);
        // The second item is kept to check that a click hands back this same instance.
        TrafficItem second = new TrafficItem("Khayyam St");
        adapter.addCell(new TrafficItem("Imam St"));
        adapter.addCell(second);
        // Rows come back in the order they were added: "Imam St", then "Khayyam St".
        List<View> rows = pages(list);
        assertEquals("Imam St", ((TextView) rows.get(0).findViewById(R.id.trafficCellTitle)).getText().toString());
        assertEquals("Khayyam St", ((TextView) rows.get(1).findViewById(R.id.trafficCellTitle)).getText().toString());
        rows.get(1).performClick();
        assertEquals(Collections.singletonList(second), clicked);
        // The test never sets an item animator itself, so the InterpolatedItemAnimator checked
        // here comes from the traffic list code.
        assertTrue(list.getItemAnimator() instanceof InterpolatedItemAnimator);
    }
}
