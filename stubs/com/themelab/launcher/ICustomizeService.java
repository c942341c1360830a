// Stand-in for the theme library's ICustomizeService (AIDL-style, in-process binder): the
// customize service that applies themes and is told of wallpaper changes.
package com.themelab.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomizeService extends IInterface {
    void applyTheme(String theme) throws RemoteException;

    void notifyWallpaperChanging() throws RemoteException;

    abstract class Stub extends Binder implements ICustomizeService {
        private static final String DESCRIPTOR = "com.themelab.launcher.ICustomizeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomizeService asInterface(IBinder binder) {
            return binder == null ? null : (ICustomizeService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
