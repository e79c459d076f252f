package com.mivorio.dev750372.app907124;

import android.content.Context;

/**
 * Screen facts for layouts that adapt to the screen.
 */
public final class ScreenUtils {

    /** Smallest width, in dp, of a screen that shows more than one pane. */
    private static final int MULTI_PANE_MIN_DP = 600;

    /** Width, in dp, of a single pane, which grid columns are sized against. */
    private static final int TARGET_WIDTH_DP = 360;

    private ScreenUtils() {
    }

    public static boolean isMultiPane(Context context) {
        // The smallest width stays the same when the screen rotates, so rotating never switches
        // between one and several panes.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= MULTI_PANE_MIN_DP;
    }

    public static int getTargetWidth(Context context) {
        // For example, density 2.0 gives 720 px; adding 0.5 rounds to the nearest pixel instead of
        // truncating.
        return (int) (TARGET_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
