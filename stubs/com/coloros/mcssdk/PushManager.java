package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

import standin.push.PushRegistry;

/**
 * Stand-in for the OPPO push SDK's PushManager (com.coloros.mcssdk, not served in any registry): supported on
 * OPPO devices; registering makes this app's registration id on this device, keeps it in the stand-in's
 * preferences and hands it to the callback's onRegister with code 0; no network.
 */
public class PushManager {
    /** The code onRegisterFailure reports on a device without OPPO push. */
    public static final int CODE_NOT_SUPPORTED = -1;

    private static final PushManager INSTANCE = new PushManager();

    public static boolean isSupportPush(Context context) {
        return PushRegistry.deviceIs("oppo");
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (!isSupportPush(context)) {
            callback.onRegisterFailure(CODE_NOT_SUPPORTED, "push is not supported on this device");
            return;
        }
        callback.onRegister(0, PushRegistry.register(context, "oppo", appKey + ":" + appSecret), "");
    }
}
