/*
 * Pager of full-size photos that starts empty and grows through `addPhotos`. Each page loads its
 * photo's large image URL asynchronously through `ImageLoader`. A progress spinner shows until the
 * image loads, and a default image replaces it if loading fails. Pages are added and removed by
 * hand, with the view itself as the key object.
 */
package com.elvavex.guilds.ui.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.utils.image.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<PhotoModel> photos;
    Context context;
    LayoutInflater inflater;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        photos = new ArrayList<>();
    }

    /**
     * Appends to the current list rather than replacing it. `notifyDataSetChanged` makes the pager
     * ask for the count again. The default `getItemPosition` keeps pages already built as they
     * are.
     */
    public void addPhotos(List<PhotoModel> photos)
    {
        for (PhotoModel photo:photos)
        {
            this.photos.add(photo);
        }

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of `photo_dialog_pager_item` must be a `RelativeLayout` for this cast to
        // succeed.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.photo_dialog_pager_item, null);
        final PhotoView photoView = view.findViewById(R.id.imageView);
        final ProgressView progressView = view.findViewById(R.id.circularProgressView);

        // The spinner runs until one of the two load callbacks stops it.
        progressView.start();
        // The callback holds on to this page's views. It updates them when loading ends, even if
        // the page has been destroyed by then.
        ImageLoader.getInstance(context).load(photos.get(position).picture.largeImageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
                progressView.stop();
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the page shows the default image instead of staying blank.
                photoView.setImageResource(R.drawable.default_image_icon);
                progressView.stop();
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
