/*
 * Reports network connectivity through the system ConnectivityManager and clears WebView session
 * cookies. isConnected is the only method that records a result into the static state read by
 * getCurrentNetworkState, so that getter returns NETWORK_STATE_NONE until isConnected has run and
 * afterward holds the last value it set. The other checks read the live state each time without
 * recording it.
 */
package com.bramerel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class NetUtils {

    public static final String			TAG                 = "NetUtils";
    /**
     * Static, so shared by all callers; starts at 0, which is NETWORK_STATE_NONE.
     */
    private static int					isCurrentNetworkState;                                // 최근 NetworkState 수집
    public final static int				NETWORK_STATE_NONE  = 0;                              // 네트워크 안됨
    /**
     * The values chain from NONE: 0 for none, 1 for mobile, 2 for Wi-Fi.
     */
    public final static int				NETWORK_STATE_3G    = NETWORK_STATE_NONE + 1;         // 3G 연결
    public final static int				NETWORK_STATE_WIFI  = NETWORK_STATE_3G + 1;           // WIFI 연결

    public static int getCurrentNetworkState() {
        return isCurrentNetworkState;
    }

    public static boolean is3gConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo datamobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null result, which the system gives when the device has no mobile network type, counts
        // as not connected; a connection still being set up counts as connected.
        return datamobNetworkInfo != null && datamobNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi connection still being set up counts as connected here.
        return wifiNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Wifi나 Mobile 데이터에 연결되었는지까지 체크.
     * 활성 네트워크가 없으면 false를 반환.
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobDataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo(); // 현재 사용중

        if (nInfo == null)// 활성 네트워크 없음
        {
            isCurrentNetworkState = NETWORK_STATE_NONE;
            return false;
        }

        // The active network's type picks which state is stored, and the state changes only when
        // that type's info reports fully connected; other types, such as ethernet, leave it as it
        // was. True is returned whenever an active network exists, even if no state was stored.
        switch (nInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                if (mobDataNetworkInfo.isConnected()) {
                    isCurrentNetworkState = NETWORK_STATE_3G;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                if (wifiNetworkInfo.isConnected()) {
                    // WIFI
                    isCurrentNetworkState = NETWORK_STATE_WIFI;
                }
                break;
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {

        Log.v(TAG, "context==========" + context);
        // Wi-Fi is checked before mobile; either one connected or connecting gives true.
        if (isWifiConnected(context)) {
            return true;
        } else if (is3gConnected(context)) {
            return true;

        } else {
            return false;
        }
    }

    //네트워크 연결 여부
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        try {
            // With no active network getActiveNetworkInfo returns null; the resulting
            // NullPointerException is caught and false is returned.
            return activeNetwork.isConnectedOrConnecting();
        } catch (NullPointerException e) {

        }
        return false;
    }

    /**
     * 쿠키 삭제
     *
     * @param context
     */
    public static void removeCookie(Context context) {
        // CookieSyncManager is set up with the application context before CookieManager is used;
        // removeSessionCookie clears session cookies only and leaves persistent ones.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager.getInstance().removeSessionCookie();
        Log.v(TAG, "cookie removed ");
    }


}
