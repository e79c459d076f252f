/*
 * Stand-in for the analytics service, which is not rebuilt here: it has no id to give.
 */
package com.mivorio.dev750372.app907124;

import android.content.Context;

public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static int fetchId(Context context) {
        return 0;
    }
}
