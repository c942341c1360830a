// Stand-in for the myTarget SDK's privacy settings (the code names it without an import): keeps the
// consent flags handed to it.
package com.easy.cool.next.home.screen;

public class MyTargetSdk {
    private static boolean userConsent;
    private static boolean gdprConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }
}
