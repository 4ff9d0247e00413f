// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves:
// a side menu behind the content that slides the content aside to open and back to close.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        above.setBackgroundColor(Color.WHITE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu view, shown behind the content. */
    public void setMenu(View view) {
        behind.removeAllViews();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the parent's first child (the screen) into the sliding content and takes its place. */
    public void takeContent(ViewGroup parent) {
        View content = parent.getChildAt(0);
        parent.removeViewAt(0);
        above.addView(content);
        parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** How many pixels of the content stay in view while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(Math.max(getWidth() - behindOffset, 0), animate);
        above.setOnClickListener(v -> showContent(true));
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        above.setOnClickListener(null);
        above.setClickable(false);
        slideTo(0, animate);
    }

    public void toggle(boolean animate) {
        if (menuShowing) showContent(animate);
        else showMenu(animate);
    }

    private void slideTo(float x, boolean animate) {
        Runnable end = () -> behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        above.animate().cancel();
        if (animate) {
            above.animate().translationX(x).setDuration(250).withEndAction(end).start();
        } else {
            above.setTranslationX(x);
            end.run();
        }
    }
}
