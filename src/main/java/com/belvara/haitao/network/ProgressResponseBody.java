/*
 * Wraps a response body so that bytes read through source() are counted and turned into percent
 * updates, posted to the listener on the main thread. Content type and length delegate to the
 * wrapped body. A percent is sent only when it changes, and end of stream sends 100 with hasFinish
 * true.
 */
package com.belvara.haitao.network;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {


    private final ResponseBody responseBody;
    private final Downloader.ProgressListener progressListener;
    private BufferedSource bufferedSource;
    private int prePercent;

    public ProgressResponseBody(ResponseBody responseBody, Downloader.ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every reader shares one counting source; reading the wrapped
        // body's source directly would skip the counting.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * Carries the percent in msg.what and the finished flag in msg.obj.
     */
    private final Handler mProgressPoster = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (progressListener != null) {
                progressListener.onProgressUpdate(msg.what, (Boolean) msg.obj);
            }
        }
    };

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running byte count for this wrapper; a read of -1 adds nothing.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long length = super.read(sink, byteCount);
                totalBytesRead += length != -1 ? length : 0;

                if (progressListener != null) {
                    long contentLength = responseBody.contentLength();
                    // Multiplying before dividing keeps small fractions: 4,096 bytes read of
                    // 10,000 gives 409,600 / 10,000 = 40. With an unknown length of -1 the percent
                    // stays 0, so only the final 100 is sent.
                    int percent = contentLength > 0 ? (int) (totalBytesRead * 100 / contentLength) : 0;
                    // -1 marks end of stream, and 100 with hasFinish true is sent regardless of
                    // prePercent.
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
