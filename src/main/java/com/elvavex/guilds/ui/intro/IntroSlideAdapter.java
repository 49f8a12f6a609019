/*
 * `ViewPager` adapter that shows one image page for each `IntroSlide`. `instantiateItem` inflates
 * a layout, sets its image and adds it to the container. `destroyItem` removes it. The page view
 * itself is the key object, which `isViewFromObject` matches by identity.
 */
package com.elvavex.guilds.ui.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvavex.NeyshaburGardi.R;

import java.util.List;

public class IntroSlideAdapter extends PagerAdapter {

    private Context context;
    private List<IntroSlide> slides;
    private LayoutInflater inflater;

    public IntroSlideAdapter(Context context, List<IntroSlide> introSlides) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        slides = introSlides;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of `intro_slide_image` to be a `RelativeLayout`; any other
        // root type throws here.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added by hand, because `PagerAdapter` expects
        // `instantiateItem` to add the page itself.
        View view = inflater.inflate(R.layout.intro_slide_image, null);
        ImageView imageView = view.findViewById(R.id.introSlideImage);

        // An `imageResource` of 0 means the slide has no image, so any bitmap is cleared instead.
        if (slides.get(position).imageResource != 0) {
            imageView.setImageResource(slides.get(position).imageResource);
        } else {
            try {
                imageView.setImageBitmap(null);
            } catch (Exception e) {
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
