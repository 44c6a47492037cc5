package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import standin.push.PushRegistry;

/**
 * Stand-in for the Huawei HMS push SDK's HmsInstanceId (not served in any registry): getToken makes this app's
 * push token on this device for the given app id and returns it, as the real blocking call does; no network.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new IllegalArgumentException("getToken needs the app id and a scope");
        }
        return PushRegistry.register(context, "huawei", appId + ":" + scope);
    }
}
