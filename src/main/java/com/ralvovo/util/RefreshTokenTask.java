/*
 * Exchanges the helper's refresh token for a new access and refresh token pair on a background
 * thread. It posts a form to the token endpoint and parses the JSON body of a 200 response. The
 * new pair is stored both on the helper and in the default SharedPreferences. The same callback is
 * then handed to fetchUserInfo, so a successful refresh is reported by that user-info request
 * rather than here. Each failure path shown calls the callback with false and an empty account
 * name.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台线程类
 */
class RefreshTokenTask implements Runnable {
    /**
     * This is the shared instance; its refresh token is read for the request, and both tokens are
     * overwritten on success.
     */
    final KanboxHelper helper;
    final Context context;
    final KanboxCallback callback;

    RefreshTokenTask(KanboxHelper helper, Context context, KanboxCallback callback) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = null;
        String refreshTokenURL = "https://auth.kanbox.com/0/token";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("grant_type",
                "refresh_token"));
        nameValuePairs.add(new BasicNameValuePair("client_id",
                "YOUR_KANBOX_CLIENT_ID"));
        nameValuePairs.add(new BasicNameValuePair("client_secret",
                "YOUR_KANBOX_CLIENT_SECRET"));
        // The refresh token is read from the helper when the task runs, not when it was created.
        nameValuePairs.add(new BasicNameValuePair("refresh_token", helper.refreshToken));
        httpPost = new HttpPost(refreshTokenURL);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            // execute blocks this worker thread until the server responds.
            HttpResponse response = httpclient.execute(httpPost);
            if (helper.debugEnabled) {
                Log.d("KanboxHelper",
                        "Get response code: " + response.getStatusLine().getStatusCode());
            }
            // 200 stores the new pair; any other status, a body without the pair and I/O errors
            // report failure with an empty name.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent(), "UTF-8"));
                String sResponse;
                StringBuilder builder = new StringBuilder();
                // Lines are joined with "\n", so the JSON text gains a trailing newline that the
                // parser ignores.
                while ((sResponse = reader.readLine()) != null) {
                    builder = builder.append(sResponse).append("\n");
                }
                if (helper.debugEnabled) {
                    Log.d("KanboxHelper", "Use refresh token and get Token builder: ***");
                }
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(builder.toString());
                } catch (JSONException e) {
                    // jObject stays null after this, which keeps the update block below from
                    // running and issuing a second callback.
                    callback.onResult(false, "");
                    e.printStackTrace();
                }
                // If the body is not valid JSON, nothing is updated and failure is reported.
                if (jObject != null) {
                    try {
                        // getString throws JSONException when either key is missing, so a body
                        // lacking one of them updates nothing.
                        String token = jObject.getString("access_token");
                        String refreshToken = jObject
                                .getString("refresh_token");
                        if (helper.debugEnabled) {
                            Log.d("KanboxHelper", "Use refresh token and get Token: ***"
                                                     + ",refresh_token: ***");
                        }
                        // The helper is updated before fetchUserInfo starts, because UserInfoTask
                        // reads helper.accessToken when it runs.
                        helper.setAccessToken(token);
                        helper.setRefreshToken(refreshToken);
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("KANBOX_ACCESS_TOKEN", token);
                        editor.putString("KANBOX_REFRESH_TOKEN", refreshToken);
                        editor.commit();
                        // Success is reported by the chained user-info task on its own thread;
                        // this task ends without calling the callback itself.
                        helper.fetchUserInfo(context, callback);
                    } catch (JSONException e) {
                        callback.onResult(false, "");
                        e.printStackTrace();
                    }
                }
                // Updated access token!
            } else {
                // Invalid refresh token (400), or the server failed
                callback.onResult(false, "");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // Encoding and network failures are printed and reported the same way as a non-200
            // status.
            callback.onResult(false, "");
        } catch (IOException e1) {
            e1.printStackTrace();
            callback.onResult(false, "");
        }
    }
}
