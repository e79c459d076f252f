/*
 * Shows one page of the viewer, built by newInstance from an arguments bundle that holds the asset
 * path, title, caption text and caption flag. onCreate takes the caption flag from saved state
 * after a recreation and from the arguments otherwise. onCreateView fills in the texts, applies
 * that flag and asks the CaptionStore for the photo. The photo is set at once when it is cached;
 * otherwise the ThumbnailLoadTask sets it later. setCaptionVisibility may be called before or
 * after the view exists, and onSaveInstanceState carries the latest flag across recreation.
 */
package com.mivorio.dev750372.app907124;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Not kept in the arguments, so it is null in a fragment the system recreates; onCreateView
     * then falls back to the shared instance.
     */
    private CaptionStore store;

    /**
     * The wanted caption state; it may change before captionView exists and is applied once the
     * view is built.
     */
    private boolean captionVisible;

    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, CaptionStore store) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.store = store;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a page restored with the activity keeps the state it was saved with
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionVisible = state.getBoolean(ARG_CAPTION_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applied without animation, since the page is only now being built.
        setCaptionVisibility(captionVisible, false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (store == null) {
            store = CaptionStore.getInstance(getActivity());
        }
        // The tag names the photo this view is waiting for, so a decode that finishes after the
        // view has moved on to another path is dropped.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = store.load(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
    }

    public void setCaptionVisibility(boolean visible, boolean animate) {
        captionVisible = visible;
        if (captionView == null) {
            return;
        }
        // Fades only when asked to and when the state really changes; for example, showing a GONE
        // caption runs alpha from 0 to 1 over the platform's short animation time, while showing a
        // caption that is already visible only sets the visibility.
        if (animate && (captionView.getVisibility() == View.VISIBLE) != visible) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
