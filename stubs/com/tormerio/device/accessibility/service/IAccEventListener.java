// Stand-in for the device library's IAccEventListener (AIDL-style, in-process binder): receives the
// accessibility events that HSAccPartnerService passes on.
package com.tormerio.device.accessibility.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

public interface IAccEventListener extends IInterface {
    void onError(int errorCode, String message) throws RemoteException;

    void onEvent(AccessibilityEvent event) throws RemoteException;

    void onInterrupt() throws RemoteException;

    abstract class Stub extends Binder implements IAccEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
