/*
 * Shows one contact as a round avatar above its name. bind uses the contact's photo when it has a
 * photo URI and the bitmap loads. Otherwise it draws a colored circle with the name's first
 * letter. The color is picked by the last character of the phone number, or at random when there
 * is no number.
 */
package com.easy.cool.next.home.screen.desktop.minusone.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ContactInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;
import com.superapps.view.CircleImageView;

import java.util.Random;

public class ContactsView extends LinearLayout {
    /**
     * Ten colors, indexed 0–9 by pickColor.
     */
    private final static String[] COLORS = {"#233143", "#53d0b0", "#f95959", "#fad05b", "#6b60c5", "#659cc8", "#455d7a", "#54968f", "#f28fac", "#7044af"};

    private CircleImageView avatarView;
    private TextView nameView;

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind uses these views, so it only works after inflation has finished.
        avatarView = findViewById(R.id.l6);
        nameView = findViewById(R.id.l7);
    }

    public void bind(ContactInfo contact) {
        if (contact.getPhotoUri() != null) {
            Uri uri = Uri.parse(contact.getPhotoUri());
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                avatarView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                String number = contact.getNumber();
                // Falls back to the same color-index rule as the no-photo branch below.
                drawInitialAvatar(contact.getName(), number != null && number.length() > 0
                        ? (int) number.charAt(number.length() - 1) - 48 : new Random().nextInt(10));
            }
        } else {
            int color;
            String number = contact.getNumber();
            if (number != null && number.length() > 0) {
                char colorNum = number.charAt(number.length() - 1);
                // Subtracting 48, the code of '0', turns a digit into its value, so '7' gives 7; a
                // non-digit such as '#' (35) gives -13, which pickColor brings back into range.
                color = (int) colorNum - 48;
            } else {
                // With no number the color is random, so it can change each time the view is
                // bound.
                color = new Random().nextInt(10);
            }
            drawInitialAvatar(contact.getName(), color);
        }
        nameView.setText(contact.getName());
    }

    private void drawInitialAvatar(String name, int color) {
        // The name must be non-null and non-empty, because substring(0, 1) throws on an empty
        // string.
        String initial = name.substring(0, 1).toUpperCase();
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtils.dp(56), DisplayUtils.dp(56), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint circlePaint = new Paint();
        Paint textPaint = new Paint();
        // Top and bottom are swapped here, but centerX and centerY still come out as half the
        // width and half the height.
        Rect bounds = new Rect(0, bitmap.getHeight(), bitmap.getWidth(), 0);
        circlePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DisplayUtils.dp(28));
        circlePaint.setColor(Color.parseColor(pickColor(color)));
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // This centres the glyphs vertically: fmi.top is negative and fmi.bottom positive, so with
        // top=-30, bottom=8 and a height of 168, centerY 84 gives baseline 84+15-4=95.
        int baseline = bounds.centerY() - fmi.top / 2 - fmi.bottom / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The radius dp(28) is half the dp(56) bitmap, so the circle fills it.
        canvas.drawCircle(bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F, DisplayUtils.dp(28), circlePaint);
        canvas.drawText(initial, bounds.centerX(), baseline, textPaint);
        canvas.save();
        avatarView.setImageBitmap(bitmap);
    }

    private String pickColor(int color) {
        // Out-of-range indexes wrap around, so -13 becomes 13 % 10 = 3 and picks "#fad05b".
        if (color < 0 || color > COLORS.length - 1) {
            color = Math.abs(color) % COLORS.length;
        }
        return COLORS[color];
    }
}
