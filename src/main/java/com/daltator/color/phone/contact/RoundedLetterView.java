/*
 * Draws a filled circle with one centred line of text, then calls CircleImageView's onDraw. The
 * circle is as wide as the smaller of the view's width and height and is centred in the remaining
 * space. Colours, size and text come from the RoundedLetterView styleable attributes in init. The
 * setters can change them later, and each one updates the matching Paint and invalidates the view.
 */
package com.daltator.color.phone.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.superapps.view.CircleImageView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.FontManager;

public class RoundedLetterView extends CircleImageView {
    /**
     * Defaults used when the view is built in code or an attribute is absent; the title size is in
     * pixels, because it goes straight to setTextSize.
     */
    private static int DEFAULT_TITLE_COLOR = Color.WHITE;
    private static int DEFAULT_BACKGROUND_COLOR = Color.CYAN;
    private static float DEFAULT_TITLE_SIZE = 25;
    private static String DEFAULT_TITLE_TEXT = "";

    private TextPaint titlePaint;
    private Paint backgroundPaint;
    private RectF circleRect;

    private int diameter;

    @ColorInt
    private int titleColor = DEFAULT_TITLE_COLOR;
    @ColorInt
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    private float titleSize = DEFAULT_TITLE_SIZE;
    private String titleText = DEFAULT_TITLE_TEXT;

    /**
     * Field initializers run before the constructor bodies call init, so the first titlePaint
     * setup already uses this typeface.
     */
    private Typeface typeface = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD);

    public RoundedLetterView(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // attrs is null for the code-only constructor, and then every lookup below falls back to
        // its default.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RoundedLetterView, defStyle, 0);

        // titleText is only overwritten when the attribute is present; otherwise it keeps the
        // empty default.
        if (a.hasValue(R.styleable.RoundedLetterView_rlv_titleText)) {
            titleText = a.getString(R.styleable.RoundedLetterView_rlv_titleText);
        }

        titleColor = a.getColor(R.styleable.RoundedLetterView_rlv_titleColor, DEFAULT_TITLE_COLOR);
        backgroundColor = a.getColor(R.styleable.RoundedLetterView_rlv_backgroundColorValue, DEFAULT_BACKGROUND_COLOR);
        titleSize = a.getDimension(R.styleable.RoundedLetterView_rlv_titleSize, DEFAULT_TITLE_SIZE);

        a.recycle();

        titlePaint = new TextPaint();
        titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTypeface(typeface);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setLinearText(true);
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(titleSize);

        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        circleRect = new RectF();
    }

    /**
     * Pushes typeface, size and colour into titlePaint and redraws; the title setters share it so
     * each change is applied the same way.
     */
    private void updatePaint(){
        titlePaint.setTypeface(typeface);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleColor);
        invalidate();
    }

    /**
     * Does not invalidate by itself; setBackgroundColor does that after calling it.
     */
    private void applyBackgroundColor() {
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Asks for 96 px in each direction and lets the spec decide: EXACTLY 200 gives 200,
        // AT_MOST 50 gives 50 and UNSPECIFIED gives 96.
        int width = resolveSize(96, widthMeasureSpec);
        int height = resolveSize(96, heightMeasureSpec);

        // The circle must fit both sides, so a 200 by 120 view gets a diameter of 120.
        diameter = Math.min(width, height);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        circleRect.set(0f, 0f, (float) diameter, (float) diameter);
        // Centres the circle along the longer axis; for 200 by 120 the offset is (40, 0), and
        // integer division drops the half pixel when the difference is odd.
        circleRect.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);

        canvas.drawOval(circleRect, backgroundPaint);

        if (!TextUtils.isEmpty(titleText)) {
            int pos;
            float xPos = circleRect.centerX();
            // ascent is negative, so the baseline moves below the centre by half the glyph box:
            // ascent -20 and descent 6 put it 7 px below the circle's centre.
            pos = (int) (circleRect.centerY() - ((titlePaint.descent() + titlePaint.ascent()) / 2));

            canvas.drawText(this.titleText, (int) xPos, pos, titlePaint);
        }

        // Runs after the circle and text are drawn, so whatever the parent draws lands on top of
        // them.
        super.onDraw(canvas);
    }

    /**
     * Gets the text displayed in the title.
     *
     * @return The title text.
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * Sets the text displayed in the title.
     */
    public void setTitleText(String text) {
        titleText = text;
        invalidate();
    }

    /**
     * Gets the color of the background circle.
     * @return The background color.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Does not call View.setBackgroundColor, so only the circle's paint changes and the view's
     * background stays as it was.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        applyBackgroundColor();
        invalidate();
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        updatePaint();
    }

    public void setTextTypeface(Typeface typefaceEnum) {
        this.typeface = typefaceEnum;
        updatePaint();
    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
        updatePaint();
    }
}
