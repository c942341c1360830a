/*
 * Copies three IAB consent values from the default SharedPreferences into static fields shared by
 * all instances. A missing key yields an empty string, and the fields stay null until load runs.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentPreferences {

    public static String consentString;
    public static String parsedVendorConsents;
    public static String subjectToGdpr;

    public void load(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        consentString = preferences.getString("IABConsent_ConsentString", "");
        subjectToGdpr = preferences.getString("IABConsent_SubjectToGDPR", "");
        parsedVendorConsents = preferences.getString("IABConsent_ParsedVendorConsents", "");
    }

}
