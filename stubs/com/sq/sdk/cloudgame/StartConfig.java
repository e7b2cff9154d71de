package com.sq.sdk.cloudgame;

import java.util.ArrayList;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): what CloudSdk.start streams and how it looks. */
public class StartConfig {
    public final String clientToken;
    public final String clientSecretKey;
    public String pkgName;
    public String userId;
    public String gameConfig;
    public FloatUIConfig floatUIConfig;
    public LoadingUIConfig loadingUIConfig;
    public ICloudSdkListener listener;

    private StartConfig(String clientToken, String clientSecretKey) {
        this.clientToken = clientToken;
        this.clientSecretKey = clientSecretKey;
    }

    public static class Builder {
        private final StartConfig config;

        public Builder(String clientToken, String clientSecretKey) {
            config = new StartConfig(clientToken, clientSecretKey);
        }

        public Builder setPkgName(String pkgName) {
            config.pkgName = pkgName;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        /**
         * From here to setDomainName, and in setDialogUIConfig and setOrientation, this stub
         * ignores the argument, unlike the SDK's builder, which keeps each setting for start.
         */
        public Builder setUserPhoneId(String userPhoneId) {
            return this;
        }

        public Builder setBindStatus(int bindStatus) {
            return this;
        }

        public Builder setInstanceId(String instanceId) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return this;
        }

        public Builder setDeviceNameList(ArrayList<String> deviceNames) {
            return this;
        }

        public Builder setRegionId(long regionId) {
            return this;
        }

        public Builder setDomainName(String domainName) {
            return this;
        }

        public Builder customizeFloatUiConfig(FloatUIConfig floatUIConfig) {
            config.floatUIConfig = floatUIConfig;
            return this;
        }

        public Builder setLoadingUIConfig(LoadingUIConfig loadingUIConfig) {
            config.loadingUIConfig = loadingUIConfig;
            return this;
        }

        public Builder setDialogUIConfig(DialogUIConfig dialogUIConfig) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setGameConfig(String gameConfig) {
            config.gameConfig = gameConfig;
            return this;
        }

        public Builder setListener(ICloudSdkListener listener) {
            config.listener = listener;
            return this;
        }

        public StartConfig create() {
            return config;
        }
    }
}
