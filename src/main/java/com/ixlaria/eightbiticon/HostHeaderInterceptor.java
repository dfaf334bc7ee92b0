/*
 * OkHttp interceptor that hands a rebuilt copy of each request down the chain and returns whatever
 * response the chain produces.
 */
package com.ixlaria.eightbiticon;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Interceptor.Chain;
import com.squareup.okhttp.Response;

import java.io.IOException;

// Sets a fixed Host header on every outgoing request.
class HostHeaderInterceptor implements Interceptor {
    final PackagesActivity activity;
    HostHeaderInterceptor(PackagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing Host value rather than adding a second one, and the copy
        // is built from the original request, which stays unchanged.
        return chain.proceed(chain.request().newBuilder().header("Host", "icons.example").build());
    }
}
