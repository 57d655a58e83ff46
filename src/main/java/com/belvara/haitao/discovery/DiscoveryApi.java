/*
 * Client for the discovery endpoints. Each public call stamps the caller's params map with a
 * "method" name and passes it through RestUtil.dealParams. It then posts the result form-encoded
 * to "/service" through a Retrofit interface and hands the RxResponse observable to
 * ApiClient.unwrapRxResponse, which yields an Observable of the bare model. All thirteen service
 * methods share that one URL, and the operation name travels in the "method" field. Callers obtain
 * the shared instance from getInstance, which creates it lazily.
 */
package com.belvara.haitao.discovery;

import io.reactivex.Observable;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.data.models.discovery.models.DeleteDiscussModel;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;
import com.belvara.haitao.data.models.discovery.models.DiscoveryMsgModel;
import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;
import com.belvara.haitao.data.models.discovery.models.DiscussModel;
import com.belvara.haitao.data.models.discovery.models.FollowModel;
import com.belvara.haitao.data.models.discovery.models.GetDiscoveryKeyWordsModel;
import com.belvara.haitao.data.models.discovery.models.LikeModel;
import com.belvara.haitao.data.models.discovery.models.MessageBoxModel;
import com.belvara.haitao.data.models.discovery.models.PostDiscussModel;
import com.belvara.haitao.data.models.discovery.models.ProfileModel;
import com.belvara.haitao.data.models.discovery.models.RelateGoodsModel;
import com.belvara.haitao.network.response.RxResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class DiscoveryApi {

    /**
     * Built when the instance is constructed, from the Retrofit that ApiClient.createRetrofit()
     * returns; every call below goes through it.
     */
    public final DiscoveryApiService service = ApiClient.createRetrofit().create(DiscoveryApiService.class);

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object published
     * by another thread.
     */
    public static volatile DiscoveryApi instance;

    public static DiscoveryApi getInstance() {
        if (instance == null) {
            // Locks on ApiClient.class rather than DiscoveryApi.class, so any other code
            // synchronizing on ApiClient.class contends for the same monitor. The second null
            // check stops two threads that both saw null from each building an instance.
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new DiscoveryApi();
                }
            }
        }
        return instance;
    }

    /**
     * Short alias that returns the same shared object as getInstance.
     */
    public static DiscoveryApi getIns() {
        return getInstance();
    }

    /**
     * The caller's map is modified in place, so afterwards it holds the "method" entry, and
     * reusing it for another call overwrites that entry. A map that rejects put throws before any
     * request is built.
     */
    public Observable<DeleteDiscussModel> deleteDiscuss(Map<String, String> params) {
        // The method name is added before signing, so it is part of what RestUtil.dealParams
        // receives.
        params.put("method", "ht.path.deleteDiscuss");
        Observable<RxResponse<DeleteDiscussModel>> rxResponseObservable = service.submitDeleteDiscuss(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<DiscoveryModel> discovery(Map<String, String> params) {
        // As in every method here, Map.put replaces any "method" key the caller already supplied.
        params.put("method", "ht.path.discovery");
        Observable<RxResponse<DiscoveryModel>> rxResponseObservable = service.fetchDiscovery(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<DiscoveryDetailModel> discoveryDetail(Map<String, String> params) {
        params.put("method", "ht.path.discoveryDetail");
        Observable<RxResponse<DiscoveryDetailModel>> rxResponseObservable = service.fetchDiscoveryDetail(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<GetDiscoveryKeyWordsModel> getDiscoveryKeyWords(Map<String, String> params) {
        params.put("method", "ht.path.getDiscoveryKeyWords");
        Observable<RxResponse<GetDiscoveryKeyWordsModel>> rxResponseObservable = service.fetchDiscoveryKeyWords(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<DiscoveryMsgModel> discoveryMsg(Map<String, String> params) {
        params.put("method", "ht.path.discoveryMsg");
        Observable<RxResponse<DiscoveryMsgModel>> rxResponseObservable = service.fetchDiscoveryMsg(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    /**
     * Search inputs travel only in params; whatever keys the caller adds are sent as form fields
     * alongside "method".
     */
    public Observable<DiscoverySearchModel> discoverySearch(Map<String, String> params) {
        params.put("method", "ht.path.discoverySearch");
        Observable<RxResponse<DiscoverySearchModel>> rxResponseObservable = service.fetchDiscoverySearch(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<DiscussModel> discuss(Map<String, String> params) {
        params.put("method", "ht.path.discuss");
        Observable<RxResponse<DiscussModel>> rxResponseObservable = service.fetchDiscuss(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    /**
     * follow, like, postDiscuss and deleteDiscuss map to submit* service methods and the rest map
     * to fetch*. The prefix does not change the request, which is the same form POST in every
     * case.
     */
    public Observable<FollowModel> follow(Map<String, String> params) {
        params.put("method", "ht.path.follow");
        Observable<RxResponse<FollowModel>> rxResponseObservable = service.submitFollow(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<LikeModel> like(Map<String, String> params) {
        params.put("method", "ht.path.like");
        Observable<RxResponse<LikeModel>> rxResponseObservable = service.submitLike(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    /**
     * Returns whatever ApiClient.unwrapRxResponse produces from the envelope, typed as
     * MessageBoxModel.
     */
    public Observable<MessageBoxModel> messageBox(Map<String, String> params) {
        params.put("method", "ht.path.messageBox");
        Observable<RxResponse<MessageBoxModel>> rxResponseObservable = service.fetchMessageBox(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<PostDiscussModel> postDiscuss(Map<String, String> params) {
        params.put("method", "ht.path.postDiscuss");
        Observable<RxResponse<PostDiscussModel>> rxResponseObservable = service.submitDiscuss(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<ProfileModel> profile(Map<String, String> params) {
        params.put("method", "ht.path.profile");
        Observable<RxResponse<ProfileModel>> rxResponseObservable = service.fetchProfile(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public Observable<RelateGoodsModel> relateGoods(Map<String, String> params) {
        params.put("method", "ht.path.relateGoods");
        Observable<RxResponse<RelateGoodsModel>> rxResponseObservable = service.fetchRelateGoods(RestUtil.dealParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public interface DiscoveryApiService {

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DiscoveryDetailModel>> fetchDiscoveryDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GetDiscoveryKeyWordsModel>> fetchDiscoveryKeyWords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DeleteDiscussModel>> submitDeleteDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PostDiscussModel>> submitDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<MessageBoxModel>> fetchMessageBox(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ProfileModel>> fetchProfile(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<FollowModel>> submitFollow(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DiscoverySearchModel>> fetchDiscoverySearch(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DiscoveryMsgModel>> fetchDiscoveryMsg(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DiscoveryModel>> fetchDiscovery(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<DiscussModel>> fetchDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<LikeModel>> submitLike(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<RelateGoodsModel>> fetchRelateGoods(@FieldMap Map<String, String> params);
    }
}
