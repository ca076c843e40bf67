// Stand-in for the verification SDK's config (com.bytedance.bdturing.BdTuringConfig): the app's values, its region and its event callback.
package com.bytedance.bdturing;

import android.content.Context;

import org.json.JSONObject;

public final class BdTuringConfig {
    public final Context context;
    public final String appId;
    public final String appName;
    public final String appVersion;
    public final String language;
    public final String channel;
    public final String deviceId;
    public final String installId;
    public final b_2 region;
    public final a_2 callback;

    private BdTuringConfig(Builder b, Context context) {
        this.context = context.getApplicationContext();
        appId = b.appId;
        appName = b.appName;
        appVersion = b.appVersion;
        language = b.language;
        channel = b.channel;
        deviceId = b.deviceId;
        installId = b.installId;
        region = b.region;
        callback = b.callback;
    }

    /** The app's callback for the SDK's events. */
    public interface a_2 {
        void a(String event, JSONObject params);
    }

    /** Regions the SDK serves. */
    public enum b_2 {
        REGION_CHINA, REGION_BOE
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private String appVersion;
        private String language;
        private String channel;
        private String deviceId;
        private String installId;
        private b_2 region = b_2.REGION_CHINA;
        private a_2 callback;

        public Builder a(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder b(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder c(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder d(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder e(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder f(String installId) {
            this.installId = installId;
            return this;
        }

        public Builder g(String language) {
            this.language = language;
            return this;
        }

        public Builder a(b_2 region) {
            this.region = region;
            return this;
        }

        public Builder a(a_2 callback) {
            this.callback = callback;
            return this;
        }

        public BdTuringConfig a(Context context) {
            return new BdTuringConfig(this, context);
        }
    }
}
