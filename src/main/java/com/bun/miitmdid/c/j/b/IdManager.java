/*
 * Holds process-wide ID state in static fields: cached OAID, AAID, VAID and UDID strings, a
 * Context, a DeviceIdProvider, a HandlerThread with its Handler, three IdState values and a shared
 * lock object. Every method is native, so no Java code here reads or fills these fields. Because
 * the constructor is private, other classes cannot create an IdManager and must use the static
 * a(Context), which returns one.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;

@Keep
public class IdManager {

    @Keep
    private static Object lock = new Object();

    /**
     * The single shared instance is kept here; it stays null until native code assigns it.
     */
    @Keep
    private static IdManager instance;

    @Keep
    private static String oaidValue;

    @Keep
    private static String aaidValue;

    @Keep
    private static String vaidValue;

    @Keep
    private static String udidValue;
    @Keep
    private static boolean initialized;
    @Keep
    private static Context context;
    @Keep
    private static DeviceIdProvider supplier;
    @Keep
    private static HandlerThread handlerThread;
    @Keep
    private static Handler handler;

    /**
     * These three IdState slots are never assigned in Java.
     */
    @Keep
    private static IdState stateOne;
    @Keep
    private static IdState stateTwo;
    @Keep
    private static IdState stateThree;

    @Keep
    private static native void a(Context context, int i, String str);

    @Keep
    private static native void f() ;

    @Keep
    public static native IdManager a(Context context);

    @Keep
    private native void b(int i, String str);

    // Accessors for inner classes, implemented in native code.
    @Keep
    static native DeviceIdProvider access$3900();

    @Keep
    static native String access$4300(String str);

    @Keep
    static native Object access$4400();

    @Keep
    public native void a(int i, String str);

    @Keep
    public native boolean b();

    @Keep
    public static native String a(String str, String str2);

    @Keep
    public native String a();

    @Keep
    public native String a(String str);

    @Keep
    public native String b(String str);

    @Keep
    public static native void e();

    /**
     * Other classes cannot call this private constructor, so a(Context) is their only way to get
     * an instance.
     */
    @Keep
    private IdManager() {
    }

}
