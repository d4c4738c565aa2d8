/*
 * Gathers device identifiers: the OAID, the IMEI, a device UUID, the model, the local IP and the
 * wlan0 MAC address. The OAID state lives in static fields guarded by the DeviceInfo class lock:
 * the cached id, the fetching flag and the waiting list. initOaid answers at once when the id is
 * known; otherwise it queues the listener and starts at most one fetch, and oaidArrived then
 * clears the flag, stores a non-empty id and calls the queued listeners outside the lock.
 * getInstance has to run first, since it captures the context that fetching needs.
 */
package com.brivovex.sdk.union.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.util.IntenetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Device ids. The OAID comes from the MSA device-id service; it is fetched once and kept until
 * clearOaid. Listeners that ask while it is being fetched are answered when it arrives.
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    /**
     * Set once by the first getInstance; while it is null, initOaid answers with an error instead
     * of fetching.
     */
    private static Context context;
    /**
     * Volatile so getOAID can read it without taking the lock; "" means not known.
     */
    private static volatile String oaid = "";
    /**
     * True from the start of a fetch until oaidArrived, so concurrent requests wait for that fetch
     * instead of starting another one.
     */
    private static boolean fetching = false;
    /**
     * Listeners waiting for the running fetch; changed only under the class lock.
     */
    private static final List<OaidGetListener> waiting = new ArrayList<>();

    public interface DeviceIdGetListener {
        void result(String deviceId, boolean isSuccess, String establishName, String errRspMsg);
    }

    public static DeviceInfo getInstance(Context ctx) {
        // The flag is set inside the lock, but initOaid runs after leaving it, so the fetch starts
        // without the lock held.
        boolean created = false;
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                Context app = ctx.getApplicationContext();
                // Falls back to ctx when getApplicationContext returns null.
                context = app != null ? app : ctx;
                instance = new DeviceInfo();
                created = true;
            }
        }
        if (created) {
            // The first call starts a fetch with no listener, just to fill the cache.
            initOaid(null);
        }
        return instance;
    }

    /**
     * The last OAID known, "" when there is none.
     */
    public static String getOAID() {
        return oaid;
    }

    /**
     * Answers 1 with {"oaid": ...}, or 0 with {"msg": ...} when no OAID can be had.
     */
    public static void getOAID(final ICallback callback) {
        initOaid(new OaidGetListener() {
            @Override
            public void result(boolean isSupport, String oaidStr, String errorMessage) {
                // Success means a non-empty id, not isSupport: isSupport true with "" answers 0
                // with {"msg":"empty OAID"}.
                boolean ok = !TextUtils.isEmpty(oaidStr);
                JSONObject data = new JSONObject();
                try {
                    data.put(ok ? "oaid" : "msg", ok ? oaidStr : errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback is called without a null check and must not be null.
                callback.onFinished(ok ? 1 : 0, data);
            }
        });
    }

    /**
     * Answers at once when the OAID is known, otherwise when the service answers.
     */
    public static void initOaid(OaidGetListener listener) {
        String known;
        boolean start = false;
        boolean noContext = false;
        synchronized (DeviceInfo.class) {
            // The decision is made on this snapshot, and listeners are called only after the lock
            // is released, so no listener code runs while the lock is held.
            known = oaid;
            if (TextUtils.isEmpty(known)) {
                if (context == null) {
                    noContext = true;
                } else {
                    if (listener != null) {
                        // A null listener is not queued; such a call only starts a fetch.
                        waiting.add(listener);
                    }
                    // Only the caller that finds no fetch running starts one; the others just wait
                    // in the list.
                    if (!fetching) {
                        fetching = true;
                        start = true;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(known)) {
            if (listener != null) {
                // Example: a cached "abc" answers result(true, "abc", "") without any fetch.
                listener.result(true, known, "");
            }
        } else if (noContext) {
            if (listener != null) {
                listener.result(false, "", "DeviceInfo.getInstance was not called");
            }
        } else if (start) {
            // Listeners queued above get their answer from oaidArrived, not here.
            fetchOaid();
        }
    }

    private static void fetchOaid() {
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // A null supplier gives a null id, which oaidArrived counts as failure;
                    // isSupport only picks which error text goes along.
                    oaidArrived(isSupport, supplier == null ? null : supplier.getOAID(),
                            isSupport ? "empty OAID" : "OAID not supported");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from InitSdk is handled as an answer, so fetching is reset and waiting
            // listeners still hear back; a null message becomes "null".
            oaidArrived(false, null, String.valueOf(e.getMessage()));
        }
    }

    private static void oaidArrived(boolean isSupport, String id, String errorMessage) {
        boolean ok = !TextUtils.isEmpty(id);
        List<OaidGetListener> listeners;
        synchronized (DeviceInfo.class) {
            // Cleared on failure too, so the next request starts a new fetch.
            fetching = false;
            if (ok) {
                // A failed fetch leaves any earlier id in place.
                oaid = id;
            }
            // The list is copied and cleared under the lock, so listeners that arrive during the
            // callbacks below wait for a new fetch.
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        Log.i("oaid: " + (ok ? id : errorMessage));
        for (OaidGetListener listener : listeners) {
            // Example: isSupport false with no id gives result(false, "", "OAID not supported").
            listener.result(isSupport, ok ? id : "", ok ? "" : errorMessage);
        }
    }

    /**
     * Answers the device id (the IMEI, or the OAID where the system no longer gives the IMEI),
     * whether the OAID was had, the OAID and the error message.
     */
    public void getDeviceId(final DeviceIdGetListener listener) {
        initOaid(new OaidGetListener() {
            @Override
            public void result(boolean isSupport, String oaidStr, String errorMessage) {
                // Runs once the OAID answer is in, at once or after the fetch; the flag is true
                // only for a non-empty OAID.
                listener.result(AndroidOSInfo.getIMEI(context), !TextUtils.isEmpty(oaidStr), oaidStr, errorMessage);
            }
        });
    }

    public String getIMEI() {
        Context initContext = UnionSDK.getInstance().getInitContext();
        // Prefers the context given to UnionSDK.init, and falls back to the one captured by
        // getInstance.
        return AndroidOSInfo.getIMEI(initContext != null ? initContext : context);
    }

    /**
     * The IMEI of a SIM slot where READ_PHONE_STATE is granted and the system answers it,
     * otherwise the OAID, otherwise "unknown".
     */
    public static String getIMEI(int slot) {
        try {
            // getImei exists from API 26, so older systems, a missing permission or a null context
            // go straight to the fallback.
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getImei(slot);
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception e) {
            Log.i("getIMEI(" + slot + "): " + e.getMessage());
        }
        // Example: no IMEI and no cached OAID give "unknown".
        return TextUtils.isEmpty(oaid) ? "unknown" : oaid;
    }

    public static String getDeviceUUID() {
        Context initContext = UnionSDK.getInstance().getInitContext();
        // Only an Activity is passed on; otherwise, before UnionSDK.init for example, the cached
        // OAID is returned, which may be "".
        if (initContext instanceof Activity) {
            return AndroidOSInfo.getDeviceUUID((Activity) initContext);
        }
        return oaid;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    /**
     * The hardware address of wlan0, "02:00:00:00:00:00" when the system does not give it.
     */
    public static String getMACAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, read as unsigned: a byte of -1
                    // prints "FF", and six bytes give 17 characters with colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when there is no wlan0 interface or the lookup throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Forgets the OAID; the next request asks the service again.
     */
    public void clearOaid(Activity activity) {
        // A fetch that is still running is not stopped, and a non-empty answer from it sets the id
        // again.
        synchronized (DeviceInfo.class) {
            oaid = "";
        }
    }
}
