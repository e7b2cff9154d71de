/*
 * Stores the base URLs of the SDK's game, user, charge and H5 hosts. Each one is a fixed scheme
 * and host prefix followed by an environment suffix. Callers share one instance from getInstance,
 * and setEnvironment rebuilds all eight URLs from a new suffix.
 */
package com.torsatro.qcfx.sdk.config;

public class UrlConfig {

    public String sdkGameUrl;
    public String sdkUserUrl;
    public String issueGameUrl;
    public String issueUserUrl;
    public String issueChargeUrl;
    public String h5Url;
    public String h5ApiUrl;
    public String h5PayUrl;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile UrlConfig instance;

    public String environment = "";

    /**
     * Field initializers run before this body, so these URLs use environment's default value until
     * setEnvironment is called.
     */
    public UrlConfig() {
        // 环境
        sdkGameUrl = "https://sdk-game" + environment;
        sdkUserUrl = "https://sdk-user" + environment;
        issueGameUrl = "https://issue-game" + environment;
        issueUserUrl = "https://issue-user" + environment;
        issueChargeUrl = "https://issue-charge" + environment;
        h5Url = "https://h5sdk" + environment;
        h5ApiUrl = "https://h5sdk" + environment;
        h5PayUrl = "https://h5sdk" + environment;
    }

    public static UrlConfig getInstance() {
        if (instance == null) {
            synchronized (UrlConfig.class) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }

        return instance;
    }

    /**
     * The suffix is appended with no separator, so it must supply the rest of the host itself.
     * ApiFactory reads issueGameUrl only once, so call this before the first request.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;

        // 环境
        issueGameUrl = "https://issue-game" + environment;
        issueUserUrl = "https://issue-user" + environment;
        issueChargeUrl = "https://issue-charge" + environment;
        sdkGameUrl = "https://sdk-game" + environment;
        sdkUserUrl = "https://sdk-user" + environment;
        h5ApiUrl = "https://h5sdk" + environment;
        h5PayUrl = "https://h5sdk" + environment;
        h5Url = "https://h5sdk" + environment;
    }
}
