/*
 * Abstract slider of photos whose subclasses decide what a click does through `onPhotoClicked`.
 * With no photos it shows a single placeholder page in the theme color. A click on that page is
 * still reported, with `empty` set to true. The `empty` flag is decided once, in the constructor,
 * from the list it is given.
 */
package com.elvavex.guilds.ui.pager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.utils.image.ImageLoader;

import java.util.List;

public abstract class PhotoSliderAdapter extends PagerAdapter {
    private Context context;
    private List<PhotoModel> photos;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor. Later changes to the `photos` list do not update it.
     */
    private boolean empty = false;

    public abstract void onPhotoClicked(int position, boolean empty);

    public PhotoSliderAdapter(Context context, List<PhotoModel> photos) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (photos.size() == 0) {
            empty = true;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to plain `View`, so any root type in `inner_page_slider_item` works.
        container.removeView((View) object);
    }

    // One placeholder page when there are no photos, otherwise one page a photo
    @Override
    public int getCount() {
        if (empty) {
            return 1;
        } else {
            return photos.size();
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.inner_page_slider_item, null);
        ImageView slider = view.findViewById(R.id.sliderImage);

        // A page at index photos.size() gets no image, no click listener and is not added to the
        // container; getCount never reaches it while there are photos.
        if (position != photos.size() || empty) {
            // With photos, the image loads from the URL with the default icon as its placeholder.
            // Without photos, the default icon is shown on a themed background.
            if (!empty) {
                ImageLoader.getInstance(context).display(photos.get(position).picture.largeImageUrl, slider, R.drawable.default_image_icon);
            } else {
                slider.setImageResource(R.drawable.default_image_icon);
                slider.setBackgroundColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            }

            // `position` is final and captured here, so each page reports its own index. The
            // placeholder page reports 0 with `empty` set to true.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhotoClicked(position, empty);
                }
            });

            container.addView(view);
        }

        // The view is returned even when it was not added to the container.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
