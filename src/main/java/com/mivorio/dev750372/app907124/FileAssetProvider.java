/*
 * Serves files from the app's assets by content URI: the URI path minus its leading slash is the
 * asset name. openAssetFile and openTypedAssetFile return the AssetManager descriptor for it, and
 * query returns one row describing it. getType always reports JPEG, and insert, update and delete
 * change nothing. onCreate must run before any other call, since it sets the AssetManager they
 * use.
 */
package com.mivorio.dev750372.app907124;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    private static String createErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, using the application instance's
        // resources.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();

        assets = context.getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, so the path "/img/a.jpg" names the asset "img/a.jpg".
        String fileName = uri.getPath().substring(1);

        if (fileName == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }

        try {
            // AssetManager.openFd fails for compressed assets, and that failure reaches the caller
            // as FileNotFoundException.
            return assets.openFd(fileName);
        } catch (IOException e) {
            // The method may only throw FileNotFoundException, so any IOException is converted to
            // it.
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);

        if (fileName == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }

        try {
            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, which picks the projection without a SIZE
        // column.
        long st_size = 0;

        if (fileName != null) {
            //noinspection EmptyCatchBlock
            try {
                AssetFileDescriptor afd = assets.openFd(fileName);

                if (afd != null) {
                    st_size = afd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    afd.close();
                }
            } catch (IOException e) {
            }
        }

        // the requested projection is ignored; the size column is only reported when known
        if (st_size == 0) {
            projection = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        } else {
            projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }

        MatrixCursor cursor = new MatrixCursor(projection);

        Object[] colValues = new Object[projection.length];
        int ndx = 0;

        // Fills values in projection order, with ndx tracking the column position; DATA gets the
        // same last path segment as DISPLAY_NAME.
        for (String column : projection) {
            switch (column) {
                case OpenableColumns.DISPLAY_NAME: {
                    colValues[ndx] = uri.getLastPathSegment();
                    break;
                }
                case OpenableColumns.SIZE: {
                    colValues[ndx] = st_size;
                    break;
                }
                case MediaStore.MediaColumns.MIME_TYPE: {
                    colValues[ndx] = "image/jpeg";
                    break;
                }
                case MediaStore.MediaColumns.DATA: {
                    colValues[ndx] = uri.getLastPathSegment();
                    break;
                }
            }
            ++ndx;
        }

        cursor.addRow(colValues);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
