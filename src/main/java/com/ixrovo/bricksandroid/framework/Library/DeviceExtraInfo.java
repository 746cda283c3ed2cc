/*
 * Builds one JSON object of device signals and returns it as text. The signals are the oldest
 * dated image in the media store, the oldest modification time in the public Downloads folder,
 * storage, CPU, memory, the ARP table, kernel version, uptime, MAC addresses, Wi-Fi connection,
 * battery level and screen size. It also adds build date, install times, IP address, a root flag
 * and an optional device id from the caller. Each signal is gathered in its own try block, so a
 * missing permission or an absent file drops only that key. Battery level comes from a static
 * receiver registered once on the application context and kept current by later broadcasts.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ixrovo.support.util.MD5Util;

import java.io.File;

import org.json.JSONObject;

public class DeviceExtraInfo {

    /**
     * Created and registered on the first collectExtraInfo call; because it stays registered,
     * later battery broadcasts keep batteryLevel current.
     */
    private static BatteryReceiver batteryReceiver;
    /**
     * A percentage from 0 to 100; it stays 0 until the first battery intent has been handled.
     */
    private static int batteryLevel;

    static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Scales the raw level to a percentage, so level 45 on scale 50 gives 90; the
                // scale defaults to 100 when the extra is missing, and the raw level is then used
                // as is.
                batteryLevel = (level * 100) / total;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static String collectExtraInfo(Context context, String szlmDeviceID){

        JSONObject o = new JSONObject();

        String createTime = null;
        String displayName = null;
        try {
            // the first Item(filep)

            String[] projection = new String[] {
                    Media._ID, Media.DISPLAY_NAME, Media.DATE_TAKEN
            };
            Cursor cursor = null;
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            // Sorting by DATE_TAKEN ascending puts rows with a null date first, so the loop skips
            // them and stops at the oldest image that has a date.
            cursor = cr.query(uri, projection,
                    null, null, Media.DATE_TAKEN + " ASC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    int displayNameColumn = cursor.getColumnIndex(Media.DISPLAY_NAME);
                    int createTimeColumn = cursor.getColumnIndex(Media.DATE_TAKEN);

                    do {
                        String time = cursor.getString(createTimeColumn);
                        String name = cursor.getString(displayNameColumn);
                        if (!TextUtils.isEmpty(time)) {
                            createTime = time;
                            displayName = name;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

            if (!TextUtils.isEmpty(createTime)) {

                o.put("fpcreatetime", createTime);
                o.put("fpdisplayname", displayName);
                // The MD5 of the date string is stored next to the raw value.
                String md5 = MD5Util.getMd5(createTime);
                o.put("fpcreatetime_md5", md5);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // the second Item(uffcreatetime)
            long createFileTime;
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File[] downloadFiles = downloadDir.listFiles();
            // Starts at the current time and keeps the smallest lastModified value, giving the
            // oldest entry in Downloads; an empty or unlistable folder yields 0 instead.
            createFileTime = System.currentTimeMillis();
            if (downloadFiles != null && downloadFiles.length > 0) {
                for (File item : downloadFiles) {
                    long tempTime = item.lastModified();
                    if (tempTime < createFileTime) {
                        createFileTime = tempTime;
                    }
                }
                o.put("uffcreatetime", createFileTime);
            } else {
                o.put("uffcreatetime", 0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the third Item(freeSpace)
            String freeSpace = DevInfoUtil.getUsedRootSize();
            o.put("freeSpace", freeSpace);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the forth Item(cpuinfo)
            String cpuinfo = DevInfoUtil.getCpuInfo();
            o.put("cpuinfo", cpuinfo);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the fifth Item(meminfo)
            String meminfo = DevInfoUtil.getMemTotal();
            o.put("meminfo", meminfo);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the sixth Item(netinfo)
            final String PROC_ARP_FILE_NAME = "/proc/net/arp";
            String netinfo = DevInfoUtil.readFile(PROC_ARP_FILE_NAME);
            if (!TextUtils.isEmpty(netinfo)) {
                // skip the header line
                int index = netinfo.indexOf("\n");
                if (index != -1) {
                    index++;
                    netinfo = netinfo.substring(index);
                    netinfo = netinfo.trim();
                }
                o.put("netinfo", netinfo);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the seventh Item(version)
            final String VERSION_FILE_NAME = "/proc/version";
            String version = DevInfoUtil.readFile(VERSION_FILE_NAME);
            o.put("version", version);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // the eighth Item(boottime)
            final String UPTIME_FILE_NAME = "/proc/uptime";
            String boottime = DevInfoUtil.readFile(UPTIME_FILE_NAME);
            o.put("boottime", boottime);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the ninth Item(macaddr)
            final String MACADDR_FILE_NAME = "/sys/class/net/wlan0/address";
            // Read directly from sysfs; if the interface file is missing, readFile returns an
            // empty string and the key is present but empty.
            String macaddr = DevInfoUtil.readFile(MACADDR_FILE_NAME);
            o.put("macaddr", macaddr);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the tenth Item
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    o.put("wifissid", info.getSSID());
                    o.put("wifimac", info.getMacAddress());
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // the eleventh Item(batterylevel)
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryReceiver();
                Intent battery = context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    batteryReceiver.onReceive(context, battery);
                }
            }
            o.put("batterylevel", batteryLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the twelfth Item(screen)
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int screenWidthPixels = displayMetrics.widthPixels;
                int screenHeightPixels = displayMetrics.heightPixels;
                o.put("screen", "" + screenWidthPixels + "x" + screenHeightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the thirteenth Item(syslastupdatetime)
            String syslastupdatetime = DevInfoUtil.getBuildDate();
            o.put("syslastupdatetime", syslastupdatetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the fourteenth Item(gps)
            boolean isGpsProviderOpened = false;
            int gps = (isGpsProviderOpened) ? 1 : 0;
            o.put("gps", gps);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // the 15th Item(firstInstallTime and lastupdateTime)
            o.put("firstInstallTime", DevInfoUtil.getFirstInstallTime(context));
            o.put("lastUpdateTime", DevInfoUtil.getLastUpdateTime(context));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // the 16th Item(appip)
            o.put("appip", NetworkUtil.getIpAddress());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // the 17th Item(root)
            o.put("root", DevInfoUtil.isRooted());
        }catch (Exception e){
            e.printStackTrace();
        }

        // the last Item
        if (!TextUtils.isEmpty(szlmDeviceID)) {
            try {
                o.put("szlmDid", szlmDeviceID);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o.toString();
    }
}
