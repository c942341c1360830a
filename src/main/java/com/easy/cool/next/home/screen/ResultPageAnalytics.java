/*
 * Reads the result_page flag of one topic through PreferenceReader, defaulting to false. It also
 * sends show, click and success events for the same topic through AutopilotHelper, and every call
 * writes a debug line.
 */
package com.easy.cool.next.home.screen;

public class ResultPageAnalytics {

    private static final String TAG = ResultPageAnalytics.class.getSimpleName();

    public static boolean getResultPage() {
        // The topic key here must match the one used by the three logging methods so the flag and
        // its events line up.
        boolean resultPage = PreferenceReader.getBoolean("topic-75m0k506p",
                "result_page", false);
        Logger.debug(TAG, "getResultPage: " + resultPage);
        return resultPage;
    }

    public static void logResultPageShow() {
        Logger.debug(TAG, "logSetAsHomeResultPageShow");
        AutopilotHelper.logTopicEvent("topic-75m0k506p",
                "resultpage_show");
    }

    public static void logResultPageClick() {
        Logger.debug(TAG, "logSetAsHomeResultPageClick");
        AutopilotHelper.logTopicEvent("topic-75m0k506p",
                "resultpage_click");
    }

    public static void logResultPageSuccess() {
        Logger.debug(TAG, "logSetAsHomeResultPageSuccess");
        AutopilotHelper.logTopicEvent("topic-75m0k506p",
                "resultpage_success");
    }

}
