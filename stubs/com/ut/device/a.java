package com.ut.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

/**
 * Replacement for the device-id library's device record (stubs/): each value is read from the
 * device; one the app may not read (no permission, no such hardware) is null.
 */
public final class a {

    private final Context context;

    private String accountName, accountId;

    a(Context context) {
        this.context = context;
    }

    public void setAccountName(String name) {
        this.accountName = name;
    }

    public void setAccountId(String id) {
        this.accountId = id;
    }

    /** MAC address of the Wi-Fi interface. */
    public String c() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** IMEI. */
    public String d() {
        try {
            return telephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** IMSI. */
    public String n() {
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /** User agent. */
    public String e() {
        return System.getProperty("http.agent");
    }

    /** Screen resolution, width*height. */
    public String f() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** CPU. */
    public String g() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /** Memory this app may use, in bytes. */
    public String h() {
        return String.valueOf(Runtime.getRuntime().maxMemory());
    }

    /** City: not known to the device. */
    public String i() {
        return null;
    }

    /** Country. */
    public String j() {
        return Locale.getDefault().getCountry();
    }

    /** Access type: the active network's type name. */
    public String k() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /** Highest CPU frequency, in kHz. */
    public String l() {
        try (BufferedReader in = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return in.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    /** Total memory of the device, in bytes. */
    public String m() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    /** Channel: the store that installed the app, "" when unknown (it goes into URLs). */
    public String o() {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /** Language. */
    public String p() {
        return Locale.getDefault().getLanguage();
    }

    /** Device model. */
    public String q() {
        return Build.MODEL;
    }

    /** Device id: made once and kept in the app's preferences. */
    public String r() {
        SharedPreferences prefs = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("utdid", id).commit();
        }
        return id;
    }
}
