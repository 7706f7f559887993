/*
 * Collects device facts from Build, TelephonyManager and the network interfaces for callers that
 * need plain strings. A missing value becomes "", and getImei and getRemoteIpAddress also turn any
 * exception into "". The methods keep no state, so they can be called in any order.
 */
package com.cydavo.ttshop.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备信息, 用于请求头。取不到的值返回空字符串, 不返回null
 */
public class DeviceInfoUtils {

    /**
     * 系统版本, 如 "9"
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * 设备IMEI; 没有电话功能或没有读取权限时为空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // getSystemService cannot be called on a null context, so that case returns "" before the
        // try.
        if (context == null) {
            return "";
        }
        try {
            // Without the phone-state permission getDeviceId throws a SecurityException at
            // runtime. The SuppressLint only silences lint, and the catch turns the exception into
            // "".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手机型号, 如 "Pixel 3"
     */
    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 本机第一个非回环的IPv4地址
     */
    public static String getRemoteIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when no interface is found, hence the null test
            // and not just hasMoreElements.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped. When several interfaces qualify,
                    // the enumeration order decides which address wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
