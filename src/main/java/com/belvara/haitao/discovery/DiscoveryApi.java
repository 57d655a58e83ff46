package com.belvara.haitao.discovery;

import b.a.l;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.api.RequestSigner;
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

/**
 * Discovery endpoints. Every call adds a "method" entry to the caller's map, signs it, and unwraps
 * the RxResponse envelope.
 */
public class DiscoveryApi {

    /**
     * Built once per instance, so each instance creates its own Retrofit client.
     */
    public final DiscoveryApiService service = ApiClient.createRetrofit().create(DiscoveryApiService.class);

    /**
     * Public and volatile; volatile makes a fully built instance visible to threads that skip the
     * lock.
     */
    public static volatile DiscoveryApi instance;

    public static DiscoveryApi getInstance() {
        if (instance == null) {
            // The lock is ApiClient.class, so this shares a monitor with any other code that locks
            // on that class.
            synchronized (ApiClient.class) {
                // Checked again inside the lock so two racing threads cannot both construct an
                // instance.
                if (instance == null) {
                    instance = new DiscoveryApi();
                }
            }
        }
        return instance;
    }

    /**
     * The map must be mutable. Any "method" entry already in it is replaced, and the caller sees
     * the change after the call.
     */
    public l<DeleteDiscussModel> deleteDiscuss(Map<String, String> params) {
        // The method name is added before signing, so it is part of what buildSignedParams
        // receives.
        params.put("method", "ht.path.deleteDiscuss");
        l<RxResponse<DeleteDiscussModel>> rxResponseObservable = service.submitDeleteDiscuss(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<DiscoveryModel> discovery(Map<String, String> params) {
        params.put("method", "ht.path.discovery");
        l<RxResponse<DiscoveryModel>> rxResponseObservable = service.fetchDiscovery(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<DiscoveryDetailModel> discoveryDetail(Map<String, String> params) {
        params.put("method", "ht.path.discoveryDetail");
        l<RxResponse<DiscoveryDetailModel>> rxResponseObservable = service.fetchDiscoveryDetail(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<GetDiscoveryKeyWordsModel> getDiscoveryKeyWords(Map<String, String> params) {
        params.put("method", "ht.path.getDiscoveryKeyWords");
        l<RxResponse<GetDiscoveryKeyWordsModel>> rxResponseObservable = service.fetchDiscoveryKeyWords(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<DiscoveryMsgModel> discoveryMsg(Map<String, String> params) {
        params.put("method", "ht.path.discoveryMsg");
        l<RxResponse<DiscoveryMsgModel>> rxResponseObservable = service.fetchDiscoveryMsg(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<DiscoverySearchModel> discoverySearch(Map<String, String> params) {
        params.put("method", "ht.path.discoverySearch");
        l<RxResponse<DiscoverySearchModel>> rxResponseObservable = service.fetchDiscoverySearch(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<DiscussModel> discuss(Map<String, String> params) {
        params.put("method", "ht.path.discuss");
        l<RxResponse<DiscussModel>> rxResponseObservable = service.fetchDiscuss(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<FollowModel> follow(Map<String, String> params) {
        params.put("method", "ht.path.follow");
        l<RxResponse<FollowModel>> rxResponseObservable = service.submitFollow(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<LikeModel> like(Map<String, String> params) {
        params.put("method", "ht.path.like");
        l<RxResponse<LikeModel>> rxResponseObservable = service.submitLike(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<MessageBoxModel> messageBox(Map<String, String> params) {
        params.put("method", "ht.path.messageBox");
        l<RxResponse<MessageBoxModel>> rxResponseObservable = service.fetchMessageBox(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<PostDiscussModel> postDiscuss(Map<String, String> params) {
        params.put("method", "ht.path.postDiscuss");
        l<RxResponse<PostDiscussModel>> rxResponseObservable = service.submitDiscuss(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<ProfileModel> profile(Map<String, String> params) {
        params.put("method", "ht.path.profile");
        l<RxResponse<ProfileModel>> rxResponseObservable = service.fetchProfile(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    public l<RelateGoodsModel> relateGoods(Map<String, String> params) {
        params.put("method", "ht.path.relateGoods");
        l<RxResponse<RelateGoodsModel>> rxResponseObservable = service.fetchRelateGoods(RequestSigner.buildSignedParams(params));
        return ApiClient.unwrapRxResponse(rxResponseObservable);
    }

    /**
     * Every call posts form fields to the same "/service" path. The "method" field is the only
     * thing that tells one request from another, so a method string must match the service call it
     * is sent with.
     */
    public interface DiscoveryApiService {

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DiscoveryDetailModel>> fetchDiscoveryDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GetDiscoveryKeyWordsModel>> fetchDiscoveryKeyWords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DeleteDiscussModel>> submitDeleteDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<PostDiscussModel>> submitDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<MessageBoxModel>> fetchMessageBox(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<ProfileModel>> fetchProfile(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<FollowModel>> submitFollow(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DiscoverySearchModel>> fetchDiscoverySearch(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DiscoveryMsgModel>> fetchDiscoveryMsg(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DiscoveryModel>> fetchDiscovery(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<DiscussModel>> fetchDiscuss(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<LikeModel>> submitLike(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<RelateGoodsModel>> fetchRelateGoods(@FieldMap Map<String, String> params);
    }
}
