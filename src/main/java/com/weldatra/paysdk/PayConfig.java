package com.weldatra.paysdk;

/** Settings of the pay SDK. */
public class PayConfig {
    /**
     * Base URL of the pay service that AuthRequest and RealNameRequest post to, without a trailing
     * slash. The app sets it before opening the real-name screen.
     */
    public static String baseUrl;
}
