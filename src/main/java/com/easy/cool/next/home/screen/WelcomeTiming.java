/*
 * Reads the configured welcome start-button time and appends it to messages.
 */
package com.easy.cool.next.home.screen;

public class WelcomeTiming {

    public static long getStartTime(){
        return LocalConfig.getInt(0, new String[]{"Application", "Welcome", "StartBtnAppearTime"});
    }

    public static String appendStartTime(String msg){
        // Integer division truncates, so 2500 appends "2".
        return msg+getStartTime()/1000;
    }
}
