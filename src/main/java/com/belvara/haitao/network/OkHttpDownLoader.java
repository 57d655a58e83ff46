package com.belvara.haitao.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.common.retrofit.SchedulersCompat;

import io.reactivex.b.b;
import io.reactivex.l;
import io.reactivex.s;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.e;
import okhttp3.u;
import okhttp3.x;

import pl.droidsonroids.gif.c;

public class OkHttpDownLoader implements Downloader {

    private x mClient;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpDownLoader(x client) {
        mClient = client;
    }

    @Override
    public void download(final String url, @NonNull final File file, @Nullable final ProgressListener listener) {
        l.just(url).flatMap(s -> {
            aa request = new aa.a_2().a(url).b();
            x.a_2 build = mClient.A();
            build.a().clear();
            build.a(new ProgressInterceptor(OkHttpDownLoader.this, listener));
            e call = build.b().a(request);
            try {
                ac response = call.b();
                return l.just(response);
            } catch (IOException e) {
                e.printStackTrace();
                io.reactivex.c.b.b(e);
            }
            return null;
        }).subscribeOn(io.reactivex.h.a_2.b())
                .observeOn(io.reactivex.h.a_2.b())
                .subscribe(new s<ac>() {
                    @Override
                    public void onSubscribe(b d) {

                    }

                    @Override
                    public void onNext(ac acResponse) {
                        try {
                            byte[] buffer = new byte[2048];
                            int len = 0;
                            InputStream in = acResponse.g().byteStream();
                            FileOutputStream fos = new FileOutputStream(file);
                            while ((len = in.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                            fos.close();
                            in.close();
                        } catch (IOException e) {
                            onError(e);
                            e.printStackTrace();
                            if (listener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailure(e);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure(e);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 线程阻塞，直到下载结束或有异常，请在新线程中执行
     *
     * @param distination      目标文件
     */
    public void downloadSync(String url, @NonNull File distination, @Nullable final ProgressListener progressListener) {
        if (!distination.exists()) {
            try {
                distination.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }


        aa request = new aa.a_2().a(url).b();
        x.a_2 clientBuilder = mClient.A();
        clientBuilder.a().clear();//最外层是否需要 clear tag？
        clientBuilder.a(new u() {
            @Override
            public ac intercept(u.a_2 chain) throws IOException {
                ac response = chain.a(chain.a());
                return response.h()
                        .a(new ProgressResponseBody(response.g(), progressListener))
                        .a();
            }
        });

        okhttp3.e call = clientBuilder.b().a(request);
        try {
            ac response = call.b();

            int len = 0;
            byte[] buffer = new byte[2048];
            InputStream in = response.g().byteStream();
            FileOutputStream fos = new FileOutputStream(distination);

            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();
            fos.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private l<ac> download(final String url) {
        return l.just(url)
                .flatMap(s -> {
                    aa request = new aa.a_2().a(url).b();
                    x.a_2 build = mClient.A();
                    build.a().clear();
                    build.a(new u() {
                        @Override
                        public ac intercept(u.a_2 chain) throws IOException {
                            ac response = chain.a(chain.a());
                            return response;
                        }
                    });
                    okhttp3.e call = build.b().a(request);
                    try {
                        ac response = call.b();
                        return l.just(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        io.reactivex.c.b.b(e);
                    }
                    return null;
                });
    }

    public void downloadByte(String url, @Nullable final BytesListener listener) {
        download(url).compose(SchedulersCompat.<ac>applyExecutorSchedulers())
                .subscribe(new s<ac>() {

                    @Override
                    public void onSubscribe(b d) {

                    }

                    @Override
                    public void onNext(ac response) {
                        try {
                            byte[] bytes = response.g().bytes();
                            if (listener != null) {
                                listener.getBytes(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void downloadGifDrawable(String url, @Nullable final GifDrawableListener listener) {
        download(url).flatMap(response -> {
            try {
                byte[] bytes = response.g().bytes();
                c drawable = new c(bytes);
                return l.just(drawable);
            } catch (IOException e) {
                e.printStackTrace();
                io.reactivex.c.b.b(e);
            }
            return null;
        })
                .compose(SchedulersCompat.<c>applyExecutorSchedulers())
                .subscribe(new s<c>() {

                    @Override
                    public void onSubscribe(b d) {

                    }

                    @Override
                    public void onNext(c gifDrawable) {
                        try {
                            if (listener != null) {
                                listener.getGifDrawable(gifDrawable);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
