package com.mivorio.dev750372.app907124;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.Window;

/**
 * Base of the app's activities: lays out the subclass's content, sets up the action bar with Up
 * to the parent screen, applies the detail style to detail screens and schedules the delayed ad
 * load.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /** How long after create the delayed ad load runs. */
    private static final long AD_LOAD_DELAY_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must reach the theme before super.onCreate and setContentView so that the
        // inflated views use it.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        if (!isToolbarEnabled()) {
            // Android allows window features to be requested only before content is added, so this
            // must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled() && getActionBar() != null) {
            // The arrow is shown only when onOptionsItemSelected would find a parent to go to, so
            // the arrow and the action agree.
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable() && getParentClass() != null);
        }
        // The callback runs on the main thread AD_LOAD_DELAY_MS after create; the index test idles
        // two seconds and expects its banner to have been replaced.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    /** Sets the subclass's layout. */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /** Class names of the screens that Up may go to, the first existing one other than this. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** The style a detail screen's theme gets. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Does nothing here; a screen that loads an ad overrides it.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Returns the first listed class that loads and is not this screen's own class, so Up never
     * leads back to itself. Returns null when none qualifies.
     */
    private Class<?> getParentClass() {
        for (String name : getParentClassNamesArray()) {
            try {
                Class<?> clazz = Class.forName(name);
                if (clazz != getClass()) {
                    return clazz;
                }
            } catch (ClassNotFoundException e) {
                // not in this build, try the next one
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = getParentClass();
            if (parent != null) {
                // CLEAR_TOP brings back an instance of the parent that is already in the task and
                // closes the screens above it, instead of stacking a new copy.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        // Reached for every other item, and for Up when no parent is found.
        return super.onOptionsItemSelected(item);
    }

    /** Tells whether an activity's theme belongs to a theme family, such as "material". */
    public static class ThemeChecker {
        /**
         * Matches a substring of the lowercased entry name, so family must be given in lowercase.
         */
        public boolean matchesTheme(Activity activity, String family) {
            try {
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // 0 means the manifest gives this activity no theme. A failed lookup counts as no
                // match.
                return theme != 0 && activity.getResources().getResourceEntryName(theme).toLowerCase().contains(family);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                return false;
            }
        }
    }
}
