// Stand-in for the theme library's IIconProcessService (AIDL): the service of a theme app that
// turns an app icon into the theme's icon. Theme apps run in their own process, so the bitmap
// goes through a Parcel.
package com.themelab.launcher;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIconProcessService extends IInterface {
    Bitmap processIcon(Bitmap icon) throws RemoteException;

    abstract class Stub extends Binder implements IIconProcessService {
        private static final String DESCRIPTOR = "com.themelab.launcher.IIconProcessService";
        private static final int TRANSACTION_PROCESS_ICON = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIconProcessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IIconProcessService ? (IIconProcessService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_PROCESS_ICON) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bitmap icon = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
            Bitmap result = processIcon(icon);
            reply.writeNoException();
            writeBitmap(reply, result);
            return true;
        }

        static void writeBitmap(Parcel parcel, Bitmap bitmap) {
            parcel.writeInt(bitmap != null ? 1 : 0);
            if (bitmap != null) {
                bitmap.writeToParcel(parcel, 0);
            }
        }

        private static class Proxy implements IIconProcessService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Bitmap processIcon(Bitmap icon) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBitmap(data, icon);
                    remote.transact(TRANSACTION_PROCESS_ICON, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
