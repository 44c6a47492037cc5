package com.tencent.tauth;

/** Stand-in for the QQ SDK's (Tencent Open SDK, not served in any registry) share result listener. */
public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
