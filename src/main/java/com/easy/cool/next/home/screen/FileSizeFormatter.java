/*
 * Turns a byte count into a number string, a unit label from string resources, and the two joined
 * by a space. The results are stored in public fields for the caller. Both constructors fill all
 * three fields. The general path is format, while the ignoreSmall path uses a coarser scale that
 * rounds to whole numbers and shows anything under 1024 as 0.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Locale;

public class FileSizeFormatter {
    public String value;
    public String unit;
    public String text;

    public FileSizeFormatter(long size, boolean ignoreSmall) {
        if (ignoreSmall) {
            double mbSize = size;
            // sizes below 1024 are shown as 0
            if (mbSize < 1024) {
                mbSize = 0;
            }
            int stringResId;

            // Units step at 1024 with rounded whole values; 3145728 gives 3072 after one division
            // and 3 after the second, with the ba3 label.
            if (mbSize >= 1024) {
                stringResId = R.string.b_s;
                mbSize = mbSize / 1024;
                value = String.valueOf(Math.round(mbSize));
            } else {
                stringResId = R.string.ba3;
            }
            if (mbSize >= 1024) {
                mbSize = mbSize / 1024;
                value = String.valueOf(Math.round(mbSize));
                stringResId = R.string.ba3;
            }
            // Values over 1000 step up one unit and are divided once more with two decimals. For
            // example, 1030000 gives 1005.9 KB, shown as "0.98" MB.
            if (mbSize > 1000) {
                stringResId = stringResId == R.string.b_s ? R.string.ba3 : R.string.b_a;
                value = String.format(Locale.US, "%.2f", mbSize / 1024);
            }
            // value is only assigned once the size reaches 1024, so smaller sizes would leave it
            // null without this.
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            unit = HomeApplication.getAppContext().getString(stringResId);

            text = value + " " + unit;
        } else {
            format(size);
        }

    }

    public FileSizeFormatter(long size) {
        format(size);
    }

    /**
     * Divides by 1024 while the value exceeds 900, at most five times, moving through b85, b_s,
     * ba3, b_a, bbr and baj. For example, 950000 passes 900 once to 927.7 and again to 0.91,
     * labelled ba3. Precision then shrinks as the number grows: two decimals below 10, one below
     * 100, none above, so 5000 gives 4.88 with b_s.
     */
    private void format(long size) {
        double temp = (double) size;
        int stringResId = R.string.b85;
        if (temp > 900) {
            stringResId = R.string.b_s;
            temp = temp / 1024;
        }
        if (temp > 900) {
            stringResId = R.string.ba3;
            temp = temp / 1024;
        }
        if (temp > 900) {
            stringResId = R.string.b_a;
            temp = temp / 1024;
        }
        if (temp > 900) {
            stringResId = R.string.bbr;
            temp = temp / 1024;
        }
        if (temp > 900) {
            stringResId = R.string.baj;
            temp = temp / 1024;
        }
        if (temp == 0) {
            value = "0";
        } else if (temp < 10) {
            value = String.format(Locale.US, "%.2f", temp);
        } else if (temp < 100) {
            value = String.format(Locale.US, "%.1f", temp);
        } else {
            value = String.format(Locale.US, "%.0f", temp);
        }
        unit = HomeApplication.getAppContext().getString(stringResId);

        text = value + " " + unit;
    }
}
