package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Reads the recognised text out of a speech-recognition result.
 */
public class VoiceInput {

    /**
     * The best match, or "" when there is none.
     */
    public static String getResultText(Intent data) {
        if (data == null) {
            return "";
        }
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        return results == null || results.isEmpty() || results.get(0) == null ? "" : results.get(0);
    }
}
