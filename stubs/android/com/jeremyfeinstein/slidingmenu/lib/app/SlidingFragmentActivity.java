// Stand-in for the SlidingMenu library's SlidingFragmentActivity (on AppCompat): the activity's
// content or whole window slides aside to show the view set with setBehindContentView.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The Back key does not close an open menu here, unlike the library's activity.
 */
public class SlidingFragmentActivity extends AppCompatActivity {
    protected SlidingActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHelper = new SlidingActivityHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Nothing checks that setBehindContentView was called; the library's helper throws
        // IllegalStateException here when no behind view was set.
        mHelper.onPostCreate();
    }

    public void setBehindContentView(View view) {
        mHelper.getSlidingMenu().setMenu(view);
    }

    /** true: the action bar slides with the content. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        mHelper.setSlidingActionBarEnabled(slidingActionBarEnabled);
    }

    public static class SlidingActivityHelper {
        private final AppCompatActivity activity;
        private final SlidingMenu slidingMenu;
        private boolean onPostCreateCalled;
        private boolean enableSlide;

        public SlidingActivityHelper(AppCompatActivity activity) {
            this.activity = activity;
            this.slidingMenu = new SlidingMenu(activity);
        }

        public SlidingMenu getSlidingMenu() {
            return slidingMenu;
        }

        public void setSlidingActionBarEnabled(boolean enabled) {
            if (onPostCreateCalled) {
                throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
            }
            enableSlide = enabled;
        }

        void onPostCreate() {
            onPostCreateCalled = true;
            ViewGroup parent = enableSlide
                    ? (ViewGroup) activity.getWindow().getDecorView()
                    : (ViewGroup) activity.findViewById(android.R.id.content);
            slidingMenu.takeContent(parent);
        }
    }
}
