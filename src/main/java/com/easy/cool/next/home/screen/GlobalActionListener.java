/*
 * Connection listener that asks the accessibility service to perform the global action stored in
 * action once bound. connector must be set before any callback, since the failure and disconnect
 * paths call disconnect on it.
 */
package com.easy.cool.next.home.screen;

import android.os.IBinder;

import com.tormerio.device.accessibility.service.IAccService;

class GlobalActionListener implements ServiceConnector.ServiceListener {
    ServiceConnector connector;
    int action;

    @Override
    public void onConnected(IBinder service) {
        try {
            IAccService.Stub.asInterface(service).performGlobalAction(action);
            Logger.info("libDevice", "performGlobalAction:" + action);
        } catch (Exception e) {
            connector.disconnect();
        }
    }

    @Override
    public void onDisconnected() {
        connector.disconnect();
    }
}
