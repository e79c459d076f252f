/*
 * Runs Robolectric checks on the photo viewer, which open builds directly from an ACTION_VIEW
 * intent carrying an optional start index and then lets the background decodes settle. A page's
 * views are reached through the fragment that the viewer's pager adapter holds for that position,
 * so only pages the pager has created can be inspected. The checks cover paging and page content,
 * the caption toggle across live pages and recreation, sharing from the toolbar and by long press,
 * the wallpaper permission flow and routes, and the toolbar's title, Up and detail style.
 */
package com.mivorio.dev750372.app907124;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActionBar;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static com.mivorio.dev750372.app907124.GalleryIndexTest.COLOURS;
import static com.mivorio.dev750372.app907124.GalleryIndexTest.STORAGE;
import static com.mivorio.dev750372.app907124.GalleryIndexTest.asset;
import static com.mivorio.dev750372.app907124.GalleryIndexTest.assertColour;
import static com.mivorio.dev750372.app907124.GalleryIndexTest.pickFromContextMenu;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    ActivityController<Gallery189361_Content> controller;
    Gallery189361_Content viewer;

    /** Opens the viewer as the index does, at the given photo (none: without the extra). */
    Gallery189361_Content open(Integer index) throws Exception {
        // Without the extra the viewer starts at the first photo.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        // The controller is kept so that a check can recreate the activity.
        controller = Robolectric.buildActivity(Gallery189361_Content.class, intent).setup();
        viewer = controller.get();
        Launcher.settle();
        return viewer;
    }

    View page(int position) {
        // Fails for positions the pager has not created yet.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    int captionVisibility(int position) {
        return page(position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagesThroughThePhotos() throws Exception {
        assertEquals(0, open(null).viewPager.getCurrentItem());
        open(2);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals("Blue sky", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
        assertEquals("A clear blue sky for a good day.", ((TextView) page(2).findViewById(R.id.caption)).getText().toString());
        assertColour(COLOURS[2], (ImageView) page(2).findViewById(R.id.photo));

        // Hides the captions before moving on, so page 4, created later, must start with its
        // caption hidden.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        viewer.viewPager.setCurrentItem(4, false);
        Launcher.settle();
        assertEquals("Purple dusk", ((TextView) page(4).findViewById(R.id.title)).getText().toString());
        assertColour(COLOURS[4], (ImageView) page(4).findViewById(R.id.photo));
        assertEquals(View.GONE, captionVisibility(4));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        open(1);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // Opening at 1 keeps pages 0 to 2 alive under ViewPager's default one-page offscreen
        // limit, and every one of them follows the toggle.
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, captionVisibility(position));
        }
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.VISIBLE, captionVisibility(position));
        }

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // Captions are hidden again before recreation; restored page 1 and page 3, newly created
        // afterwards, must both come back hidden.
        controller.recreate();
        viewer = controller.get();
        Launcher.settle();
        assertEquals(View.GONE, captionVisibility(1));
        viewer.viewPager.setCurrentItem(3, false);
        assertEquals(View.GONE, captionVisibility(3));
    }

    void assertSharesCurrentPhoto(String file) throws Exception {
        // Consumes the next started activity, so each call checks exactly one share.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app needs the read grant to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.mivorio.dev750372.app907124.provider/"));
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset(file), in.readAllBytes());
        }
    }

    @Test
    public void sharesTheCurrentPhotoFromToolbarAndLongPress() throws Exception {
        // Photo 3 is yellow_field.jpg, and both the toolbar and the long press must share it.
        open(3);
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesCurrentPhoto("yellow_field.jpg");
        pickFromContextMenu(page(3).findViewById(R.id.photo), "Share");
        assertSharesCurrentPhoto("yellow_field.jpg");
    }

    @Test
    public void wallpaperAsksPermissionThenOffersSetAs() throws Exception {
        open(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Drains the permission activity before checking that a denial starts nothing.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(viewer).getNextStartedActivity());

        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // The rationale path is reached through the long press here, so both entry points share
        // one flow.
        pickFromContextMenu(page(1).findViewById(R.id.photo), "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(viewer).getLastRequestedPermission());
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf((Application) viewer.getApplicationContext()).grantPermissions(STORAGE);
        viewer.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Opened at photo 1, the wallpaper copy must hold green_meadow.jpg's bytes.
        assertArrayEquals(asset("green_meadow.jpg"), java.nio.file.Files.readAllBytes(
                new java.io.File(GalleryIndexTest.wallpaperFolder(), "wallpaper.jpg").toPath()));
    }

    @Test
    public void longPressWallpaperWithoutSetAsAppIsWrittenDirectlyOrPicked() throws Exception {
        Application app = (Application) open(4).getApplicationContext();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        pickFromContextMenu(page(4).findViewById(R.id.photo), "Set as wallpaper");
        // No "set as" app is resolvable, so page 4's photo is written directly, and the toast
        // follows the broadcast.
        assertColour(COLOURS[4], shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // Once a picker resolves SET_WALLPAPER, the same pick opens it instead.
        GalleryIndexTest.installWallpaperPicker(app);
        pickFromContextMenu(page(4).findViewById(R.id.photo), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void toolbarHasTitleUpAndPinnedDetailStyle() throws Exception {
        open(0);
        assertEquals("Guten Morgen, Guten Tag", viewer.getTitle().toString());
        // Detail screens get the pinned style, not the unpinned style that MivorioActivity returns
        // by default.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
        assertFalse(viewer.getWindow().hasFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY));
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.share).getIcon());
        assertTrue((viewer.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up goes to the first listed parent class that is not the viewer itself.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(Gallery189361.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        Activity index = Launcher.launch();
        // The index screen shows no Up.
        assertEquals(0, index.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
