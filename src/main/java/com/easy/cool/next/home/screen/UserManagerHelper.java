package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.UserManager;

/**
 * Looks up the launcher's user handles by the serial numbers stored with items and intents.
 */
public class UserManagerHelper {

    private static UserManagerHelper instance;

    private final UserManager userManager;

    private UserManagerHelper(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserManagerHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The serial number of the user, -1 when the user is not on the device. */
    public long getSerialNumberForUser(UserHandle user) {
        return userManager.getSerialNumberForUser(user.getUser());
    }

    /**
     * The user with that serial number, or null when there is none.
     */
    public UserHandle getUserForSerialNumber(long serialNumber) {
        return UserHandle.fromUser(userManager.getUserForSerialNumber(serialNumber));
    }
}
