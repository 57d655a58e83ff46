package com.belvara.haitao.api;

import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.network.IxlavikReportApi;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends EventLogger's event record (already URL-encoded JSON) to the trace-log server as
 * GET addLogZoomGet?json=...; the reply is ignored. The server is baseUrl, a setting of its own.
 */
public class TraceLogger {
    public static String baseUrl = "http://log." + AppConfig.host + "/";
    /** Built with baseUrl at the first getInstance(); null it to rebuild with a new baseUrl. */
    public static TraceLogger instance;

    private final IxlavikReportApi.IxlaVikReportService service;

    private static final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
        }
    };

    public static synchronized TraceLogger getInstance() {
        if (instance == null) {
            instance = new TraceLogger();
        }
        return instance;
    }

    private TraceLogger() {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().build())
                .build()
                .create(IxlavikReportApi.IxlaVikReportService.class);
    }

    public void log(String json) {
        service.reportTraceEventByLogId(json).enqueue(callback);
    }
}
