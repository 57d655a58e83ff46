/*
 * Builds the one OkHttpClient used for the app's API requests and transforms every outgoing body.
 * Requests pass first through a BODY-level logging interceptor, which therefore sees the original
 * body. They then pass through an interceptor that sets form, Encrypt and gzip headers, gzips the
 * body and runs the gzipped bytes through RC4Util with RC4_KEY before sending them as a POST.
 * getInstance creates the client once under a lock. The error helpers read a response as text and
 * report empty or non-JSON bodies through Agent, together with the request body.
 */
package com.belvara.haitao.network;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvara.common.utils.RC4Util;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.tools.Agent;
import com.belvara.haitao.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 海狐接口请求统一封装http
 */

public class IxlaVikOkClientInstance {
    /**
     * volatile makes the client built by one thread fully visible to other threads that pass the
     * unlocked null check.
     */
    private static volatile OkHttpClient clientSingleton;
    /**
     * Read on every request in encrypt, so a change applies to requests made afterwards.
     */
    public static String RC4_KEY = "";

    public static OkHttpClient getInstance() {
        if (clientSingleton == null) {
            synchronized (IxlaVikOkClientInstance.class) {
                if (clientSingleton == null) {
                    createClient();
                }
            }
        }
        return clientSingleton;
    }

    private static void createClient() {
        // Sets 30-second connect, read and write timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request origin = chain.request();
                // Order matters: the body is compressed first and encrypted second, so the
                // receiver has to undo RC4 before gunzipping.
                Request request = origin.newBuilder()
                        .header("Accept-Language", "")
                        .header("Content-type", "application/x-www-form-urlencoded;charset=utf-8")
                        .header("Encrypt", "1")
                        .header("Content-Encoding", "gzip")//上传gzip 标记
                        .method(origin.method(), gzip(origin.body()))
                        .build();
                //提交RC4加密
                RequestBody rc4RequestBody = encrypt(request.body());
                // post() replaces the method with POST and the body with the encrypted bytes.
                return chain.proceed(request.newBuilder().post(rc4RequestBody).build());
            }
        });

        clientSingleton = builder.build();
    }

    /**
     * 网络返回数据异常处理
     */
    private static Response dealingError(Response response, Request request) throws IOException {
        MediaType contentType = response.body().contentType();
        String responseString = response.body().string();
        ResponseBody body = ResponseBody.create(contentType, responseString);
        errorObserve(responseString, request);
        return response.newBuilder().body(body).build();
    }

    /**
     * An empty body is reported as such. Any body that Gson cannot parse as JSON is reported with
     * the exception message, the request body and the response body. Failures while reporting are
     * only printed.
     */
    private static void errorObserve(String responseString, Request request) {
        String request_params = getRequestBodyStringToReportError(request);
        if (TextUtils.isEmpty(responseString)) {
            Agent.reportError(ContextHolder.getContext(), request_params + "null response body");
        }
        try {
            new Gson().fromJson(responseString, Object.class);
        } catch (JsonSyntaxException e) {
            try {
                LogUtils.verbose("--------------JsonSyntaxException  begin ----------------");
                e.printStackTrace();
                LogUtils.verbose("--------------JsonSyntaxException  end ----------------");

                Agent.reportError(
                        ContextHolder.getContext(),
                        "jsonResponseError  \n"
                                + e.getMessage() + "\n\n\n"
                                + "requestBody:" + request_params + "\n\n\n"
                                + "responseBody:" + responseString
                );
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Serialises the request body into a buffer and reads it as UTF-8; on IOException a fixed
     * placeholder string is returned instead.
     */
    private static String getRequestBodyStringToReportError(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    private static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // -1 means unknown length, so OkHttp sends the body without a fixed
                // Content-Length.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing flushes the compressor and writes the gzip trailer; without it the
                // compressed stream would be incomplete.
                gzipSink.close();
            }
        };
    }

    /**
     * Buffers the whole body in memory, passes the bytes and RC4_KEY to RC4Util, and returns a new
     * body with the original content type. On IOException null is returned; the buffer is closed
     * in every case.
     */
    private static RequestBody encrypt(RequestBody requestBody) {
        Buffer bufferedSink = new Buffer();
        try {
            requestBody.writeTo(bufferedSink);
            String key = RC4_KEY;
            byte[] _enc_data = RC4Util.decry_RC4(bufferedSink.readByteArray(), key);
            return RequestBody.create(requestBody.contentType(), _enc_data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bufferedSink.close();
        }
    }
}
