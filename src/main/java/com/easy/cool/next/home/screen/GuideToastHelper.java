/*
 * Shows repeated, styled guide toasts and cancels them. show builds one runnable that creates the
 * toast on first use, shows it, and plays the entry animation the first time; it then posts that
 * runnable several times one second apart on a shared handler. makeToast gets the view for the
 * style from createToastView, sets gravity and long duration, and widens the window by reflection.
 * The toast, runnable and handler are static, so all callers share one toast until cancel clears
 * it.
 */
package com.easy.cool.next.home.screen;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class GuideToastHelper {
    /**
     * Shared across show calls. It is created lazily in the runnable and reset only by cancel, so
     * a later show with another style reuses the existing toast.
     */
    private static Toast toast;
    private static @SuppressLint("ShowToast") Runnable showRunnable;
    /**
     * Created when the class loads, so it binds to the looper of the thread that first touches the
     * class.
     */
    private static Handler handler = new Handler();

    public static void show(Context context, int style, int count) {
        // An array so the lambda can flip it. Each show call has its own flag, so each call
        // animates on its first successful showing.
        final boolean[] isFirst = {true};
        showRunnable = () -> {
            try {
                if (toast == null) {
                    toast = makeToast(context, style);
                    if (toast == null) {
                        Logger.warn("SetAsDefaultToasts", "makeToast failed");
                        return;
                    }
                }
                toast.show();
                // Entry animation only on the first showing
                if (isFirst[0]) {
                    animateIn(toast.getView(), style);
                    isFirst[0] = false;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        };

        // Posts count - 1 times, i seconds apart: count 3 posts at 0 ms and 1000 ms, and a count
        // of 1 or less posts nothing.
        for (int i = 0; i < count - 1; ++i) {
            handler.postDelayed(showRunnable, i * 1000L);
        }
    }

    private static Toast makeToast(Context context, int style) {
        Toast toast;
        try {
            toast = new Toast(context);
            toast.setView(createToastView(context, style));
            // Styles 2, 3 and 6 sit at the bottom, 4 at the top, and 5 centered; style 1 is
            // centered with a 30 dp vertical offset. Any other style keeps the toast's default
            // gravity.
            switch (style) {
                case 1:
                    Math.max(toast.getView().getHeight(), DisplayUtils.dpToPx(170.0f));
                    DisplayUtils.getScreenHeight(context);
                    toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dpToPx(30.0f));
                    break;
                case 2:
                case 3:
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
                case 4:
                    toast.setGravity(Gravity.TOP, 0, 0);
                    break;
                case 5:
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case 6:
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
            }
            toast.setDuration(Toast.LENGTH_LONG);

            // getWindowParams is reached by reflection to make the toast full width. Any exception
            // in this block returns null, and show then logs and skips that post.
            WindowManager.LayoutParams params =
                    (WindowManager.LayoutParams) ReflectUtils.findMethod(Toast.class, "getWindowParams").invoke(toast);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            toast = null;
        }
        return toast;
    }

    /**
     * Pending posts are removed only when a show has been set up. The toast is cancelled and
     * cleared either way, so the next show builds a new one.
     */
    public static void cancel() {
        if (showRunnable != null) {
            // Every pending runnable from all show calls is removed.
            handler.removeCallbacksAndMessages(null);
            showRunnable = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static View createToastView(Context context, int style) {
        View view;
        switch (style) {
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.ow, null);
                TextView textView = view.findViewById(R.id.asp);
                String guideText = context.getString(R.string.a01);
                SpannableString ss = new SpannableString(guideText);
                String hostApp = context.getString(R.string.wq);
                // The guide text is searched for the host-app label without its first and last
                // characters. substring needs the label to be at least two characters long.
                int startIndex = guideText.indexOf(hostApp.substring(1, hostApp.length() - 1));
                // With a match at index 10, the icon span covers character 8 alone, leaving
                // character 9 between icon and label. A match before index 2, or none (-1), gets
                // no icon.
                if (startIndex >= 2) {
                    int iconWidth = DisplayUtils.dpToPx(40.0f);
                    DefaultHomeIconSpan span = new DefaultHomeIconSpan(context, R.drawable.ic_welcome_host_app_icon, iconWidth);
                    ss.setSpan(span, startIndex - 2, startIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(ss);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.j5, null);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.j6, null);
                fillLabels(context, view);
                break;
            default:
                // Styles other than 4, 5 and 6 use this layout. Its top line is a prefix string
                // plus the choose-home text with every "Launcher" replaced, with the link row
                // below.
                view = LayoutInflater.from(context).inflate(R.layout.ov, null);
                TextView top = view.findViewById(R.id.asm);
                String chooseHomeText = context.getString(R.string.zl);
                top.setText(context.getString(R.string.b9m)
                        + chooseHomeText.replace("Launcher", context.getString(R.string.qf)));
                setupLinkText((TextView) view.findViewById(R.id.asq));
        }
        return view;
    }

    private static void setupLinkText(TextView linkText) {
        final Context context = linkText.getContext();
        linkText.setText("");

        String changeHintText = context.getString(R.string.zq);
        // The text must contain "CHANGE", and the image span is laid over exactly that word.
        final int startIndex = changeHintText.indexOf("CHANGE");
        int endIndex = startIndex + "CHANGE".length();
        SpannableString ss = new SpannableString(changeHintText);
        final Drawable icon = context.getResources().getDrawable(R.drawable.nm);
        ss.setSpan(new ImageSpan(icon) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float dx, int top, int y, int bottom, Paint paint) {
                // The drawable is sized to the button label measured at 30 dp text, and is 30 dp
                // tall. The label is then drawn over it in white at 16 dp, centered horizontally
                // in that width and raised by half the difference between the two font heights.
                int iconSize = DisplayUtils.dpToPx(30.0f);
                int textSize = DisplayUtils.dpToPx(16.0f);
                String btnStr = context.getString(R.string.iw);
                paint.setTextSize(iconSize);
                int iconWidth = Math.round(paint.measureText(btnStr));
                getDrawable().setBounds(0, 0, iconWidth, iconSize);
                int iconHeight = Math.round(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                // The bottom argument reduces to iconHeight, and top becomes top + bottom -
                // iconHeight.
                super.draw(canvas, text, start, end, dx, top + bottom - iconHeight, y, bottom - (bottom - iconHeight), paint);

                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                int textWidth = Math.round(paint.measureText(btnStr));
                int textHeight = Math.round(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                canvas.drawText(btnStr, dx + (iconWidth - textWidth) / 2,
                        y - (iconHeight - textHeight) / 2, paint);

            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setText(ss);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only views present in the style's layout are animated. The text fades in and rises 30 px at
     * once, and the arrow does the same after 1200 ms, both on the same interpolator.
     */
    private static void animateIn(View view, int style) {
        View textView = view.findViewById(R.id.asm);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setAlpha(0f);
            textView.setTranslationY(30f);
            ValueAnimator animator = AnimatorFactory.ofPropertyValuesHolder(textView,
                    new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30f, 0f)});
            animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));
            animator.start();
        }
        View arrow = view.findViewById(R.id.asn);
        if (arrow != null) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setAlpha(0f);
            arrow.setTranslationY(30f);
            ValueAnimator animator = AnimatorFactory.ofPropertyValuesHolder(arrow,
                    new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30f, 0f)});
            animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));
            animator.setStartDelay(1200);
            animator.start();
        }
    }

    /**
     * Fills five benefit rows, each prefixed with a marker string: three with the a02 marker, one
     * with zz and one with zy.
     */
    private static void fillLabels(Context context, View root) {
        TextView setHomeTime, freeLessApps, enjoyMoreFeatures, sayByeAds, engoyMoreFunnyTiem;
        setHomeTime = root.findViewById(R.id.adp);
        freeLessApps = root.findViewById(R.id.adq);
        enjoyMoreFeatures = root.findViewById(R.id.adr);
        sayByeAds = root.findViewById(R.id.ads);
        engoyMoreFunnyTiem = root.findViewById(R.id.adu);
        Resources res = context.getResources();
        String checkTag = res.getString(R.string.a02);
        String faceTag = res.getString(R.string.zz);
        String subTag = res.getString(R.string.zy);
        setHomeTime.setText(checkTag + res.getString(R.string.zw));
        freeLessApps.setText(checkTag + res.getString(R.string.zv));
        enjoyMoreFeatures.setText(faceTag + res.getString(R.string.zs));
        sayByeAds.setText(subTag + res.getString(R.string.zu));
        engoyMoreFunnyTiem.setText(checkTag + res.getString(R.string.zt));
    }
}
