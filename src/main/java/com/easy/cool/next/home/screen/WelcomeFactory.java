/*
 * Builds the welcome flow for the current build flavor and binds it to its host. A first switch
 * maps the flavor string to a numeric index, a second maps that index to a fully qualified class
 * name, and that class is then loaded and created by reflection through its public no-argument
 * constructor. Any caught reflective failure leaves the result null, which is replaced by
 * TrivialWelcome, so the attach call at the end always receives an object.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.welcome.TrivialWelcome;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;

public class WelcomeFactory {
    // Picks the welcome class for the build flavor; falls back to TrivialWelcome if it cannot be created.
    public static Welcome create(WelcomeHost welcomeHost) {
        // Fully qualified name of the Welcome subclass to load; every branch of the second switch
        // sets it, and its default sets null.
        String className;
        int index;
        // Starts null so that a caught exception leaves it unset and the null check below can
        // substitute the fallback.
        Welcome welcome = null;
        // Picks a case by the hash code of the flavor string, and each case then confirms with
        // equals, because distinct strings can share a hash; a hash match with a different string
        // still yields -1.
        switch ("launcherWallpaper".hashCode()) {
            case -1835155568:
                if ("launcherWallpaper".equals("launcherHoroscope")) {
                    index = 10;
                    break;
                }
                index = -1;
                break;
            case -1407250528:
                if ("launcherWallpaper".equals("launcher")) {
                    index = 0;
                    break;
                }
                index = -1;
                break;
            case -1124514682:
                if ("launcherWallpaper".equals("launcherEmoji")) {
                    index = 3;
                    break;
                }
                index = -1;
                break;
            case -1123634128:
                if ("launcherWallpaper".equals("launcherFlash")) {
                    index = 7;
                    break;
                }
                index = -1;
                break;
            case -1120138210:
                if ("launcherWallpaper".equals("launcherJelly")) {
                    index = 14;
                    break;
                }
                index = -1;
                break;
            case -1105120741:
                if ("launcherWallpaper".equals("launcherZmoji")) {
                    index = 8;
                    break;
                }
                index = -1;
                break;
            case -555626972:
                if ("launcherWallpaper".equals("launcherCookie")) {
                    index = 12;
                    break;
                }
                index = -1;
                break;
            case -224624691:
                if ("launcherWallpaper".equals("launcherNut")) {
                    index = 13;
                    break;
                }
                index = -1;
                break;
            case 23887384:
                if ("launcherWallpaper".equals("launcherPowerful")) {
                    index = 5;
                    break;
                }
                index = -1;
                break;
            case 114445056:
                if ("launcherWallpaper".equals("launcherSecurity")) {
                    index = 6;
                    break;
                }
                index = -1;
                break;
            case 546943485:
                if ("launcherWallpaper".equals("launcherSP")) {
                    index = 1;
                    break;
                }
                index = -1;
                break;
            case 582878844:
                if ("launcherWallpaper".equals("launcherChocolate")) {
                    index = 2;
                    break;
                }
                index = -1;
                break;
            case 1333865931:
                if ("launcherWallpaper".equals("launcherLollipop")) {
                    index = 11;
                    break;
                }
                index = -1;
                break;
            // Example: the flavor here is launcherWallpaper, so this equals test succeeds, index
            // becomes 9 and the second switch picks LivePhoneWelcome.
            case 1369485890:
                if ("launcherWallpaper".equals("launcherWallpaper")) {
                    index = 9;
                    break;
                }
                index = -1;
                break;
            case 1626498220:
                if ("launcherWallpaper".equals("launcherLive")) {
                    index = 4;
                    break;
                }
                index = -1;
                break;
            default:
                index = -1;
                break;
        }
        // Several flavors share one class: indices 0, 2, 3, 4, 10, 11 and 12 all load
        // CommonWelcome, and 9 and 13 both load LivePhoneWelcome.
        switch (index) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 12:
                className = "com.easy.cool.next.home.screen.welcome.CommonWelcome";
                break;
            case 1:
                className = "com.easy.cool.next.home.screen.welcome.PopWelcome";
                break;
            case 5:
                className = "com.easy.cool.next.home.screen.welcome.PowerPhoneWelcome";
                break;
            case 6:
                className = "com.easy.cool.next.home.screen.welcome.SuperLauncherWelcome";
                break;
            case 7:
                className = "com.easy.cool.next.home.screen.welcome.FlashPhoneWelcome";
                break;
            case 8:
                className = "com.easy.cool.next.home.screen.welcome.AvatarMePhoneWelcome";
                break;
            case 9:
                className = "com.easy.cool.next.home.screen.welcome.LivePhoneWelcome";
                break;
            case 13:
                className = "com.easy.cool.next.home.screen.welcome.LivePhoneWelcome";
                break;
            case 14:
                className = "com.easy.cool.next.home.screen.welcome.HoroscopePhoneWelcome";
                break;
            // Reached for index -1, when the flavor matched none of the names above.
            default:
                className = null;
                break;
        }
        try {
            // Needs a public no-argument constructor on a subclass of Welcome; the empty arrays
            // select that constructor and call it without arguments.
            welcome = (Welcome) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e2) {
            ThrowableExtension.printStackTrace(e2);
        } catch (InstantiationException e3) {
            ThrowableExtension.printStackTrace(e3);
        } catch (NoSuchMethodException e4) {
            ThrowableExtension.printStackTrace(e4);
        } catch (InvocationTargetException e5) {
            ThrowableExtension.printStackTrace(e5);
        }
        if (welcome == null) {
            welcome = new TrivialWelcome();
        }
        // Stores the host in the flow's host field, for the loaded flow and the fallback alike,
        // before it is returned.
        welcome.attach(welcomeHost);
        return welcome;
    }
}
