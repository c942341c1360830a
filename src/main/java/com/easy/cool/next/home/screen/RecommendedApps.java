/*
 * Builds lists of installed apps to recommend from config entries, with fixed system intents as a
 * fallback. Each entry from LocalConfig is a plain package name, a package:-prefixed name or an
 * intent: URI; names are resolved through resolveCache and the launch intent, URIs through
 * addFromIntents. recommend tops up a short list with addDefaultApps, whose dial, message, music
 * and web-view intents each add at most one system app that has a launcher activity.
 * recommendGroups resolves each inner config list into its own group, with no fallback.
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedApps {
    
    /**
     * Keyed by the raw entry with its prefix, so package:x and x are cached separately. The map is
     * static, and this class never removes entries from it; a stored null from resolveActivity
     * looks like a miss on the next lookup.
     */
    private static Map<String, ResolveInfo> resolveCache = new HashMap<>();

    /**
     * Any exception from the configured entries, such as a non-String element failing the cast in
     * addFromList, is swallowed and whatever was added before it is kept.
     */
    public static List<ApplicationInfo> recommend(Context context, int max, String... enabled) {
        ArrayList<ApplicationInfo> result = new ArrayList<>();
        try {
            addFromNames(context, result, max, enabled);
        } catch (Exception e) {
        }
        if (result.size() != max) {
            addDefaultApps(context, result, max);
        }
        return result;
    }

    private static void addFromNames(Context context, ArrayList<ApplicationInfo> lists, int max, String... enabled) {
        addFromList(context, lists, max, LocalConfig.getList(enabled));
    }

    public static List<List<ApplicationInfo>> recommendGroups(Context context, int max, String... enabled) {
        List<List<ApplicationInfo>> recommendGroups = new ArrayList<>();
        // The cast is unchecked, so a wrong element type appears only as a ClassCastException when
        // elements are used, and nothing in this method catches it.
        List<List<String>> recommendFromServers = (List<List<String>>) (List) LocalConfig.getList(enabled);
        for (List<String> recommendFromServer : recommendFromServers) {
            ArrayList<ApplicationInfo> result = new ArrayList<>();
            addFromList(context, result, max, recommendFromServer);
            Logger.d("recommend size == " + result.size());
            recommendGroups.add(result);
        }
        Logger.d("recommended size == " + recommendGroups.size());
        return recommendGroups;
    }

    /**
     * Appends the ApplicationInfo of each resolvable entry in order; package entries are added
     * without the duplicate check that the intent: path applies, and a null entry throws at
     * startsWith.
     */
    public static void addFromList(Context context, ArrayList<ApplicationInfo> result, int max, List recommendFromServer) {
        PackageManager pm = context.getPackageManager();
        for (int index = 0; index < recommendFromServer.size(); index++) {
            String packageName = (String) recommendFromServer.get(index);
            if (packageName.startsWith("package:")) {
                ResolveInfo ri = resolveCache.get(packageName);
                // The prefix is stripped for the install check and the launch lookup, while the
                // cache key keeps it.
                String realPackageName = packageName.replaceFirst("package:", "");
                // Only a cache miss triggers a lookup; a package that isn't installed or has no
                // launch intent adds nothing and isn't cached.
                if (ri == null) {
                    if (DefaultLauncherChecker.isPackageInstalled(realPackageName)) {
                        final Intent intent = pm.getLaunchIntentForPackage(realPackageName);
                        if (intent != null) {
                            ri = pm.resolveActivity(intent, 0);
                            resolveCache.put(packageName, ri);
                        }
                    }
                }
                if (ri != null) {
                    result.add(ri.activityInfo.applicationInfo);
                }
                if (result.size() > max) {
                    break;
                }
            } else if (packageName.startsWith("intent:")) {
                try {
                    // URI_INTENT_SCHEME parses the full intent: form; a malformed URI is printed
                    // and the entry skipped.
                    final Intent intent = Intent.parseUri(packageName, Intent.URI_INTENT_SCHEME);
                    ArrayList<Intent> intents = new ArrayList<Intent>(1);
                    intents.add(intent);
                    addFromIntents(result, pm, intents, max);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // An empty string matches neither prefix and is skipped here.
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                ResolveInfo ri = resolveCache.get(packageName);
                if (ri == null) {
                    if (DefaultLauncherChecker.isPackageInstalled(packageName)) {
                        final Intent intent = pm.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            ri = pm.resolveActivity(intent, 0);
                            resolveCache.put(packageName, ri);
                        }
                    }
                }
                if (ri != null) {
                    result.add(ri.activityInfo.applicationInfo);
                }
                if (result.size() > max) {
                    break;
                }
            }
        }
    }

    @TargetApi(15)
    public static void addDefaultApps(Context context, ArrayList<ApplicationInfo> result, int max) {
        PackageManager pm = context.getPackageManager();
        ArrayList<Intent> intents = new ArrayList<>();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"));
        intents.add(dialIntent);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:"));
        intents.add(smsIntent);
        Intent musicIntent = new Intent();
        musicIntent.setAction("android.intent.action.MAIN");
        musicIntent.addCategory("android.intent.category.APP_MUSIC");
        musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        musicIntent.setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1"));
        intents.add(musicIntent);
        Intent browserIntent = new Intent("android.intent.action.VIEW");
        browserIntent.setData(Uri.parse("http://www.facebook.com"));
        intents.add(browserIntent);
        addFromIntents(result, pm, intents, max);
    }

    /**
     * For each intent, scans its resolvers in order and stops at the first system app whose
     * package has a launcher activity. The size check against max is made once, before the loop.
     */
    private static void addFromIntents(ArrayList<ApplicationInfo> result, PackageManager packageManager, ArrayList<Intent> intents, final int max) {
        if (result.size() < max) {
            Logger.v("addRecommend size == " + intents.size());
            for (int i = 0; i < intents.size(); ++i) {
                boolean isFound = false;
                Intent intent = intents.get(i);
                List<ResolveInfo> infos = null;
                try {
                    infos = packageManager.queryIntentActivities(intent, 0);
                } catch (IllegalStateException e) {
                    continue;
                }
                if (infos != null && !infos.isEmpty()) {
                    Logger.v("addRecommend query size == " + infos.size());
                    for (int j = 0; j < infos.size(); ++j) {
                        ResolveInfo info = infos.get(j);
                        // 只从系统应用中挑选推荐
                        boolean isSystemApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                        if (isSystemApp) {
                            String packageName = info.activityInfo.applicationInfo.packageName;
                            Logger.v("addRecommend packageName == " + packageName);
                            List<ActivityInfo> activityInfos = getLauncherActivities(packageName, packageManager);
                            if (activityInfos == null || activityInfos.isEmpty()) {
                                continue;
                            }
                            for (ActivityInfo activityInfo : activityInfos) {
                                Logger.v("addRecommend activityInfo == " + activityInfo.packageName);
                                boolean isAdd = false;
                                // A package already in the list, from an earlier intent or an
                                // earlier launcher activity of the same app, isn't appended twice.
                                for (ApplicationInfo applicationInfo : result) {
                                    if (applicationInfo.packageName.equals(activityInfo.packageName)) {
                                        isAdd = true;
                                    }
                                }
                                if (!isAdd) {
                                    // Each comparison pairs an exact intent URI with a substring
                                    // of the activity class name. A match skips that activity but
                                    // still sets isFound, so no later resolver is tried: an image
                                    // VIEW intent whose system resolver has a launcher activity
                                    // named with camera adds nothing from that activity.
                                    String intentString = intent.toUri(Intent.URI_INTENT_SCHEME);
                                    if (intentString.equals("intent:#Intent;action=android.intent.action.VIEW;type=image/*;end") && activityInfo.name.contains("camera")) {
                                        isFound = true;
                                        continue;
                                    }
                                    if (intentString.equals("intent:#Intent;action=android.media.action.IMAGE_CAPTURE;end") && activityInfo.name.contains("gallery")) {
                                        isFound = true;
                                        continue;
                                    }
                                    if (intentString.equals("intent:#Intent;action=android.intent.action.PICK;type=vnd.android.cursor.dir/contact;end") && activityInfo.name.contains("Dial")) {
                                        isFound = true;
                                        continue;
                                    }
                                    if (intentString.equals("intent:#Intent;scheme=tel;action=android.intent.action.DIAL;end") && activityInfo.name.contains("People")) {
                                        isFound = true;
                                        continue;
                                    }
                                    Logger.v("addRecommend applicationInfo == " + activityInfo.applicationInfo);
                                    result.add(activityInfo.applicationInfo);
                                    isFound = true;
                                }
                            }
                        }
                        // A resolver that isn't a system app, or whose package is already listed,
                        // leaves isFound false, so the scan moves on to the next resolver.
                        if (isFound) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过包名来搜索它的启动 Activity。
     */
    private static List<ActivityInfo> getLauncherActivities(String packageName, PackageManager packageManager) {
        // Returns null both when nothing matches and when the query throws, so callers check for
        // null as well as for empty.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        List<ResolveInfo> resolveInfo = null;
        try {
            resolveInfo = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (resolveInfo != null && resolveInfo.size() > 0) {
            List<ActivityInfo> activities = new ArrayList<>();
            for (ResolveInfo info : resolveInfo) {
                activities.add(info.activityInfo);
            }

            return activities;
        } else {
            return null;
        }
    }
}
