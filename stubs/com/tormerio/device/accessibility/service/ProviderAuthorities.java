// Stand-in for the device library's ProviderAuthorities: the content-provider authority under
// which each of the library's providers is declared in the manifest (its class name).
package com.tormerio.device.accessibility.service;

public class ProviderAuthorities {
    public static String authorityOf(Class<?> providerClass) {
        return providerClass.getName();
    }
}
