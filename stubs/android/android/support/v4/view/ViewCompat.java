package android.support.v4.view;

import android.view.View;

/** Stand-in for support-v4's ViewCompat (not served as a jar): the two members Iconify's IconTextView calls. */
public final class ViewCompat
{
    private ViewCompat()
    {
    }

    public static boolean isAttachedToWindow(View view)
    {
        return view.isAttachedToWindow();
    }

    public static void postOnAnimation(View view, Runnable action)
    {
        view.postOnAnimation(action);
    }
}
