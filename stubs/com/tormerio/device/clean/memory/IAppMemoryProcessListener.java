// Stand-in for the device library's IAppMemoryProcessListener (AIDL-style, in-process binder):
// the callbacks of one memory scan or clean.
package com.tormerio.device.clean.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAppMemoryProcessListener extends IInterface {
    /** Started. */
    void onStarted() throws RemoteException;

    /** One app scanned or cleaned; progress is the percentage done. */
    void onProgressUpdated(int type, int progress, HSAppMemory memory) throws RemoteException;

    /** Finished, with the apps and their total size in bytes. */
    void onSucceeded(List<HSAppMemory> memories, long size) throws RemoteException;

    /** Failed or cancelled. */
    void onFailed(int errorCode, String errorMessage) throws RemoteException;

    abstract class Stub extends Binder implements IAppMemoryProcessListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
