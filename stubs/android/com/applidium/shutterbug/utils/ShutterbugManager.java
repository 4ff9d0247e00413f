// Stand-in for Shutterbug (com.applidium.shutterbug), which no registry serves: downloads an image
// through Picasso and hands the bitmap, or the failure, to the listener.
package com.applidium.shutterbug.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class ShutterbugManager {
    public interface ShutterbugManagerListener {
        void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url);

        void onImageFailure(ShutterbugManager imageManager, String url);
    }

    private static ShutterbugManager sharedImageManager;
    private final Picasso picasso;
    // Picasso keeps targets only weakly: a load in progress is held here until it ends.
    private final Set<Target> loads = new HashSet<>();

    private ShutterbugManager(Context context) {
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public static synchronized ShutterbugManager getSharedImageManager(Context context) {
        if (sharedImageManager == null) sharedImageManager = new ShutterbugManager(context);
        return sharedImageManager;
    }

    public void download(final String url, final ShutterbugManagerListener listener) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loads.remove(this);
                listener.onImageSuccess(ShutterbugManager.this, bitmap, url);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                loads.remove(this);
                listener.onImageFailure(ShutterbugManager.this, url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        loads.add(target);
        picasso.load(url).into(target);
    }
}
