/*
 * Returns the language code chosen in the app's language preference store, or the default locale's
 * language when the stored value is empty.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {

	public static String getLanguage() {
		PreferenceStore prefs = PreferenceStore.getNamed(HomeApplication.getAppContext(), "optimizer_setting_language");
		String language = prefs.getStringOrDefault(
				"PREF_KEY_LANGUAGE_LOCALE", "");
		if (TextUtils.isEmpty(language)) {
			language = Locale.getDefault().getLanguage();
		}
		return language;
	}
}
