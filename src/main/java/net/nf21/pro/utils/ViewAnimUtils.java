/*
 * Animates a view's height open or shut at one dp per millisecond by rewriting its layout height
 * on every animation frame and requesting layout. Expanding measures the content at the parent's
 * width, starts from height zero and ends at WRAP_CONTENT; collapsing shrinks from the current
 * measured height and hides the view at the end. The view needs a parent with a laid-out width
 * before it is expanded.
 */
package net.nf21.pro.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimUtils {

    public static void expand(View v) {
        v.startAnimation(createExpandAnimation(v));
    }

    /**
     * Expand Animation
     * @param v View
     * @return Animation
     */
    private static Animation createExpandAnimation(final View v) {
        final int origHeight;
        final int targetHeight;

        // Measured at the parent's width with an unbounded height, which gives the content height
        // to expand to.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        origHeight = v.getMeasuredHeight();
        targetHeight = origHeight;

        // Setting height 0 before making the view visible keeps it from showing at full size
        // before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so later content changes resize the
                // view instead of it keeping a fixed pixel height.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        int durationMillis = (int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density);
        // The duration equals the height in dp: 300 px at density 2 gives 150 ms.
        animation.setDuration(durationMillis);
        v.startAnimation(animation);
        return animation;
    }


    /**
     * Collapse animation
     * @param v View
     */
    public static void collapse(final View v) {
        final int origHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // The last frame hides the view rather than setting height 0; the layout height
                // keeps its last animated value, which the expand path resets to 0.
                if (interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = origHeight - (int) (origHeight * interpolatedTime);
                    v.requestLayout();
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        int durationMillis = (int)(origHeight / v.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(durationMillis);
        v.startAnimation(animation);

    }
}
