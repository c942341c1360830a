package com.easy.cool.next.home.screen;

public class ErrorEvent extends BaseErrorEvent {
    /**
     * Passes the code and description unchanged to BaseErrorEvent.
     */
    public ErrorEvent(int errorCode, String errorDescription) {
        super(errorCode, errorDescription);
    }

}
