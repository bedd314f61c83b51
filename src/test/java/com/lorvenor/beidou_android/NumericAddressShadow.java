package com.lorvenor.beidou_android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * As on a device, only an IP literal is a numeric address: Robolectric's own shadow resolves host
 * names, so a name such as "localhost" would count as one (the OSS SDK then takes it for an IP).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (!address.matches("[0-9.]+") && !address.contains(":")) {
            return null;
        }
        try {
            // A literal parses without a name lookup.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            // Failure gives null rather than an exception.
            return null;
        }
    }
}
