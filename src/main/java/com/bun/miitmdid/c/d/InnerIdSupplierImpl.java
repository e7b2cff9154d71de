/*
 * Implements InnerIdSupplier with every method declared native, so the Java side only holds
 * per-instance state for that native code to use: an initialized flag, the AAID, OAID and UDID
 * strings, the Context and a SupplierListener. The constructor stores the Context and nothing
 * else, and no Java method here assigns the ID fields.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

@Keep
public class InnerIdSupplierImpl implements InnerIdSupplier {

    @Keep
    private boolean initialized = false;
    @Keep
    private String aaid = "";
    @Keep
    private String oaid = "";
    @Keep
    private String udid = "";
    @Keep
    private Context context;
    /**
     * No Java method here assigns the listener.
     */
    @Keep
    private SupplierListener listener;

    @Keep
    public InnerIdSupplierImpl(Context context) {
        this.context = context;
    }

    // Accessors for inner classes, implemented in native code.
    @Keep
    static native Context access$3900(InnerIdSupplierImpl supplier);

    @Keep
    static native String access$4300(InnerIdSupplierImpl supplier, String str);

    @Keep
    static native void access$4400(InnerIdSupplierImpl supplier);

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native void a(SupplierListener supplierListener);

    @Override
    @Keep
    public native void shutDown();

    @Keep
    private native void b();
}
