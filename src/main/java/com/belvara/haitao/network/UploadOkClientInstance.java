package com.belvara.haitao.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

/**
 * Shared client for uploads, built once, with 60 * 1000 = 60000 ms limits.
 */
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


    private static volatile x clientSingleton = null;


    public static x getInstance() {
        if (clientSingleton == null) {
            synchronized (UploadOkClientInstance.class) {
                if (clientSingleton == null) {
                    x.a_2 builder = new x.a_2()
                            .a(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                            .b(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                            .c(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);

                    // Every request through this client gets these two headers, including a fixed
                    // multipart boundary.
                    builder.a(new u() {

                        @Override
                        public ac intercept(u.a_2 chain) throws IOException {

                            return chain.a(chain.a().f()
                                    .a("Accept-Language", "en-US,en;q=0.8")
                                    .a("Content-type", "multipart/form-data; boundary=293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw")
                                    .b());
                        }
                    });
                    // Assigned only after building finishes, so the unsynchronized null check
                    // never returns a partial client.
                    clientSingleton = builder.b();
                }
            }

        }
        return clientSingleton;
    }
}
