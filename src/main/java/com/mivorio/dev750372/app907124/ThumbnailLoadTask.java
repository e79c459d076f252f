/*
 * Decodes a bundled photo off the main thread for one ImageView, and the CaptionStore is passed as
 * the single execute argument. doInBackground opens the asset through the view's context, stores
 * the wrapped bitmap under its path, then returns it; on an IOException it returns null.
 * onPostExecute shows the result and clears the tag.
 */
package com.mivorio.dev750372.app907124;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a bundled photo in the background, caches it, and shows it in the image view if the
 * view's tag still names that photo.
 */
public class ThumbnailLoadTask extends AsyncTask<CaptionStore, Void, BitmapDrawable> {

    private final ImageView imageView;

    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(CaptionStore... stores) {
        try (InputStream in = imageView.getContext().getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            stores[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view now tagged with another path keeps its drawable, though this photo stays
        // cached for its own path.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
