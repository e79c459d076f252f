/*
 * Shows the app's bundled asset photos as a grid or list of thumbnails, opens a detail screen when
 * one is tapped, and offers set-as-wallpaper and share from a long-press context menu. The adapter
 * binds thumbnails and turns taps and menu creation into calls back on the activity, and the menu
 * item id carries the adapter position into onContextItemSelected. Setting a wallpaper may first
 * need the storage permission, so the chosen position is kept in a field until the permission
 * callback replays the request. The wallpaper path copies the asset into the public Pictures
 * folder, registers it with the media store and offers an attach chooser, or falls back to
 * streaming the asset to WallpaperManager. A broadcast receiver, registered for the activity's
 * lifetime, shows a success toast only when the wallpaper change follows a stream set here.
 */
package com.mivorio.dev750372.app907124;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev750372.app907124.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery189361 extends MivorioActivity implements ItemClickListener{

    /**
     * Read by the view holder and by onContextItemSelected; when false the share menu item is
     * never added and group 3 selections do nothing.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it decides whether the wallpaper menu item is added and
     * whether setAsWallpaper does anything at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    GalleryAdapter adapter; 
    /**
     * Set to 2 before asking for the storage permission; the rationale dialog's listener passes it
     * to requestPermissions so the result is routed to case 2 of onRequestPermissionsResult.
     */
    int requestCode;
    /**
     * Holds the adapter position between the menu selection and the asynchronous permission
     * callback, which uses it to call setAsWallpaper again.
     */
    private int selectedPosition;
    int analyticsId = -1;
    private int selectedIndex = -1;
    /**
     * Set true just before WallpaperManager.setStream and cleared by the receiver or by a failed
     * stream, so the success toast only follows a change started here.
     */
    private boolean wallpaperPending = false;
    private static MivorioActivity.ThemeChecker navigationHelper = new MivorioActivity.ThemeChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    
    /**
     * Copies the asset described by afd to dest, replacing any existing file.
     * @param afd The descriptor of the asset to copy.
     * @param dest The output file to save to. If this is already present it will be replaced.
     * @throws IOException if reading the input or writing the output file raised an exception.
     */
    private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException {
        // Both streams start as null so the finally block closes only the ones that were actually
        // opened.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1; a 20000-byte asset is written as 8192,
            // 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            
            int len;
            while((len = in.read(buffer)) != -1){
                out.write(buffer,0,len);
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
            // Rethrown after logging so copyPhotoToGallery can delete the partly written file.
            throw ioe;
        } finally {
            try {
                if(null != in) {
                    in.close();
                }
                if(null != out) {
                    // Closing the buffered output flushes its last bytes, so an error here also
                    // means the copy is incomplete and is rethrown.
                    out.close();
                }
            } catch(IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
    
    /**
     * Copy the photo specified by index to the gallery. It will be saved in a sub-directory
     * in Pictures called 'Guten Morgen, Guten Tag' which will be created if it does 
     * not already exist. If a photo exists in the gallery with the same name then it will 
     * have a numeric suffix added to the name.
     * @param index The index of the photo to copy.
     * @param forWallpaper If true then the file name used for the copy will be 'wallpaper'
     * followed by the original extension instead of the original file name.
     * @return A Uri of the destination file, or null if the photo path is empty.
     */
    private Uri copyPhotoToGallery(int index, boolean forWallpaper) {
        // An empty string means the photo array has no file name at this index, and the whole copy
        // is skipped.
        String source = photoPath(index); 
        if(source != "") {
            Uri sourceUri = Uri.parse(source);
            if(null != sourceUri) {
                // The asset path is relative, so its last path segment is just the file name, for
                // example sunrise.jpg.
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot: sunrise.jpg gives .jpg, and a name without
                // a dot gives an empty extension.
                String extension = (null == fileName || fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name becomes wallpaper but the original extension
                // stays, so sunrise.png is saved as wallpaper.png, or wallpaper1.png when that
                // name is already taken.
                if(forWallpaper) {
                    if(null != fileName && ! "".equals(fileName)) { 
                        extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper"; 
                    } else { 
                        fileName = "wallpaper"; 
                        extension = ".jpg"; 
                    } 
                } else {
                    // Without wallpaper mode the original name is kept, and only a missing name
                    // falls back to image.jpg.
                    if(null == fileName || "".equals(fileName)) {
                        // Filename is empty so use a default instead. 
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                           
                // Copy the file into the Pictures/Guten Morgen, Guten Tag/ directory so that the Gallery app picks it up.
                final String FOLDER = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO 
                        ? Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" 
                        + java.io.File.separator + "Guten Morgen, Guten Tag" 
                        : File.separator + "Guten Morgen, Guten Tag";
                
                File folderFile = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO 
                    ? new File(FOLDER)
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER));
                
                // mkdirs also creates any missing parent directories of the target folder.
                if(! folderFile.exists()) { folderFile.mkdirs(); }
                String folderUri = folderFile.getAbsolutePath();
                String fileUri = null;
                if(null != folderUri) {
                    // Chooses a name not yet used in the folder, so an earlier copy is never
                    // overwritten.
                    fileUri = uniqueFileUri(folderUri, fileName, extension);
                }               
                 
                Uri photoUri = null;
                File destFile = null;
                if(null != fileUri) {
                    photoUri = Uri.parse(fileUri);
                    if(photoUri != null) {
                        destFile = new File(photoUri.getPath());
                    }
                }
                
                if(null != destFile) {
                    try {
                        // openFd reads the asset by its assets-relative path; for an asset that
                        // cannot be opened as a file descriptor it throws, which lands in the
                        // catch below.
                        copyStream(getResources().getAssets().openFd(source), destFile);
                        // Send a broadcast to get the new file scanned by the gallery
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        // Removes whatever part of the file was written so a broken image is not
                        // left in the gallery.
                        destFile.delete();
                    }
                }
                
                // photoUri is returned even when the copy threw, with the partial file deleted.
                // Callers check that the file exists before relying on it.
                return photoUri;
            }
        }
        // Reached when the photo path is empty or cannot be parsed.
        return null;
    }
    
    /**
     * Return a file URI that is based on the base and suffixed with an integer to 
     * make it unique in the directory specified. The base filename can be 
     * something like a photo filename exclusive of its extension.
     * @param dirName The name of the directory that the file is to be found in. 
     * @param filename The base file name excluding extension.
     * @param extension The filename extension including the preceding dot (e.g. '.jpg').
     * @return The unique file URI.
     */
    private static String uniqueFileUri(String dirName, String filename, String extension) {
        // Tries the bare name first, then appends 1, 2 and so on: if image.jpg and image1.jpg
        // exist, the result ends in image2.jpg.
        int count = 0;
        String candidate = filename + extension;
        File candidateFile = new File(dirName, candidate);
        while(candidateFile.exists()) {
            candidate = filename + ++count + extension;
            candidateFile = new File(dirName, candidate);
        }
        
        // Builds a file-scheme URI string from the absolute folder path and the free name.
        return "file://" + dirName + File.separator + candidate;
    }

    /**
     * Return the photo path for the given photo index.
     * @param index The photo index in the list of photos.
     * @return The path of the file in assets that corresponds to the given index. 
     */
    private String photoPath(int index) {
		// Reads the resource array on every call; index must be within the array, and the
		// adapter's positions are used as indices here, so this array and the adapter's thumbnail
		// array must list photos in the same order.
		String [] fileNames = getResources().getStringArray(R.array.Gallery189361_photo_files);
        // Asset paths are relative to the assets root under this gallery's folder; an empty entry
        // yields an empty string that every caller checks.
        return (! "".equals(fileNames[index])) ? "Gallery189361/gallery_907124_750372_189361/" + fileNames[index] : "" ; 
	}

    /**
     * Set the device wallpaper to the photo specified by index.
     * @param index The index in the list of photos.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperEnabled) {
            // On Gingerbread or later, or when the helper reports availability, the attach chooser
            // route is used; otherwise the asset is streamed straight to WallpaperManager.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAvailable()) {
                if(wallpaperEnabled) {
                    String path = photoPath(index);
                    if(path != "") {
                        // Copies the asset to a real file first, because the media store and the
                        // attach intent need a shared file rather than an asset inside the
                        // package.
                        Uri photo = copyPhotoToGallery(index, wallpaperEnabled);
                        File imageFile = new File(photo.getPath());
                        String filePath = imageFile.getAbsolutePath();

                        // We need to place into a content provider before we can set as wallpaper.
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing media store row whose DATA column equals the
                        // copied file's absolute path.
                        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI,new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                        Uri uriOut = null;
                        // If found, the content provider uri is returned
                        if (cursor != null && cursor.moveToFirst()) {
                            // The row id appended to the external images URI gives the content URI
                            // of the existing entry.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uriOut = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,String.valueOf(id));
                        } else {
                            // Otherwise, the uri is null
                            if (imageFile.exists()) {
                                // When no row exists but the file does, a new row holding only the
                                // file path is inserted, and its content URI is used.
                                ContentValues values = new ContentValues();
                                values.put(Media.DATA, filePath);
                                uriOut = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                            } 
                        }
                        if(cursor != null) { cursor.close(); }
                        if(uriOut != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user choose an app
                            // that sets the image, such as a wallpaper picker, with read and write
                            // access granted on the URI.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(uriOut, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            
                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task, separate from this activity's
                            // task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            
                            try {                        
                                startActivity(chooserIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                // With no app to handle the attach intent, the helper either opens
                                // settings or the asset is streamed directly to WallpaperManager.
                                if(WallpaperHelper.canOpenChooser()) {
                                    WallpaperHelper.openSettings(this);
                                } else {
                                    try {
                                        if(path != "") {
                                            try (InputStream inStream = getResources().getAssets().open(path)) {
                                                // The flag is raised before setStream so the
                                                // wallpaper-changed broadcast that follows finds it
                                                // set and shows the success toast.
                                                wallpaperPending = true;
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(inStream);
    
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioException) {
                                                // Clearing the flag on failure keeps a later
                                                // unrelated wallpaper change from showing a success
                                                // message.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch(NullPointerException npe) {
                                    }
                                }
                            }      
                        }
                    }
                }
            } else {
                // Direct route: streams the asset itself to WallpaperManager without copying it to
                // the gallery.
                String imagePath = photoPath(index);
                if(imagePath != "") {
                    try (InputStream inStream = getResources().getAssets().open(imagePath)) {
                        wallpaperPending = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(inStream);

                        getActivityTitleForAnalytics();
                    } catch (IOException ioException) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }            
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made elsewhere while no stream is pending arrive with the flag
            // false and are ignored.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            } 
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return Gallery189361.this.getString(R.string.Gallery189361_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Returns whatever the shared ThemeChecker reports for this activity and the material
        // theme.
        return navigationHelper.matchesTheme(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the possible parent activities, read from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override 
    protected String getActivityTypeForAnalytics() {
        return "Photo Index"; 
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 is the storage permission asked for by the wallpaper menu item; other codes go to
        // the superclass.
        switch(requestCode) {
        case 1:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);            
            break;
        case 2: // Callback from request to save wallpaper.
            // An empty result array means the request was cancelled, and a denial leaves the
            // wallpaper unset; only a grant replays setAsWallpaper with the stored position.
            if(grantResults.length > 0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);            
            break;
        }
    }	

    @Override
    public final void openPhoto(int index) {
        final String PACKAGE_NAME = "com.mivorio.dev750372.app907124";
        final String CLASS_NAME = "Gallery189361_Content";
        final String FULL_CLASS_NAME = PACKAGE_NAME + "." + CLASS_NAME;
        Class<?> clazz;
        try {
          clazz = Class.forName(FULL_CLASS_NAME);
          final Intent intent = new Intent(this, clazz);
          // CLEAR_TOP brings an existing instance of the detail activity forward, clearing the
          // activities above it, instead of stacking another copy.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", index);
  	      ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the receiver for detecting wallpaper changes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED); 
        // Registering here covers the whole lifetime of the activity, so a broadcast arriving
        // while it is paused still clears the pending flag.
        registerReceiver(wallpaperReceiver, filter);
        
        // The analytics id is fetched only while it still holds its -1 default.
        if(analyticsId == -1) {
            analyticsId = AnalyticsHelper.fetchId(this);
        }
        setToolbarTitle(R.string.Gallery189361_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if(null != recyclerView){
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            android.view.Display dp = wm.getDefaultDisplay();
            
            // Thumbnails target a third of the shorter screen side: on 1080x1000, min(360, 333)
            // gives 333, 1080/333 gives 3 columns, and since 3 is less than 3.24 the count rises
            // to 4, giving 1080/4 = 270 pixels.
            thumbSize = Math.min(dp.getWidth() / 3, dp.getHeight() / 3);
            columnCount = dp.getWidth() / thumbSize;
            // Rounding the column count up and then dividing the width by it makes the columns
            // fill the full width exactly; on 1080x1920 this gives 3 columns of 360.
            if( columnCount < (dp.getWidth() / (double) thumbSize)) { columnCount++; }
            thumbSize = dp.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            
            // layoutMode 1 selects a grid with the computed column count; 0 and any other value
            // fall back to a vertical list.
            switch(layoutMode) {
            case 0: // linear
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1: // grid
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbSize, this);
            if(layoutMode == 1) {
                // Spacing between items is added only in grid mode.
                ItemSpacingDecoration decoration = new ItemSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdPosition.CONTENT);
        
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released here so it does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again into the same container once the delayed ad load is triggered.
        AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
    }
        
    /**
     * Binds one thumbnail per entry of the index photo array and passes taps and context menu
     * requests to the listener it is given, which here is the activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            
            public ThumbnailHolder(View view, int size, ItemClickListener clicker) {
                super(view);
                this.clickListener = clicker;
                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its two items
                // could appear.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(null != thumbnail) {
                    // Each thumbnail is forced to a square of the size computed by the activity.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,  size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION when the holder is not bound
                // to an item.
                if (clickListener != null) clickListener.openPhoto(getAdapterPosition());
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id names the action,
                // 1 for wallpaper and 3 for share, which onContextItemSelected decodes.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled == true) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled == true) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
        
        private int thumbSize;
        private CaptionStore imageCache = null;
        /**
         * Thumbnails come from this array, while photoPath reads a different array, so positions
         * link the two.
         */
        int photoArrayId = R.array.Gallery189361_photo_index_files;
        
        public GalleryAdapter(Context context, int size, ItemClickListener clicker) {
            inflater = LayoutInflater.from(context);
            // Uses the shared CaptionStore instance for the context as the thumbnail cache.
            imageCache = CaptionStore.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayId);
            thumbSize = size;
            clickListener = clicker;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            
            ThumbnailHolder thumbView = (ThumbnailHolder) holder;
            if(null != thumbView) {
                if(null != thumbView.thumbnail) {
                    // Uses the same assets folder prefix as photoPath, so position n here shows
                    // the thumbnail file for position n there.
                    String assetPath = "Gallery189361/gallery_907124_750372_189361/" + photoFiles[position];
                    ThumbnailLoadTask thumbTask = new ThumbnailLoadTask(thumbView.thumbnail, assetPath);
                    // The tag holds the path the view expects while its image may still be
                    // loading, and is cleared below when the cache returns a drawable at once.
                    thumbView.thumbnail.setTag(assetPath);
                    // A non-null result is shown immediately; on null the view keeps its tag and
                    // the task created above is handed to the cache with it.
                    BitmapDrawable bmp = imageCache.load(assetPath, thumbTask);
                    if(null != bmp) {
                        thumbView.thumbnail.setImageDrawable(bmp);
                        thumbView.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and click listener held by the adapter.
            return new ThumbnailHolder(v, thumbSize, clickListener);
            
        }

    }
        
    /**
     * 0 selects a vertical list and 1 a grid; onCreate reads it when choosing the layout manager.
     */
    protected int layoutMode = 1;
    /**
     * Computed in onCreate from the display size and passed to the adapter before any view holder
     * is created.
     */
    private int thumbSize = 0;
    private int columnCount = 0;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position recorded when the menu was built, and the group id
        // chooses the action.
        int index = item.getItemId();
        // The item id carries the adapter position. It is RecyclerView.NO_POSITION when the holder
        // was not bound to an item, so such items are passed to the superclass.
        if(index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1: {
                    if(wallpaperEnabled) {
                        // Stored in fields because the rationale dialog and the permission result
                        // are handled later, outside this call.
                        requestCode = 2;
                        selectedPosition = index;
                        // Writing the copy into the public Pictures folder needs external storage
                        // write permission, so setAsWallpaper runs directly only when it is
                        // already granted.
                        if (ContextCompat.checkSelfPermission(Gallery189361.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery189361.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String title = getString(R.string.file_save_permission_request);
                                // Only the positive button asks for the permission; cancel leaves
                                // the request unsent and nothing happens.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){ 
                                        case DialogInterface.BUTTON_POSITIVE: 
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery189361.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode); 
                                            break; 

                                        case DialogInterface.BUTTON_NEGATIVE: 
                                            //No button clicked
                                            break; 
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery189361.this);
                                builder.setMessage(title).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery189361.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2); 
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(selectedPosition);
                        }
                        return true; // We consume this menu command
                    } else {
                        return true;
                    }
                }
                // Group 2 is consumed without any action.
                case 2:
                    return true;
                case 3: {
                    if(shareEnabled) {
                        Intent shareIntent = null;
                        if(shareEnabled == true) {
                            // Shares the photo as JPEG through a content URI served by the app's
                            // asset provider, so no copy to storage is needed.
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = photoPath(index);
                            if(photoPath != "") {
                                // The URI path is the asset path itself, for example the provider
                                // authority followed by the gallery folder and the file name.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" +  "com.mivorio.dev750372.app907124" + ".provider.FileAssetProvider" + "/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        // When the photo path is empty no chooser is started, yet the item still
                        // counts as handled.
                        if(shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
                default:
                    // Groups other than 1, 2 and 3 are left to the superclass.
                    return super.onContextItemSelected(item);
            }
        }
    }
    
    }
