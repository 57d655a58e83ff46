/*
 * Wraps a form-posting web API behind one lazily created ApiClient whose Retrofit proxy,
 * ApiService, sends every request to the "/service" path and lets the declared return type pick
 * what Gson parses. Each public wrapper takes the caller's parameter map, in many cases writes a
 * "method" entry into it, passes it through RestUtil.dealParams, calls one service method and
 * turns the reply into an Observable of the payload. RxResponse replies go through
 * FuncFilterErrors and FuncPickOperation, while the dedicated response classes go through
 * filterWebServiceErrors and their operation field. A few wrappers hand their result to RxJava 1
 * callers through toV1. Nothing is sent until the returned Observable is subscribed.
 */
package com.belvara.haitao.api;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import com.google.gson.GsonBuilder;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.data.models.AddToShoppingCartModel;
import com.belvara.haitao.data.models.AtmosphereModel;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.data.models.BrandIncrementalUpdateModel;
import com.belvara.haitao.models.CategoryPage2Model;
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
import com.belvara.haitao.models.GoodsDetailTranslateModel;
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
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.network.func.FuncFilterErrors;
import com.belvara.haitao.network.func.FuncPickOperation;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.network.response.AddDeliveryAddressResponse;
import com.belvara.haitao.network.response.AddressTip;
import com.belvara.haitao.network.response.BrandActivityResponse;
import com.belvara.haitao.network.response.GetSearchResultResponse;
import com.belvara.haitao.network.response.MallActivityResponse;
import com.belvara.haitao.models.CategoryPageModel;
import com.belvara.haitao.models.GoodsDetail2Model;
import com.belvara.haitao.models.Search2Model;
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
 * Holds one ApiService proxy per instance. The wrappers are instance methods, so callers normally
 * reach them through getInstance(). The constructor is public, and every construction runs
 * createRetrofit again, producing a separate Retrofit and proxy that use whatever
 * IxlaVikOkClientInstance.getInstance() returns at that moment.
 */
public class ApiClient {
    /**
     * Built once in the constructor and never reassigned, since it is final. Because it is public,
     * callers can also invoke a query method directly, and then none of the wrappers' "method"
     * entries, timeouts, error filters or thread switches apply.
     */
    public final ApiService service;
    /**
     * Volatile is what makes the double-checked locking in getInstance() correct. A thread that
     * reads a non-null value here also sees the fields set by the ApiClient constructor, including
     * service.
     */
    public static volatile ApiClient instance = null;

    /**
     * Double-checked locking. Once the client exists, calls return without taking the lock, and
     * only calls that find null contend for the class monitor.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                // Checked again under the lock because two threads can both pass the outer test
                // while instance is null. The second thread to enter must reuse the client the
                // first one built instead of replacing it.
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Runs createRetrofit on the calling thread, so building Gson, the converter and the call
     * adapter happens inside the first getInstance() call.
     */
    public ApiClient() {
        // Retrofit parses each interface method's annotations lazily, the first time that method
        // is called. A malformed declaration in ApiService therefore shows up as an exception from
        // that call rather than here.
        service = createRetrofit().create(ApiService.class);
    }

    /**
     * Assembles Retrofit from the configured base URL, a Gson converter, the RxJava2 call adapter
     * and the shared HTTP client. The adapter is what lets the service methods return Observable<...>
     * instead of Call<...>.
     */
    public static Retrofit createRetrofit() {
        // Retrofit's baseUrl requires a URL whose path ends in "/" and throws
        // IllegalArgumentException otherwise. Every @POST path below starts with "/", so it
        // resolves against the host. Only the scheme, host and port of AppConfig.apiUrl reach the
        // request, and any path in it is dropped.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppConfig.apiUrl);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing accepts JSON that strict Gson rejects, for example {a:'b'} with an
        // unquoted name and single quotes. Such slightly malformed replies still become objects
        // instead of failing the stream with a parse error.
        gsonBuilder.setLenient();
        // Retrofit uses the first converter and call adapter that claim a type. ResponseBody is
        // handled by Retrofit's built-in converter before Gson is consulted, which is how
        // queryRawResponse receives unparsed bytes while every other method goes through this Gson
        // instance.
        return builder
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(IxlaVikOkClientInstance.getInstance())
                .build();
    }

    // 统一处理 RxResponse：超时、过滤错误、取出数据并切换线程
    public static <R> Observable<R> unwrapRxResponse(Observable<RxResponse<R>> upstream) {
        // Shared pipeline for RxResponse endpoints, in a fixed order. The 30000 ms (30 s) timeout
        // is placed first so it bounds the wait for the network reply. The error filter must run
        // before data extraction so a server-side failure never reaches FuncPickOperation. The
        // scheduler compose goes last so it covers the whole chain.
        return upstream.timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * All endpoints post to "/service" and differ only in the declared return type, which tells
     * Gson what to parse. There are two families. RxResponse<T> goes through
     * FuncFilterErrors/FuncPickOperation. The dedicated *Response classes expose
     * filterWebServiceErrors() and an operation field instead.
     */
    public interface ApiService {
        /**
         * Declared as Response<ResponseBody>, so the RxJava2 adapter emits the reply for any HTTP
         * status, including error codes. For the plain types below it signals an HttpException
         * instead. Here status checking is left to the consumer, fetchRawString.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<Response<ResponseBody>>
        queryRawResponse(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<StartupModel>>
        queryStartup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PicSuffixModel>>
        queryPicSuffix(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SplashModel>>
        querySplash(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<AtmosphereModel>>
        queryAtmosphere(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<AddressTip>>
        queryAddressTip(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<RecommendBrandModel>>
        queryRecommendBrand(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<HotBrandPage2Model>>
        queryHotBrandPage2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<BrandIncrementalUpdateModel>>
        queryBrandIncrementalUpdate(@FieldMap Map<String, String> params);

        /**
         * First of the dedicated response types. Gson fills CategoryHierarchyResponse directly,
         * and getCategoryL1 checks it with filterWebServiceErrors and reads its operation field
         * instead of using FuncFilterErrors.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<CategoryHierarchyResponse>
        queryCategoryHierarchy(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<HobuyHierarchyResponse>
        queryHobuyHierarchy(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CategoryPage2Model>>
        queryCategoryPage2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ChoiceGoodsModel>>
        queryChoiceGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<GoodsResponse>
        queryGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Search3Model>>
        querySearch3(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GetSearchKeywords2Model>>
        querySearchKeywords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SearchRecommendModel>>
        querySearchRecommend(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetailModuleModel>>
        queryGoodsDetailModule(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetailTranslateModel>>
        queryGoodsDetailTranslate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CommentModel>>
        queryComment(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CommentDetailModel>>
        queryCommentDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetail3Model>>
        queryGoodsDetail3(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SkuDetailModel>>
        querySkuDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<AddToShoppingCartModel>>
        queryAddToShoppingCart(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<TrolleyModel>>
        queryTrolley(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SelectTrolleyModel>>
        querySelectTrolley(@FieldMap Map<String, String> params);

        /**
         * queryUpdate, queryCancel, queryEmptyBase and queryDelete declare the same BaseResponse
         * result and the same request. Which one a wrapper calls makes no difference to what is
         * sent, because the parameters decide it.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse>
        queryUpdate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SettleAccountsModel>>
        querySettleAccounts(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse>
        queryCancel(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<OrderMergedList3Model>>
        queryOrderMergedList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<OrderMergedDetailResponse>
        queryOrderMergedDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PaymentModel2>>
        queryPayment(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PayCallbackModel>>
        queryPayCallback(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SyncTrolleyModel>>
        querySyncTrolley(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GetConsigneeInfoModel>>
        queryConsigneeInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<DeliveryAddressResponse>
        queryDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Express2Model>>
        queryExpress2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<UnionOrderListModel>>
        queryUnionOrderList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CrazySaleModel>>
        queryCrazySale(@FieldMap Map<String, String> params);

        /**
         * The payload type here is named like a dedicated response class, but it is wrapped in
         * RxResponse. getHotMalls therefore extracts it through FuncPickOperation, and subscribers
         * receive the HotMallsModelResponse object itself.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<HotMallsModelResponse>>
        queryHotMalls(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GuessYouLikeModel>>
        queryGuessYouLike(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<ModifyDeliveryAddressResponse>
        queryModifyDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<AddDeliveryAddressResponse>
        queryAddDeliveryAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<UserInfoResponse>
        queryUserInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<RedeemModel>>
        queryRedeem(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<FoxFindCouponModel>>
        queryFoxFindCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PopViewModel>>
        queryPopView(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<GetCouponListResponse>
        queryCouponList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupStartupModel>>
        queryGroupStartup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupStartupGoodsModel>>
        queryGroupStartupGoods(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupSearchModel>>
        queryGroupSearch(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupExpressModel>>
        queryGroupExpress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupPaySignModel>>
        queryGroupPaySign(@FieldMap Map<String, String> params);

        /**
         * queryBindWeChat and queryBindWeChatLogin parse the same LoginResponse type.
         * bindWeChatAccount and bindWeChatLogin both pull its operation field out as a
         * BindWeChatEntity.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<LoginResponse>
        queryBindWeChat(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<LoginResponse>
        queryBindWeChatLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ThirdLoginModel>>
        queryThirdLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ReceiveCouponModel>>
        queryReceiveCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<InstantResponse>
        queryInstant(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse>
        queryEmptyBase(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<FreshmanCouponResponse>
        queryFreshmanCoupon(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<LogoffResponse>
        queryLogoff(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ModifyVerifyIdCardModel>>
        queryModifyVerifyIdCard(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse>
        queryDelete(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<OrderCommentModel>>
        queryOrderComment(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BrandActivityResponse>
        queryBrandActivity(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<MallActivityResponse>
        queryMallActivity(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<GetSearchResultResponse>
        querySearchResult(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CategoryPageModel>>
        queryCategoryPage(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Search2Model>>
        querySearch2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetail2Model>>
        queryGoodsDetail2(@FieldMap Map<String, String> params);
    }

    /**
     * The method name is put into the caller's map before RestUtil.dealParams, so it is part of what
     * gets signed. Moving the put after signing would change what the server receives. The
     * caller's map is modified in place, so it must be mutable, and a reused map keeps the last
     * "method" value.
     */
    public Observable<StartupModel> getStartup(Map<String, String> params) {
        params.put("method", "ht.skytower.startup8");
        // The put and RestUtil.dealParams run as soon as getStartup is called, but the HTTP
        // request is sent only on subscription. Each further subscriber to the returned Observable
        // sends its own request with the same prepared fields.
        return unwrapRxResponse(service.queryStartup(RestUtil.dealParams(params)));
    }

    /**
     * Same put-then-sign pattern as getStartup. The subscriber receives the PicSuffixModel that
     * FuncPickOperation takes out of the RxResponse.
     */
    public Observable<PicSuffixModel> getPicSuffix(Map<String, String> params) {
        params.put("method", "ht.path.getPicSuffix");
        return unwrapRxResponse(service.queryPicSuffix(RestUtil.dealParams(params)));
    }

    public Observable<AtmosphereModel> getAtmosphere(Map<String, String> params) {
        params.put("method", "ht.skytower.atmosphere");
        return unwrapRxResponse(service.queryAtmosphere(RestUtil.dealParams(params)));
    }

    public Observable<AddressTip> getAddressTips(Map<String, String> params) {
        params.put("method", "ht.path.addressTips");
        return unwrapRxResponse(service.queryAddressTip(RestUtil.dealParams(params)));
    }

    public Observable<SplashModel> getSplash(Map<String, String> params) {
        params.put("method", "ht.path.splash");

        // Same filter, extract and scheduler steps as unwrapRxResponse, but without the timeout
        // operator. How long a splash request can wait is left to the limits of the HTTP client
        // returned by IxlaVikOkClientInstance.
        return service.querySplash(RestUtil.dealParams(params)).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GoodsDetailModuleModel> getGoodsDetailModule(Map<String, String> params) {
        params.put("method", "ht.path.goodsDetailModule");

        return unwrapRxResponse(service.queryGoodsDetailModule(RestUtil.dealParams(params)));
    }

    public Observable<SearchRecommendModel> getSearchRecommend(Map<String, String> params) {
        params.put("method", "ht.path.searchRecomend");

        return unwrapRxResponse(service.querySearchRecommend(RestUtil.dealParams(params)));
    }

    public Observable<GoodsDetailTranslateModel> getGoodsDetailTranslate(Map<String, String> params) {
        // Writes no "method" entry, so the request carries only what the caller put in the map, as
        // processed by RestUtil.dealParams. The chain is the one unwrapRxResponse builds, written
        // out inline.
        return service.queryGoodsDetailTranslate(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<CommentModel> getComment(Map<String, String> params) {
        params.put("method", "ht.path.comment");
        return unwrapRxResponse(service.queryComment(RestUtil.dealParams(params)));
    }

    public Observable<CommentDetailModel> getCommentDetail(Map<String, String> params) {
        params.put("method", "ht.path.commentDetail");
        return unwrapRxResponse(service.queryCommentDetail(RestUtil.dealParams(params)));
    }

    public Observable<GoodsDetail3Model> getGoodsDetail3(Map<String, String> params) {
        params.put("method", "ht.skytower.goodsDetail4");
        return unwrapRxResponse(service.queryGoodsDetail3(RestUtil.dealParams(params)));
    }

    /**
     * Sets "method" itself and uses the shared pipeline. A reply that FuncFilterErrors rejects
     * ends the stream before any ChoiceGoodsModel is extracted.
     */
    public Observable<ChoiceGoodsModel> getChoiceGoods(Map<String, String> params) {
        params.put("method", "ht.skytower.choiceGoods");
        return unwrapRxResponse(service.queryChoiceGoods(RestUtil.dealParams(params)));
    }

    public Observable<SkuDetailModel> getSkuDetail(Map<String, String> params) {
        params.put("method", "ht.skytower.skuDetail");
        return unwrapRxResponse(service.querySkuDetail(RestUtil.dealParams(params)));
    }

    public Observable<RecommendBrandModel> getRecommendBrand(Map<String, String> params) {
        // concatMap in place of flatMap changes nothing here. A Retrofit observable emits at most
        // one reply, so there is never a second inner stream to order or interleave. The remaining
        // steps match unwrapRxResponse.
        return service.queryRecommendBrand(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<HotBrandPage2Model> getHotBrandPage2(Map<String, String> params) {
        // Takes "method" from the caller and uses the same inline concatMap chain as
        // getRecommendBrand.
        return service.queryHotBrandPage2(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<CategoryPage2Model> getCategoryPage2(Map<String, String> params) {
        // Likewise relies on the caller's map for "method". The subscriber gets the
        // CategoryPage2Model unwrapped by FuncPickOperation.
        return service.queryCategoryPage2(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<TrolleyModel> getTrolley(Map<String, String> params) {
        // Puts no "method" entry. For example, if a map was first passed to getStartup and is
        // reused here, it still holds "method" = "ht.skytower.startup8" when it reaches
        // RestUtil.dealParams, because the earlier put changed the caller's map in place.
        return unwrapRxResponse(service.queryTrolley(RestUtil.dealParams(params)));
    }

    public Observable<SelectTrolleyModel> getSelectTrolley(Map<String, String> params) {
        // Inline equivalent of unwrapRxResponse with no "method" entry of its own.
        return service.querySelectTrolley(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<AddToShoppingCartModel> addToShoppingCart(Map<String, String> params) {
        // The subscriber receives the extracted AddToShoppingCartModel or an error. If no reply
        // arrives within the 30 s timeout, RxJava signals a java.util.concurrent.TimeoutException.
        return service.queryAddToShoppingCart(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<SettleAccountsModel> getSettleAccounts(Map<String, String> params) {
        // Builds the inline chain without writing "method". The SettleAccountsModel arrives only
        // after FuncFilterErrors has accepted the reply.
        return service.querySettleAccounts(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Returns the whole BaseResponse rather than a payload, after filterWebServiceErrors has
     * passed it. This method, postBaseResponseWithField, postBaseResponseSimple and
     * postBaseResponseAsync differ only in which identically declared service method they call, so
     * the server operation comes entirely from the caller's map.
     */
    public Observable<BaseResponse> postBaseResponse(Map<String, String> params) {
        return service.queryUpdate(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                // filterWebServiceErrors returns an Observable so the check can end the stream
                // with an error. concatMap subscribes to it and passes on whatever it emits.
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //获取订单列表
    public Observable<OrderMergedList3Model> getOrderMergedList(Map<String, String> params) {
        params.put("method", "ht.path.orderMergedList3");

        return unwrapRxResponse(service.queryOrderMergedList(RestUtil.dealParams(params)));
    }

    // 获取订单详情
    public Observable<OrderMergedDetailResponse.OrderMergedDetailOperation> getOrderMergedDetail(@FieldMap Map<String, String> params) {
        // Two stages: filterWebServiceErrors decides whether the reply counts as a failure, then
        // the flatMap passes on only response.operation. Subscribers never see the surrounding
        // OrderMergedDetailResponse.
        return service.queryOrderMergedDetail(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<OrderMergedDetailResponse, Observable<OrderMergedDetailResponse>>() {
            @Override
            public Observable<OrderMergedDetailResponse> apply(OrderMergedDetailResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<OrderMergedDetailResponse, Observable<OrderMergedDetailResponse.OrderMergedDetailOperation>>() {
            @Override
            public Observable<OrderMergedDetailResponse.OrderMergedDetailOperation> apply(OrderMergedDetailResponse response) throws Exception {
                // RxJava 2 rejects null items. If Gson left operation null, Observable.just throws
                // a NullPointerException here, and the subscriber gets it as onError instead of an
                // item. The same holds for every Observable.just(...operation) below.
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取支付参数
    public Observable<PaymentModel2> getPayment(Map<String, String> params) {
        // As with every put-then-sign wrapper, the key is written into the caller's map before
        // RestUtil.dealParams sees it.
        params.put("method", "ht.skytower.payment3");

        return unwrapRxResponse(service.queryPayment(RestUtil.dealParams(params)));
    }

    // 支付后回调通知服务器
    public Observable<PayCallbackModel> payCallback(Map<String, String> params) {
        // Uses the shared pipeline, so a server-side error on the callback reaches the subscriber
        // through FuncFilterErrors rather than as data.
        params.put("method", "ht.path.payCallback");

        return unwrapRxResponse(service.queryPayCallback(RestUtil.dealParams(params)));
    }

    // 同步购物车
    public Observable<SyncTrolleyModel> getSyncTrolley(Map<String, String> params) {
        // The caller supplies "method". The flatMap chain matches unwrapRxResponse step for step.
        return service.querySyncTrolley(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GetConsigneeInfoModel> getConsigneeInfo(Map<String, String> params) {
        // Same inline chain; the emitted item is the GetConsigneeInfoModel from the accepted
        // reply.
        return service.queryConsigneeInfo(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取用户收货地址列表
    public Observable<DeliveryAddressResponse.DeliveryAddress> getDeliveryAddress(Map<String, String> params) {
        // Same filter-then-operation shape as getOrderMergedDetail. The emitted item is the
        // DeliveryAddress held in the reply's operation field.
        return service.queryDeliveryAddress(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<DeliveryAddressResponse, Observable<DeliveryAddressResponse>>() {
            @Override
            public Observable<DeliveryAddressResponse> apply(DeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<DeliveryAddressResponse, Observable<DeliveryAddressResponse.DeliveryAddress>>() {
            @Override
            public Observable<DeliveryAddressResponse.DeliveryAddress> apply(DeliveryAddressResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<Express2Model> getGlobalExpress(Map<String, String> params) {
        params.put("method", "ht.path.globalExpress2");

        return unwrapRxResponse(service.queryExpress2(RestUtil.dealParams(params)));
    }

    public Observable<GroupExpressModel> getGroupExpress(Map<String, String> params) {
        // The group wrappers from here to getGroupStartup write no "method" entry, so the caller's
        // map must hold whatever the server is to see.
        return service.queryGroupExpress(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GroupStartupGoodsModel> getGroupStartupGoods(Map<String, String> params) {
        return service.queryGroupStartupGoods(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GroupSearchModel> getGroupSearch(Map<String, String> params) {
        // Inline copy of the shared pipeline. A timeout, a rejected reply or a failed extraction
        // each reach the subscriber as onError.
        return service.queryGroupSearch(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GroupStartupModel> getGroupStartup(Map<String, String> params) {
        return service.queryGroupStartup(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GroupPaySignModel> getGroupPaySign(Map<String, String> params) {
        params.put("method", "ht.path.groupPaySign");

        return unwrapRxResponse(service.queryGroupPaySign(RestUtil.dealParams(params)));
    }

    //微信账号绑定
    public Observable<BindWeChatEntity> bindWeChatAccount(@FieldMap Map<String, String> params) {
        // Ends with applyNewSchedulers(), whereas bindWeChatLogin, which is otherwise identical
        // apart from the service method, ends with applyExecutorSchedulers(). logoff is the only
        // other wrapper using applyNewSchedulers(). Which threads each variant uses is defined in
        // SchedulersCompat.
        return service.queryBindWeChat(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<LoginResponse, Observable<LoginResponse>>() {
            @Override
            public Observable<LoginResponse> apply(LoginResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<LoginResponse, Observable<BindWeChatEntity>>() {
            @Override
            public Observable<BindWeChatEntity> apply(LoginResponse wexinBindRsp) throws Exception {
                return Observable.just(wexinBindRsp.operation);
            }
        }).compose(SchedulersCompat.applyNewSchedulers());
    }

    //微信账号绑定登录
    public Observable<BindWeChatEntity> bindWeChatLogin(@FieldMap Map<String, String> params) {
        return service.queryBindWeChatLogin(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<LoginResponse, Observable<LoginResponse>>() {
            @Override
            public Observable<LoginResponse> apply(LoginResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<LoginResponse, Observable<BindWeChatEntity>>() {
            @Override
            public Observable<BindWeChatEntity> apply(LoginResponse wexinBindRsp) throws Exception {
                return Observable.just(wexinBindRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 请求第三方登录
    public Observable<ThirdLoginModel> partnerAuth(Map<String, String> params) {
        params.put("method", "ht.path.partnerAuth");

        return unwrapRxResponse(service.queryThirdLogin(RestUtil.dealParams(params)));
    }

    //新增收货地址
    public Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel> addDeliveryAddress(Map<String, String> params) {
        // Filters first, then emits the AddDeliveryAddressModel from operation. The new address
        // reaches the subscriber only if filterWebServiceErrors lets the reply through.
        return service.queryAddDeliveryAddress(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<AddDeliveryAddressResponse, Observable<AddDeliveryAddressResponse>>() {
            @Override
            public Observable<AddDeliveryAddressResponse> apply(AddDeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<AddDeliveryAddressResponse, Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel>>() {
            @Override
            public Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel> apply(AddDeliveryAddressResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //修改收货地址
    public Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> modifyDeliveryAddress(Map<String, String> params) {
        // Mirrors addDeliveryAddress with ModifyDeliveryAddressResponse. A reply the filter
        // rejects ends the stream with its error and emits no model.
        return service.queryModifyDeliveryAddress(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<ModifyDeliveryAddressResponse, Observable<ModifyDeliveryAddressResponse>>() {
            @Override
            public Observable<ModifyDeliveryAddressResponse> apply(ModifyDeliveryAddressResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<ModifyDeliveryAddressResponse, Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel>>() {
            @Override
            public Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> apply(ModifyDeliveryAddressResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<BaseResponse> postBaseResponseWithField(@FieldMap Map<String, String> params) {
        // Calls queryDelete, but the request is the same as postBaseResponse's. The caller's map,
        // not this name, determines the server operation.
        return service.queryDelete(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<BaseResponse> postBaseResponseSimple(Map<String, String> params) {
        // Calls queryCancel and is otherwise identical to postBaseResponse, emitting the filtered
        // BaseResponse itself.
        return service.queryCancel(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    // 获取优惠券
    public Observable<ReceiveCouponModel> receiveCoupon(Map<String, String> params) {
        // The caller supplies "method". FuncPickOperation hands on the ReceiveCouponModel once
        // FuncFilterErrors has accepted the reply.
        return service.queryReceiveCoupon(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //搜索
    public Observable<Search3Model> searchGoods(Map<String, String> params) {
        params.put("method", "ht.seattle.seattleSearchV7");
        // Writes its own "method" entry like the unwrapRxResponse wrappers, yet spells out the
        // chain with concatMap. For a single reply the result matches unwrapRxResponse.
        return service.querySearch3(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //一级分类
    public Observable<CategoryHierarchyResponse.CategoryL1Entities> getCategoryL1(Map<String, String> params) {
        // getCategoryL1 and the other dedicated-response wrappers below follow one order: timeout,
        // filterWebServiceErrors, take operation, then the scheduler compose.
        return service.queryCategoryHierarchy(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<CategoryHierarchyResponse, Observable<CategoryHierarchyResponse>>() {
            @Override
            public Observable<CategoryHierarchyResponse> apply(CategoryHierarchyResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<CategoryHierarchyResponse, Observable<CategoryHierarchyResponse.CategoryL1Entities>>() {
            @Override
            public Observable<CategoryHierarchyResponse.CategoryL1Entities> apply(CategoryHierarchyResponse categoryHierarchyRsp) throws Exception {
                return Observable.just(categoryHierarchyRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //分类树结构
    public Observable<HobuyHierarchyResponse.HobuyModel> getHobuyHierarchy(@FieldMap Map<String, String> params) {
        return service.queryHobuyHierarchy(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<HobuyHierarchyResponse, Observable<HobuyHierarchyResponse>>() {
            @Override
            public Observable<HobuyHierarchyResponse> apply(HobuyHierarchyResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<HobuyHierarchyResponse, Observable<HobuyHierarchyResponse.HobuyModel>>() {
            @Override
            public Observable<HobuyHierarchyResponse.HobuyModel> apply(HobuyHierarchyResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GoodsResponse.GoodsModel> getGoods(Map<String, String> params) {
        return service.queryGoods(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<GoodsResponse, Observable<GoodsResponse>>() {
            @Override
            public Observable<GoodsResponse> apply(GoodsResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<GoodsResponse, Observable<GoodsResponse.GoodsModel>>() {
            @Override
            public Observable<GoodsResponse.GoodsModel> apply(GoodsResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<GetSearchKeywords2Model> getSearchKeywords(Map<String, String> params) {
        params.put("method", "ht.ginza.getSearchKeywords2");

        return unwrapRxResponse(service.querySearchKeywords(RestUtil.dealParams(params)));
    }

    //获取商品评价信息
    public Observable<OrderCommentModel> getOrderComment(Map<String, String> params) {
        params.put("method", "ht.path.orderComment");

        return unwrapRxResponse(service.queryOrderComment(RestUtil.dealParams(params)));
    }

    public Observable<BaseResponse> postBaseResponseAsync(Map<String, String> params) {
        // Calls queryEmptyBase. Despite the Async suffix, it runs the same timeout, filter and
        // scheduler chain as the other BaseResponse posts.
        return service.queryEmptyBase(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //用户信息
    public Observable<UserInfoResponse.UserModel> getUserInfo(Map<String, String> params) {
        // The emitted UserModel is the reply's operation field. Nothing here caches it, so each
        // subscription fetches it again.
        return service.queryUserInfo(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<UserInfoResponse, Observable<UserInfoResponse>>() {
            @Override
            public Observable<UserInfoResponse> apply(UserInfoResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<UserInfoResponse, Observable<UserInfoResponse.UserModel>>() {
            @Override
            public Observable<UserInfoResponse.UserModel> apply(UserInfoResponse userInfoRsp) throws Exception {
                return Observable.just(userInfoRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //校验身份证信息
    public Observable<ModifyVerifyIdCardModel> modifyVerifyIdCard(Map<String, String> params) {
        // The caller supplies "method". Whether a verification reply counts as rejected is decided
        // by FuncFilterErrors, and a rejection reaches the subscriber as onError.
        return service.queryModifyVerifyIdCard(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //兑换接口
    public Observable<RedeemModel> getRedeem(Map<String, String> params) {
        params.put("method", "ht.path.redeem");

        return unwrapRxResponse(service.queryRedeem(RestUtil.dealParams(params)));
    }

    public Observable<UnionOrderListModel> getUnionOrderList(Map<String, String> params) {
        params.put("method", "ht.skytower.unionOrderList");

        return unwrapRxResponse(service.queryUnionOrderList(RestUtil.dealParams(params)));
    }

    public Observable<CrazySaleModel> getCrazySale(Map<String, String> params) {
        params.put("method", "ht.path.crazySale");

        return unwrapRxResponse(service.queryCrazySale(RestUtil.dealParams(params)));
    }

    public Observable<FoxFindCouponModel> getFoxFindCoupon(Map<String, String> params) {
        params.put("method", "ht.path.foxFindCoupon");

        return unwrapRxResponse(service.queryFoxFindCoupon(RestUtil.dealParams(params)));
    }

    //热门平台信息
    public Observable<HotMallsModelResponse> getHotMalls(@FieldMap Map<String, String> params) {
        // Relies on the caller for "method" and emits the HotMallsModelResponse extracted by
        // FuncPickOperation.
        return unwrapRxResponse(service.queryHotMalls(RestUtil.dealParams(params)));
    }

    //猜你喜欢
    public Observable<GuessYouLikeModel> getGuessYouLike(Map<String, String> params) {
        // Inline concatMap chain. With a single reply it behaves like unwrapRxResponse.
        return service.queryGuessYouLike(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //弹出View
    public Observable<PopViewModel> getPopView(Map<String, String> params) {
        params.put("method", "ht.path.popview");

        return unwrapRxResponse(service.queryPopView(RestUtil.dealParams(params)));
    }

    public Observable<GetCouponListResponse.CouponModel> getCouponList(Map<String, String> params) {
        // Yields the CouponModel from operation. A rejected reply ends the stream before that
        // flatMap runs.
        return service.queryCouponList(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<GetCouponListResponse, Observable<GetCouponListResponse>>() {
            @Override
            public Observable<GetCouponListResponse> apply(GetCouponListResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<GetCouponListResponse, Observable<GetCouponListResponse.CouponModel>>() {
            @Override
            public Observable<GetCouponListResponse.CouponModel> apply(GetCouponListResponse couponListRsp) throws Exception {
                return Observable.just(couponListRsp.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //获取注册有礼优惠券
    public Observable<FreshmanCouponResponse.FreshmanCouponModel> getFreshmanCoupon(Map<String, String> params) {
        return service.queryFreshmanCoupon(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<FreshmanCouponResponse, Observable<FreshmanCouponResponse>>() {
            @Override
            public Observable<FreshmanCouponResponse> apply(FreshmanCouponResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<FreshmanCouponResponse, Observable<FreshmanCouponResponse.FreshmanCouponModel>>() {
            @Override
            public Observable<FreshmanCouponResponse.FreshmanCouponModel> apply(FreshmanCouponResponse response) throws Exception {
                return Observable.just(response.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    public Observable<InstantResponse.InstantModel> getInstant(Map<String, String> params) {
        // The lambda parameter is named baseResponse but holds an InstantResponse. Its
        // filterWebServiceErrors result is what concatMap forwards.
        return service.queryInstant(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<InstantResponse, Observable<InstantResponse>>() {
            @Override
            public Observable<InstantResponse> apply(InstantResponse baseResponse) throws Exception {
                return baseResponse.filterWebServiceErrors();
            }
        }).flatMap(new Function<InstantResponse, Observable<InstantResponse.InstantModel>>() {
            @Override
            public Observable<InstantResponse.InstantModel> apply(InstantResponse instantResponse) throws Exception {
                return Observable.just(instantResponse.operation);
            }
        }).compose(SchedulersCompat.applyExecutorSchedulers());
    }

    //退出登录
    public Observable<LogoffEntity> logoff(@FieldMap Map<String, String> params) {
        // Uses applyNewSchedulers(), like bindWeChatAccount. A rejected reply surfaces as onError,
        // and no LogoffEntity is emitted.
        return service.queryLogoff(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).concatMap(new Function<LogoffResponse, Observable<LogoffResponse>>() {
            @Override
            public Observable<LogoffResponse> apply(LogoffResponse response) throws Exception {
                return response.filterWebServiceErrors();
            }
        }).flatMap(new Function<LogoffResponse, Observable<LogoffEntity>>() {
            @Override
            public Observable<LogoffEntity> apply(LogoffResponse logoffResponse) throws Exception {
                return Observable.just(logoffResponse.operation);
            }
        }).compose(SchedulersCompat.applyNewSchedulers());
    }

    public Observable<String> fetchRawString(Map<String, String> params) {
        // Skips Gson and both error filters. The subscriber gets the reply body as text for any
        // HTTP status, and judging success is left to the caller.
        return service.queryRawResponse(RestUtil.dealParams(params))
                .timeout(30000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Response<ResponseBody>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(Response<ResponseBody> response) throws Exception {
                        // Starts as "". A failed body read ends the stream with the read error.
                        String json = "";
                        try {
                            // string() reads the whole body into memory and closes it, so it can
                            // be read only once. For a non-2xx status, Retrofit leaves body() null
                            // and puts the content in errorBody(). This line then throws a
                            // NullPointerException, which is not an IOException and reaches the
                            // subscriber through flatMap as onError.
                            json = response.body().string();
                        } catch (IOException e) {
                            // A read failure is printed and passed on to the subscriber as an
                            // error, so it is not mistaken for an empty reply.
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        // An empty body yields "" here, which is emitted as a normal item.
                        return Observable.just(json);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * With subscribeOn(Schedulers.newThread()) and no observeOn, the request runs on a fresh
     * thread and the subscriber's callbacks are made on that thread. If the 30 s timeout fires
     * first, the error arrives on RxJava's computation scheduler instead.
     */
    public Observable<BrandIncrementalUpdateModel> getBrandIncrementalUpdate(Map<String, String> params) {
        params.put("method", "ht.path.brandIncrementalUpdate");
        // Sets its own method and runs filter then extract. It applies only subscribeOn(Schedulers.newThread())
        // rather than the SchedulersCompat compose used elsewhere, so its threading differs from
        // every other wrapper in this class.
        return service.queryBrandIncrementalUpdate(RestUtil.dealParams(params)).timeout(30000, TimeUnit.MILLISECONDS).flatMap(new FuncFilterErrors()).flatMap(new FuncPickOperation()).subscribeOn(Schedulers.newThread());
    }

    // Older screens subscribe with RxJava 1 (rx.Subscriber); the caller supplies "method". Same
    // timeout, error filter and schedulers as above, handed over as an rx.Observable.
    public rx.Observable<BrandActivityResponse.BrandActivityModel> getBrandActivity(Map<String, String> params) {
        return toV1(service.queryBrandActivity(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * Same as getBrandActivity, with MallActivityResponse. The lambda returns operation, and a
     * null operation makes RxJava 2's map emit a NullPointerException.
     */
    public rx.Observable<MallActivityResponse.MallActivityModel> getMallActivity(Map<String, String> params) {
        return toV1(service.queryMallActivity(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * Emits the GetSearchResultModel taken from operation, delivered as an RxJava 1 Observable.
     */
    public rx.Observable<GetSearchResultResponse.GetSearchResultModel> getSearchResult(Map<String, String> params) {
        return toV1(service.querySearchResult(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * queryCategoryPage returns RxResponse, yet toV1 accepts it only as a BaseResponse subtype.
     * This reply therefore goes through filterWebServiceErrors and its operation field rather than
     * FuncFilterErrors and FuncPickOperation.
     */
    public rx.Observable<CategoryPageModel> getCategoryPage(Map<String, String> params) {
        return toV1(service.queryCategoryPage(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * Calls querySearch2 and hands the caller the Search2Model. Like getCategoryPage, it reads
     * operation directly from the RxResponse.
     */
    public rx.Observable<Search2Model> searchSeattle(Map<String, String> params) {
        return toV1(service.querySearch2(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * Calls queryGoodsDetail2, reads operation from the filtered RxResponse and returns it as an
     * rx.Observable.
     */
    public rx.Observable<GoodsDetail2Model> getGoodsDetail(Map<String, String> params) {
        return toV1(service.queryGoodsDetail2(RestUtil.dealParams(params)), response -> response.operation);
    }

    /**
     * Bridges an RxJava 2 chain to RxJava 1. The v2 chain is assembled once per call. Each v1
     * subscription then subscribes to it afresh, which sends a new request, and forwards onNext,
     * onError and onCompleted to the v1 subscriber.
     */
    private static <T extends BaseResponse, R> rx.Observable<R> toV1(Observable<T> upstream, Function<T, R> pick) {
        // pick runs through map after the filter, so it sees only replies that
        // filterWebServiceErrors emitted.
        Observable<R> observable = upstream.timeout(30000, TimeUnit.MILLISECONDS)
                .concatMap(response -> (Observable<T>) response.filterWebServiceErrors())
                .map(pick)
                .compose(SchedulersCompat.applyExecutorSchedulers());
        // The v2 Disposable is wrapped as a v1 Subscription and added to the subscriber, so
        // unsubscribing in RxJava 1 disposes the v2 chain and cancels the in-flight call. The
        // subscribe happens before add. If the subscriber has already unsubscribed by then, add
        // unsubscribes the new Subscription at once.
        return rx.Observable.create(subscriber -> subscriber.add(rx.subscriptions.Subscriptions.create(
                observable.subscribe(subscriber::onNext, subscriber::onError, subscriber::onCompleted)::dispose)));
    }

}
