package com.mivorio.dev750372.app907124;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    /** State that the viewer clears when another page is selected. */
    public Object e;

    /**
     * This constructor is what lets the pager be inflated from layout XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
