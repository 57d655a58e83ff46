package com.belvara.haitao.network;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.u;

class ProgressInterceptor implements u {


    final OkHttpDownLoader loader;
    final Downloader.ProgressListener listener;

    ProgressInterceptor(OkHttpDownLoader downloader, Downloader.ProgressListener listener) {
        this.loader = downloader;
        this.listener = listener;
    }

    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        ac response = chain.a(chain.a());
        return response.h()
                .a(new ProgressResponseBody(response.g(), listener))
                .a();
    }

}
