// Stand-in for the device library's IMemoryService (AIDL-style, in-process binder): scans and
// cleans the memory of running apps.
package com.tormerio.device.clean.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.common.HSAppFilter;

import java.util.List;

public interface IMemoryService extends IInterface {
    /** Scans the running apps that pass the filter. */
    void startScan(boolean fullScan, boolean showProgress, HSAppFilter filter, IAppMemoryProcessListener listener) throws RemoteException;

    /** Stops the running scan. */
    void stopScan() throws RemoteException;

    /** Cleans the given apps, or every running app that passes no filter when the list is null. */
    void startClean(List<HSAppMemory> apps, IAppMemoryProcessListener listener) throws RemoteException;

    /** Stops the running clean. */
    void stopClean() throws RemoteException;

    abstract class Stub extends Binder implements IMemoryService {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.memory.IMemoryService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service as bound in this process. */
        public static IMemoryService asInterface(IBinder binder) {
            return binder == null ? null : (IMemoryService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
