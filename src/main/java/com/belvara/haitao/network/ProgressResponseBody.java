package com.belvara.haitao.network;

import a.e;
import a.g;
import a.k;
import a.q;
import a.z;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.v;

public class ProgressResponseBody extends ad {


    private final ad responseBody;
    private final Downloader.ProgressListener progressListener;
    private g bufferedSource;
    private int prePercent;

    public ProgressResponseBody(ad responseBody, Downloader.ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public v contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public g source() {
        if (bufferedSource == null) {
            bufferedSource = q.a(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private final Handler mProgressPoster = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (progressListener != null) {
                progressListener.onProgressUpdate(msg.what, (Boolean) msg.obj);
            }
        }
    };

    private z source(z source) {
        return new k(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(e sink, long byteCount) throws IOException {
                long length = super.read(sink, byteCount);
                totalBytesRead += length != -1 ? length : 0;

                if (progressListener != null) {
                    int percent = (int) (totalBytesRead * 100 / responseBody.contentLength());
                    if (length == -1) {
                        Message msg = mProgressPoster.obtainMessage(100);
                        msg.obj = true;
                        mProgressPoster.sendMessage(msg);
                    } else if (percent != prePercent) {//去重
                        prePercent = percent;
                        Message msg = mProgressPoster.obtainMessage(prePercent);
                        msg.obj = false;
                        mProgressPoster.sendMessage(msg);
                    }
                }
                return length;
            }
        };
    }

}
