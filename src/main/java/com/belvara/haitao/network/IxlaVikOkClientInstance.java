package com.belvara.haitao.network;

import a.e;
import a.f;
import a.m;
import a.q;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvara.common.utils.RC4Util;
import com.belvara.haitao.running.ContextInfo;
import com.belvara.haitao.tools.Agent;
import com.belvara.haitao.utils.Debug;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.u;
import okhttp3.v;
import okhttp3.x;

/**
 * 海狐接口请求统一封装http
 */

public class IxlaVikOkClientInstance {
    private static volatile x clientSingleton;
    public static String RC4_KEY = "";

    public static x getInstance() {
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
        x.a_2 builder = new x.a_2()
                .a(30000, TimeUnit.MILLISECONDS)
                .b(30000, TimeUnit.MILLISECONDS)
                .c(30000, TimeUnit.MILLISECONDS)
                .a(new okhttp3.a.a_2().a(okhttp3.a.a_2.a_3.BODY));
        builder.a(new u() {
            @Override
            public ac intercept(u.a_2 chain) throws IOException {
                aa origin = chain.a();
                aa request = origin.f()
                        .a("Accept-Language", "")
                        .a("Content-type", "application/x-www-form-urlencoded;charset=utf-8")
                        .a("Encrypt", "1")
                        .a("Content-Encoding", "gzip")//上传gzip 标记
                        .a(origin.b(), gzip(origin.d()))
                        .b();
                //提交RC4加密
                ab rc4RequestBody = encrypt(request.d());
                return chain.a(request.f().a(rc4RequestBody).b());
            }
        });

        clientSingleton = builder.b();
    }

    /**
     * 网络返回数据异常处理
     */
    private static ac dealingError(ac response, aa request) throws IOException {
        v contentType = response.g().contentType();
        String responseString = response.g().string();
        ad body = ad.create(contentType, responseString);
        errorObserve(responseString, request);
        return response.h().a(body).a();
    }

    private static void errorObserve(String responseString, aa request) {
        String request_params = getRequestBodyStringToReportError(request);
        if (TextUtils.isEmpty(responseString)) {
            Agent.reportError(ContextInfo.getAppContext(), request_params + "null response body");
        }
        try {
            new Gson().fromJson(responseString, Object.class);
        } catch (JsonSyntaxException e) {
            try {
                Debug.i_MrFu("--------------JsonSyntaxException  begin ----------------");
                e.printStackTrace();
                Debug.i_MrFu("--------------JsonSyntaxException  end ----------------");

                Agent.reportError(
                        ContextInfo.getAppContext(),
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

    private static String getRequestBodyStringToReportError(aa request) {
        try {
            aa copy = request.f().b();
            e buffer = new e();
            copy.d().writeTo(buffer);
            return buffer.s();
        } catch (IOException e) {
            return "did not work";
        }
    }

    private static ab gzip(final ab body2) {
        return new ab() {
            @Override
            public v contentType() {
                return body2.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(f sink) throws IOException {
                a.f gzipSink = q.a(new m(sink));
                body2.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }

    private static ab encrypt(ab requestBody) {
        e bufferedSink = new e();
        try {
            requestBody.writeTo(bufferedSink);
            String key = RC4_KEY;
            byte[] _enc_data = RC4Util.decry_RC4(bufferedSink.v(), key);
            ab requestBody2 = ab.create(requestBody.contentType(), _enc_data);
            return requestBody2;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bufferedSink.close();
        }
    }
}
