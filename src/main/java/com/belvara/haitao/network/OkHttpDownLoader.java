/*
 * Downloads URLs using copies of a caller-supplied OkHttpClient: each request builds a client from
 * it with the application interceptors cleared and at most one interceptor of its own. download
 * streams to a file on the io scheduler, gets progress from ProgressInterceptor and
 * ProgressResponseBody, and posts failures to the main thread through mHandler. downloadSync does
 * the same while blocking the calling thread. downloadByte and downloadGifDrawable share the
 * private download(url) Observable, which fetches without progress, and deliver results through
 * the schedulers from SchedulersCompat.
 */
package com.belvara.haitao.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.common.retrofit.SchedulersCompat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;

public class OkHttpDownLoader implements Downloader {

    /**
     * Template client; newBuilder() derives the per-request clients from it, so its own
     * interceptor list is left as it is.
     */
    private OkHttpClient mClient;
    /**
     * Posts failure callbacks onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpDownLoader(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public void download(final String url, @NonNull final File file, @Nullable final ProgressListener listener) {
        // The request runs synchronously inside flatMap on the io scheduler. Exceptions.propagate
        // throws the IOException wrapped in a RuntimeException, so RxJava delivers it to onError,
        // and the trailing return null is not reached on that path.
        Observable.just(url).flatMap(s -> {
            Request request = new Request.Builder().url(url).build();
            OkHttpClient.Builder build = mClient.newBuilder();
            // interceptors() is only the application-interceptor list; any network interceptors of
            // mClient stay in place.
            build.interceptors().clear();
            build.addInterceptor(new ProgressInterceptor(OkHttpDownLoader.this, listener));
            Call call = build.build().newCall(request);
            try {
                Response response = call.execute();
                return Observable.just(response);
            } catch (IOException e) {
                e.printStackTrace();
                Exceptions.propagate(e);
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response acResponse) {
                        // Copies the body to the file in 2 KB chunks. Each read goes through
                        // ProgressResponseBody, which produces the percent callbacks.
                        // FileOutputStream truncates an existing file.
                        try {
                            byte[] buffer = new byte[2048];
                            int len = 0;
                            InputStream in = acResponse.body().byteStream();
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

                    // Runs on the io thread; the listener is called on the main thread via
                    // mHandler.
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


        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder clientBuilder = mClient.newBuilder();
        clientBuilder.interceptors().clear();//最外层是否需要 clear tag？
        // Applies the same body wrapping as ProgressInterceptor, written inline.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), progressListener))
                        .build();
            }
        });

        okhttp3.Call call = clientBuilder.build().newCall(request);
        try {
            Response response = call.execute();

            int len = 0;
            byte[] buffer = new byte[2048];
            InputStream in = response.body().byteStream();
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

    /**
     * Cold Observable: nothing is requested until subscription, and the blocking execute runs on
     * whatever scheduler the caller's compose picks. The added interceptor forwards the chain
     * unchanged, so no progress is reported. IOExceptions reach onError through
     * Exceptions.propagate.
     */
    private Observable<Response> download(final String url) {
        return Observable.just(url)
                .flatMap(s -> {
                    Request request = new Request.Builder().url(url).build();
                    OkHttpClient.Builder build = mClient.newBuilder();
                    build.interceptors().clear();
                    build.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            return chain.proceed(chain.request());
                        }
                    });
                    okhttp3.Call call = build.build().newCall(request);
                    try {
                        Response response = call.execute();
                        return Observable.just(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Exceptions.propagate(e);
                    }
                    return null;
                });
    }

    /**
     * Reads the whole body into memory and passes it to listener.getBytes on the observe scheduler
     * that SchedulersCompat supplies. A read failure goes to onFailure.
     */
    public void downloadByte(String url, @Nullable final BytesListener listener) {
        download(url).compose(SchedulersCompat.<Response>applyExecutorSchedulers())
                .subscribe(new Observer<Response>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response response) {
                        try {
                            byte[] bytes = response.body().bytes();
                            if (listener != null) {
                                listener.getBytes(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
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

    public void downloadGifDrawable(String url, @Nullable final GifDrawableListener listener) {
        // Decoding happens before the scheduler switch, so the body read and the GifDrawable
        // construction both run upstream. An IOException from either step reaches onError.
        download(url).flatMap(response -> {
            try {
                byte[] bytes = response.body().bytes();
                GifDrawable drawable = new GifDrawable(bytes);
                return Observable.just(drawable);
            } catch (IOException e) {
                e.printStackTrace();
                Exceptions.propagate(e);
            }
            return null;
        })
                .compose(SchedulersCompat.<GifDrawable>applyExecutorSchedulers())
                .subscribe(new Observer<GifDrawable>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GifDrawable gifDrawable) {
                        // Any exception thrown by the listener's own getGifDrawable is caught and
                        // reported back through onFailure.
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
