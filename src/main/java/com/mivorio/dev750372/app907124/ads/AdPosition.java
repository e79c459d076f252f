package com.mivorio.dev750372.app907124.ads;

/**
 * Where on a screen an ad banner goes.
 */
public enum AdPosition {
    /**
     * The only position there is: inside the screen's content.
     */
    CONTENT
}
