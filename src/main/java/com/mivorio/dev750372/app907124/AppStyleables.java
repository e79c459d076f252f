package com.mivorio.dev750372.app907124;

/**
 * The attribute arrays the app's custom views read.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class Styleable {
        /** adjust (flags: 1 height, 2 width), heightRatio, layout_aspectTo, widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
