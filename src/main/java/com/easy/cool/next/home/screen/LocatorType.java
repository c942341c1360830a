package com.easy.cool.next.home.screen;

/**
 * Where a location comes from.
 */
public class LocatorType {

    public enum Mode {
        /** From the network address of the device. */
        IP,
        /** From the device's location providers. */
        DEVICE
    }
}
