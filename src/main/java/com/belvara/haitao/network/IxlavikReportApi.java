/*
 * Sends tracking data as a JSON string in the json query parameter of three GET endpoints through
 * Retrofit. getIns lazily creates one instance that holds the service. Each call is enqueued
 * asynchronously with one shared callback that ignores both responses and failures, so callers get
 * no result. Because it uses its own plain OkHttpClient, the headers, gzip and RC4 steps of
 * IxlaVikOkClientInstance do not apply here.
 */
package com.belvara.haitao.network;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 海狐上报服务接口封装，不需要backgroundThread
 */
public class IxlavikReportApi {

    /**
     * Each path is resolved against the base URL, and Retrofit URL-encodes the json value as a
     * query parameter.
     */
    public interface IxlaVikReportService {
        @GET("addLogPage")
        Call<ResponseBody> reportTracePageAPI(@Query("json")String json);

        @GET("addLogEvent")
        Call<ResponseBody> reportTraceEventAPI(@Query("json")String json);

        @GET("addLogZoomGet")
        Call<ResponseBody> reportTraceEventByLogId(@Query("json")String json);
    }

    public static volatile IxlavikReportApi instance;

    private final IxlaVikReportService mWebService;

    public static IxlavikReportApi getIns() {
        if (instance == null) {
            synchronized (IxlavikReportApi.class) {
                if (instance == null) {
                    instance = new IxlavikReportApi();
                }
            }
        }
        return instance;
    }

    /**
     * No-op callback shared by all three report calls.
     */
    private static Callback<ResponseBody> mCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
        }
    };

    /**
     * No converter factory is added, so raw ResponseBody is the only usable return type for the
     * service methods. The constructor is public, so instances can also exist beside the one from
     * getIns().
     */
    public IxlavikReportApi() {
        OkHttpClient client = new OkHttpClient.Builder().build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("")
                .client(client)
                .build();
        mWebService = retrofit.create(IxlaVikReportService.class);
    }

    public void reportTracePageAPI(String data) {
        mWebService.reportTracePageAPI(data).enqueue(mCallback);
    }

    public void reportTraceEventAPI(String data) {
        mWebService.reportTraceEventAPI(data).enqueue(mCallback);
    }

    public void reportTraceEventByLogId(String data) {
        mWebService.reportTraceEventByLogId(data).enqueue(mCallback);
    }
}
