/*
 * Shows the gallery's photos one per page in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. Each photo's asset path is built from an entry
 * of a string array resource under a fixed asset folder. The inner adapter creates one viewer
 * fragment per entry and keeps weak references to them, so a caption toggle can reach every page
 * still alive. Sharing copies the asset into private storage and hands a provider URI to a
 * chooser. Wallpaper goes through a storage permission check, then either sets the stream directly
 * or exports the photo to the public pictures folder and offers an "attach data" chooser. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast while
 * wallpaperPending is set.
 */
package com.mivorio.dev750372.app907124;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev750372.app907124.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery189361_Content extends MivorioActivity
implements ViewPager.OnPageChangeListener {
   /**
    * Created in onCreate; the menu handlers also read its fragmentRefs map to reach live pages.
    */
   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager viewPager;
   int currentIndex = -1;
   /**
    * Static, so one checker is shared by every instance; only isParentReachable uses it.
    */
   private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
   /**
    * Set to 2 by ensureStoragePermission before the rationale dialog reads it;
    * onRequestPermissionsResult tests the same value 2.
    */
   private int permissionRequestCode;
   /**
    * When true, onCreate opens the pager at the page given by the "index_position" extra.
    */
   private boolean applyIndexExtra = true;
   /**
    * Read once when the activity is constructed; gates the context menu entry, the options menu
    * item and setAsWallpaper.
    */
   private boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
   private boolean shareAllowed = true;
   /**
    * Starting caption state; when false, onCreateOptionsMenu also removes the captions toggle.
    */
   private boolean captionsDefault = true;
   /**
    * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
   /**
    * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
    * broadcast, or until that call fails.
    */
   private boolean wallpaperPending = false;
   /**
    * Current caption toggle; it is saved under "CaptionState" and handed to each new fragment.
    */
   private boolean captionsShown = this.captionsDefault;
   /**
    * Fetched in onCreate and passed to every fragment the adapter creates.
    */
   private CaptionStore captionStore = null;

   @Override
   public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      this.setToolbarTitle(R.string.Gallery189361_activity_title);
      // A missing "CaptionState" key reads as true.
      if(savedState != null) {
         this.captionsShown = savedState.getBoolean("CaptionState", true);
      } else {
         this.captionsShown = this.captionsDefault;
      }

      this.captionStore = CaptionStore.getInstance(this);
      // The receiver only reacts when wallpaperPending is set, so other wallpaper changes show no
      // toast.
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new Gallery189361_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
      this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager);
      // Converts 16 dp to pixels; at density 2.0 this gives a 32 px gap between pages.
      int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
      this.viewPager.setPageMargin(pageMargin);
      // setCurrentItem below runs after the adapter is attached, so the pager already knows how
      // many pages exist.
      this.viewPager.setAdapter(this.pagerAdapter);
      // Scroll and selection callbacks keep the caption state of the visible pages in step.
      this.viewPager.setOnPageChangeListener(this);
      if(this.applyIndexExtra) {
         Bundle extras = this.getIntent().getExtras();
         int startIndex;
         if(extras != null) {
            // -1 means no start page; an extra of 3, for example, opens the fourth photo without a
            // scroll animation.
            startIndex = extras.getInt("index_position", -1);
         } else {
            startIndex = -1;
         }

         if(startIndex != -1) {
            this.viewPager.setCurrentItem(startIndex, false);
         }
      }

      // The same banner load is repeated in onDelayedAdLoad.
      LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
      AdBannerLoader.loadBanner(this, adLayout, AdPosition.CONTENT);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedState) {
      if(savedState != null) {
         // Runs after onCreate and reads the same key again, before the base class restores its
         // own state.
         this.captionsShown = savedState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedState);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      // Every item uses id 0, so onContextItemSelected tells the actions apart by group id: 1 for
      // wallpaper, 3 for share.
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperAllowed) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareAllowed) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      boolean handled;
      // Leaving "consumed" sets handled to true; the default case sets handled from the base class
      // and leaves "resolved" directly.
      resolved: {
         consumed: {
            int currentItem = this.viewPager.getCurrentItem();
            if(currentItem != -1) {
               switch(item.getGroupId()) {
               case 1:
                  // Group 1 falls through into case 2, so the wallpaper item is reported as
                  // handled even when wallpaper is disabled.
                  if(this.wallpaperAllowed) {
                     this.ensureStoragePermission();
                  }
               case 2:
                  break consumed;
               case 3:
                  if(this.shareAllowed) {
                     // Shares the page currently shown, not the page the menu was opened from.
                     Intent chooser = this.createShareChooser(currentItem);
                     if(chooser != null) {
                        this.startActivity(chooser);
                     }
                  }
                  break consumed;
               default:
                  handled = super.onContextItemSelected(item);
                  break resolved;
               }
            }

            // Reached only when the pager reports no current item.
            return super.onContextItemSelected(item);
         }

         handled = true;
      }

      return handled;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Items the flags forbid are removed from the inflated menu; share is added in code instead
      // of being inflated.
      getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      removeItems: {
         if(menu != null) {
            if(!this.captionsDefault) {
               menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperAllowed) {
               menu.removeItem(R.id.set_as_wallpaper);
            }
            break removeItems;
         }

      }

      if(this.shareAllowed) {
         // Uses R.id.share so onOptionsItemSelected routes it the same way as an inflated item.
         MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(shareItem != null) {
            // Keeps share on the toolbar.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(shareItem != null) {
               shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   private Intent createShareChooser(int index) {
      // Returns null when sharing is off or the copy failed; both callers check for null before
      // starting it.
      if(this.shareAllowed) {
         Intent shareIntent = this.buildShareIntent(index);
         if(shareIntent != null) {
            return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   // Copies the asset into private storage and shares it through the file provider
   private Intent buildShareIntent(int index) {
      Intent shareIntent;
      copied: {
         if(this.shareAllowed) {
            String assetPath = this.getPhotoAssetPath(index);
            // An empty path means the index was outside the photo list.
            if(assetPath == "") {
               return null;
            }

            // Keeps the dot, e.g. "folder/rose.jpg" gives ".jpg"; a path without a dot gives an
            // empty extension.
            String extension = assetPath.lastIndexOf(".") < 0 ? "" : assetPath.substring(assetPath.lastIndexOf("."));
            // The current time in milliseconds names the copy, so each share writes a new file
            // beside earlier ones.
            String fileName = Long.toString(System.currentTimeMillis()) + extension;
            File file = new File(this.getFilesDir(), fileName);

            // Try-with-resources closes both streams on every exit; any exception drops to the
            // catch and the method returns null.
            try (InputStream input = this.getAssets().open(assetPath); FileOutputStream output = new FileOutputStream(file)) {
               shareIntent = new Intent(Intent.ACTION_SEND);
               shareIntent.setType("image/*");
               byte[] buffer = new byte[1024];

               while(true) {
                  // Copies in 1 KB chunks until read returns 0 or -1.
                  int read = input.read(buffer, 0, 1024);
                  if(read <= 0) {
                     break;
                  }

                  output.write(buffer, 0, read);
               }

               // Closing before the URI is built leaves the whole file written when the receiving
               // app opens it.
               output.close();
               input.close();
               // The authority is the package name followed by ".provider".
               Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
               // Lets the receiving app read the provider URI.
               shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
               // Leaves the labelled block to return the filled intent; each other path returns
               // null.
               break copied;
            } catch (Exception e) {
            }

            return null;
         }

         return null;
      }

      return shareIntent;
   }

   @Override
   protected void setContentView() {
      // Layout photo_main provides the pager and the ad container that onCreate looks up.
      this.setContentView(R.layout.photo_main);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Gallery189361_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   @Override
   protected int getDetailOverridesResId() {
      int detailOverridesResId = super.getDetailOverridesResId();
      if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         return R.style.DetailOverrides_PinnedWithBackgroundImage;
      }

      return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage
            ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.captions:
         // Flips the toggle: true becomes false and false becomes true.
         this.captionsShown ^= true;
         int currentItem = this.viewPager.getCurrentItem();
         // Only the page in view animates its change; the other live pages switch without
         // animation below.
         this.updateFragmentAt(currentItem, this.captionsShown, true);
         int position = 0;

         // Apply the new caption state to the other pages still alive
         while(true) {
            // The loop always ends here with true once every position up to the adapter count has
            // been visited.
            if(position >= this.pagerAdapter.getCount()) {
               return true;
            }

            Fragment fragment;
            // Positions never created, or whose fragment was destroyed or collected, give null and
            // are skipped.
            if(this.pagerAdapter.fragmentRefs.get(position) != null) {
               WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
               if(reference != null) {
                  fragment = reference.get();
               } else {
                  fragment = null;
               }
            } else {
               fragment = null;
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(position != currentItem && photoFragment != null) {
               photoFragment.setCaptionVisibility(this.captionsShown, false);
            }

            ++position;
         }
      case R.id.set_as_wallpaper:
         // Permission is checked first; the wallpaper is set only once storage access is granted.
         this.ensureStoragePermission();
         return true;
      case R.id.share:
         Intent chooser = this.createShareChooser(this.viewPager.getCurrentItem());
         if(chooser != null) {
            this.startActivity(chooser);
         }
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   private void ensureStoragePermission() {
      // Stored in the field so the dialog's click listener can request with the same code.
      this.permissionRequestCode = 2;
      // With the permission already held the wallpaper is set at once.
      if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         // The rationale dialog appears only when the platform says an explanation should be
         // shown; otherwise the request goes straight out.
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  switch(which) {
                  // Cancel leaves the permission unrequested.
                  case DialogInterface.BUTTON_POSITIVE:
                     ActivityCompat.requestPermissions(Gallery189361_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery189361_Content.this.permissionRequestCode);
                  default:
                  }
               }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                  .create().show();
         } else {
            // Uses code 2, the same value stored in permissionRequestCode and checked in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         this.setAsWallpaper(this.viewPager.getCurrentItem());
      }
   }

   // Returns a file URL in the directory whose name does not exist yet
   private static String uniqueFileUrl(String directory, String baseName, String extension) {
      String fileName = baseName + extension;
      File file = new File(directory, fileName);
      int counter = 0;

      for(; file.exists(); file = new File(directory, fileName)) {
         ++counter;
         fileName = baseName + counter + extension;
      }

      return (new StringBuilder("file://")).append(directory).append(File.separator).append(fileName).toString();
   }

   private void setAsWallpaper(int index) {
      if(this.wallpaperAllowed) {
         // Older devices set the wallpaper directly from the asset
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
            String assetPath = this.getPhotoAssetPath(index);
            if(assetPath != "") {
               try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                  // Set before setStream so the wallpaper-changed broadcast finds it and shows the
                  // success toast.
                  this.wallpaperPending = true;
                  WallpaperManager.getInstance(this).setStream(input);
                  this.getActivityTitleForAnalytics();
                  return;
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }
            return;
         }

         if(this.wallpaperAllowed) {
            String assetPath = this.getPhotoAssetPath(index);
            if(assetPath != "") {
               // Exports under the name "wallpaper" plus the asset's extension, numbered if that
               // name is taken.
               Uri fileUri = this.exportPhoto(index, this.wallpaperAllowed);
               File file = new File(fileUri.getPath());
               String absolutePath = file.getAbsolutePath();
               // Looks for an existing MediaStore row whose _data equals the exported file's path
               // and builds the content URI from its _id. Without a row, a new one is inserted if
               // the file exists; otherwise the URI stays null and nothing is shown.
               Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                     new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
               Uri contentUri;
               if(cursor != null && cursor.moveToFirst()) {
                  int id = cursor.getInt(cursor.getColumnIndex("_id"));
                  contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
               } else if(file.exists()) {
                  ContentValues values = new ContentValues();
                  values.put("_data", absolutePath);
                  contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               } else {
                  contentUri = null;
               }

               // The cursor is closed whichever branch produced the URI.
               if(cursor != null) {
                  cursor.close();
               }

               if(contentUri != null) {
                  Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                  attachIntent.setDataAndType(contentUri, "image/*");
                  attachIntent.putExtra("mimeType", "image/*");
                  // Lets the chosen app read and write the image behind the media URI.
                  attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                  // The chooser is started as a new task.
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  this.getActivityTitleForAnalytics();
                  try {
                     this.startActivity(chooser);
                     return;
                  } catch (ActivityNotFoundException notFound) {
                     // With no activity for the chooser, the helper either opens wallpaper
                     // settings or the code falls back to setting the stream directly.
                     if(WallpaperHelper.canOpenChooser()) {
                        WallpaperHelper.openSettings(this);
                        return;
                     }

                     // No app handles "set as", so set the wallpaper directly
                     try {
                        if(assetPath != "") {
                           try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                              this.wallpaperPending = true;
                              WallpaperManager.getInstance(this).setStream(input);
                              this.getActivityTitleForAnalytics();
                              return;
                           } catch (IOException ioError) {
                              // Clears the flag so a later, unrelated wallpaper change does not
                              // show the success toast.
                              this.wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                              return;
                           }
                        }
                        return;
                     } catch (NullPointerException npe) {
                        return;
                     }
                  }
               }
            }
         }
      }
   }

   private String getPhotoAssetPath(int index) {
      // Stays empty for an index outside the array or an empty entry; callers treat "" as "no
      // photo".
      String assetPath = "";
      Resources resources = this.getResources();
      String[] files = resources.getStringArray(R.array.Gallery189361_photo_files);
      if(index >= 0 && index < files.length && !assetPath.equals(files[index])) {
         // For example, an entry "rose.jpg" gives
         // "Gallery189361/gallery_907124_750372_189361/rose.jpg"; the adapter builds paths the
         // same way.
         StringBuilder builder = (new StringBuilder("Gallery189361/")).append("gallery_907124_750372_189361").append("/");
         assetPath = builder.append(files[index]).toString();
      }

      return assetPath;
   }

   // Copies the photo into the public pictures folder and asks the media scanner to index it
   private Uri exportPhoto(int index, boolean asWallpaper) {
      Uri fileUri = null;
      String assetPath = this.getPhotoAssetPath(index);
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String baseName = assetUri.getLastPathSegment();
            // The extension comes from the last path segment, e.g. ".jpg" from "rose.jpg".
            String extension = (baseName == null || baseName.lastIndexOf(".") < 0) ? "" : baseName.substring(baseName.lastIndexOf("."));
            if(asWallpaper) {
               // In wallpaper mode the asset's own name is replaced by "wallpaper" and its
               // extension kept; a missing name becomes "wallpaper.jpg".
               if(baseName != null && !"".equals(baseName)) {
                  extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                  baseName = "wallpaper";
               } else {
                  baseName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(baseName == null || "".equals(baseName)) {
               // Outside wallpaper mode the asset's name is kept unless it is missing, in which
               // case "image.jpg" is used.
               baseName = "image";
               extension = ".jpg";
            }

            File directory;
            // FROYO and later use the platform's public pictures directory; older releases build
            // the path from external storage by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
               String folderName = (new StringBuilder()).append(File.separator).append("Guten Morgen, Guten Tag").toString();
               directory = new File(pictures, folderName);
            } else {
               String folderPath = (new StringBuilder()).append(Environment.getExternalStorageDirectory())
                     .append(File.separator).append("Pictures")
                     .append(File.separator).append("Guten Morgen, Guten Tag").toString();
               directory = new File(folderPath);
            }

            // The folder is created on demand. Copy failures are only logged and the partial file
            // deleted; the URI is returned even when no file was written.
            if(!directory.exists()) {
               directory.mkdirs();
            }

            String targetPath = directory.getAbsolutePath();
            if(targetPath != null) {
               targetPath = uniqueFileUrl(targetPath, baseName, extension);
            }

            if(targetPath != null) {
               fileUri = Uri.parse(targetPath);
            } else {
               fileUri = null;
            }

            File target;
            if(fileUri != null) {
               target = new File(fileUri.getPath());
            } else {
               target = null;
            }

            if(target != null) {
               try {
                  Resources resources = this.getResources();
                  // openFd only works for assets stored uncompressed; otherwise it throws, and the
                  // catch deletes the target.
                  AssetFileDescriptor descriptor = resources.getAssets().openFd(assetPath);
                  copyAssetToFile(descriptor, target);
                  // Asks the media scanner to index the new file so it appears in the device's
                  // image collections.
                  Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                  this.sendBroadcast(scanIntent);
               } catch (IOException e) {
                  e.printStackTrace();
                  target.delete();
               }
            }
         }
      }

      return fileUri;
   }

   private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
      // Both streams start as null so the finally block closes only those actually opened.
      InputStream input = null;
      OutputStream output = null;

      try {
         // Buffered copy in 8 KB blocks until read returns -1.
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));

         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch (IOException e) {
         e.printStackTrace();
         // The error is printed and rethrown so exportPhoto can delete the partial file.
         throw e;
      } finally {
         // Closing the buffered output flushes its last block; a close failure is also printed and
         // rethrown.
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      // During a swipe both the page at position and the one to its right are on screen, so both
      // get the caption state; updateFragmentAt ignores position + 1 past the last page.
      this.updateFragmentAt(position, this.captionsShown, false);
      this.updateFragmentAt(position + 1, this.captionsShown, false);
   }

   @Override
   public final void onPageSelected(int position) {
      this.viewPager.e = null;
      // The selected page gets the current caption state without animation.
      this.updateFragmentAt(position, this.captionsShown, false);
   }

   @Override
   public final void onPageScrollStateChanged(int state) {}

   private void updateFragmentAt(int position, boolean captionVisible, boolean animate) {
      // Out-of-range positions, such as -1 or the count itself, are ignored.
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         // instantiateItem returns the fragment already held for this position or creates one, and
         // records it in fragmentRefs.
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
         if(fragment != null) {
            fragment.setCaptionVisibility(captionVisible, animate);
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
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
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      // The parent screen is reachable only when the theme check matches "material".
      return themeChecker.matchesTheme(this, "material");
   }

   @Override
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saved under the key onCreate and onRestoreInstanceState read back.
      if(outState != null) {
         outState.putBoolean("CaptionState", this.captionsShown);
      }

   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      // Loads the same content banner as onCreate into the same container.
      LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
      AdBannerLoader.loadBanner(this, adLayout, AdPosition.CONTENT);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Code 2 is the wallpaper request; a denial or an empty result leaves the wallpaper
      // unchanged, and any other code goes to the base class.
      if(requestCode == 2) {
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
            return;
         }
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   /**
    * Builds one viewer fragment per photo entry; FragmentStatePagerAdapter can destroy off-screen
    * fragments and rebuild them later from saved state.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Maps each position to a weak reference of its fragment; destroyed entries stay in the map
       * with cleared references, which readers treat as absent.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager manager) {
         super(manager);
      }

      @Override
      public final int getCount() {
         // The count is read from the resource array on every call, so it always matches the photo
         // list.
         return Gallery189361_Content.this.getResources().getStringArray(R.array.Gallery189361_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         String assetPath = "";
         Resources resources = Gallery189361_Content.this.getResources();
         if(resources != null) {
            String[] files = resources.getStringArray(R.array.Gallery189361_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery189361_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery189361_photo_captions);
            if(files != null && titles != null && captions != null) {
               StringBuilder builder = (new StringBuilder("Gallery189361/")).append("gallery_907124_750372_189361").append("/");
               assetPath = builder.append(files[position]).toString();
               // The fragment gets the caption state at creation time; later toggles reach it
               // through setCaptionVisibility.
               return PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position],
                     Gallery189361_Content.this.captionsShown, Gallery189361_Content.this.captionStore);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            // Any older reference for this position is cleared before the new one replaces it.
            WeakReference<Fragment> oldReference = this.fragmentRefs.get(position);
            if(oldReference != null) {
               oldReference.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object item) {
         super.destroyItem(container, position, item);
         // Clears the reference but leaves the map entry in place.
         WeakReference<Fragment> reference = this.fragmentRefs.get(position);
         if(reference != null) {
            reference.clear();
         }
      }
   }

   private final class WallpaperChangeReceiver extends BroadcastReceiver {
      private WallpaperChangeReceiver() {}

      @Override
      public final void onReceive(Context context, Intent intent) {
         // Only a wallpaper set directly by this activity shows the toast, and the flag is reset
         // so it shows once.
         if(Gallery189361_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery189361_Content.this.wallpaperPending = false;
         }
      }
   }
}
