/*
 * Lazily builds one shared OkHttpClient for uploads, with 60-second connect, read and write
 * timeouts. An interceptor sets Accept-Language and a fixed multipart Content-type header on every
 * request. UploadApi passes this client to Retrofit and reuses CONNECT_TIME_OUT as its Rx timeout.
 */
package com.belvara.haitao.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class UploadOkClientInstance {


    /**
     * 连接时间
     */
    public static final int CONNECT_TIME_OUT = 60 * 1000;

    /**
     * READ 时间
     */
    private static final int READ_TIME_OUT = 60 * 1000;

    /**
     * WRITE 时间
     */
    private static final int WRITE_TIME_OUT = 60 * 1000;


    /**
     * Volatile so a thread passing the unlocked null check sees a fully built client.
     */
    private static volatile OkHttpClient clientSingleton = null;


    public static OkHttpClient getInstance() {
        if (clientSingleton == null) {
            synchronized (UploadOkClientInstance.class) {
                if (clientSingleton == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                            .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);

                    builder.addInterceptor(new Interceptor() {

                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {

                            // header() replaces any existing value of that name, so each request
                            // carries one Accept-Language and one Content-type.
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Accept-Language", "en-US,en;q=0.8")
                                    .header("Content-type", "multipart/form-data; boundary=293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw")
                                    .build());
                        }
                    });
                    // Published only after the interceptor is added, so no caller gets a client
                    // without it.
                    clientSingleton = builder.build();
                }
            }

        }
        return clientSingleton;
    }
}
