/*
 * One shared instance posts every reply to a main-thread Handler. upload builds the URL from
 * Constants.URL_ADDRESS with the fields RestUtil.dealParamsUpload returns, adds each file as a
 * multipart part and enqueues the request on the UploadOkClientInstance client. OkHttp calls back
 * on its own thread, so each outcome is posted to the handler, and one of requestFinished or
 * requestFailed runs per upload.
 */
package com.belvara.haitao.network.uploadhelp;

import android.os.Handler;
import android.os.Looper;

import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.network.UploadOkClientInstance;
import com.belvara.haitao.running.Constants;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Older multipart upload: the signed requestData and sign go in the query of POST /service (as in
 * UploadApi), each file as a part named by its key. The callback runs on the main thread with the
 * reply's operation object, or with the memo of a status other than 100.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return instance;
    }

    public void upload(final RequestParams params, final HttpPostCallback callback) {
        // resolve replaces the base URL's path with /service, and the query starts empty.
        HttpUrl.Builder url = HttpUrl.get(Constants.URL_ADDRESS).resolve("/service").newBuilder();
        for (Map.Entry<String, String> entry : RestUtil.dealParamsUpload(params.params).entrySet()) {
            // Added as already encoded, so the values dealParamsUpload returns are not encoded a
            // second time.
            url.addEncodedQueryParameter(entry.getKey(), entry.getValue());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestParams.FileParam> entry : params.files.entrySet()) {
            RequestParams.FileParam file = entry.getValue();
            // The part name is the key and the file name the key plus its extension: key avatar
            // with type jpg gives avatar.jpg.
            body.addFormDataPart(entry.getKey(), entry.getKey() + "." + file.type,
                    RequestBody.create(MediaType.parse("multipart/form-data"), new File(file.path)));
        }
        Request request = new Request.Builder().url(url.build()).post(body.build()).build();
        UploadOkClientInstance.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports the exception's message.
                handler.post(() -> callback.requestFailed(params, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that is not JSON throws and ends in the catch below.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject common = json.optJSONObject("common");
                    // optString turns a numeric 100 into "100" as well, so either form counts as
                    // success.
                    if (common != null && "100".equals(common.optString("status"))) {
                        handler.post(() -> callback.requestFinished(params, json.optJSONObject("operation")));
                    } else {
                        // Without a common object the memo is empty.
                        String memo = common == null ? "" : common.optString("memo");
                        handler.post(() -> callback.requestFailed(params, memo));
                    }
                } catch (Exception e) {
                    handler.post(() -> callback.requestFailed(params, e.getMessage()));
                }
            }
        });
    }
}
