/*
 * Static helpers that open a contact, the SMS composer or the dialer, decode a content URI into a
 * Bitmap and launch an installed app by package name. They also test whether typed text is a plain
 * query, cross-fade between three views and unescape Java escape sequences. Intent helpers first
 * check resolveActivity, so they do nothing when no app can handle the intent. showView keeps its
 * current index in one static field shared by all callers and arrays.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

public class IntentUtils {
    /**
     * Index of the view that showView last made current; it starts at 0.
     */
    private static int currentIndex = 0;

    public static final Uri dataUri = ContactsContract.Data.CONTENT_URI;

    /**
     * Code that reads query results by position depends on this order: index 0 is _ID, 4 is the
     * phone number and 7 is the thumbnail URI.
     */
    public static final String[] dataProjection = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.DISPLAY_NAME_PRIMARY,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
    };

    /**
     * The contact id is appended to the Contacts content URI. Nothing happens when no activity can
     * view it.
     */
    public static void openContact(final Context context, final long id) {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(contactUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The number goes into an smsto: URI without encoding. ACTION_SENDTO opens a composer
     * addressed to it.
     */
    public static void sendSms(final Context context, String number) {
        Uri contactUri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, contactUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer; it does not place the call.
     */
    public static void dial(Context context, String number) {
        Uri contactUri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, contactUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null on any exception, including a null or unparsable URI string. decodeStream also
     * gives null when the data is not an image.
     */
    static Bitmap loadBitmap(Context context, String thumbnailUri) {
        Bitmap bitmap = null;

        try {
            InputStream is = context.getContentResolver().openInputStream(Uri.parse(thumbnailUri));
            bitmap = BitmapFactory.decodeStream(is);
            if (is != null)
                is.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Asks AppLaunchHelper for the activity list of the calling process's user.
     */
    public static List<LauncherActivityInfo> queryUsers() {
        UserHandle myUserHandle = UserHandle.myUserHandle();
        return AppLaunchHelper.getInstance(HomeApplication.getAppContext()).getActivityList((String) null, myUserHandle);
    }

    /**
     * 启动应用
     */
    static void launchApp(String packageName) {
        PackageInfo appPackageInfo = null;
        try {
            // A package that is not installed throws NameNotFoundException; the trace is printed
            // and nothing is launched.
            appPackageInfo = HomeApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装，不处理
            ThrowableExtension.printStackTrace(e);
        }

        if (appPackageInfo != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            //设置包名
            resolveIntent.setPackage(appPackageInfo.packageName);

            //通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = HomeApplication.getAppContext().getPackageManager().queryIntentActivities(resolveIntent, 0);

            // A package with no launcher activity leaves the list empty, and nothing is launched.
            // When there are several, only the first is used.
            if (resolveinfoList != null && !resolveinfoList.isEmpty()) {
                ResolveInfo resolveinfo = resolveinfoList.get(0);
                if (resolveinfo != null) {
                    //这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                    String launchPackageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setComponent(new ComponentName(launchPackageName, className));
                    // FLAG_ACTIVITY_NEW_TASK is required when the starting context is not an
                    // Activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    ActivityLauncher.startActivitySafely(HomeApplication.getAppContext(), launchIntent);
                }
            }
        }
    }

    /**
     * Needs at least two characters, and the text with double quotes removed must not match
     * Patterns.WEB_URL. So "ab" is true, "a" is false, and both example.com and the same domain
     * wrapped in quotes are false. A null query throws NullPointerException.
     */
    public static boolean isPlainQuery(String query) {
        return query.length() >= 2 && !Patterns.WEB_URL.matcher(query.replace("\"", "")).matches();
    }

    /**
     * Shrinks and fades out the view at currentIndex while growing and fading in views[index],
     * both over 300 ms together. It does nothing when index is already current. views must have at
     * least three entries, since the end listener walks indices 0 to 2. currentIndex changes
     * before the animation starts, so a call made during a running animation treats the new index
     * as its previous view.
     */
    public static void showView(final View[] views,final int index) {
        if (currentIndex != index) {
            final int previousIndex = currentIndex;
            currentIndex = index;
            // The previous view is reset to full size and alpha first, so the hide starts from a
            // known state even if an earlier animation stopped midway.
            views[previousIndex].setAlpha(1.0f);
            views[previousIndex].setScaleX(1.0f);
            views[previousIndex].setScaleY(1.0f);
            views[previousIndex].setVisibility(View.VISIBLE);

            // The incoming view starts at zero alpha and scale but VISIBLE, so the grow is seen.
            views[index].setAlpha(0.0f);
            views[index].setScaleX(0.0f);
            views[index].setScaleY(0.0f);
            views[index].setVisibility(View.VISIBLE);

            ObjectAnimator hide = ObjectAnimator.ofPropertyValuesHolder(views[previousIndex],
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f));
            hide.setInterpolator(new DecelerateInterpolator());
            hide.setDuration(300);

            ObjectAnimator show = ObjectAnimator.ofPropertyValuesHolder(views[index],
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f));
            show.setInterpolator(new DecelerateInterpolator());
            show.setDuration(300);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(hide, show);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skipped when a later call has already switched back. For example, show 1,
                    // then show 0 during the animation: the first animation ends with currentIndex
                    // 0, equal to its previousIndex 0, so view 0 is not hidden.
                    if (currentIndex != previousIndex) {
                        views[previousIndex].setVisibility(View.INVISIBLE);
                        views[index].setVisibility(View.VISIBLE);

                        // Any of the first three views that is neither the old nor the new one is
                        // made INVISIBLE.
                        for(int i = 0; i < 3; i++) {
                            View v = views[i];
                            if (i != previousIndex && i != index) {
                                v.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * <p>Unescapes any Java literals found in the <code>String</code>.
     * For example, it will turn a sequence of <code>'\'</code> and
     * <code>'n'</code> into a newline character, unless the <code>'\'</code>
     * is preceded by another <code>'\'</code>.</p>
     *
     * @param escapedText  the <code>String</code> to unescape, may be null
     * @return a new unescaped <code>String</code>, <code>null</code> if null string input
     */
    public static String unescapeJava(String escapedText) {
        if (escapedText == null) {
            return null;
        }
        try {
            // The writer is sized to the input length because the output is never longer: each
            // escape shrinks, and a trailing backslash writes one character for one.
            StringWriter writer = new StringWriter(escapedText.length());
            unescape(writer, escapedText);
            return writer.toString();
        } catch (IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }

    /**
     * <p>Unescapes any Java literals found in the <code>String</code> to a
     * <code>Writer</code>.</p>
     *
     * <p>For example, it will turn a sequence of <code>'\'</code> and
     * <code>'n'</code> into a newline character, unless the <code>'\'</code>
     * is preceded by another <code>'\'</code>.</p>
     *
     * <p>A <code>null</code> string input has no effect.</p>
     *
     * @param out  the <code>Writer</code> used to output unescaped characters
     * @param escapedText  the <code>String</code> to unescape, may be null
     * @throws IllegalArgumentException if the Writer is <code>null</code>
     * @throws IOException if error occurs on underlying Writer
     */
    private static void unescape(Writer out, String escapedText) throws IOException {
        // Walks the text with two flags, hadSlash after a backslash and inUnicode while reading
        // four hex digits. A backslash then t gives a tab. Two backslashes give one backslash, and
        // the next character is taken literally. An unknown escape such as backslash q gives just
        // q. Text that ends inside a backslash-u sequence drops the digits read so far.
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (escapedText == null) {
            return;
        }
        int sz = escapedText.length();
        StringBuilder unicode = new StringBuilder(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            char ch = escapedText.charAt(i);
            if (inUnicode) {
                // if in unicode, then we're reading unicode
                // values in somehow
                unicode.append(ch);
                if (unicode.length() == 4) {
                    // unicode now contains the four hex digits
                    // which represents our unicode character
                    try {
                        // The four characters are parsed in base 16 and written as one char.
                        // Anything that does not parse throws RuntimeException.
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write((char) value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new RuntimeException("Unable to parse unicode value: " + unicode, nfe);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case '\\':
                        out.write('\\');
                        break;
                    case '\'':
                        out.write('\'');
                        break;
                    case '\"':
                        out.write('"');
                        break;
                    case 'r':
                        out.write('\r');
                        break;
                    case 'f':
                        out.write('\f');
                        break;
                    case 't':
                        out.write('\t');
                        break;
                    case 'n':
                        out.write('\n');
                        break;
                    case 'b':
                        out.write('\b');
                        break;
                    case 'u':
                    {
                        // uh-oh, we're in unicode country....
                        inUnicode = true;
                        break;
                    }
                    default:
                        out.write(ch);
                        break;
                }
                continue;
            } else if (ch == '\\') {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        // A lone backslash at the very end has no character to escape, so it is written as is.
        if (hadSlash) {
            out.write('\\');
        }
    }

}
