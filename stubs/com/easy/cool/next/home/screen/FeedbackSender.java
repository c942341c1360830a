// Stand-in for the app framework's sender of feedback queued while offline: feedback here goes
// out at once through the mail app (FeedbackActivity), so nothing is ever queued to send.
package com.easy.cool.next.home.screen;

public class FeedbackSender {

    public static void send() {
    }
}
