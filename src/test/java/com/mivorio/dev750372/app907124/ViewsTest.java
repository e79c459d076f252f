/*
 * Checks views under Robolectric against one set-up Activity: AspectRatioImageView's measured size
 * from a 2:1 drawable, its adjust flags and an ancestor cap; ColumnGridLayoutManager's span count
 * on multi-pane and one-pane screens; a recycler dropping its item views when detached; an
 * AudioItem Parcel round trip; and the bitmap config Glide decodes an asset into. The sizing tests
 * share helpers that build MeasureSpecs and attribute sets.
 */
package com.mivorio.dev750372.app907124;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode runs the real Android graphics code for bitmaps and drawing rather than
 * Robolectric's legacy shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** An AspectRatioImageView with these attributes and a 200x100 drawable, measured in the given specs. */
    AspectRatioImageView measured(AttributeSet attrs, boolean drawable, int widthSpec, int heightSpec) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        // The 200x100 bitmap gives the 2:1 ratio behind every expected size in the sizing tests.
        if (drawable) {
            view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        }
        view.measure(widthSpec, heightSpec);
        return view;
    }

    static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    static AttributeSet adjust(String flags) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, flags).build();
    }

    static void assertSize(int width, int height, View view) {
        assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewKeepsTheDrawablesRatio() {
        // With both flags and 400x400 exact, the width stays 400 and the ratio gives 200 high;
        // with only height, exact 300 wide gives 150; with only width, exact 100 high gives 200.
        assertSize(400, 200, measured(adjust("height|width"), true, exactly(400), exactly(400)));
        assertSize(300, 150, measured(adjust("height"), true, exactly(300), atMost(1000)));
        assertSize(200, 100, measured(adjust("width"), true, atMost(1000), exactly(100)));
        // without a flag, or without a drawable, it measures as a plain ImageView
        assertSize(200, 100, measured(null, true, atMost(400), atMost(400)));
        assertSize(0, 0, measured(adjust("height|width"), false, atMost(400), atMost(400)));
    }

    @Test
    public void aspectRatioImageViewIsCappedByItsAncestor() {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.page);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, "height|width")
                .addAttribute(R.attr.layout_aspectTo, "@id/page").addAttribute(R.attr.widthRatio, "0.5").build();
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        ancestor.addView(view);
        view.measure(exactly(400), exactly(400));
        assertSize(200, 100, view);
    }

    RecyclerView gridOf(int columns) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, columns));
        activity.setContentView(recycler);
        // Idling the main looper runs the pending attach and layout, so the span count is settled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    /**
     * At Robolectric's default mdpi density these dp qualifiers equal pixels, and sw600dp makes
     * the screen count as multi-pane.
     */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1000dp")
    public void columnGridPicksMoreColumnsOnMultiPaneScreens() {
        // 360 px target / 3 = 120 px columns; 800 px wide fits 7 of 114 px best
        RecyclerView grid = gridOf(3);
        assertEquals(7, ((ColumnGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // attached again, it still starts from the 3 requested
        activity.setContentView(new View(activity));
        // Swapping the content view detached the grid; setting it back reattaches it, so both
        // layout manager callbacks have run.
        activity.setContentView(grid);
        assertEquals(7, ((ColumnGridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void columnGridKeepsTheRequestedColumnsOnOnePane() {
        // Robolectric's default qualifiers describe a phone-sized screen below sw600dp, so the 3
        // requested columns stay.
        assertEquals(3, ((ColumnGridLayoutManager) gridOf(3).getLayoutManager()).getSpanCount());
    }

    @Test
    public void detachingRecyclerViewLetsGoOfItsAdapter() throws Exception {
        Activity index = Launcher.launch();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        assertEquals(5, recycler.getChildCount());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from its parent detaches it from the window, and that detach must
        // clear its item views for the count to reach 0.
        assertEquals(0, recycler.getChildCount());
    }

    @Test
    public void audioItemParcelsToAnEmptyItem() {
        Parcel parcel = Parcel.obtain();
        // Reads past the end of a Parcel return zero or null, so this builds an item with default
        // fields from an empty parcel.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        AudioItem read = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();
        assertNotNull(read);
        assertNotSame(item, read);
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
    }

    @Test
    public void glideDecodesArgb8888() throws Exception {
        final Bitmap[] loaded = new Bitmap[1];
        Glide.with(activity.getApplicationContext()).load(Uri.parse("file:///android_asset/Gallery189361/gallery_907124_750372_189361/blue_sky.jpg"))
                .asBitmap().into(new SimpleTarget<Bitmap>(200, 150) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        loaded[0] = resource;
                    }
                });
        // Glide delivers onResourceReady through the main looper, so each 10 ms wait idles it;
        // after 500 tries, about 5 seconds, loaded[0] stays null and the config check below fails
        // with a NullPointerException.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }
}
