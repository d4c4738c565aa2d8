// Small replacement of the okhttputils library (com.zhy.http.okhttp): runs one request through a
// shared okhttp3 client, parses the answer on okhttp's thread and hands the result (or the error,
// a non-2xx answer included) to the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> form;

    /** form == null means GET. */
    public RequestCall(String url, Map<String, String> form) {
        this.url = url;
        this.form = form;
    }

    public <T> void execute(final Callback<T> callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (form != null) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    // A missing value is sent empty.
                    body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                builder.post(body.build());
            }
            request = builder.build();
        } catch (Exception e) {
            // A malformed URL fails like a request that could not be sent.
            deliverError(callback, null, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " " + url));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
