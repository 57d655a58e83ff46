/*
 * Uploads a photo as a multipart POST to "/service" through a lazily created Retrofit service.
 * uploadPhoto signs the caller's params with RestUtil.dealParamsUpload and sends them as query
 * parameters next to the file part. The result stream then gets a timeout and passes through
 * FuncFilterErrors and FuncPickOperation before SchedulersCompat applies its schedulers. Retrofit
 * uses the shared UploadOkClientInstance client and a lenient Gson converter.
 */
package com.belvara.haitao.network;

import com.google.gson.GsonBuilder;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.data.models.UploadPhotoModel;
import com.belvara.haitao.network.func.FuncFilterErrors;
import com.belvara.haitao.network.func.FuncPickOperation;
import com.belvara.haitao.network.response.RxResponse;
import com.belvara.haitao.running.Constants;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class UploadApi {

    /**
     * The query map is marked already encoded because dealParamsUpload URL-encodes requestData, so
     * Retrofit must not encode it twice.
     */
    public interface UploadService {
        @Multipart
        @POST("/service")
        Observable<RxResponse<UploadPhotoModel>> uploadPhotoUpload(
                @QueryMap(encoded = true) Map<String, String> params,
                @Part MultipartBody.Part file);
    }

    private final UploadService mWebService;
    public static volatile UploadApi instance;

    /**
     * Double-checked locking on the volatile field, so at most one instance is built through this
     * path.
     */
    public static UploadApi getIns() {
        if (instance == null) {
            synchronized (UploadApi.class) {
                if (instance == null) {
                    instance = new UploadApi();
                }
            }
        }
        return instance;
    }

    public UploadApi() {
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(Constants.URL_ADDRESS)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(UploadOkClientInstance.getInstance())
                .build();
        mWebService = restAdapter.create(UploadService.class);
    }

    public Observable<UploadPhotoModel> uploadPhoto(Map<String, String> maps, String path) {
        File photo = new File(path);
        // Form field and file name are fixed whatever the path; the file is read only when the
        // body is written, so a bad path fails at send time, not here.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo_byte", "photo_byte.png", RequestBody.create(MediaType.parse("multipart/form-data"), photo));
        // The 60000 ms Rx timeout covers the whole call; errors are filtered before the operation
        // is picked, so failed responses never reach FuncPickOperation.
        return mWebService.uploadPhotoUpload(RestUtil.dealParamsUpload(maps), photoPart)
                .timeout(UploadOkClientInstance.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<UploadPhotoModel>())
                .flatMap(new FuncPickOperation<UploadPhotoModel>())
                .compose(SchedulersCompat.<UploadPhotoModel>applyExecutorSchedulers());
    }

}
