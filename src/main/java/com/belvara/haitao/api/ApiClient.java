package com.belvara.haitao.api;

import b.a.a0.o;
import b.a.f0.a_2;
import b.a.l;
import c.d0;
import com.google.gson.GsonBuilder;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.data.models.AddToShoppingCartModel;
import com.belvara.haitao.data.models.AtmosphereModel;
import com.belvara.haitao.data.models.BindWeChatEntity;
import com.belvara.haitao.data.models.BrandIncrementalUpdateModel;
import com.belvara.haitao.data.models.CategoryPage2Model;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.CommentDetailModel;
import com.belvara.haitao.data.models.CommentModel;
import com.belvara.haitao.data.models.CrazySaleModel;
import com.belvara.haitao.data.models.Express2Model;
import com.belvara.haitao.data.models.FoxFindCouponModel;
import com.belvara.haitao.data.models.GetConsigneeInfoModel;
import com.belvara.haitao.data.models.GetSearchKeywords2Model;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.data.models.GoodsDetailTranslateModel;
import com.belvara.haitao.data.models.GroupExpressModel;
import com.belvara.haitao.data.models.GroupPaySignModel;
import com.belvara.haitao.data.models.GroupSearchModel;
import com.belvara.haitao.data.models.GroupStartupGoodsModel;
import com.belvara.haitao.data.models.GroupStartupModel;
import com.belvara.haitao.data.models.GuessYouLikeModel;
import com.belvara.haitao.data.models.HotBrandPage2Model;
import com.belvara.haitao.data.models.LogoffEntity;
import com.belvara.haitao.data.models.ModifyVerifyIdCardModel;
import com.belvara.haitao.data.models.OrderCommentModel;
import com.belvara.haitao.data.models.OrderMergedList3Model;
import com.belvara.haitao.data.models.PayCallbackModel;
import com.belvara.haitao.data.models.PaymentModel2;
import com.belvara.haitao.data.models.PicSuffixModel;
import com.belvara.haitao.data.models.PopViewModel;
import com.belvara.haitao.data.models.ReceiveCouponModel;
import com.belvara.haitao.data.models.RecommendBrandModel;
import com.belvara.haitao.data.models.RedeemModel;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.data.models.SearchRecommendModel;
import com.belvara.haitao.data.models.SelectTrolleyModel;
import com.belvara.haitao.data.models.SettleAccountsModel;
import com.belvara.haitao.data.models.SkuDetailModel;
import com.belvara.haitao.data.models.SplashModel;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.data.models.SyncTrolleyModel;
import com.belvara.haitao.data.models.ThirdLoginModel;
import com.belvara.haitao.data.models.TrolleyModel;
import com.belvara.haitao.data.models.UnionOrderListModel;
import com.belvara.haitao.api.transform.ExtractDataFunction;
import com.belvara.haitao.api.transform.FilterErrorsFunction;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.network.response.AddDeliveryAddressResponse;
import com.belvara.haitao.network.response.AddressTip;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.network.response.CategoryHierarchyResponse;
import com.belvara.haitao.network.response.DeliveryAddressResponse;
import com.belvara.haitao.network.response.FreshmanCouponResponse;
import com.belvara.haitao.network.response.GetCouponListResponse;
import com.belvara.haitao.network.response.GoodsResponse;
import com.belvara.haitao.network.response.HobuyHierarchyResponse;
import com.belvara.haitao.network.response.HotMallsModelResponse;
import com.belvara.haitao.network.response.InstantResponse;
import com.belvara.haitao.network.response.LoginResponse;
import com.belvara.haitao.network.response.LogoffResponse;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.network.response.OrderMergedDetailResponse;
import com.belvara.haitao.network.response.RxResponse;
import com.belvara.haitao.network.response.UserInfoResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Single entry point for the app's HTTP calls. Every request is a form POST to the same path. The
 * server picks the operation from the "method" field, which either the wrapper below or the caller
 * must put into the map.
 */
public class ApiClient {
    public final ApiService service;
    /**
     * volatile is what makes the double-checked locking in getInstance work. Without it, another
     * thread could see a non-null reference to an ApiClient whose service field is not yet
     * visible.
     */
    public static volatile ApiClient instance = null;

    /**
     * Lazily creates one shared client. The lock is only taken while the instance is still null,
     * so later calls never block.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                // Checked again under the lock. Two threads can both pass the outer check, and
                // only the first one to get the lock may build the client.
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the Retrofit stack once per ApiClient. Since getInstance keeps a single instance, the
     * app normally shares one service proxy and one HTTP client.
     */
    public ApiClient() {
        service = createRetrofit().create(ApiService.class);
    }

    /**
     * Assembles Retrofit from the configured base URL, a Gson converter, the RxJava2 call adapter
     * and the shared HTTP client. The adapter is what lets the service methods return l<...>
     * instead of Call<...>.
     */
    public static Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppConfig.apiUrl);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Applied before gsonBuilder.create(), because the Gson instance given to the converter
        // cannot be changed after it is built.
        gsonBuilder.d();
        return builder
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientHolder.getClient())
                .build();
    }

    // 统一处理 RxResponse：超时、过滤错误、取出数据并切换线程
    public static <R> l<R> unwrapRxResponse(l<RxResponse<R>> upstream) {
        // Shared pipeline for RxResponse endpoints, in a fixed order. The 30000 ms (30 s) timeout
        // is placed first so it bounds the wait for the network reply. The error filter must run
        // before data extraction so a server-side failure never reaches ExtractDataFunction. The
        // scheduler compose goes last so it covers the whole chain.
        return upstream.timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * All endpoints post to "/service" and differ only in the declared return type, which tells
     * Gson what to parse. There are two families. RxResponse<T> goes through
     * FilterErrorsFunction/ExtractDataFunction. The dedicated *Response classes expose
     * filterWebServiceErrors() and an operation field instead.
     */
    public interface ApiService {
        /**
         * A path that starts with "/" is resolved from the host root, so any path part of
         * AppConfig.apiUrl is not kept in front of "/service".
         */
        @FormUrlEncoded
        @POST("/service")
        l<Response<d0>>
        queryRawResponse(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<StartupModel>>
        queryStartup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<PicSuffixModel>>
        queryPicSuffix(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SplashModel>>
        querySplash(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<AtmosphereModel>>
        queryAtmosphere(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<AddressTip>>
        queryAddressTip(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<RecommendBrandModel>>
        queryRecommendBrand(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<HotBrandPage2Model>>
        queryHotBrandPage2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<BrandIncrementalUpdateModel>>
        queryBrandIncrementalUpdate(@FieldMap Map<String, String> params);

        /**
         * These endpoints return their own response class rather than RxResponse. The matching
         * wrappers therefore call filterWebServiceErrors() and read operation directly instead of
         * using unwrapRxResponse.
         */
        @FormUrlEncoded
        @POST("/service")
        l<CategoryHierarchyResponse>
        queryCategoryHierarchy(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<HobuyHierarchyResponse>
        queryHobuyHierarchy(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<CategoryPage2Model>>
        queryCategoryPage2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<ChoiceGoodsModel>>
        queryChoiceGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<GoodsResponse>
        queryGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<Search3Model>>
        querySearch3(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GetSearchKeywords2Model>>
        querySearchKeywords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SearchRecommendModel>>
        querySearchRecommend(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GoodsDetailModuleModel>>
        queryGoodsDetailModule(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GoodsDetailTranslateModel>>
        queryGoodsDetailTranslate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<CommentModel>>
        queryComment(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<CommentDetailModel>>
        queryCommentDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GoodsDetail3Model>>
        queryGoodsDetail3(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SkuDetailModel>>
        querySkuDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<AddToShoppingCartModel>>
        queryAddToShoppingCart(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<TrolleyModel>>
        queryTrolley(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SelectTrolleyModel>>
        querySelectTrolley(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<BaseResponse>
        queryUpdate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SettleAccountsModel>>
        querySettleAccounts(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<BaseResponse>
        queryCancel(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<OrderMergedList3Model>>
        queryOrderMergedList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<OrderMergedDetailResponse>
        queryOrderMergedDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<PaymentModel2>>
        queryPayment(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<PayCallbackModel>>
        queryPayCallback(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<SyncTrolleyModel>>
        querySyncTrolley(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GetConsigneeInfoModel>>
        queryConsigneeInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<DeliveryAddressResponse>
        queryDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<Express2Model>>
        queryExpress2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<UnionOrderListModel>>
        queryUnionOrderList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<CrazySaleModel>>
        queryCrazySale(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<HotMallsModelResponse>>
        queryHotMalls(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GuessYouLikeModel>>
        queryGuessYouLike(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<ModifyDeliveryAddressResponse>
        queryModifyDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<AddDeliveryAddressResponse>
        queryAddDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<UserInfoResponse>
        queryUserInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<RedeemModel>>
        queryRedeem(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<FoxFindCouponModel>>
        queryFoxFindCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<PopViewModel>>
        queryPopView(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<GetCouponListResponse>
        queryCouponList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GroupStartupModel>>
        queryGroupStartup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GroupStartupGoodsModel>>
        queryGroupStartupGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GroupSearchModel>>
        queryGroupSearch(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GroupExpressModel>>
        queryGroupExpress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<GroupPaySignModel>>
        queryGroupPaySign(@FieldMap Map<String, String> params);

        /**
         * Both WeChat bind calls parse into LoginResponse, and their wrappers emit its operation
         * field as a BindWeChatEntity.
         */
        @FormUrlEncoded
        @POST("/service")
        l<LoginResponse>
        queryBindWeChat(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<LoginResponse>
        queryBindWeChatLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<ThirdLoginModel>>
        queryThirdLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<ReceiveCouponModel>>
        queryReceiveCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<InstantResponse>
        queryInstant(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<BaseResponse>
        queryEmptyBase(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<FreshmanCouponResponse>
        queryFreshmanCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<LogoffResponse>
        queryLogoff(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<ModifyVerifyIdCardModel>>
        queryModifyVerifyIdCard(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<BaseResponse>
        queryDelete(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        l<RxResponse<OrderCommentModel>>
        queryOrderComment(@FieldMap Map<String, String> params);
    }

    /**
     * The method name is put into the caller's map before buildSignedParams, so it is part of what
     * gets signed. Moving the put after signing would change what the server receives. The
     * caller's map is modified in place, so it must be mutable, and a reused map keeps the last
     * "method" value.
     */
    public l<StartupModel> getStartup(Map<String, String> params) {
        params.put("method", "ht.skytower.startup8");
        return unwrapRxResponse(service.queryStartup(RequestSigner.buildSignedParams(params)));
    }

    public l<PicSuffixModel> getPicSuffix(Map<String, String> params) {
        params.put("method", "ht.path.getPicSuffix");
        return unwrapRxResponse(service.queryPicSuffix(RequestSigner.buildSignedParams(params)));
    }

    public l<AtmosphereModel> getAtmosphere(Map<String, String> params) {
        params.put("method", "ht.skytower.atmosphere");
        return unwrapRxResponse(service.queryAtmosphere(RequestSigner.buildSignedParams(params)));
    }

    public l<AddressTip> getAddressTips(Map<String, String> params) {
        params.put("method", "ht.path.addressTips");
        return unwrapRxResponse(service.queryAddressTip(RequestSigner.buildSignedParams(params)));
    }

    public l<SplashModel> getSplash(Map<String, String> params) {
        params.put("method", "ht.path.splash");

        // Same filter and extract steps as unwrapRxResponse, but without the 30-second timeout. A
        // splash request waits as long as the HTTP client allows.
        return service.querySplash(RequestSigner.buildSignedParams(params)).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GoodsDetailModuleModel> getGoodsDetailModule(Map<String, String> params) {
        params.put("method", "ht.path.goodsDetailModule");

        // Also goes through unwrapRxResponse, so it keeps the 30 s timeout and the executor
        // schedulers.
        return unwrapRxResponse(service.queryGoodsDetailModule(RequestSigner.buildSignedParams(params)));
    }

    public l<SearchRecommendModel> getSearchRecommend(Map<String, String> params) {
        params.put("method", "ht.path.searchRecomend");

        return unwrapRxResponse(service.querySearchRecommend(RequestSigner.buildSignedParams(params)));
    }

    /**
     * No "method" is set here, so the caller's map must already carry it before signing. The same
     * holds for every wrapper below that has no params.put.
     */
    public l<GoodsDetailTranslateModel> getGoodsDetailTranslate(Map<String, String> params) {
        return service.queryGoodsDetailTranslate(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<CommentModel> getComment(Map<String, String> params) {
        params.put("method", "ht.path.comment");
        return unwrapRxResponse(service.queryComment(RequestSigner.buildSignedParams(params)));
    }

    public l<CommentDetailModel> getCommentDetail(Map<String, String> params) {
        params.put("method", "ht.path.commentDetail");
        return unwrapRxResponse(service.queryCommentDetail(RequestSigner.buildSignedParams(params)));
    }

    public l<GoodsDetail3Model> getGoodsDetail3(Map<String, String> params) {
        params.put("method", "ht.skytower.goodsDetail4");
        return unwrapRxResponse(service.queryGoodsDetail3(RequestSigner.buildSignedParams(params)));
    }

    public l<ChoiceGoodsModel> getChoiceGoods(Map<String, String> params) {
        params.put("method", "ht.skytower.choiceGoods");
        return unwrapRxResponse(service.queryChoiceGoods(RequestSigner.buildSignedParams(params)));
    }

    public l<SkuDetailModel> getSkuDetail(Map<String, String> params) {
        params.put("method", "ht.skytower.skuDetail");
        return unwrapRxResponse(service.querySkuDetail(RequestSigner.buildSignedParams(params)));
    }

    public l<RecommendBrandModel> getRecommendBrand(Map<String, String> params) {
        // With a single reply per call, concatMap and flatMap emit the same result here. The
        // choice does not change ordering.
        return service.queryRecommendBrand(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<HotBrandPage2Model> getHotBrandPage2(Map<String, String> params) {
        return service.queryHotBrandPage2(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<CategoryPage2Model> getCategoryPage2(Map<String, String> params) {
        return service.queryCategoryPage2(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Relies on the caller to supply "method". Otherwise it is the standard RxResponse pipeline.
     */
    public l<TrolleyModel> getTrolley(Map<String, String> params) {
        return unwrapRxResponse(service.queryTrolley(RequestSigner.buildSignedParams(params)));
    }

    public l<SelectTrolleyModel> getSelectTrolley(Map<String, String> params) {
        return service.querySelectTrolley(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<AddToShoppingCartModel> addToShoppingCart(Map<String, String> params) {
        return service.queryAddToShoppingCart(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<SettleAccountsModel> getSettleAccounts(Map<String, String> params) {
        return service.querySettleAccounts(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Posts through queryUpdate and only checks for server errors. The whole BaseResponse is
     * emitted because there is no payload to extract. No timeout beyond 30 s and no retry.
     */
    public l<BaseResponse> postBaseResponse(Map<String, String> params) {
        return service.queryUpdate(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<BaseResponse, l<BaseResponse>>() {
            @Override
            public l<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //获取订单列表
    public l<OrderMergedList3Model> getOrderMergedList(Map<String, String> params) {
        params.put("method", "ht.path.orderMergedList3");

        return unwrapRxResponse(service.queryOrderMergedList(RequestSigner.buildSignedParams(params)));
    }

    // 获取订单详情
    public l<OrderMergedDetailResponse.OrderMergedDetailOperation> getOrderMergedDetail(@FieldMap Map<String, String> params) {
        // Typed-response pattern used by several wrappers below. The 30 s timeout comes first,
        // then filterWebServiceErrors() on the parsed response, then only its operation field is
        // passed on. The @FieldMap on this Java method is not read by Retrofit, because only the
        // ApiService interface is processed.
        return service.queryOrderMergedDetail(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<OrderMergedDetailResponse, l<OrderMergedDetailResponse>>() {
            @Override
            public l<OrderMergedDetailResponse> apply(OrderMergedDetailResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<OrderMergedDetailResponse, l<OrderMergedDetailResponse.OrderMergedDetailOperation>>() {
            @Override
            public l<OrderMergedDetailResponse.OrderMergedDetailOperation> apply(OrderMergedDetailResponse response) throws Exception {
                // The subscriber receives response.operation, not the response. Fields outside
                // operation are dropped at this point.
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取支付参数
    public l<PaymentModel2> getPayment(Map<String, String> params) {
        // As with every put-then-sign wrapper, the key is written into the caller's map before
        // buildSignedParams sees it.
        params.put("method", "ht.skytower.payment3");

        return unwrapRxResponse(service.queryPayment(RequestSigner.buildSignedParams(params)));
    }

    // 支付后回调通知服务器
    public l<PayCallbackModel> payCallback(Map<String, String> params) {
        // Uses the shared pipeline, so a server-side error on the callback reaches the subscriber
        // through FilterErrorsFunction rather than as data.
        params.put("method", "ht.path.payCallback");

        return unwrapRxResponse(service.queryPayCallback(RequestSigner.buildSignedParams(params)));
    }

    // 同步购物车
    public l<SyncTrolleyModel> getSyncTrolley(Map<String, String> params) {
        // Written out by hand, but it is the same sequence as unwrapRxResponse: timeout, filter,
        // extract, executor schedulers.
        return service.querySyncTrolley(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GetConsigneeInfoModel> getConsigneeInfo(Map<String, String> params) {
        return service.queryConsigneeInfo(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取用户收货地址列表
    public l<DeliveryAddressResponse.DeliveryAddress> getDeliveryAddress(Map<String, String> params) {
        // Same typed-response pattern as getOrderMergedDetail. Only the operation field is
        // emitted.
        return service.queryDeliveryAddress(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<DeliveryAddressResponse, l<DeliveryAddressResponse>>() {
            @Override
            public l<DeliveryAddressResponse> apply(DeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<DeliveryAddressResponse, l<DeliveryAddressResponse.DeliveryAddress>>() {
            @Override
            public l<DeliveryAddressResponse.DeliveryAddress> apply(DeliveryAddressResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<Express2Model> getGlobalExpress(Map<String, String> params) {
        params.put("method", "ht.path.globalExpress2");

        return unwrapRxResponse(service.queryExpress2(RequestSigner.buildSignedParams(params)));
    }

    public l<GroupExpressModel> getGroupExpress(Map<String, String> params) {
        // The group endpoints use the full RxResponse pipeline, and only getGroupPaySign sets its
        // own "method". The others need it from the caller.
        return service.queryGroupExpress(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GroupStartupGoodsModel> getGroupStartupGoods(Map<String, String> params) {
        return service.queryGroupStartupGoods(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GroupSearchModel> getGroupSearch(Map<String, String> params) {
        return service.queryGroupSearch(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GroupStartupModel> getGroupStartup(Map<String, String> params) {
        return service.queryGroupStartup(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GroupPaySignModel> getGroupPaySign(Map<String, String> params) {
        params.put("method", "ht.path.groupPaySign");

        return unwrapRxResponse(service.queryGroupPaySign(RequestSigner.buildSignedParams(params)));
    }

    //微信账号绑定
    public l<BindWeChatEntity> bindWeChatAccount(@FieldMap Map<String, String> params) {
        // Unlike most wrappers, this one and logoff use applyNewSchedulers rather than
        // applyExecutorSchedulers. Keep that in mind when changing which thread the chain runs on.
        return service.queryBindWeChat(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<LoginResponse, l<LoginResponse>>() {
            @Override
            public l<LoginResponse> apply(LoginResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<LoginResponse, l<BindWeChatEntity>>() {
            @Override
            public l<BindWeChatEntity> apply(LoginResponse wexinBindRsp) throws Exception {
                return l.just(wexinBindRsp.operation);
            }
        }).compose(SchedulersCompat.applyNewSchedulers());
    }

    //微信账号绑定登录
    public l<BindWeChatEntity> bindWeChatLogin(@FieldMap Map<String, String> params) {
        // Same parse and filter as bindWeChatAccount, but it uses the executor schedulers like the
        // rest of the class.
        return service.queryBindWeChatLogin(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<LoginResponse, l<LoginResponse>>() {
            @Override
            public l<LoginResponse> apply(LoginResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<LoginResponse, l<BindWeChatEntity>>() {
            @Override
            public l<BindWeChatEntity> apply(LoginResponse wexinBindRsp) throws Exception {
                return l.just(wexinBindRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 请求第三方登录
    public l<ThirdLoginModel> partnerAuth(Map<String, String> params) {
        params.put("method", "ht.path.partnerAuth");

        // Parses into ThirdLoginModel through the shared RxResponse pipeline.
        return unwrapRxResponse(service.queryThirdLogin(RequestSigner.buildSignedParams(params)));
    }

    //新增收货地址
    public l<AddDeliveryAddressResponse.AddDeliveryAddressModel> addDeliveryAddress(Map<String, String> params) {
        // Emits only operation after the server-error check. Callers never see the rest of
        // AddDeliveryAddressResponse.
        return service.queryAddDeliveryAddress(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<AddDeliveryAddressResponse, l<AddDeliveryAddressResponse>>() {
            @Override
            public l<AddDeliveryAddressResponse> apply(AddDeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<AddDeliveryAddressResponse, l<AddDeliveryAddressResponse.AddDeliveryAddressModel>>() {
            @Override
            public l<AddDeliveryAddressResponse.AddDeliveryAddressModel> apply(AddDeliveryAddressResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //修改收货地址
    public l<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> modifyDeliveryAddress(Map<String, String> params) {
        return service.queryModifyDeliveryAddress(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<ModifyDeliveryAddressResponse, l<ModifyDeliveryAddressResponse>>() {
            @Override
            public l<ModifyDeliveryAddressResponse> apply(ModifyDeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<ModifyDeliveryAddressResponse, l<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel>>() {
            @Override
            public l<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> apply(ModifyDeliveryAddressResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * postBaseResponse, postBaseResponseWithField, postBaseResponseSimple and
     * postBaseResponseAsync differ only in which service method they call. All post to "/service"
     * and parse BaseResponse, so the server operation comes solely from the caller's "method"
     * field.
     */
    public l<BaseResponse> postBaseResponseWithField(@FieldMap Map<String, String> params) {
        return service.queryDelete(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<BaseResponse, l<BaseResponse>>() {
            @Override
            public l<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<BaseResponse> postBaseResponseSimple(Map<String, String> params) {
        return service.queryCancel(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<BaseResponse, l<BaseResponse>>() {
            @Override
            public l<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取优惠券
    public l<ReceiveCouponModel> receiveCoupon(Map<String, String> params) {
        return service.queryReceiveCoupon(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //搜索
    public l<Search3Model> searchGoods(Map<String, String> params) {
        // Sets the method before signing, then runs the same steps as unwrapRxResponse, using
        // concatMap for the error filter.
        params.put("method", "ht.seattle.seattleSearchV7");
        return service.querySearch3(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //一级分类
    public l<CategoryHierarchyResponse.CategoryL1Entities> getCategoryL1(Map<String, String> params) {
        // Emits the first-level category entities held in operation, after
        // filterWebServiceErrors().
        return service.queryCategoryHierarchy(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<CategoryHierarchyResponse, l<CategoryHierarchyResponse>>() {
            @Override
            public l<CategoryHierarchyResponse> apply(CategoryHierarchyResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<CategoryHierarchyResponse, l<CategoryHierarchyResponse.CategoryL1Entities>>() {
            @Override
            public l<CategoryHierarchyResponse.CategoryL1Entities> apply(CategoryHierarchyResponse categoryHierarchyRsp) throws Exception {
                return l.just(categoryHierarchyRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //分类树结构
    public l<HobuyHierarchyResponse.HobuyModel> getHobuyHierarchy(@FieldMap Map<String, String> params) {
        return service.queryHobuyHierarchy(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<HobuyHierarchyResponse, l<HobuyHierarchyResponse>>() {
            @Override
            public l<HobuyHierarchyResponse> apply(HobuyHierarchyResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<HobuyHierarchyResponse, l<HobuyHierarchyResponse.HobuyModel>>() {
            @Override
            public l<HobuyHierarchyResponse.HobuyModel> apply(HobuyHierarchyResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GoodsResponse.GoodsModel> getGoods(Map<String, String> params) {
        // Same typed-response pattern. The caller supplies "method", and only operation is
        // emitted.
        return service.queryGoods(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<GoodsResponse, l<GoodsResponse>>() {
            @Override
            public l<GoodsResponse> apply(GoodsResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<GoodsResponse, l<GoodsResponse.GoodsModel>>() {
            @Override
            public l<GoodsResponse.GoodsModel> apply(GoodsResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<GetSearchKeywords2Model> getSearchKeywords(Map<String, String> params) {
        // Method key set here, so callers do not need to provide it.
        params.put("method", "ht.ginza.getSearchKeywords2");

        return unwrapRxResponse(service.querySearchKeywords(RequestSigner.buildSignedParams(params)));
    }

    //获取商品评价信息
    public l<OrderCommentModel> getOrderComment(Map<String, String> params) {
        params.put("method", "ht.path.orderComment");

        return unwrapRxResponse(service.queryOrderComment(RequestSigner.buildSignedParams(params)));
    }

    public l<BaseResponse> postBaseResponseAsync(Map<String, String> params) {
        return service.queryEmptyBase(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<BaseResponse, l<BaseResponse>>() {
            @Override
            public l<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //用户信息
    public l<UserInfoResponse.UserModel> getUserInfo(Map<String, String> params) {
        // Only operation (the user model) is emitted. Server errors are handled by
        // filterWebServiceErrors() before that step.
        return service.queryUserInfo(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<UserInfoResponse, l<UserInfoResponse>>() {
            @Override
            public l<UserInfoResponse> apply(UserInfoResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<UserInfoResponse, l<UserInfoResponse.UserModel>>() {
            @Override
            public l<UserInfoResponse.UserModel> apply(UserInfoResponse userInfoRsp) throws Exception {
                return l.just(userInfoRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //校验身份证信息
    public l<ModifyVerifyIdCardModel> modifyVerifyIdCard(Map<String, String> params) {
        // Full RxResponse pipeline without a method key of its own. The caller provides it.
        return service.queryModifyVerifyIdCard(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //兑换接口
    public l<RedeemModel> getRedeem(Map<String, String> params) {
        params.put("method", "ht.path.redeem");

        return unwrapRxResponse(service.queryRedeem(RequestSigner.buildSignedParams(params)));
    }

    public l<UnionOrderListModel> getUnionOrderList(Map<String, String> params) {
        params.put("method", "ht.skytower.unionOrderList");

        return unwrapRxResponse(service.queryUnionOrderList(RequestSigner.buildSignedParams(params)));
    }

    public l<CrazySaleModel> getCrazySale(Map<String, String> params) {
        params.put("method", "ht.path.crazySale");

        return unwrapRxResponse(service.queryCrazySale(RequestSigner.buildSignedParams(params)));
    }

    public l<FoxFindCouponModel> getFoxFindCoupon(Map<String, String> params) {
        params.put("method", "ht.path.foxFindCoupon");

        return unwrapRxResponse(service.queryFoxFindCoupon(RequestSigner.buildSignedParams(params)));
    }

    //热门平台信息
    public l<HotMallsModelResponse> getHotMalls(@FieldMap Map<String, String> params) {
        // Parsed as RxResponse<HotMallsModelResponse> and unwrapped, so the subscriber gets
        // HotMallsModelResponse itself. The caller must supply "method".
        return unwrapRxResponse(service.queryHotMalls(RequestSigner.buildSignedParams(params)));
    }

    //猜你喜欢
    public l<GuessYouLikeModel> getGuessYouLike(Map<String, String> params) {
        // concatMap for the error filter, otherwise identical to unwrapRxResponse.
        return service.queryGuessYouLike(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //弹出View
    public l<PopViewModel> getPopView(Map<String, String> params) {
        params.put("method", "ht.path.popview");

        return unwrapRxResponse(service.queryPopView(RequestSigner.buildSignedParams(params)));
    }

    public l<GetCouponListResponse.CouponModel> getCouponList(Map<String, String> params) {
        // Emits operation from GetCouponListResponse after the server-error check.
        return service.queryCouponList(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<GetCouponListResponse, l<GetCouponListResponse>>() {
            @Override
            public l<GetCouponListResponse> apply(GetCouponListResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<GetCouponListResponse, l<GetCouponListResponse.CouponModel>>() {
            @Override
            public l<GetCouponListResponse.CouponModel> apply(GetCouponListResponse couponListRsp) throws Exception {
                return l.just(couponListRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //获取注册有礼优惠券
    public l<FreshmanCouponResponse.FreshmanCouponModel> getFreshmanCoupon(Map<String, String> params) {
        // Same typed-response pattern. Only the FreshmanCouponModel in operation is emitted.
        return service.queryFreshmanCoupon(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<FreshmanCouponResponse, l<FreshmanCouponResponse>>() {
            @Override
            public l<FreshmanCouponResponse> apply(FreshmanCouponResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<FreshmanCouponResponse, l<FreshmanCouponResponse.FreshmanCouponModel>>() {
            @Override
            public l<FreshmanCouponResponse.FreshmanCouponModel> apply(FreshmanCouponResponse response) throws Exception {
                return l.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<InstantResponse.InstantModel> getInstant(Map<String, String> params) {
        // The parameter named baseResponse is the InstantResponse, filtered through its own
        // filterWebServiceErrors().
        return service.queryInstant(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<InstantResponse, l<InstantResponse>>() {
            @Override
            public l<InstantResponse> apply(InstantResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).flatMap(new o<InstantResponse, l<InstantResponse.InstantModel>>() {
            @Override
            public l<InstantResponse.InstantModel> apply(InstantResponse instantResponse) throws Exception {
                return l.just(instantResponse.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //退出登录
    public l<LogoffEntity> logoff(@FieldMap Map<String, String> params) {
        // Uses applyNewSchedulers like bindWeChatAccount, not the executor schedulers used by the
        // other wrappers.
        return service.queryLogoff(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new o<LogoffResponse, l<LogoffResponse>>() {
            @Override
            public l<LogoffResponse> apply(LogoffResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new o<LogoffResponse, l<LogoffEntity>>() {
            @Override
            public l<LogoffEntity> apply(LogoffResponse logoffResponse) throws Exception {
                return l.just(logoffResponse.operation);
            }
        }).compose(SchedulersCompat.applyNewSchedulers());
    }

    /**
     * Returns the reply body as text with no server-error filtering and no model parsing. The
     * caller decides how to interpret it. The 30 s timeout still applies.
     */
    public l<String> fetchRawString(Map<String, String> params) {
        return service.queryRawResponse(RequestSigner.buildSignedParams(params))
                .timeout(30000, TimeUnit.MILLISECONDS)
                .flatMap(new o<Response<d0>, l<String>>() {
                    @Override
                    public l<String> apply(Response<d0> response) throws Exception {
                        // Starts as "" so that a failed body read still emits a value instead of
                        // ending the stream with an error.
                        String json = "";
                        try {
                            // The body can only be read once. Any later read of the same response
                            // will not get this content again.
                            json = response.body().string();
                        } catch (IOException e) {
                            // A read failure is only printed. The subscriber then receives "" and
                            // cannot tell it apart from an empty reply.
                            e.printStackTrace();
                        }
                        return l.just(json);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public l<BrandIncrementalUpdateModel> getBrandIncrementalUpdate(Map<String, String> params) {
        params.put("method", "ht.path.brandIncrementalUpdate");
        // Sets its own method and runs filter then extract. It applies only subscribeOn(a_2.c())
        // rather than the SchedulersCompat compose used elsewhere, so its threading differs from
        // every other wrapper in this class.
        return service.queryBrandIncrementalUpdate(RequestSigner.buildSignedParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FilterErrorsFunction()).flatMap(new ExtractDataFunction()).subscribeOn(a_2.c());
    }

}
