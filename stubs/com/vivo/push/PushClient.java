package com.vivo.push;

import android.content.Context;

import standin.push.PushRegistry;

/**
 * Stand-in for the Vivo push SDK's PushClient (not served in any registry): supported on vivo devices; once
 * initialized, turning push on makes this app's registration id on this device, keeps it in the stand-in's
 * preferences and reports state 0 to the listener; no network.
 */
public class PushClient {
    /** The state reported when push is turned on before initialize(). */
    public static final int STATE_NOT_INITIALIZED = 1;

    private static PushClient instance;
    private Context context;
    private boolean initialized;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isSupport() {
        return PushRegistry.deviceIs("vivo");
    }

    /** The stand-in needs no manifest entries, so there is nothing to find missing. */
    public void checkManifest() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        PushRegistry.register(context, "vivo", context.getPackageName());
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return PushRegistry.registered(context, "vivo");
    }
}
