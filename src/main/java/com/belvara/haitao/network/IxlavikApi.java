/*
 * Turns a single remote endpoint, a form-encoded POST to the path /service, into many typed RxJava
 * calls, so the calls differ only in the form fields they send, including a "method" field that
 * several wrappers write into the caller's map. The nested service interface is implemented by a
 * Retrofit object built with a lenient Gson converter, the RxJava 2 call adapter and the OkHttp
 * client from IxlaVikOkClientInstance. A lazily created IxlavikApi holds the generated service.
 * Most public wrappers pass the map through RestUtil.dealParams, call the matching service method,
 * limit the wait to 30 seconds, run the reply through an error-filtering step, unwrap its payload
 * and apply a scheduler transformer. The static wrap helper packages that chain for calls typed as
 * RxResponse, while older calls spell the same steps out with anonymous Function classes.
 */
package com.belvara.haitao.network;

import com.google.gson.GsonBuilder;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.data.models.AddToShoppingCartModel;
import com.belvara.haitao.data.models.AtmosphereModel;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.data.models.BrandIncrementalUpdateModel;
import com.belvara.haitao.models.CategoryGoods2Model;
import com.belvara.haitao.models.CategoryPage2Model;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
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
import com.belvara.haitao.data.models.ModifyVerifyIdCardModel;
import com.belvara.haitao.data.models.OrderMergedList3Model;
import com.belvara.haitao.data.models.PayCallbackModel;
import com.belvara.haitao.data.models.PaymentModel2;
import com.belvara.haitao.data.models.PicSuffixModel;
import com.belvara.haitao.data.models.PopViewModel;
import com.belvara.haitao.data.models.PreprocessModel;
import com.belvara.haitao.data.models.ReceiveCouponModel;
import com.belvara.haitao.data.models.RecommendBrandModel;
import com.belvara.haitao.data.models.RedeemModel;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.data.models.SearchModel;
import com.belvara.haitao.data.models.SearchRecommendModel;
import com.belvara.haitao.data.models.SelectTrolleyModel;
import com.belvara.haitao.data.models.SettleAccountsModel;
import com.belvara.haitao.data.models.SplashModel;
import com.belvara.haitao.data.models.Startup5Model;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.data.models.SyncTrolleyModel;
import com.belvara.haitao.data.models.ThirdLoginModel;
import com.belvara.haitao.data.models.TrolleyModel;
import com.belvara.haitao.data.models.UnionOrderListModel;
import com.belvara.haitao.network.func.FuncFilterErrors;
import com.belvara.haitao.network.func.FuncPickOperation;
import com.belvara.haitao.network.response.AddDeliveryAddressResponse;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.network.response.CategoryHierarchyResponse;
import com.belvara.haitao.network.response.DeliveryAddressResponse;
import com.belvara.haitao.network.response.ExpressResponse;
import com.belvara.haitao.network.response.FreshmanCouponResponse;
import com.belvara.haitao.network.response.GetCouponListResponse;
import com.belvara.haitao.network.response.GoodsResponse;
import com.belvara.haitao.network.response.HobuyHierarchyResponse;
import com.belvara.haitao.network.response.HotMallsModelResponse;
import com.belvara.haitao.network.response.InstantResponse;
import com.belvara.haitao.network.response.LoginResponse;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.network.response.OrderMergedDetailResponse;
import com.belvara.haitao.network.response.OrderMergedListResponse;
import com.belvara.haitao.network.response.RxResponse;
import com.belvara.haitao.network.response.UserInfoResponse;
import com.belvara.haitao.running.Constants;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getIns hands out one lazily created instance, but the public constructor builds a separate
 * Retrofit object and service each time it is called directly.
 */
public class IxlavikApi {
    /**
     * Every method here is a form-encoded POST to the same path, so the remote operation can only
     * be told apart by the fields. Because that path begins with a slash, Retrofit resolves it
     * against the host of the base URL and drops any path segments the base URL carries.
     */
    public interface IxlaVikService {
        /**
         * Each map entry becomes one form field. A null map, or a null key or value inside it,
         * makes Retrofit fail the call with IllegalArgumentException instead of sending the
         * request.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<InstantResponse> instantPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GuessYouLikeModel>> guessYouLikePost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<AddToShoppingCartModel>> addToShoppingCartPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<FreshmanCouponResponse> freshmanPost(@FieldMap Map<String, String> params);

        /**
         * Decoded into the bare BaseResponse with no separate payload type. modifyNickPost,
         * deleteDeliveryAddressPost and checkCodePost are declared the same way, and their
         * wrappers emit the filtered envelope itself.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse> removeFromShoppingCartPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<OrderMergedListResponse> orderMergedListPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<OrderMergedDetailResponse> orderMergedDetail2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<DeliveryAddressResponse> deliveryAddressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<ExpressResponse> expressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupExpressModel>> groupExpressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse> modifyNickPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<UserInfoResponse> userInfoPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<AddDeliveryAddressResponse> addDeliveryAddressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<ModifyDeliveryAddressResponse> modifyDeliveryAddressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse> deleteDeliveryAddressPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<LoginResponse> loginPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<BaseResponse> checkCodePost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<GetCouponListResponse> getCouponListPost(@FieldMap Map<String, String> params);

        /**
         * Decoded into LoginResponse, the same type as loginPost, so bindWeChat and login unwrap
         * the same payload type, BindWeChatEntity.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<LoginResponse> bindWeChatPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<GoodsResponse> goodsPost(@FieldMap Map<String, String> params);

        /**
         * Calls typed as RxResponse<T>, like this one, are handled in this class by the generic
         * FuncFilterErrors and FuncPickOperation functions or by wrap. Calls with a dedicated
         * response class are handled by anonymous functions written for each type.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CategoryPage2Model>> categoryPage2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<CategoryHierarchyResponse> categoryL1EntityPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<HobuyHierarchyResponse> hobuyPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<HotBrandPage2Model>> hotBrandPage2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SearchModel>> searchPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Search3Model>> search2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupStartupModel>> groupStartupPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupStartupGoodsModel>> groupStartupGoodsPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<RecommendBrandModel>> recommendBrandPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<TrolleyModel>> trolleyPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SyncTrolleyModel>> syncTrolleyPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SelectTrolleyModel>> selectTrolleyPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SettleAccountsModel>> settleAccountsPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PreprocessModel>> preprocessPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetailTranslateModel>> goodsDetailTranslatePost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupSearchModel>> groupSearchPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CategoryGoods2Model>> categoryGoods2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ReceiveCouponModel>> receiveCouponPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GetConsigneeInfoModel>> getConsigneeInfoPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ModifyVerifyIdCardModel>> modifyVerifyIdCardPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SearchRecommendModel>> searchRecommendPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PicSuffixModel>> getPicSuffixPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GetSearchKeywords2Model>> getSearchKeywordsPost2(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ThirdLoginModel>> partnerAuthPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PaymentModel2>> payment2Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GroupPaySignModel>> groupPaySignPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<BrandIncrementalUpdateModel>> updateBrandPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<FoxFindCouponModel>> foxFindCouponPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<CrazySaleModel>> crazySalePost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<SplashModel>> splashPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PopViewModel>> popViewPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetailModuleModel>> goodsDetailModulePost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<PayCallbackModel>> payCallbackPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<RedeemModel>> redeemPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<OrderMergedList3Model>> orderMergedList3Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Startup5Model>> startup5Post(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<StartupModel>> startupPost(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<ChoiceGoodsModel>> choiceGoodsPost(@FieldMap Map<String, String> params);
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<GoodsDetail3Model>> goodsDetail3Post(@FieldMap Map<String, String> params);
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<Express2Model>> globalExpress2Post(@FieldMap Map<String, String> params);
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<AtmosphereModel>> atmosphere(@FieldMap Map<String, String> params);
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<UnionOrderListModel>> unionOrderList(@FieldMap Map<String, String> params);
        /**
         * The payload type inside the envelope is HotMallsModelResponse, so hotMall can pass this
         * observable straight to wrap like the other RxResponse calls.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<RxResponse<HotMallsModelResponse>> hotMall(@FieldMap Map<String, String> map);
        /**
         * Declared as Response<ResponseBody>, so no Gson conversion takes place and the status and
         * raw body stay available. With this type the RxJava 2 adapter emits a Response for
         * non-2xx replies too, and signals an error only when the call itself fails.
         */
        @FormUrlEncoded
        @POST("/service")
        Observable<Response<ResponseBody>> justRequestApiPost(@FieldMap Map<String, String> params);
    }

    /**
     * Assigned only inside getIns while holding the class lock. Being volatile, a thread reading
     * it without the lock sees either null or a fully constructed object, never a reference
     * published before the constructor finished.
     */
    public static volatile IxlavikApi instance;
    /**
     * Created once in the constructor and never reassigned. Every wrapper below sends its request
     * through this object.
     */
    public final IxlaVikService mWebService;

    /**
     * The first call pays for building the whole Retrofit stack. Later calls only read the
     * volatile field and return it.
     */
    public static IxlavikApi getIns() {
        // Fast path: once the instance exists, no lock is taken.
        if (instance == null) {
            synchronized (IxlavikApi.class) {
                // Tested again under the lock because another thread may have created the instance
                // between the first test and acquiring the lock. Without this second test, two
                // instances could be built.
                if (instance == null) {
                    instance = new IxlavikApi();
                }
            }
        }
        return instance;
    }

    /**
     * Building the service here means a failure in buildRetrofit, for example a malformed base
     * URL, surfaces from this constructor and so from the first getIns call.
     */
    public IxlavikApi() {
        mWebService = buildRetrofit().create(IxlaVikService.class);
    }

    /**
     * Static, so it needs no instance. Constants.URL_ADDRESS is read when this runs and is fixed
     * inside the returned Retrofit object, so it must be a valid HTTP URL by then.
     */
    public static Retrofit buildRetrofit() {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings. RxJava2CallAdapterFactory.create() runs each HTTP call
        // synchronously on the subscribing thread, so the scheduler applied later by each wrapper
        // decides where the network work happens.
        return new Retrofit.Builder().baseUrl(Constants.URL_ADDRESS)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(IxlaVikOkClientInstance.getInstance()).build();
    }

    /**
     * Emits the operation field of an InstantResponse once it has passed the error filter. It uses
     * lambdas for the same two steps that the anonymous Function classes below spell out. Each
     * subscription sends a fresh request, because the Retrofit observable is cold.
     */
    public Observable<InstantResponse.InstantModel> getInstant(Map<String, String> params) {
        // timeout(30000L, MILLISECONDS) signals TimeoutException if the service emits nothing
        // within 30 seconds of subscription. Because it sits before the mapping steps, their
        // running time is not counted against the limit.
        return mWebService.instantPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(response -> (Observable<InstantResponse>) response.filterWebServiceErrors())
                .flatMap(response -> Observable.just(response.operation))
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Generic form of the same chain. FuncFilterErrors takes the place where the dedicated
     * wrappers call filterWebServiceErrors, and FuncPickOperation the place where they emit
     * response.operation.
     */
    public Observable<GuessYouLikeModel> guessYouLike(Map<String, String> params) {
        return mWebService.guessYouLikePost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Uses flatMap where guessYouLike uses concatMap for the filter step. The service emits one
     * response per call, so the two operators produce the same order and result here.
     */
    public Observable<AddToShoppingCartModel> addToShoppingCart(Map<String, String> params) {
        return mWebService.addToShoppingCartPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 新人券 */
    public Observable<FreshmanCouponResponse.FreshmanCouponModel> getFreshmanCoupon(Map<String, String> params) {
        // Each dedicated-response wrapper from here down follows this shape. The filter returns an
        // Observable of the same response type, which is then mapped to its operation field.
        return mWebService.freshmanPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<FreshmanCouponResponse, Observable<FreshmanCouponResponse>>() {
                    @Override
                    public Observable<FreshmanCouponResponse> apply(FreshmanCouponResponse response) throws Exception {
                        // Whatever Observable filterWebServiceErrors returns replaces the response
                        // downstream. If it emits nothing or an error, the payload step below
                        // never runs for this call.
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<FreshmanCouponResponse, Observable<FreshmanCouponResponse.FreshmanCouponModel>>() {
                    @Override
                    public Observable<FreshmanCouponResponse.FreshmanCouponModel> apply(FreshmanCouponResponse response) throws Exception {
                        // RxJava 2 rejects null items. If operation is null, Observable.just
                        // throws NullPointerException, and flatMap passes it to the subscriber as
                        // onError.
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 从购物车中删除某商品 */
    public Observable<BaseResponse> removeFromShoppingCart(Map<String, String> params) {
        // There is no payload step, so a successful call emits the filtered BaseResponse itself.
        return mWebService.removeFromShoppingCartPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(BaseResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 订单列表 */
    public Observable<OrderMergedListResponse.OrderMergedList> orderMergedList(Map<String, String> params) {
        // Emits only the OrderMergedList held in operation, not the full response with its status
        // fields.
        return mWebService.orderMergedListPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<OrderMergedListResponse, Observable<OrderMergedListResponse>>() {
                    @Override
                    public Observable<OrderMergedListResponse> apply(OrderMergedListResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<OrderMergedListResponse, Observable<OrderMergedListResponse.OrderMergedList>>() {
                    @Override
                    public Observable<OrderMergedListResponse.OrderMergedList> apply(OrderMergedListResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 订单详情 */
    public Observable<OrderMergedDetailResponse.OrderMergedDetailOperation> orderMergedDetail2(@FieldMap Map<String, String> params) {
        // Same filter-then-unwrap shape as orderMergedList, applied to the detail response type.
        return mWebService.orderMergedDetail2Post(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<OrderMergedDetailResponse, Observable<OrderMergedDetailResponse>>() {
                    @Override
                    public Observable<OrderMergedDetailResponse> apply(OrderMergedDetailResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<OrderMergedDetailResponse, Observable<OrderMergedDetailResponse.OrderMergedDetailOperation>>() {
                    @Override
                    public Observable<OrderMergedDetailResponse.OrderMergedDetailOperation> apply(OrderMergedDetailResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 地址管理 */
    public Observable<DeliveryAddressResponse.DeliveryAddress> deliveryAddress(Map<String, String> params) {
        // Emits the DeliveryAddress payload taken from operation after the filter step.
        return mWebService.deliveryAddressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<DeliveryAddressResponse, Observable<DeliveryAddressResponse>>() {
                    @Override
                    public Observable<DeliveryAddressResponse> apply(DeliveryAddressResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<DeliveryAddressResponse, Observable<DeliveryAddressResponse.DeliveryAddress>>() {
                    @Override
                    public Observable<DeliveryAddressResponse.DeliveryAddress> apply(DeliveryAddressResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /* 查询物流信息 */
    public Observable<ExpressResponse.ExpressModel> express(Map<String, String> params) {
        // Emits the ExpressModel payload. groupExpress below reaches a different model through the
        // generic envelope.
        return mWebService.expressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<ExpressResponse, Observable<ExpressResponse>>() {
                    @Override
                    public Observable<ExpressResponse> apply(ExpressResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<ExpressResponse, Observable<ExpressResponse.ExpressModel>>() {
                    @Override
                    public Observable<ExpressResponse.ExpressModel> apply(ExpressResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Matches wrap step for step, timeout included, but is written inline.
     */
    public Observable<GroupExpressModel> groupExpress(Map<String, String> params) {
        return mWebService.groupExpressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*设置昵称*/
    public Observable<BaseResponse> modifyNick(Map<String, String> params) {
        // Like removeFromShoppingCart, a successful call emits the filtered BaseResponse with no
        // unwrapping.
        return mWebService.modifyNickPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(BaseResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*用户信息接口*/
    public Observable<UserInfoResponse.UserModel> userInfo(Map<String, String> params) {
        // Emits the UserModel held in operation after the filter step.
        return mWebService.userInfoPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<UserInfoResponse, Observable<UserInfoResponse>>() {
                    @Override
                    public Observable<UserInfoResponse> apply(UserInfoResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<UserInfoResponse, Observable<UserInfoResponse.UserModel>>() {
                    @Override
                    public Observable<UserInfoResponse.UserModel> apply(UserInfoResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*添加新地址*/
    public Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel> addDeliveryAddress(Map<String, String> params) {
        // Emits the AddDeliveryAddressModel payload after the filter step.
        return mWebService.addDeliveryAddressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<AddDeliveryAddressResponse, Observable<AddDeliveryAddressResponse>>() {
                    @Override
                    public Observable<AddDeliveryAddressResponse> apply(AddDeliveryAddressResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<AddDeliveryAddressResponse, Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel>>() {
                    @Override
                    public Observable<AddDeliveryAddressResponse.AddDeliveryAddressModel> apply(AddDeliveryAddressResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*修改地址 */
    public Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> modifyDeliveryAddress(Map<String, String> params) {
        // Emits the ModifyDeliveryAddressModel payload after the filter step.
        return mWebService.modifyDeliveryAddressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<ModifyDeliveryAddressResponse, Observable<ModifyDeliveryAddressResponse>>() {
                    @Override
                    public Observable<ModifyDeliveryAddressResponse> apply(ModifyDeliveryAddressResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<ModifyDeliveryAddressResponse, Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel>>() {
                    @Override
                    public Observable<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel> apply(ModifyDeliveryAddressResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*删除地址*/
    public Observable<BaseResponse> deleteDeliveryAddress(Map<String, String> params) {
        // No payload step: the filtered BaseResponse is the result.
        return mWebService.deleteDeliveryAddressPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(BaseResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*登录*/
    public Observable<BindWeChatEntity> login(@FieldMap Map<String, String> params) {
        // Unlike its neighbours, this chain ends with applyNewSchedulers rather than
        // applyExecutorSchedulers. The threads it subscribes and delivers on therefore follow that
        // other transformer.
        return mWebService.loginPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<LoginResponse, Observable<LoginResponse>>() {
                    @Override
                    public Observable<LoginResponse> apply(LoginResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<LoginResponse, Observable<BindWeChatEntity>>() {
                    @Override
                    public Observable<BindWeChatEntity> apply(LoginResponse response) throws Exception {
                        // The operation field of a LoginResponse is typed as BindWeChatEntity, the
                        // same type bindWeChat emits.
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyNewSchedulers());
    }

    /**
     * No payload step: the subscriber receives the filtered BaseResponse.
     */
    public Observable<BaseResponse> checkCode(@FieldMap Map<String, String> params) {
        return mWebService.checkCodePost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(BaseResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Emits the CouponModel payload after the filter step.
     */
    public Observable<GetCouponListResponse.CouponModel> getCouponList(Map<String, String> params) {
        return mWebService.getCouponListPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<GetCouponListResponse, Observable<GetCouponListResponse>>() {
                    @Override
                    public Observable<GetCouponListResponse> apply(GetCouponListResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<GetCouponListResponse, Observable<GetCouponListResponse.CouponModel>>() {
                    @Override
                    public Observable<GetCouponListResponse.CouponModel> apply(GetCouponListResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Same decoding and unwrapping as login, but scheduled with applyExecutorSchedulers instead of
     * applyNewSchedulers.
     */
    public Observable<BindWeChatEntity> bindWeChat(@FieldMap Map<String, String> params) {
        return mWebService.bindWeChatPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<LoginResponse, Observable<LoginResponse>>() {
                    @Override
                    public Observable<LoginResponse> apply(LoginResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<LoginResponse, Observable<BindWeChatEntity>>() {
                    @Override
                    public Observable<BindWeChatEntity> apply(LoginResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*商品列表*/
    public Observable<GoodsResponse.GoodsModel> goods(Map<String, String> params) {
        // Emits the GoodsModel payload after the filter step.
        return mWebService.goodsPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<GoodsResponse, Observable<GoodsResponse>>() {
                    @Override
                    public Observable<GoodsResponse> apply(GoodsResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<GoodsResponse, Observable<GoodsResponse.GoodsModel>>() {
                    @Override
                    public Observable<GoodsResponse.GoodsModel> apply(GoodsResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*品类页*/
    public Observable<CategoryPage2Model> categoryPage2(Map<String, String> params) {
        // Uses the generic envelope with concatMap for the filter. Since one response is emitted,
        // this behaves the same as wrap.
        return mWebService.categoryPage2Post(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*分类页的小分类*/
    public Observable<CategoryHierarchyResponse.CategoryL1Entities> categoryL1Entity(Map<String, String> params) {
        // Emits the CategoryL1Entities payload after the filter step.
        return mWebService.categoryL1EntityPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<CategoryHierarchyResponse, Observable<CategoryHierarchyResponse>>() {
                    @Override
                    public Observable<CategoryHierarchyResponse> apply(CategoryHierarchyResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<CategoryHierarchyResponse, Observable<CategoryHierarchyResponse.CategoryL1Entities>>() {
                    @Override
                    public Observable<CategoryHierarchyResponse.CategoryL1Entities> apply(CategoryHierarchyResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*海淘好物*/
    public Observable<HobuyHierarchyResponse.HobuyModel> hobuyPost(@FieldMap Map<String, String> params) {
        // Shares its name with the service method it calls, but the two live on different types,
        // so there is no clash.
        return mWebService.hobuyPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new Function<HobuyHierarchyResponse, Observable<HobuyHierarchyResponse>>() {
                    @Override
                    public Observable<HobuyHierarchyResponse> apply(HobuyHierarchyResponse response) throws Exception {
                        return response.filterWebServiceErrors();
                    }
                })
                .flatMap(new Function<HobuyHierarchyResponse, Observable<HobuyHierarchyResponse.HobuyModel>>() {
                    @Override
                    public Observable<HobuyHierarchyResponse.HobuyModel> apply(HobuyHierarchyResponse response) throws Exception {
                        return Observable.just(response.operation);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*品牌页*/
    public Observable<HotBrandPage2Model> hotBrandPage2(Map<String, String> params) {
        // Generic envelope chain with the 30-second limit, equivalent to wrap.
        return mWebService.hotBrandPage2Post(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*搜索商品 */
    public Observable<SearchModel> search(Map<String, String> params) {
        // Sends the caller's map without adding a method field, whereas search3 writes its own.
        return mWebService.searchPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*搜索商品 3*/
    public Observable<Search3Model> search3(Map<String, String> params) {
        // put writes into the caller's map, so the entry stays there after the call and overwrites
        // any method the caller had set. An unmodifiable map makes put throw
        // UnsupportedOperationException, and a null map throws NullPointerException, before any
        // request is built.
        params.put("method","ht.seattle.seattleSearchV7");
        // search2Post is declared to return RxResponse<Search3Model>, which is what lets this
        // method emit a Search3Model.
        return mWebService.search2Post(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*拼团获取团*/
    public Observable<GroupStartupModel> groupStartup(Map<String, String> params) {
        // Inline equivalent of wrap: timeout, filter, unwrap, then scheduling.
        return mWebService.groupStartupPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Inline equivalent of wrap for the group-goods model.
     */
    public Observable<GroupStartupGoodsModel> groupStartupGoods(Map<String, String> params) {
        return mWebService.groupStartupGoodsPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*推荐品牌*/
    public Observable<RecommendBrandModel> recommendBrand(Map<String, String> params) {
        // Generic chain with concatMap for the filter step. With a single response it matches
        // wrap.
        return mWebService.recommendBrandPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .concatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*拉取购物车*/
    public Observable<TrolleyModel> trolley(Map<String, String> params) {
        // wrap applies the same timeout, filter, unwrap and scheduling that syncTrolley below
        // spells out inline.
        return wrap(mWebService.trolleyPost(RestUtil.dealParams(params)));
    }

    /*同步购物车*/
    public Observable<SyncTrolleyModel> syncTrolley(Map<String, String> params) {
        // Inline equivalent of wrap.
        return mWebService.syncTrolleyPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*选中购物车商品*/
    public Observable<SelectTrolleyModel> selectTrolley(Map<String, String> params) {
        // Inline equivalent of wrap.
        return mWebService.selectTrolleyPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*结算*/
    public Observable<SettleAccountsModel> settleAccounts(Map<String, String> params) {
        // Inline equivalent of wrap.
        return mWebService.settleAccountsPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*预下单接口*/
    public Observable<PreprocessModel> preprocess(Map<String, String> params) {
        // Overwrites any method value already in the caller's map, with the same map rules as
        // search3.
        params.put("method", "ht.clay.preprocess");
        // This chain has no 30-second timeout operator, so the wait is bounded only by whatever
        // limits the OkHttp client applies.
        return  mWebService.preprocessPost(RestUtil.dealParams(params))
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*商品详情翻译*/
    public Observable<GoodsDetailTranslateModel> goodsDetailTranslate(Map<String, String> params) {
        // Inline equivalent of wrap.
        return  mWebService.goodsDetailTranslatePost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*拼团搜索*/
    public Observable<GroupSearchModel> groupSearch(Map<String, String> params) {
        // Inline equivalent of wrap.
        return  mWebService.groupSearchPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*分类商品*/
    public Observable<CategoryGoods2Model> categoryGoods2(Map<String, String> params) {
        // The method field is written before dealParams is called, so dealParams sees it as part
        // of the map.
        params.put("method", "ht.seattle.categoryGoods2");
        return  mWebService.categoryGoods2Post(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*领取优惠券*/
    public Observable<ReceiveCouponModel> receiveCoupon(Map<String, String> params) {
        // Inline equivalent of wrap.
        return  mWebService.receiveCouponPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*收货人信息查询*/
    public Observable<GetConsigneeInfoModel> getConsigneeInfo(Map<String, String> params) {
        // Inline equivalent of wrap.
        return  mWebService.getConsigneeInfoPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*实名认证 */
    public Observable<ModifyVerifyIdCardModel> modifyVerifyIdCard(Map<String, String> params) {
        // Inline equivalent of wrap.
        return  mWebService.modifyVerifyIdCardPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /*搜索推荐*/
    public Observable<SearchRecommendModel> searchRecommend(Map<String, String> params) {
        // The fixed method value goes into the caller's map and is still there when this method
        // returns.
        params.put("method", "ht.path.searchRecomend");
        return wrap(mWebService.searchRecommendPost(RestUtil.dealParams(params)));
    }

    /**
     * Sets "method" in the caller's map, replacing any existing value. Unlike the others, this
     * chain does not go through SchedulersCompat; it only sets subscribeOn. The subscriber
     * therefore receives results on the thread that Schedulers.io() supplies.
     */
    public Observable<BrandIncrementalUpdateModel> updateBrand(Map<String, String> params) {
        params.put("method", "ht.path.brandIncrementalUpdate");
        // Apart from the scheduler, this keeps the timeout and both generic steps, so error
        // handling and unwrapping match wrap.
        return mWebService.updateBrandPost(RestUtil.dealParams(params))
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .subscribeOn(Schedulers.io());
    }

    /*图片规则*/
    public Observable<PicSuffixModel> getPicSuffix(Map<String, String> params) {
        // Sets the method field and then relies on wrap for the timeout, filter, unwrap and
        // scheduling.
        params.put("method", "ht.path.getPicSuffix");
        return wrap(mWebService.getPicSuffixPost(RestUtil.dealParams(params)));
    }

    /**
     * Most wrappers from here down set a method field and hand the typed observable to wrap, so a
     * change to wrap affects all of them at once.
     */
    public Observable<GetSearchKeywords2Model> getSearchKeywords2(Map<String, String> params) {
        params.put("method", "ht.ginza.getSearchKeywords2");
        return wrap(mWebService.getSearchKeywordsPost2(RestUtil.dealParams(params)));
    }

    /**
     * Emits a ThirdLoginModel through wrap. Reusing the caller's map means its method entry is
     * overwritten.
     */
    public Observable<ThirdLoginModel> partnerAuth(Map<String, String> params) {
        params.put("method", "ht.path.partnerAuth");
        return wrap(mWebService.partnerAuthPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a PaymentModel2 through wrap after setting the method field.
     */
    public Observable<PaymentModel2> payment2(Map<String, String> params) {
        params.put("method", "ht.skytower.payment3");
        return wrap(mWebService.payment2Post(RestUtil.dealParams(params)));
    }

    /**
     * Emits a GroupPaySignModel through wrap after setting the method field.
     */
    public Observable<GroupPaySignModel> groupPaySign(Map<String, String> params) {
        params.put("method", "ht.path.groupPaySign");
        return wrap(mWebService.groupPaySignPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a FoxFindCouponModel through wrap after setting the method field.
     */
    public Observable<FoxFindCouponModel> foxFindCoupon(Map<String, String> params) {
        params.put("method", "ht.path.foxFindCoupon");
        return wrap(mWebService.foxFindCouponPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a CrazySaleModel through wrap after setting the method field.
     */
    public Observable<CrazySaleModel> crazySale(Map<String, String> params) {
        params.put("method", "ht.path.crazySale");
        return wrap(mWebService.crazySalePost(RestUtil.dealParams(params)));
    }

    /**
     * Like preprocess, this does not use wrap and has no timeout step. The other steps are the
     * same.
     */
    public Observable<SplashModel> splash(Map<String, String> params) {
        params.put("method", "ht.path.splash");
        return  mWebService.splashPost(RestUtil.dealParams(params))
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * Emits a PopViewModel through wrap after setting the method field.
     */
    public Observable<PopViewModel> popView(Map<String, String> params) {
        params.put("method", "ht.path.popview");
        return wrap(mWebService.popViewPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a GoodsDetailModuleModel through wrap after setting the method field.
     */
    public Observable<GoodsDetailModuleModel> goodsDetailModule(Map<String, String> params) {
        params.put("method", "ht.path.goodsDetailModule");
        return wrap(mWebService.goodsDetailModulePost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a PayCallbackModel through wrap after setting the method field.
     */
    public Observable<PayCallbackModel> payCallback(Map<String, String> params) {
        params.put("method", "ht.path.payCallback");
        return wrap(mWebService.payCallbackPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits a RedeemModel through wrap after setting the method field.
     */
    public Observable<RedeemModel> redeem(Map<String, String> params) {
        params.put("method", "ht.path.redeem");
        return wrap(mWebService.redeemPost(RestUtil.dealParams(params)));
    }

    /**
     * Emits an OrderMergedList3Model through the generic envelope, unlike orderMergedList, which
     * uses a dedicated response class.
     */
    public Observable<OrderMergedList3Model> orderMergedList3(Map<String, String> params) {
        params.put("method", "ht.path.orderMergedList3");
        return wrap(mWebService.orderMergedList3Post(RestUtil.dealParams(params)));
    }

    /**
     * Emits a Startup5Model through wrap after setting the method field.
     */
    public Observable<Startup5Model> startup5(Map<String, String> params) {
        params.put("method", "ht.path.startup5");
        return wrap(mWebService.startup5Post(RestUtil.dealParams(params)));
    }


    /**
     * Emits a StartupModel through wrap after setting the method field.
     */
    public Observable<StartupModel> startup(Map<String, String> params) {
        params.put("method", "ht.skytower.startup8");
        return wrap(mWebService.startupPost(RestUtil.dealParams(params)));
    }

    /**
     * Shares its name with the service method it calls, but the two are on different types.
     */
    public Observable<ChoiceGoodsModel> choiceGoodsPost(Map<String, String> params) {
        params.put("method", "ht.skytower.choiceGoods");
        return wrap(mWebService.choiceGoodsPost(RestUtil.dealParams(params)));
    }
    /**
     * Emits a GoodsDetail3Model through wrap after setting the method field.
     */
    public Observable<GoodsDetail3Model> goodsDetail3(Map<String, String> params) {
        params.put("method", "ht.skytower.goodsDetail4");
        return wrap(mWebService.goodsDetail3Post(RestUtil.dealParams(params)));
    }
    /**
     * Emits an Express2Model through wrap after setting the method field.
     */
    public Observable<Express2Model> globalExpress2(Map<String, String> params) {
        params.put("method", "ht.path.globalExpress2");
        return wrap(mWebService.globalExpress2Post(RestUtil.dealParams(params)));
    }

    /**
     * Emits an AtmosphereModel through wrap after setting the method field.
     */
    public Observable<AtmosphereModel> atmosphere(Map<String, String> params) {
        params.put("method", "ht.skytower.atmosphere");
        return wrap(mWebService.atmosphere(RestUtil.dealParams(params)));
    }

    /**
     * Emits a UnionOrderListModel through wrap after setting the method field.
     */
    public Observable<UnionOrderListModel> unionOrderList(Map<String, String> params) {
        params.put("method", "ht.skytower.unionOrderList");
        return wrap(mWebService.unionOrderList(RestUtil.dealParams(params)));
    }

    /**
     * Adds no method field, so the map reaches dealParams exactly as the caller built it.
     */
    public Observable<HotMallsModelResponse> hotMall(@FieldMap Map<String, String> params) {
        return wrap(mWebService.hotMall(RestUtil.dealParams(params)));
    }

    /**
     * Skips the error filter and payload steps used elsewhere. The subscriber gets the whole reply
     * body as one string, decoded by the response's charset or UTF-8 when none is given.
     */
    public Observable<String> justRequestApi(Map<String, String> params) {
        // The 30-second limit covers only waiting for the response, not reading the body below.
        return  mWebService.justRequestApiPost(RestUtil.dealParams(params)).timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Response<ResponseBody>, Observable<String>>() {
                    // For a non-2xx reply the adapter still emits the Response, but body() is
                    // null. string() then throws NullPointerException, which flatMap reports as an
                    // error without passing through the IOException branch.
                    @Override
                    public Observable<String> apply(Response<ResponseBody> response) throws Exception {
                        // This default is replaced by the body text once it has been read.
                        String str = "";
                        // An IOException while reading is printed and then passed to the
                        // subscriber as an error.
                        try {
                            // string() reads the entire body into memory and closes it, so the
                            // body cannot be read a second time.
                            str = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just(str);
                    }
                })
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }

    /**
     * R is the payload type inside RxResponse<R>. For example, trolley passes
     * Observable<RxResponse<TrolleyModel>> and gets Observable<TrolleyModel>. Nothing is sent
     * until the returned Observable is subscribed, and each subscription sends a new request.
     */
    public static <R> Observable<R> wrap(Observable<RxResponse<R>> source) {
        // The order matters. timeout covers only the network emission, FuncPickOperation sees only
        // what FuncFilterErrors passes on, and compose comes last so the scheduler transformer
        // applies to the whole chain.
        return source.timeout(30000L, TimeUnit.MILLISECONDS)
                .flatMap(new FuncFilterErrors<>())
                .flatMap(new FuncPickOperation<>())
                .compose(SchedulersCompat.applyExecutorSchedulers());
    }
}
