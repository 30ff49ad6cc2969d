/*
 * Fetches the account's profile with the helper's access token on a background thread and reports
 * an account name to the callback. A 200 response is parsed for a phone or email. A 401 hands off
 * to refreshAccessToken with the same callback, and that refresh, when it succeeds, starts another
 * user-info request. Other statuses, parse errors, I/O errors and any other Throwable report false
 * with an empty name.
 */
package com.ralvovo.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台线程类
 */
class UserInfoTask implements Runnable {

    /**
     * This is the shared instance; its tokens are read here, and its email may be set.
     */
    final KanboxHelper helper;
    final KanboxCallback callback;
    final Context context;

    UserInfoTask(KanboxHelper helper, KanboxCallback callback, Context context) {
        this.helper = helper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Both tokens are required, since the 401 path relies on the refresh token. Without
            // them the task ends without calling back.
            if (helper.refreshToken == null || helper.accessToken == null) {
                // Don't know the access token
                return;
            }
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = null;
            HttpResponse response;
            URI uri;
            // The token is read at run time, so a refresh that has just completed is picked up by
            // this request.
            httpget = new HttpGet("https://api.kanbox.com/0/info?bearer_token=" + helper.accessToken);
            try {
                uri = httpget.getURI();
                try {
                    if (helper.debugEnabled) {
                        // getPath excludes the query, so the logged text omits the token.
                        Log.d("KanboxHelper", "Get userInfo URL: " + uri.toURL().getPath());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Blocks this worker thread until the server responds.
                response = httpclient.execute(httpget);
                if (helper.debugEnabled) {
                    Log.d("KanboxHelper",
                            "Get userInfo http response code: "
                                    + response.getStatusLine().getStatusCode());
                }
                // 200 and 401 are handled here; any other status is reported as failure.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    // Get user info
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response
                            .getEntity().getContent(), "UTF-8"));
                    String sResponse;
                    StringBuilder builder = new StringBuilder();
                    while ((sResponse = reader.readLine()) != null) {
                        // Lines are rejoined with "\n"; the trailing newline does not affect JSON
                        // parsing.
                        builder = builder.append(sResponse).append("\n");
                    }
                    if (helper.debugEnabled) {
                        Log.d("KanboxHelper", "Get UserInfo builder: " + builder.toString());
                    }
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(builder.toString());
                    } catch (JSONException e) {
                        // jObject stays null, so the extraction block is skipped and failure is
                        // reported only once.
                        callback.onResult(false, "");
                        e.printStackTrace();
                    }
                    if (jObject != null) {
                        // getString throws when "phone" is absent, so a body with only an email
                        // ends in the catch below and is reported as failure.
                        try {
                            // The phone field is tried first; email is read only when the
                            // StringUtils.isEmpty test on the phone value is true, and only the email is
                            // stored on the helper.
                            String accountPhone = jObject.getString("phone");
                            if (!org.apache.commons.lang.StringUtils.isEmpty(accountPhone)) {
                                // We are done! The phone number is used as the
                                // user name
                                callback.onResult(true, accountPhone);
                            } else {
                                // An empty phone such as "" reaches here; a missing "email" key
                                // throws into the same catch.
                                String accountEmail = jObject.getString("email");
                                if (!org.apache.commons.lang.StringUtils.isEmpty(accountEmail)) {
                                    if (helper.debugEnabled) {
                                        Log.d("KanboxHelper", "Get UserInfo email: "
                                                                 + accountEmail);
                                    }
                                    helper.setEmail(accountEmail);
                                    callback.onResult(true, accountEmail);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onResult(false, "");
                            e.printStackTrace();
                        }
                    }
                } else if (response != null && response.getStatusLine().getStatusCode() == 401) {
                    // 401 means the access token is expired, use refresh token
                    // to get a new one
                    if (helper.debugEnabled) {
                        Log.d("KanboxHelper", "sendRefreshRequestForGetAccessToken");
                    }
                    // The refresh runs on a new thread and this task returns. The final result
                    // reaches the callback from the refresh or from the user-info request it
                    // starts.
                    helper.refreshAccessToken(context, callback);
                } else {
                    callback.onResult(false, "");
                }
            } catch (UnsupportedEncodingException e1) {
                callback.onResult(false, "");
                e1.printStackTrace();
            } catch (IOException e1) {
                callback.onResult(false, "");
                e1.printStackTrace();
            }
        } catch (Throwable e) {
            // Runtime errors, such as a NullPointerException, are reported as failure here without
            // a stack trace.
            callback.onResult(false, "");
        }
    }
}
