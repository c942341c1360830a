package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget list: the installed widget providers grouped by app, one section per app named by
 * the app's label, sections sorted by that name.
 */
public class WidgetsModel {

    public static class Section {
        public final String name;
        public final String packageName;
        public final List<AppWidgetProviderInfo> providers = new ArrayList<>();

        Section(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }
    }

    private final List<Section> sections = new ArrayList<>();

    public WidgetsModel(Context context, List<AppWidgetProviderInfo> providers) {
        PackageManager pm = context.getPackageManager();
        Map<String, Section> byPackage = new LinkedHashMap<>();
        for (AppWidgetProviderInfo info : providers) {
            String pkg = info.provider.getPackageName();
            Section section = byPackage.get(pkg);
            if (section == null) {
                String name = pkg;
                try {
                    ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
                    name = String.valueOf(pm.getApplicationLabel(app));
                } catch (PackageManager.NameNotFoundException e) {
                    // Keeps the package name.
                }
                section = new Section(name, pkg);
                byPackage.put(pkg, section);
            }
            section.providers.add(info);
        }
        sections.addAll(byPackage.values());
        final Collator collator = Collator.getInstance();
        Collections.sort(sections, (a, b) -> collator.compare(a.name, b.name));
    }

    public int getCount() {
        return sections.size();
    }

    public Section getWidget(int index) {
        return sections.get(index);
    }
}
