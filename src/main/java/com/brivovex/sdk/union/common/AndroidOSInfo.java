/*
 * Gathers device and system details: build fields, vendor ROM detection through system properties,
 * telephony identifiers, Android ID, a network operator label and the screen size class. The
 * identifier path splits by API level. Above P it starts OAID retrieval through DeviceInfo and
 * returns the static oaid field. Otherwise it picks a helper by the host's type, checks
 * READ_PHONE_STATE, asks PermissionManager for it on M and later, checks again and reads the
 * device id. The helpers share the static imei, tmSerial and oaid fields, and every device id read
 * in them and in getIMEI2 also stores the SIM serial in tmSerial.
 */
package com.brivovex.sdk.union.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

@SuppressWarnings({"deprecation","boxing"})
public class AndroidOSInfo {

    /**
     * 获取手机系统android 版本号
     * @return
     */
    @SuppressLint("NewApi")
    public static int getAndroidSDKInt(){
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    // Property keys probed by isMIUI when the manufacturer and brand checks do not match; a
    // non-null value for any one of them is enough to return true.
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * 判断是否为小米系统
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isMIUI() {
        // The equals checks below are exact and case-sensitive, so a brand reported in another
        // case falls through to the property probe.
        String manufacturer = android.os.Build.MANUFACTURER;// 手机制造商
        String phoneBrand = android.os.Build.BRAND;// 手机品牌
        // 这个字符串可以自己定义,例如判断华为就填写huawei,魅族就填写meizu
        if (manufacturer.equals("Xiaomi") || phoneBrand.equals("Xiaomi")) {
            return true;
        }
        try {
            // Any exception from creating BuildProperties or reading a key is swallowed, and the
            // method then reports false.
            BuildProperties buildProperties = BuildProperties.newInstance();
            return buildProperties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || buildProperties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || buildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 是否是flyme 系统
     * @return
     */
    public static boolean isMeizuFlymeOS(){
        // 获取魅族系统操作版本标识符
        String meizuFlymeOSFlag  = getSystemProperty("ro.build.display.id", "");
        // getSystemProperty returns null when reflection fails; TextUtils.isEmpty treats that and
        // the empty default alike, so both give false.
        if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
            return false;
        } else if (meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }


    // Reads a system property by reflection on the hidden android.os.SystemProperties class,
    // calling its static get(String, String). Each reflective failure is logged and turned into
    // null rather than defaultValue, so callers must handle null as well as the default.
    private static String getSystemProperty(String propName,String defaultValue){
        String line = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method get = c.getMethod("get", String.class, String.class);
            // For a static method invoke ignores the receiver, so passing the Class object here
            // has no effect on the call.
            line = (String) get.invoke(c, propName, defaultValue);
        } catch (ClassNotFoundException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
            return null;
        } catch (NoSuchMethodException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
            return null;
        }
        return line;
    }


    /**
     * 获取设备信息
     */
    @SuppressLint("NewApi")
    public static String getDeviceInfo() {
        // Builds one labelled line per Build field, joined by newlines; the first entry has no
        // leading newline and the last has no trailing one.
        StringBuffer buffer = new StringBuffer();
        buffer.append("主板：" + android.os.Build.BOARD);
        buffer.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        buffer.append("\n系统定制商：" + android.os.Build.BRAND);
        buffer.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
        buffer.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
        buffer.append("\n设置参数：" + android.os.Build.DEVICE);
        buffer.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        buffer.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        buffer.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        buffer.append("\n硬件名称：" + android.os.Build.HARDWARE);
        buffer.append("\nHOST：" + android.os.Build.HOST);
        buffer.append("\n修订版本列表：" + android.os.Build.ID);
        buffer.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        buffer.append("\n版本：" + android.os.Build.MODEL);
        buffer.append("\n硬件序列号：" + android.os.Build.SERIAL);
        buffer.append("\n手机制造商：" + android.os.Build.PRODUCT);
        buffer.append("\n描述Build的标签：" + android.os.Build.TAGS);
        buffer.append("\nTIME：" + android.os.Build.TIME);
        buffer.append("\nbuilder类型：" + android.os.Build.TYPE);
        buffer.append("\nUSER：" + android.os.Build.USER);
        return buffer.toString();
    }

    // Last OAID delivered to the listeners in getIMEI and getIMEI2; it stays "unknown" until a
    // result arrives.
    private static String oaid = "unknown";

    public static String getIMEI(Object obj){
        // Above P means Android 10 and later, where the device id is no longer read here and the
        // OAID is used instead.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){

            // The listener writes the shared oaid field whenever DeviceInfo delivers a result. The
            // value returned below is whatever the field holds once initOaid returns, so if
            // delivery comes later the caller gets the previous result or "unknown".
            DeviceInfo.initOaid(new OaidGetListener() {
                @Override
                public void result(boolean isSupport, String oaidStr, String errorMessage) {
                    oaid = oaidStr;
                }
            });

            android.util.Log.i("DeviceInfo","AndroidOSInfo getIMEI: oaid:" + oaid);

            return oaid;




        }else{


            // The support Fragment is tested before the framework Fragment, and FragmentActivity
            // before Activity, because FragmentActivity extends Activity and would otherwise take
            // the framework branch. Any other object, including null, yields "unknown".
            if(obj instanceof Fragment){
                imei =  getIMEIofFragment((Fragment)obj);
            }else if(obj instanceof android.app.Fragment){
                //防止渠道未使用V4包报错
                imei =  getIMEIofAppFragment((android.app.Fragment)obj);
            }else if(obj instanceof FragmentActivity){
                imei =  getIMEIofActivity((FragmentActivity)obj);
            }else if(obj instanceof android.app.Activity){
                imei =  getIMEIofAppActivity((Activity)obj);
            }else {
                imei = "unknown";
            }
            // The result is also kept in the shared volatile imei field, so later readers see the
            // last value any caller obtained.
            return imei;
        }

    }


    // Same branching, ordering and shared-field writes as getIMEI(Object).
    public static String getIMEI(Object obj, ICallback callback){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){

            DeviceInfo.initOaid(new OaidGetListener() {
                @Override
                public void result(boolean isSupport, String oaidStr, String errorMessage) {
                    oaid = oaidStr;
                }
            });

            android.util.Log.i("DeviceInfo","AndroidOSInfo getIMEI: oaid:" + oaid);

            return oaid;




        }else{


            if(obj instanceof Fragment){
                imei =  getIMEIofFragment((Fragment)obj);
            }else if(obj instanceof android.app.Fragment){
                //防止渠道未使用V4包报错
                imei =  getIMEIofAppFragment((android.app.Fragment)obj);
            }else if(obj instanceof FragmentActivity){
                imei =  getIMEIofActivity((FragmentActivity)obj);
            }else if(obj instanceof android.app.Activity){
                imei =  getIMEIofAppActivity((Activity)obj);
            }else {
                imei = "unknown";
            }
            return imei;
        }

    }

    // Set from the results of getIMEI and getIMEI2. tmSerial is written on every device id read,
    // and becomes the text "null" when the SIM serial is absent, because of the string
    // concatenation.
    private static volatile String imei;
    // 序列号
    private static volatile String tmSerial;

    /**
     * 获取IMEI，Android 10 及以上返回oaid
     *
     * @param fragment 用于获取所属Activity
     * @return IMEI号
     */
    public static String getIMEI2(android.app.Fragment fragment) {

        // Unlike getIMEI, this variant never requests the permission, and it reports failure as
        // null rather than "unknown".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            DeviceInfo.initOaid(new OaidGetListener() {
                @Override
                public void result(boolean isSupport, String oaidStr, String errorMessage) {
                    oaid = oaidStr;
                }
            });

            android.util.Log.i("DeviceInfo", "AndroidOSInfo getIMEI: oaid:" + oaid);

            return oaid;


        } else {


            if (fragment == null) {
                return null;
            } else {
                // Precondition: the fragment must be attached, so that getActivity returns its
                // host.
                Activity activity = fragment.getActivity();
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return null;
                }
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    tmSerial = "" + telephonyManager.getSimSerialNumber();
                    imei = telephonyManager.getDeviceId();
                    return imei;
                } else {
                    // Without the grant, M and later return null and clear imei. Earlier releases
                    // read the id directly, since permissions are granted at install time there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imei = null;
                        return null;
                    } else {
                        tmSerial = "" + telephonyManager.getSimSerialNumber();
                        imei = telephonyManager.getDeviceId();
                        return imei;
                    }
                }
            }


        }

    }


    // Reads the device id for a framework Activity. A null TelephonyManager gives "unknown", and
    // an existing grant reads straight away. On M and later without the grant it requests
    // READ_PHONE_STATE through PermissionManager, then checks once more. Before M it reads without
    // any runtime check.
    private static String getIMEIofAppActivity(Activity activity) {

        TelephonyManager telephonyManager  = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null){
            return "unknown";
        }
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            tmSerial = "" + telephonyManager.getSimSerialNumber();
            return telephonyManager.getDeviceId();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    // The callbacks are empty, so a grant that arrives after this call returns is
                    // not used; only the immediate recheck below decides the result. An exception
                    // while starting the request returns "unknown".
                    PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                        @Override
                        public void accept(String s) {

                        }

                        @Override
                        public void reject(String s) {

                        }

                        @Override
                        public void alwaysReject(String s) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return "unknown";
                }

                /**再判断一次，如果已经获取到了权限，则可以获取，如果还是没有权限，则返回unknown*/
                if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    tmSerial = "" + telephonyManager.getSimSerialNumber();
                    return telephonyManager.getDeviceId();
                }else {
                    return "unknown";
                }
            }else{
                // Before M the permission is granted at install time, so the read proceeds without
                // a runtime grant.
                tmSerial = "" + telephonyManager.getSimSerialNumber();
                return telephonyManager.getDeviceId();
            }

        }






    }

    // Same flow as getIMEIofAppActivity, for a support-library FragmentActivity.
    private static String getIMEIofActivity(FragmentActivity activity) {

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null){
            return "unknown";
        }
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            tmSerial = "" + telephonyManager.getSimSerialNumber();
            return telephonyManager.getDeviceId();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    // The request is issued through the support activity itself. As in the
                    // framework variant, a failure to start it maps to "unknown".
                    PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                        @Override
                        public void accept(String s) {

                        }

                        @Override
                        public void reject(String s) {

                        }

                        @Override
                        public void alwaysReject(String s) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return "unknown";
                }

                /**再判断一次，如果已经获取到了权限，则可以获取，如果还是没有权限，则返回unknown*/
                if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    tmSerial = "" + telephonyManager.getSimSerialNumber();
                    return telephonyManager.getDeviceId();
                }else {
                    return "unknown";
                }
            }else{
                tmSerial = "" + telephonyManager.getSimSerialNumber();
                return telephonyManager.getDeviceId();
            }

        }




    }


    // Framework Fragment variant. It passes null instead of a PermissionCallBack. The recheck uses
    // fragment.getContext(), which the framework Fragment offers from API 23 and which is reached
    // only inside the M branch.
    @SuppressLint("NewApi")
    private static String getIMEIofAppFragment(android.app.Fragment fragment) {

        // Precondition: the fragment is attached, so getActivity returns the host that supplies
        // the TelephonyManager and the first permission check.
        TelephonyManager telephonyManager = (TelephonyManager)fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null){
            return "unknown";
        }
        if(ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            tmSerial = "" + telephonyManager.getSimSerialNumber();
            return telephonyManager.getDeviceId();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    PermissionManager.getInstance().requestPermissions(fragment, Manifest.permission.READ_PHONE_STATE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "unknown";
                }

                /**再判断一次，如果已经获取到了权限，则可以获取，如果还是没有权限，则返回unknown*/
                if(ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    tmSerial = "" + telephonyManager.getSimSerialNumber();
                    return telephonyManager.getDeviceId();
                }else {
                    return "unknown";
                }
            }else{
                tmSerial = "" + telephonyManager.getSimSerialNumber();
                return telephonyManager.getDeviceId();
            }

        }


    }

    // Support Fragment variant with the same flow. The permission request is issued through the
    // fragment rather than its activity, and both checks use the fragment's context.
    private static String getIMEIofFragment(Fragment mFragment) {

        TelephonyManager telephonyManager = (TelephonyManager) mFragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null){
            return "unknown";
        }
        if(ActivityCompat.checkSelfPermission(mFragment.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            tmSerial = "" + telephonyManager.getSimSerialNumber();
            return telephonyManager.getDeviceId();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    PermissionManager.getInstance().requestPermissions(mFragment, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                        @Override
                        public void accept(String s) {

                        }

                        @Override
                        public void reject(String s) {

                        }

                        @Override
                        public void alwaysReject(String s) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return "unknown";
                }

                /**再判断一次，如果已经获取到了权限，则可以获取，如果还是没有权限，则返回unknown*/
                if(ActivityCompat.checkSelfPermission(mFragment.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    tmSerial = "" + telephonyManager.getSimSerialNumber();
                    return telephonyManager.getDeviceId();
                }else {
                    return "unknown";
                }
            }else{
                tmSerial = "" + telephonyManager.getSimSerialNumber();
                return telephonyManager.getDeviceId();
            }

        }


    }




    /**
     * 获取设备的唯一标识，如果出现异常，则获取oaid
     * @param activity
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceUUID(Activity activity){
        String uniqueId = null;
        try {
            final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(activity.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // Combines three hashes into a 128-bit UUID. The Android ID hash forms the high 64
            // bits; the device id hash, shifted into the upper 32 bits of the low half, is OR'd
            // with the SIM serial hash. For example, hashes 1 and 2 give a low half of
            // 0x0000000100000002. String concatenation turns null values into "null", so missing
            // ids still give a stable UUID.
            UUID deviceId = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceId.toString();
        } catch (Exception e) {
            // Any exception falls back to DeviceInfo.getOAID(), such as a SecurityException from
            // getDeviceId without READ_PHONE_STATE or a null TelephonyManager.
            uniqueId = DeviceInfo.getOAID();
        }
        return uniqueId;
    }



    /**
     * 机器唯一标识（Android）
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * SIM卡序列号
     * 需要权限：READ_PHONE_STATE
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getIccid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the READ_PHONE_STATE grant at call time; the lint warning is suppressed, and no
        // check is made here.
        return tm.getSimSerialNumber();
    }


    /**
     * 国际移动用户识别码
     * 需要权限：READ_PHONE_STATE
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }


    /**
     * 获取运营商
     * @param context
     * @return
     */
    public static String getOperator(Context context) {
        // The default label is kept when getNetworkOperator returns null or its MCC+MNC prefix
        // matches none of the listed codes. Each listed prefix maps to one fixed label, and two
        // prefixes share the first.
        String operator = "未知";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getNetworkOperator();

        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                operator = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                operator = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                operator = "中国电信";
            } else {
                operator = "未知";
            }
        }

        return operator;
    }


    /**
     * 判断当前设备是否为平板
     * @param context
     * @return boolean 平板 true  非平板false
     */
    public static boolean isPad(Context context) {
        // Masks the size bits of screenLayout and counts large and xlarge as tablets. For example,
        // SCREENLAYOUT_SIZE_XLARGE (4) >= LARGE (3) gives true, while NORMAL (2) gives false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
