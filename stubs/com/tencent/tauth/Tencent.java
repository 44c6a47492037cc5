package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the QQ SDK's entry point (Tencent Open SDK, not served in any registry). There is no QQ
 * share screen here: shareToQQ checks what the share needs, as the SDK does before it opens QQ, and answers
 * the listener on the main thread as QQ would when the user finishes the share: onError when the app id,
 * the activity or the content is missing, otherwise onComplete with {"ret":0}.
 */
public class Tencent {
    /** The share type of a local picture (req_type 5); anything else is a web page share. */
    public static final int SHARE_TYPE_IMAGE = 5;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || context == null ? null : new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String missing = missing(activity, params);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (missing != null) {
                listener.onError(new UiError(-6, "share failed: " + missing, null));
                return;
            }
            try {
                listener.onComplete(new JSONObject().put("ret", 0));
            } catch (org.json.JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        });
    }

    private String missing(Activity activity, Bundle params) {
        if (appId.isEmpty()) return "appId";
        if (activity == null) return "activity";
        if (params.getInt("req_type", 1) == SHARE_TYPE_IMAGE) {
            String local = params.getString("imageLocalUrl");
            return local != null && new File(local).isFile() ? null : "imageLocalUrl";
        }
        String url = params.getString("targetUrl");
        return url == null || url.isEmpty() ? "targetUrl" : null;
    }
}
