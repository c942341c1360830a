// Stand-in for the device library's IAccService (AIDL-style, in-process binder): registers event
// listeners with the accessibility service and performs global actions through it.
package com.tormerio.device.accessibility.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccService extends IInterface {
    /** @return the key to unregister with */
    int registerEventListener(IAccEventListener listener) throws RemoteException;

    void unregisterEventListener(int key) throws RemoteException;

    void performGlobalAction(int action) throws RemoteException;

    abstract class Stub extends Binder implements IAccService {
        private static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccService asInterface(IBinder binder) {
            return binder == null ? null : (IAccService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
