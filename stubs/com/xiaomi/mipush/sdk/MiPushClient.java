package com.xiaomi.mipush.sdk;

import android.content.Context;

import standin.push.PushRegistry;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served in any registry): registering makes this app's
 * registration id on this device and keeps it in the stand-in's preferences; no network.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        PushRegistry.register(context, "xiaomi", appId + ":" + appKey);
    }
}
