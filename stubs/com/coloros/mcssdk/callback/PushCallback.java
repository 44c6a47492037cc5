package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

/** Stand-in for the OPPO push SDK's callback (not served in any registry): the callbacks the app overrides. */
public interface PushCallback {
    void onRegister(int code, String registerId, String extra);

    void onRegisterFailure(int code, String message);

    void onUnRegister(int code);

    void onUnRegister(int code, boolean success);

    void onGetAliases(int code, List<SubscribeResult> aliases);

    void onSubAliasStatus(String alias, int status);

    void onGetTags(int code, List<SubscribeResult> tags);

    void onSubTagsStatus(String tags, int status);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
