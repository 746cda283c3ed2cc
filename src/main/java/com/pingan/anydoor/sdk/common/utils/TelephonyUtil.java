/*
 * Reads the device IDs of up to two SIM slots and keeps the first result in a lazily created
 * shared instance. getIMEI first requires the READ_PHONE_STATE permission, then chooses a path by
 * API level. From 23 it uses the public per-slot getDeviceId, on 21 and 22 a reflective per-slot
 * call, and on older releases a dual-SIM service class with a reflective fallback for MediaTek
 * chips. Each lookup swallows its failures, so missing IDs show up as null fields rather than
 * exceptions.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TelephonyUtil {
    private static TelephonyUtil telephonyUtil;
    /**
     * Holds the cached result of getIMEI. It stays null when the permission is missing and is
     * retried on the next call.
     */
    TelephonyBean telephonyBean;

    private TelephonyUtil() {
    }

    public static TelephonyUtil getInstance() {
        if (telephonyUtil == null) {
            telephonyUtil = new TelephonyUtil();
        }
        return telephonyUtil;
    }


    public TelephonyBean getTelephoneData(Context context) {
        if (telephonyBean == null) {
            telephonyBean = getIMEI(context);
        }
        return telephonyBean;
    }



    /**
     * 双卡设备IMEI
     *
     * @desc 返回双卡IMEI，第一个值表示卡1，第二个值表示卡2。
     */
    @SuppressWarnings("deprecation")
    public TelephonyBean getIMEI(Context context) {
        TelephonyBean telephonyBean = new TelephonyBean();
        try {
            // Without the permission the caller gets null instead of an empty bean.
            if ( !hasPermission(context, "android.permission.READ_PHONE_STATE") ) {
                return null;
            }

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                telephonyBean.setDeviceId1(tm.getDeviceId(0));
                telephonyBean.setDeviceId2(tm.getDeviceId(1));
            } else {
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                    // Reflection calls the getDeviceId overload that takes a parameter, passing
                    // the slot index.
                    telephonyBean.setDeviceId1((String) getLollipopIMEI(0, tm, "getDeviceId"));
                    telephonyBean.setDeviceId2((String) getLollipopIMEI(1, tm, "getDeviceId"));
                } else {
                    String id_a = getJellyBeanIMEI(context, 0);
                    // If slot 0 cannot be read through the dual-SIM classes, the single-SIM
                    // getDeviceId fills the first ID and the second stays unset.
                    if (id_a == null) {
                        telephonyBean.setDeviceId1(tm.getDeviceId());
                    } else {
                        telephonyBean.setDeviceId1(id_a);
                        telephonyBean.setDeviceId2(getJellyBeanIMEI(
                                context, 1));
                    }

                }
            }

            Log.d("telephonyBean=", telephonyBean.toString());

        } catch (Throwable e) {
        }

        // A failure part way through still returns the bean, with only the fields set before it.
        return telephonyBean;
    }



    private Object getLollipopIMEI(int id, TelephonyManager tm, String methodName) {
        Object obj = null;
        try {
            // Parameter types come from scanning the declared methods by name. A null result makes
            // getMethod look for a no-argument method, whose invoke with the slot then fails and
            // yields null.
            Class<?>[] paramsTypes = getMethodParamTypes(methodName);
            Method getSimSerialNumber = tm.getClass().getMethod(methodName,paramsTypes);
            obj = getSimSerialNumber.invoke(tm, id);
        } catch (Exception e) {

        }

        return obj;
    }

    private Class<?>[] getMethodParamTypes(String methodName){
        Class<?>[] paramsTypes = null;
        try {
           Method[] ms =   TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                if(methodName.equals(ms[i].getName())){
                    // Takes the first overload with at least one parameter. If only no-argument
                    // overloads match, the last one seen is used, and with no match the result is
                    // null.
                    paramsTypes = ms[i].getParameterTypes();
                    if(paramsTypes.length>=1){
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return paramsTypes;
    }



    private String getJellyBeanIMEI(Context context, int id) {
        try {
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            // The object from the phone_msim service is the receiver. Any failure here falls back
            // to getMTKIMEI with the same slot.
            Object msm = context.getSystemService("phone_msim");
            Method getDeviceId = c.getMethod("getDeviceId", int.class);
            String imei = (String) getDeviceId.invoke(msm, id);
            return imei;
        } catch (Exception e) {
            return getMTKIMEI(context, id);
        }
    }

    // MediaTek chip API
    @SuppressLint("MissingPermission")
    private String getMTKIMEI(Context context, int id) {
        try {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;

            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            Method MtkGetDefault = TelephonyManager.class
                    .getMethod("getDefault", int.class);
            // Slots 0 and 1 read the GEMINI_SIM_1 and GEMINI_SIM_2 constants, which select a
            // per-slot TelephonyManager through the static getDefault(int). Any other id returns
            // null.
            if (id == 0) {
                Field phoneField = phoneClass.getField("GEMINI_SIM_1");
                phoneField.setAccessible(true);
                Integer SIM_ID = (Integer) phoneField.get(null);
                TelephonyManager tm = (TelephonyManager) MtkGetDefault
                        .invoke(telephony, SIM_ID);
                imei = tm.getDeviceId();
            } else if (id == 1) {
                Field phoneField = phoneClass.getField("GEMINI_SIM_2");
                phoneField.setAccessible(true);
                Integer SIM_ID = (Integer) phoneField.get(null);
                TelephonyManager tm = (TelephonyManager) MtkGetDefault
                        .invoke(telephony, SIM_ID);
                imei = tm.getDeviceId();
            }

            return imei;
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean hasPermission(Context context, String permission) {
        try {
            int perm = context.checkCallingOrSelfPermission(permission);
            // Only a granted result returns true; a denial or any throwable gives false.
            if (perm == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }

        return false;
    }
}
