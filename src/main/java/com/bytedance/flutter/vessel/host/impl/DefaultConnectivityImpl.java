/*
 * Tracks the device's network connection for the Flutter side and answers connectivity and Wi-Fi
 * name queries. The constructor registers a broadcast receiver on the application context. Each
 * connectivity or Wi-Fi broadcast runs checkConnectivity, which classifies the active network as
 * wifi, mobile or none and hands the ordinal to setNetworkType. That method caches the value in
 * mNetworkType and posts a Connectivity.typeChanged event only when it differs. The static
 * getNetworkType(Context) is a separate, finer classification down to mobile generations, and its
 * result does not feed that event.
 */
package com.bytedance.flutter.vessel.host.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.host.api.device.IHostConnectivityService;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;

/**
 * 设备层 - 网络连接状态消息
 */
public class DefaultConnectivityImpl implements IHostConnectivityService {
    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;
    private final WifiManager mWifiManager;
    /**
     * Guards registerReceiver so that one instance registers at most one receiver.
     */
    private boolean mIsReceiverRegisted = false;
    /**
     * Starts at none's ordinal 2, so a first check that also finds no network posts no event.
     */
    private int mNetworkType = ConnectivityResult.none.ordinal();

    public DefaultConnectivityImpl(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi manager comes from the application context, as Android lint asks, so it does
        // not hold on to the given context.
        mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(
                        Context.WIFI_SERVICE);

        registerReceiver(context);
    }

    @Override
    public int checkConnectivity() {
        ConnectivityResult result = ConnectivityResult.none;
        // Any exception, such as a SecurityException without network-state permission, is
        // swallowed and the result stays none.
        try {
            // getActiveNetworkInfo returns null when there is no default network. A present but
            // unconnected network also stays none.
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                result = getNetworkType(info.getType());
            }
        } catch (Exception e) {

        }

        // Because the value is stored and posted here, any caller of checkConnectivity can trigger
        // the change event. Example: Wi-Fi connecting after none gives 0, which differs from 2 and
        // is posted.
        setNetworkType(result.ordinal());
        return result.ordinal();
    }

    @Override
    public String getWifiName() {
        // A missing Wi-Fi manager or missing connection info gives null.
        WifiInfo wifinfo = mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
        String wifiName = null;
        if (wifinfo != null) {
            wifiName = wifinfo.getSSID();
            if (wifiName != null) {
                // Android reports this placeholder when it withholds the SSID. The Wi-Fi network
                // state then tells a permission gap apart from having no connection.
                if ("<unknown ssid>".equals(wifiName)) {
                    NetworkInfo ntwkInfo = mConnectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI);
                    if (ntwkInfo.isConnected()) {
                        wifiName = "no permission.";
                    } else {
                        wifiName = "wifi is not connected.";
                    }
                } else {
                    // Android wraps a readable SSID in double quotes. Every quote is stripped, so
                    // "Home" becomes Home.
                    wifiName = wifiName.replaceAll("\"", "");
                }
            }
        }
        return wifiName;
    }

    /**
     * Collapses legacy connection types into three buckets. Mobile and mobile DUN count as mobile;
     * WiMAX, Ethernet and Wi-Fi count as wifi; every other type, listed or not, falls to none.
     */
    private static ConnectivityResult getNetworkType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return ConnectivityResult.mobile;
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectivityResult.wifi;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityResult.wifi;
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_DUMMY:
            case 10:
            case 11:
            case 13:
            default:
                break;
        }
        return ConnectivityResult.none;
    }


    /**
     * Unlike checkConnectivity, this tests isAvailable rather than isConnected, turns any
     * Throwable into NONE, and reports a type other than Wi-Fi or mobile as UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return NetworkType.NONE;
            }

            int nType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == nType) {
                return NetworkType.WIFI;
            } else if (ConnectivityManager.TYPE_MOBILE == nType) {
                TelephonyManager tmanager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The radio technology is read only for mobile networks. A failure here, such as a
                // SecurityException, ends in the catch and gives NONE.
                int networkClass = tmanager.getNetworkType();
                switch (networkClass) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        // Non-standalone 5G is reported as LTE, so on API 28 and up the reflective
                        // NR check decides between 5G and 4G.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isNRConnected(tmanager)) {
                            return NetworkType.MOBILE_5G;
                        }
                        return NetworkType.MOBILE_4G;
                    case TelephonyManager.NETWORK_TYPE_NR: //5G
                        return NetworkType.MOBILE_5G;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19: // LTE carrier aggregation
                        return NetworkType.MOBILE_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NetworkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetworkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return NetworkType.MOBILE_3G;
                    // Any unlisted value, including the unknown radio type, is reported as 2G.
                    default:
                        return NetworkType.MOBILE_2G;
                }
            } else {
                return NetworkType.UNKNOWN;
            }
        } catch (Throwable t) {
            return NetworkType.NONE;
        }
    }

    /**
     * Reaches the NR status by reflection. It calls getServiceState declared on the manager's
     * runtime class, then compares with 3 the result of the first declared method named
     * getNrStatus or getNrState. getDeclaredMethods sees only methods declared on that exact
     * class, not inherited ones. Any exception, including a null state, is printed and yields
     * false, as does finding no matching method.
     */
    private static boolean isNRConnected(TelephonyManager telephonyManager) {
        /*使用反射去调用telephonyManager.getServiceState().getNrStatus()*/
        try {
            Class<?> telephonyManagerClz = Class.forName(
                    telephonyManager.getClass().getName());
            Method getServiceStateMethod = telephonyManagerClz.getDeclaredMethod(
                    "getServiceState");

            Object serviceState = getServiceStateMethod.invoke(telephonyManager);
            Class<?> serviceStateClz = Class.forName(serviceState.getClass().getName());

            Method methods[] = serviceStateClz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("getNrStatus") ||
                        method.getName().equals("getNrState")) {

                    method.setAccessible(true);

                    // The Object result is unboxed through Integer, so any other return type
                    // throws and ends in false.
                    int nrStatus = (int) method.invoke(serviceState);
                    /*3 is NR_STATE_CONNECTED*/
                    if (nrStatus == 3) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Subscribes to connectivity changes, Wi-Fi on/off and Wi-Fi network state. The application
     * context keeps the receiver independent of the given context's lifetime.
     */
    private void registerReceiver(Context context) {
        if (!mIsReceiverRegisted && context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            NetworkConnectChangeReceiver networkReceiver = new NetworkConnectChangeReceiver();
            context.getApplicationContext().registerReceiver(networkReceiver, intentFilter);
            mIsReceiverRegisted = true;
        }
    }

    /**
     * Only a changed value is stored and sent, so repeated broadcasts with the same result post
     * nothing. The event carries the ordinal under type.
     */
    private void setNetworkType(int type) {
        if (this.mNetworkType != type) {
            this.mNetworkType = type;
            JsonObject args = new JsonObject();
            args.addProperty("type", type);

            VesselBridgeManager.postEventToFlutter(null,
                    "Connectivity.typeChanged", args);
        }
    }

    /**
     * Declaration order sets the ints returned by checkConnectivity and sent to Flutter: wifi 0,
     * mobile 1, none 2. Reordering the constants changes those values.
     */
    private enum ConnectivityResult {
        wifi,
        mobile,
        none
    }

    /**
     * Each constant carries its own int, read through getValue and independent of its ordinal:
     * UNKNOWN is -1 and MOBILE_5G is 5.
     */
    private enum NetworkType {
        UNKNOWN(-1),
        NONE(0),
        WIFI(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        MOBILE_4G(4),
        MOBILE_5G(5);

        final int nativeInt;

        NetworkType(int val) {
            this.nativeInt = val;
        }

        public int getValue() {
            return nativeInt;
        }
    }

    /**
     * Inner rather than static, so it can call the enclosing instance's methods.
     */
    class NetworkConnectChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                // checkConnectivity already stores and posts the new value, so this outer
                // setNetworkType sees it unchanged and does nothing further.
                setNetworkType(checkConnectivity());
            }
        }
    }
}
