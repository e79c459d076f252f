/*
 * Reads both providers back through the application's ContentResolver under Robolectric: a bundled
 * photo and a missing one by asset URI, then a copy written into the files dir and addressed
 * through FileProviderWrapper. Expected bytes and sizes come from GalleryIndexTest.asset, so what
 * the providers serve is compared with the bundled file byte for byte.
 */
package com.mivorio.dev750372.app907124;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import static com.mivorio.dev750372.app907124.GalleryIndexTest.asset;
import static org.junit.Assert.*;

/** Reads what the app shares through its two providers, as a receiving app would. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    static final String ASSETS = "content://com.mivorio.dev750372.app907124.provider.FileAssetProvider/Gallery189361/gallery_907124_750372_189361/";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric installs the providers declared in the app manifest, so this resolver reaches
     * them by authority.
     */
    final ContentResolver resolver = context.getContentResolver();

    @Test
    public void fileAssetProviderServesABundledPhoto() throws Exception {
        Uri uri = Uri.parse(ASSETS + "blue_sky.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("blue_sky.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("blue_sky.jpg").length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset("blue_sky.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void fileAssetProviderReportsAMissingPhoto() throws Exception {
        Uri uri = Uri.parse(ASSETS + "missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            // A missing photo still gives one row, but without a SIZE column, so getColumnIndex
            // returns -1 where getColumnIndexOrThrow would throw.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            // close only runs if the open wrongly succeeds; the expected path is the
            // FileNotFoundException below, whose message is compared in full.
            resolver.openInputStream(uri).close();
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesASharedCopy() throws Exception {
        // The copy sits directly in the files dir, which is why the expected URI is the authority
        // plus the bare file name.
        File copy = new File(context.getFilesDir(), "1700000000000.jpg");
        Files.write(copy.toPath(), asset("red_sunrise.jpg"));
        Uri uri = FileProviderWrapper.getUriForFile(context, "com.mivorio.dev750372.app907124.provider", copy);
        assertEquals("content://com.mivorio.dev750372.app907124.provider/1700000000000.jpg", uri.toString());
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset("red_sunrise.jpg"), in.readAllBytes());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("1700000000000.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // Size is checked against the file on disk, not the asset.
            assertEquals(copy.length(), cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
