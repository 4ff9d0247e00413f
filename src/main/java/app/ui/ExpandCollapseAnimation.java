/*
 * The target height is captured once in the constructor, and each frame rewrites the shared
 * LayoutParams height. The view's layout params must be LinearLayout.LayoutParams, or the cast
 * fails.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Expands (mode 0) or collapses (mode 1) a view by animating its height.
 */
public class ExpandCollapseAnimation extends Animation {


    public View view;
    public int mode;
    public int height;
    public LinearLayout.LayoutParams layoutParams;

    public ExpandCollapseAnimation(View p_view, int duration, int mode) {

        this.setDuration(duration);
        this.view = p_view;
        // Whatever getHeight returns here is the full height for both modes, so the view must
        // already be laid out at its final size.
        this.height = p_view.getHeight();
        this.layoutParams = ((LinearLayout.LayoutParams) p_view.getLayoutParams());
        this.mode = mode;
        if (this.mode == 0) {
            this.layoutParams.height = 0;
        } else {
            this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0F) {
            if (mode == 0) {
                // With height 200 and interpolatedTime 0.25, expand sets 50 and collapse sets 150.
                this.layoutParams.height = ((int) (this.height * interpolatedTime));
            } else {
                this.layoutParams.height = ((int) (this.height * (1.0F - interpolatedTime)));
            }
            this.view.requestLayout();
        } else if (mode == 1) {
            // At the end of a collapse, WRAP_CONTENT restores the natural height for a later
            // expand, while GONE keeps the view hidden.
            this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            this.view.requestLayout();
            this.view.setVisibility(View.GONE);
        } else {
            // At the end of an expand, the height is pinned to the captured pixel value rather
            // than WRAP_CONTENT.
            this.layoutParams.height = this.height;
            this.view.requestLayout();
            this.view.setVisibility(View.VISIBLE);
        }
    }

}
