/* STAND-IN for the Tencent QQ open SDK (a sign-in service, not served here): see Tencent.java. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object data);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
