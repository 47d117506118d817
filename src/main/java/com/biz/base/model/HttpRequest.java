/*
 * A Builder gathers URL, method, body, listeners and an optional retry policy. build turns them at
 * once into a Volley JsonObjectRequest, and execute adds that request to one process-wide
 * RequestQueue, created on first use. send only calls execute.
 */
package com.biz.base.model;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONObject;

import java.io.File;

/** JSON request over Volley: built by {@link Builder}, sent by execute()/send(). */
public class HttpRequest {

    /**
     * Shared by every request in the process; assigned only inside the synchronized queue method.
     */
    private static RequestQueue queue;

    private final Context context;
    private final JsonObjectRequest request;

    private HttpRequest(Builder builder) {
        // Keeps the application context, so a pending request holds no Activity and the queue's
        // cache folder comes from the app.
        context = builder.context.getApplicationContext();
        request = new JsonObjectRequest(builder.method, builder.url, builder.body, builder.onSuccess, builder.onError);
        if (builder.retryPolicy != null) {
            // Without a policy, Volley's default retry policy stays on the request.
            request.setRetryPolicy(builder.retryPolicy);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder newRequest(Context context) {
        return new Builder(context);
    }

    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            // Built on the first call only: a disk cache under cacheDir/volley and a HurlStack
            // network; later calls reuse it whatever Context they pass.
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // A RequestQueue dispatches nothing until started, so this runs once right after
            // creation.
            queue.start();
        }
        return queue;
    }

    public void execute() {
        // Returns at once; the answer arrives later through the onSuccess or onError listener
        // given to the Builder, delivered on the main thread.
        queue(context).add(request);
    }

    public void send() {
        execute();
    }

    public static class Builder {
        private final Context context;
        private String url;
        /**
         * POST unless method() sets another Volley method.
         */
        private int method = com.android.volley.Request.Method.POST;
        private JSONObject body;
        private Response.Listener<JSONObject> onSuccess;
        private Response.ErrorListener onError;
        private RetryPolicy retryPolicy;

        Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder body(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder onSuccess(Response.Listener<JSONObject> listener) {
            this.onSuccess = listener;
            return this;
        }

        public Builder onError(Response.ErrorListener listener) {
            this.onError = listener;
            return this;
        }

        public Builder retryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
