/*
 * Draws a single line of text sized to the glyphs' own ink bounds rather than to the font's line
 * metrics, using a private Paint instead of the TextView's text layout. measureText fills
 * textBounds from the current text and size. onMeasure turns those bounds into the view's size,
 * and onDraw reuses them to place the text, so both depend on measureText having run in the same
 * pass.
 */
package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.R;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class NoPaddingTextView extends TypefacedTextView {
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    /**
     * Text size in pixels used by the private paint; zero means not yet captured, and measureText
     * then copies getTextSize.
     */
    private float cachedTextSize;
    private boolean extraPadding;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, LauncherStyleables.FixedRatioLayoutAttrs.NoPaddingTextView, style, 0);

        // Index 0 of the styleable array; when true, onMeasure adds three more pixels of height.
        extraPadding = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    private void init() {
        setIncludeFontPadding(false);
        Typeface font = FontManager.getTypeface(getResources().getString(R.string.bbz));
        textPaint.setTypeface(font);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = measureText();

        // Centres any leftover height: with a measured height of 43 and a bounds top of -40, the
        // canvas moves down (43 - 40) / 2 = 1 pixel after integer division.
        canvas.translate(0, (getMeasuredHeight() + textBounds.top) / 2);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        // Offsetting by the negated bounds puts the ink's top-left corner at the origin;
        // super.onDraw is not called, so only this paint draws the text.
        canvas.drawText(text, -textBounds.left, -textBounds.top, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureText();

        // Size the view to the text bounds so that no white space is left
        // on the top and the left of the view
        int shiftHeight = -textBounds.top + 3;
        shiftHeight = extraPadding ? shiftHeight + 3 : shiftHeight;
        // Width is the ink width plus one pixel. Height counts only ink above the baseline, since
        // textBounds.top is negative: a top of -40 gives 43, or 46 with extraPadding.
        setMeasuredDimension(textBounds.width() + 1, shiftHeight);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        cachedTextSize = getTextSize();
    }

    private String measureText() {
        String text = getText().toString();
        int textLength = text.length();

        if (cachedTextSize == 0) {
            cachedTextSize = getTextSize();
        }
        textPaint.setTextSize(cachedTextSize);
        textPaint.getTextBounds(text, 0, textLength, textBounds);

        // Forces a zero-width bounds for empty text, so onMeasure yields a width of 1.
        if (textLength == 0) {
            textBounds.right = textBounds.left;
        }

        return text;
    }
}
