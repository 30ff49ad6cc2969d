/*
 * Holds OAuth session state for a remote account in one shared instance: access and refresh
 * tokens, plus the account's phone, email and authorization code. It builds the authorization URL
 * and starts background threads whose tasks read and update these fields directly, reporting
 * through a KanboxCallback. Tokens are persisted in the default SharedPreferences under two keys.
 * loadTokens restores them, and logout or clearStoredTokens blanks them. Call loadTokens, or set
 * both tokens, before fetchUserInfo, because that task returns at once when either token is null.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class KanboxHelper {
    private String email;

    private static KanboxHelper instance;

    /**
     * The background tasks read this flag to decide whether to log responses; it is off by
     * default.
     */
    boolean debugEnabled = false;
    /**
     * access_token
     */
    String accessToken;
    /**
     * refresh_token
     */
    String refreshToken;
    /**
     * Kanbox 用户号码
     */
    String phone;
    /**
     * authorization_code from the OAuth redirect
     */
    String authorizationCode;

    public static KanboxHelper getInstance() {
        if (instance == null) {
            instance = new KanboxHelper();
        }
        return instance;
    }

    /**
     * 创建用户访问URL链接
     * @return String
     */
    public String buildAuthUrl() {
        String authUrl = null;
        new DefaultHttpClient();
        HttpGet httpget = null;
        URI uri;
        List nvps = new ArrayList();
        nvps.add(new BasicNameValuePair("response_type", "code"));
        nvps.add(new BasicNameValuePair("client_id", "YOUR_KANBOX_CLIENT_ID"));
        nvps.add(new BasicNameValuePair("redirect_uri", "kanbox.activity"));
        // URLEncodedUtils joins the pairs as name=value with '&' and percent-encodes them as
        // UTF-8, giving response_type=code&client_id=...&redirect_uri=kanbox.activity.
        String paramsStr = URLEncodedUtils.format(nvps, "utf-8");
        httpget = new HttpGet("https://auth.kanbox.com/0/auth?" + paramsStr);
        uri = httpget.getURI();
        try {
            // On a malformed URL the stack trace is printed and null is returned.
            authUrl = uri.toURL().toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return authUrl;
    }

    /**
     * 后台线程执行授权
     * @param ctx
     * @param callback
     */
    public void authorize(final Context ctx, final KanboxCallback callback) {
        // Each call starts its own thread and returns immediately.
        Thread authorizeThread = new Thread(new AuthorizeTask(this, ctx, callback));
        authorizeThread.start();
    }

    /**
     * 后台线程执行的方法
     * @param ctx
     * @param callback
     */
    public void refreshAccessToken(final Context ctx, final KanboxCallback callback) {
        // The task posts the stored refresh token. On success it saves the new pair and chains
        // into fetchUserInfo with the same callback.
        new Thread(new RefreshTokenTask(this, ctx, callback)).start();
    }

    /**
     * @param phone 
     *       设置 Kanbox 手机号
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param refreshToken
     *       设置 refreshToken值
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * @return the refreshToken
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * @param accessToken
     *       设置 accessToken值
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @param email
     *       设置用户邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
    * 后台线程：获取用户信息。之后再把值传给回调。
    * @param ctx
    * @param callback
    */
    public void fetchUserInfo(Context ctx, KanboxCallback callback) {
        // Returns at once. When the task reports, it calls the callback on the worker thread, not
        // on the caller's thread.
        new Thread(new UserInfoTask(this, callback, ctx)).start();
    }

    /**
     * 注销后清除相关数据
     */
    public void logout(Context ctx) {
        try {
            // The phone and authorization code are left as they are; only the tokens and email are
            // cleared.
            accessToken = null;
            refreshToken = null;
            email = null;
            clearStoredTokens(ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除SharedPreferences里存储的相关数据
     * @param ctx
     */
    public void clearStoredTokens(Context ctx) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            // These are stored as empty strings rather than removed keys, and loadTokens treats an
            // empty value the same as a missing one.
            editor.putString("KANBOX_ACCESS_TOKEN", "");
            editor.putString("KANBOX_REFRESH_TOKEN", "");
            // commit writes to storage before returning.
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 从 SharedPreferences 把相关数据加载到内存中
     */
    public void loadTokens(Context ctx, KanboxCallback callback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String storedAccesstoken = sp.getString(
                "KANBOX_ACCESS_TOKEN", null);
        String storedRefreshToken = sp.getString(
                "KANBOX_REFRESH_TOKEN", null);
        // Only whether each token exists is logged; the values are masked as "***".
        Log.e("KanboxHelper","token=" + (storedAccesstoken == null ? null : "***"));
        Log.e("KanboxHelper","refresh_token=" + (storedRefreshToken == null ? null : "***"));
        // Both tokens must be present and non-empty. If either is missing, both in-memory tokens
        // are cleared so a half pair is never kept.
        if (storedRefreshToken == null || storedRefreshToken.length() == 0
                || storedAccesstoken == null || storedAccesstoken.length() == 0) {
            // Not found, nothing to do
            accessToken = null;
            refreshToken = null;
            return;
        } else {
            accessToken = storedAccesstoken;
            refreshToken = storedRefreshToken;
        }
    }
}
