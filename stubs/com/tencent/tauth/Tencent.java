/*
 * STAND-IN for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), a sign-in
 * service that no registry serves. Not the real SDK: only the members QQAuthManager calls.
 * login() asks the QQ app for a sign-in with an Intent started for a result under REQUEST_LOGIN;
 * onActivityResultData() reads the QQ app's answer: RESULT_OK with EXTRA_RESPONSE (JSON with
 * access_token, openid, expires_in, nickname), RESULT_CANCELED, or EXTRA_ERROR_CODE and
 * EXTRA_ERROR_MESSAGE.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.QQToken;
import com.tencent.connect.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 10100;
    public static final String ACTION_LOGIN = "com.tencent.qq.action.SDK_LOGIN";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final int ERROR_NO_PERMISSION = -1;
    public static final int ERROR_BAD_RESPONSE = -4;

    private static boolean permissionGranted;
    private static Tencent instance;

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    /** One instance per app id, as the SDK keeps it: its session outlives the screen that signed in. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !appId.equals(instance.qqToken.getAppId())) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /** The user's consent to the privacy policy; login refuses to start without it. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(ERROR_NO_PERMISSION, "privacy permission is not granted", null));
            return ERROR_NO_PERMISSION;
        }
        Intent intent = new Intent(ACTION_LOGIN)
                .setPackage(QQ_PACKAGE)
                .putExtra(EXTRA_APP_ID, qqToken.getAppId())
                .putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            int code = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra(EXTRA_ERROR_CODE, ERROR_BAD_RESPONSE);
            String message = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
            listener.onError(new UiError(code, message == null ? "no answer from QQ" : message, null));
            return true;
        }
        try {
            JSONObject answer = new JSONObject(response);
            UserInfo.rememberAccount(answer);
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_RESPONSE, "unreadable answer from QQ", e.getMessage()));
        }
        return true;
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.clear();
    }
}
