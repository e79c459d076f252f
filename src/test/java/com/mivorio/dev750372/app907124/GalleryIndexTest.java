/*
 * Runs Robolectric checks on the index screen, which each check reopens through Launcher.launch
 * the way a home screen would. The checks cover the grid's layout and thumbnails, the
 * cache-or-task thumbnail path, a tap opening the viewer, the long-press menu, and sharing. They
 * also cover the storage-permission flow and three wallpaper routes: copying the photo and
 * offering "set as", writing it directly through WallpaperManager, and opening the system chooser.
 * PhotoViewerTest reuses the static helpers and constants.
 */
package com.mivorio.dev750372.app907124;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which assertColour samples.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {

    /**
     * Expected centre colour of each photo in index order, as 0xRRGGBB; assertColour compares the
     * three low bytes.
     */
    static final int[] COLOURS = { 0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D, 0x7B1FA2 };

    Gallery189361 activity;
    RecyclerView recycler;

    @Before
    public void launch() throws Exception {
        // Launch waits for the thumbnail decodes, so every photo is already in the shared
        // CaptionStore when a check starts.
        activity = (Gallery189361) Launcher.launch();
        recycler = activity.findViewById(R.id.recycler);
    }

    /**
     * Samples the centre pixel and compares blue, green and red in turn, each within 12 and
     * ignoring alpha; for 0x1976D2 the blue byte 0xD2 (210) must read between 198 and 222.
     */
    static void assertColour(int expected, Bitmap bitmap) {
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }

    static void assertColour(int expected, ImageView view) {
        assertColour(expected, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * Assumes every cell is laid out, so the child index equals the adapter position.
     */
    ImageView thumbnail(int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void opensWithTitleGridAndAd() {
        assertEquals("Guten Morgen, Guten Tag", activity.getTitle().toString());
        int count = activity.getResources().getStringArray(R.array.Gallery189361_photo_index_files).length;
        assertEquals(count, recycler.getChildCount());
        for (int i = 0; i < count; i++) {
            assertEquals(80, thumbnail(i).getLayoutParams().width);
            assertEquals(80, thumbnail(i).getLayoutParams().height);
            assertColour(COLOURS[i], thumbnail(i));
        }
        // four columns of 80 px with the spacing between them
        assertEquals(2 + 80, recycler.getChildAt(1).getLeft());
        // The fourth cell shares the first one's top and the fifth starts below the fourth's
        // bottom, so a row holds four cells.
        assertEquals(recycler.getChildAt(0).getTop(), recycler.getChildAt(3).getTop());
        assertTrue(recycler.getChildAt(4).getTop() > recycler.getChildAt(3).getBottom());
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        View first = ads.getChildAt(0);
        // Two seconds passes MivorioActivity's one-second delayed ad load, after which the single
        // banner is a new view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ads.getChildCount());
        assertNotSame(first, ads.getChildAt(0));
    }

    @Test
    public void thumbnailsComeFromTheCacheOrTheirOwnTask() throws Exception {
        // Position 2 is already cached, so binding sets the photo synchronously and clears the tag
        // without waiting for a task.
        Gallery189361.GalleryAdapter adapter = new Gallery189361.GalleryAdapter(activity, 80, activity);
        Gallery189361.GalleryAdapter.ThumbnailHolder holder = (Gallery189361.GalleryAdapter.ThumbnailHolder) adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(holder, 2);
        assertNull(holder.thumbnail.getTag());
        assertColour(COLOURS[2], holder.thumbnail);

        // The view is tagged for another photo, so the finished decode is not applied and the view
        // stays empty.
        ImageView reused = new ImageView(activity);
        reused.setTag("Gallery189361/gallery_907124_750372_189361/purple_dusk.jpg");
        new ThumbnailLoadTask(reused, "Gallery189361/gallery_907124_750372_189361/red_sunrise.jpg").execute(CaptionStore.getInstance(activity));
        Launcher.settle();
        assertNull(reused.getDrawable());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        recycler.getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery189361_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("index_position", -1));
    }

    /** Long-presses the view and picks the context menu's item with that title. */
    static void pickFromContextMenu(View view, String title) {
        // Under Robolectric the context menu appears as an AlertDialog, whose list items are the
        // MenuItems.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        fail("no menu item " + title);
    }

    /**
     * Raw bytes of a bundled photo, for byte-for-byte comparison with shared and copied files.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery189361/gallery_907124_750372_189361/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void longPressMenuOffersWallpaperAndShare() {
        // Both items have item id 1, so only their group ids tell wallpaper from share.
        recycler.getChildAt(1).performLongClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        MenuItem wallpaper = (MenuItem) list.getItemAtPosition(0);
        MenuItem share = (MenuItem) list.getItemAtPosition(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void longPressShareSendsTheAssetUri() throws Exception {
        pickFromContextMenu(recycler.getChildAt(1), "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI names the asset path under the file-asset provider, and reading it back
        // must return the asset's exact bytes.
        assertEquals("content://com.mivorio.dev750372.app907124.provider.FileAssetProvider/Gallery189361/gallery_907124_750372_189361/green_meadow.jpg", uri.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset("green_meadow.jpg"), in.readAllBytes());
        }
    }

    /**
     * Shared with PhotoViewerTest.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        // The first pick without a grant asks at once with request code 2; Robolectric also
        // records the system permission activity, which the next assertion consumes.
        pickFromContextMenu(recycler.getChildAt(2), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // denied: nothing is written or started
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The folder must be absent or empty after a denial.
        assertFalse(wallpaperFolder().exists() && wallpaperFolder().list().length > 0);

        // where a rationale is due, the dialog's OK makes the request
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        pickFromContextMenu(recycler.getChildAt(2), "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // While a rationale is due, the pick shows the dialog instead of asking, so the last
        // request is still the first one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Drains the permission activity started by the second request, so the next read sees the
        // chooser.
        shadowOf(activity).getNextStartedActivity();
        // granted: the photo is set
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    static File wallpaperFolder() {
        // The public Pictures folder named after the index's title, where wallpaper copies are
        // written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Guten Morgen, Guten Tag");
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(STORAGE);
        pickFromContextMenu(recycler.getChildAt(2), "Set as wallpaper");
        File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        // The copy holds the exact asset bytes, a media-scan broadcast names its path, and the
        // chooser wraps ATTACH_DATA with a content URI.
        assertArrayEquals(asset("blue_sky.jpg"), java.nio.file.Files.readAllBytes(copy.toPath()));
        Intent scan = shadowOf((Application) activity.getApplicationContext()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        assertEquals("image/*", attach.getType());

        // wallpaper.jpg already exists, so the second copy gets the name wallpaper1.jpg.
        pickFromContextMenu(recycler.getChildAt(0), "Set as wallpaper");
        assertArrayEquals(asset("red_sunrise.jpg"), java.nio.file.Files.readAllBytes(new File(wallpaperFolder(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void wallpaperWithoutSetAsAppIsWrittenDirectly() throws Exception {
        Application app = (Application) activity.getApplicationContext();
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, no app is registered for ATTACH_DATA, so the photo goes
        // straight to WallpaperManager.
        shadowOf(app).checkActivities(true);
        pickFromContextMenu(recycler.getChildAt(3), "Set as wallpaper");
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertColour(COLOURS[3], wallpaper);
        // The toast waits for the WALLPAPER_CHANGED broadcast rather than appearing as the bitmap
        // is written.
        assertNull(ShadowToast.getLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Lets an app handle ACTION_SET_WALLPAPER, as the system's wallpaper picker does. */
    static void installWallpaperPicker(Application app) {
        // Registers a fake activity that resolves ACTION_SET_WALLPAPER.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "wallpaper.picker";
        info.activityInfo.name = "wallpaper.picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), info);
    }

    @Test
    public void wallpaperWithoutSetAsAppOpensTheWallpaperChooser() {
        Application app = (Application) activity.getApplicationContext();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        installWallpaperPicker(app);
        pickFromContextMenu(recycler.getChildAt(3), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
