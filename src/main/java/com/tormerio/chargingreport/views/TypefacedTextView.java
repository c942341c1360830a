/*
 * Text view that sets its typeface and compound-drawable size from custom XML attributes and can
 * fix its height around a top drawable. The two-argument constructor reads the attributes,
 * skipping them in the layout editor, and picks a FontManager typeface and style. It resizes every
 * compound drawable when both a width and a height are given and keeps the top drawable. onMeasure
 * then forces an exact height only when a top drawable was found.
 */
package com.tormerio.chargingreport.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.FontManager;

public class TypefacedTextView extends AppCompatTextView {
    /**
     * Found only by the two-argument constructor; the three-argument one leaves it null, so
     * onMeasure keeps the normal height.
     */
    private Drawable topDrawable;


    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

            // Without attributes the typeface falls back to roboto_regular and the style to
            // NORMAL.
            int customTypefaceId = typedArray.getResourceId(R.styleable.TypefacedTextView_typeface, R.font.roboto_regular);
            int textStyle = typedArray.getInt(R.styleable.TypefacedTextView_font_style, Typeface.NORMAL);
            // -1 marks an unset size, so the resizing below only happens when both sizes are
            // positive.
            int cpdWidth = typedArray.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
            int cpdHeight = typedArray.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);
            typedArray.recycle();

            Typeface customTypeface = FontManager.getTypeface(FontManager.FontType.fromResource(customTypefaceId), textStyle);
            // A null typeface from FontManager leaves the inherited typeface in place.
            if (customTypeface != null) {
                setTypeface(customTypeface);
            }

            if ( cpdWidth > 0 && cpdHeight > 0) {
                Drawable[] drawables = getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        Rect bounds = new Rect(drawable.getBounds());
                        // Keeps each drawable's left/top corner and sets its size to the given
                        // width and height.
                        bounds.set(bounds.left, bounds.top, bounds.left + cpdWidth, bounds.top + cpdHeight);
                        drawable.setBounds(bounds);
                    }
                }
                // The drawables are set again so that the view uses the new bounds.
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }

            topDrawable = getCompoundDrawables()[1]; //0 left, 1 top, 2 right, 3 bottom
        }
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (topDrawable != null) {
            // Exact height = textSize / lineSpacingMultiplier + vertical padding + top drawable
            // height + drawable padding. A 40 px text size, a multiplier of 1, padding of 10 + 10,
            // a 48 px drawable and 8 px drawable padding give 116 px; the width spec is unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)
                    (1.0f / getLineSpacingMultiplier() * getTextSize() //height without line spacing
                    + (getPaddingTop() + getPaddingBottom())
                    + topDrawable.getBounds().height()
                    + getCompoundDrawablePadding()), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
