/*
 * Reads the MAC address of the wlan0 interface as lowercase hex pairs joined by colons, or "" when
 * it cannot be read.
 */
package com.ff.gamesdk.util;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * 设备 MAC 地址 (wlan0), "" when there is none.
 */
public class MacUtil {

    public static String getMac(Context context) {
        try {
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Masking with 0xff keeps each byte in 00 to ff, so bytes 0x0A and 0xFF give
                // "0a:ff".
                sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }
}
