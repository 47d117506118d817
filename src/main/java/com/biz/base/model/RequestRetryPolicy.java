/*
 * DefaultRetryPolicy with its three settings passed straight through, for
 * HttpRequest.Builder.retryPolicy.
 */
package com.biz.base.model;

import com.android.volley.DefaultRetryPolicy;

public class RequestRetryPolicy extends DefaultRetryPolicy {
    public RequestRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
