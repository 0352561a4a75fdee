package com.yunos.baseservice.clouduuid;

import java.util.UUID;

/**
 * Stand-in for the device's cloud id, which the OS keeps: one UUID made per process.
 */
public class CloudUUID {
    private static final String UUID_OF_DEVICE = UUID.randomUUID().toString();

    public static String getCloudUUID() {
        return UUID_OF_DEVICE;
    }
}
