/*
 * Sizes an ImageView to fit its drawable's aspect ratio and, optionally, a fraction of a chosen
 * ancestor. The constructor reads the adjust flags, the ancestor id and the ratios once from XML
 * attributes. onMeasure first narrows the available content width and height to the ancestor's
 * scaled size, then derives exact measure specs from the drawable's intrinsic size and hands them
 * to ImageView. With no drawable, or a drawable without a usable intrinsic size, the incoming
 * specs are passed on unchanged.
 */
package com.mivorio.dev750372.app907124;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean adjustHeight;

    private final boolean adjustWidth;

    /**
     * Fraction of the ancestor's height that caps this view's height; defaults to 1.0.
     */
    private final double heightRatio;

    /**
     * Id of the ancestor named by layout_aspectTo, or View.NO_ID when unset, which turns the
     * ancestor cap off.
     */
    private final int parentId;

    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of the adjust attribute means adjust height and bit 2 means adjust width. A value
        // of 3 sets both and keeps the whole drawable inside the box.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;

        parentId = a.getResourceId(R.styleable.AspectRatioImageView_layout_aspectTo, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Returns the styled attribute array; every value needed was copied into final fields
        // before this.
        a.recycle();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // Available content size, which goes negative when padding exceeds the spec size.
        double w = MeasureSpec.getSize(widthMeasureSpec) - paddingH;
        double h = MeasureSpec.getSize(heightMeasureSpec) - paddingV;

        // implement layout_aspectTo
        if (parentId != NO_ID && !(widthRatio == 1.0 && heightRatio == 1.0)) {
            // find destination parent
            View parent = (View) getParent();
            // Walks up the ancestors until an id matches; if none matches, w and h stay as given.
            while (parent != null) {
                if (parent.getId() == parentId) {
                    final ViewGroup.LayoutParams lp = parent.getLayoutParams();

                    if (lp != null) {
                        // A fixed layout width in pixels wins over the measured width;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the
                        // measured value.
                        double pw = (lp.width > 0) ? lp.width : parent.getMeasuredWidth();
                        double ph = (lp.height > 0) ? lp.height : parent.getMeasuredHeight();

                        // With an 800 px ancestor, widthRatio 0.5 and 16 px horizontal padding, pw
                        // is 384 and w becomes at most 384; a result of zero or less leaves w
                        // alone.
                        pw = pw * widthRatio - paddingH;
                        ph = ph * heightRatio - paddingV;

                        if (pw > 0.0) {
                            w = Math.min(w, pw);
                        }

                        if (ph > 0.0) {
                            h = Math.min(h, ph);
                        }
                    }
                    break;
                }

                parent = (View) parent.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            // keep aspect ratio
            if (adjustHeight && adjustWidth) {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();

                if (dw > 0.0 && dh > 0.0) {
                    // Fits the drawable inside the box: 200x100 in a 400x300 box scales by min(2,
                    // 3) = 2 to 400x200. abs keeps the scale non-negative when padding made w or h
                    // negative.
                    double scale = Math.min(Math.abs(w / dw), Math.abs(h / dh));

                    dw *= scale;
                    dh *= scale;

                    // Adding 0.5 before the int cast rounds to the nearest pixel; padding is added
                    // back because the specs cover the whole view.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + paddingH, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (dh + 0.5) + paddingV, MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                double dw = d.getIntrinsicWidth();

                if (dw > 0.0) {
                    // Height follows the width: 300 px of content width with a 200x100 drawable
                    // gives 150 px, while the width spec passes through.
                    double dh = w * d.getIntrinsicHeight() / dw;

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (0.5 + dh) + paddingV, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                double dh = d.getIntrinsicHeight();

                if (dh > 0.0) {
                    // Width follows the height in the same way, and the height spec passes
                    // through.
                    double dw = h * d.getIntrinsicWidth() / dh;

                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + dw) + paddingH, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
