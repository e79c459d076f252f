/*
 * Stand-in for the newer support-v4's ContextCompat, which no registry here serves: hands the
 * permission check on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
