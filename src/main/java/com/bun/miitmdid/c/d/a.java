/*
 * Implements InnerIdSupplier with every interface method native, so its answers come from native
 * code. The Java side only stores the Context passed in and gives the string fields empty defaults
 * and the boolean false. @Keep on each member keeps names and signatures through code shrinking,
 * so the native side can find them.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

@Keep
public class a implements InnerIdSupplier {

    @Keep
    private Context a;
    @Keep
    private SupplierListener f;
    @Keep
    private boolean e = false;
    @Keep
    private String b = "";
    @Keep
    private String c = "";
    @Keep
    private String d = "";

    @Keep
    public a(Context context) {
        this.a = context;
    }

    @Keep
    static native Context access$2800(a supplier);

    @Keep
    static native String access$3100(a supplier, String value);

    @Keep
    static native void access$3200(a supplier);

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Keep
    private native void b();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native void shutDown();

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native String getUDID();
}
