package com.weldatra.open;

/** Stand-in of the channel SDK's (com.weldatra.open) entry point. */
public class MCApiFactory {
    private static final MCApi API = new MCApi();

    public static MCApi getMCApi() {
        return API;
    }
}
