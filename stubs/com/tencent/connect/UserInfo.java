/*
 * STAND-IN for the Tencent QQ open SDK (a sign-in service, not served here): see Tencent.java.
 * getUserInfo stands in for QQ's user-info server: it knows the accounts that the QQ app signed
 * in during this run (rememberAccount) and answers a token's profile from them.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    public static final int ERROR_BAD_TOKEN = 100016;

    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Keeps what the QQ app's sign-in answer carried: openid, access_token and nickname. */
    public static synchronized void rememberAccount(JSONObject answer) {
        ACCOUNTS.put(answer.optString("openid"), answer);
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject account;
        synchronized (UserInfo.class) {
            account = token == null ? null : ACCOUNTS.get(token.getOpenId());
        }
        if (token == null || isEmpty(token.getOpenId()) || isEmpty(token.getAccessToken())
                || account == null || !token.getAccessToken().equals(account.optString("access_token"))) {
            listener.onError(new UiError(ERROR_BAD_TOKEN, "openid or access token is missing or invalid", null));
            return;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("nickname", account.optString("nickname"));
            listener.onComplete(profile);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_TOKEN, e.getMessage(), null));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
