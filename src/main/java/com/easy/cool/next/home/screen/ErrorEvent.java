package com.easy.cool.next.home.screen;

public class ErrorEvent extends AcbError {
    /**
     * Passes the code and description unchanged to AcbError.
     */
    public ErrorEvent(int errorCode, String errorDescription) {
        super(errorCode, errorDescription);
    }

}
