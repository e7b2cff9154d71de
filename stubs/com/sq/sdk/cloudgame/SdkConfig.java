package com.sq.sdk.cloudgame;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the settings of CloudSdk.init. */
public class SdkConfig {
    public final ISdkInitListener sdkInitListener;

    private SdkConfig(Builder b) {
        sdkInitListener = b.listener;
    }

    public enum CloudEnv {
        SQC
    }

    public static class Builder {
        private ISdkInitListener listener;

        public Builder(CloudEnv env) {
        }

        /**
         * These five setters ignore their argument in this stub, unlike the SDK's builder, which
         * keeps each setting.
         */
        public Builder setSupportH265(boolean support) {
            return this;
        }

        public Builder setEnableLog(boolean enable) {
            return this;
        }

        public Builder setPermissionCheck(boolean check) {
            return this;
        }

        public Builder setCloudType(CloudType type) {
            return this;
        }

        public Builder setBusinessChannelCode(String code) {
            return this;
        }

        public Builder setSdkInitListener(ISdkInitListener listener) {
            this.listener = listener;
            return this;
        }

        public SdkConfig create() {
            return new SdkConfig(this);
        }
    }
}
