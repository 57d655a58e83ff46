/*
 * Application interceptor that lets the request proceed unchanged and swaps the response body for
 * a ProgressResponseBody, so the listener hears progress as the caller reads the body.
 */
package com.belvara.haitao.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class ProgressInterceptor implements Interceptor {


    final OkHttpDownLoader loader;
    final Downloader.ProgressListener listener;

    ProgressInterceptor(OkHttpDownLoader downloader, Downloader.ProgressListener listener) {
        this.loader = downloader;
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }

}
