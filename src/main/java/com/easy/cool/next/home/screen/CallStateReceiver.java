package com.easy.cool.next.home.screen;

/**
 * What the user did with the ringing call on the flash screen: accept or reject clicked. The
 * flags hold until resetFlags, which the permission screens call before a new request.
 */
public class CallStateReceiver {

    private static final CallStateReceiver INSTANCE = new CallStateReceiver();

    private boolean acceptClicked;
    private boolean rejectClicked;

    public static CallStateReceiver getInstance() {
        return INSTANCE;
    }

    public static void resetFlags() {
        INSTANCE.acceptClicked = false;
        INSTANCE.rejectClicked = false;
    }

    public void onAcceptClick() {
        acceptClicked = true;
    }

    public void onRejectClick() {
        rejectClicked = true;
    }
}
