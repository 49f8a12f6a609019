/*
 * Replaces DefaultItemAnimator's add animation with a fade-and-slide driven by the given
 * interpolator; remove, move and change animations stay the parent's.
 */
package ui.animation.recycler.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * DefaultItemAnimator whose add animation (fade in, slide up) runs with the given interpolator.
 */
public class InterpolatedItemAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public InterpolatedItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Any running animation on this holder is ended first, so the new one starts from a known
        // state.
        endAnimation(holder);
        final View view = holder.itemView;
        view.setAlpha(0);
        // The item starts one item height below its place; a view not yet laid out has height 0
        // and only fades in.
        view.setTranslationY(view.getHeight());
        // The starting and finished dispatches bracket the animation, so RecyclerView knows when
        // the holder is busy.
        dispatchAddStarting(holder);
        view.animate().alpha(1).translationY(0).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared because the view's ViewPropertyAnimator is
                        // reused; if it stayed, this handler would fire again for later animations
                        // of the same view.
                        view.animate().setListener(null);
                        view.setAlpha(1);
                        view.setTranslationY(0);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return true;
    }
}
