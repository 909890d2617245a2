/*
 * Declares the Retrofit endpoints of the main backend: each is a POST whose reply is parsed into a
 * BaseResponse and delivered as an RxJava Observable. ServiceFactory builds the implementation on
 * an OkHttp client whose CryptoInterceptor wraps and encrypts each outgoing body and decrypts the
 * "data" field of each successful reply. GsonConverterFactory then parses the resulting JSON and
 * logs the user out when the parsed status is 401. Methods that take a Map send it, serialized to
 * JSON, as the request body; the others declare no body parameter.
 */
package app.net;

import android.content.Context;

import com.ralvemex.microtribe.mvp.model.BannerList;
import com.ralvemex.microtribe.mvp.model.BaseResponse;
import com.ralvemex.microtribe.mvp.model.HotStyleTypesList;
import com.ralvemex.microtribe.mvp.model.IndexList;
import com.ralvemex.microtribe.mvp.model.NineListBean;
import com.ralvemex.microtribe.mvp.model.NineShowBean;
import com.ralvemex.microtribe.mvp.model.OrderRecordBean;
import com.ralvemex.microtribe.mvp.model.RecommendBannerList;
import com.ralvemex.microtribe.mvp.model.UserBean;
import com.ralvemex.microtribe.mvp.model.Version;
import com.ralvemex.microtribe.mvp.model.VipBean;
import com.ralvemex.microtribe.mvp.model.WxPayParamBean;
import com.ralvemex.microtribe.utils.CryptoUtils;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.OkHttpClient;

import rx.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public interface ApiService {

    /**
     * Holds the single construction path for ApiService, so the timeouts, interceptor and
     * converters below apply to every endpoint.
     */
    class ServiceFactory {
        /**
         * Builds a new OkHttpClient and Retrofit instance on each call, so nothing is shared
         * between returned services.
         */
        public static ApiService create(Context context) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Lets OkHttp retry a failed connection silently; RegisterApi turns this off for its
            // own client.
            builder.retryOnConnectionFailure(true);
            // Connect, read and write each time out after 20 seconds, so a stalled call fails with
            // an IOException delivered through the Observable.
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            // The same key encrypts request bodies and decrypts response data, so it must match
            // the server's key in both directions.
            CryptoInterceptor interceptor = new CryptoInterceptor(CryptoUtils.getKey());
            // Added as an application interceptor, so it runs once per call: the timestamp and
            // signature are fixed before any OkHttp retry resends the request.
            builder.interceptors().add(interceptor);
            // GsonConverterFactory accepts every type, so it handles all bodies. Retrofit's
            // baseUrl must end in "/" for the relative paths below to resolve; otherwise the
            // builder throws.
            return new Retrofit.Builder().client(builder.build()).baseUrl(config.AppConfig.Companion.getInstance().getBaseUrl()).addConverterFactory(GsonConverterFactory.createDefault()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApiService.class);
        }
    }

    @POST("api/vedio/autoList")
    Observable<BaseResponse<BannerList>> getAutoList();

    @POST("api/user/baseMsg")
    Observable<BaseResponse<UserBean>> getBaseMsg(@Body Map<String, Object> map);

    @POST("api/vedio/collectList")
    Observable<BaseResponse<BannerList>> getCollectList();

    @POST("api/vedio/firstVedio")
    Observable<BaseResponse<IndexList>> getFirstVideo();

    @POST("api/vedio/getIndexList")
    Observable<BaseResponse<IndexList>> getIndexList(@Body Map<String, Object> options);

    @POST("api/vedio/history")
    Observable<BaseResponse<BannerList>> getHistory();

    @POST("api/vedio/orders")
    Observable<BaseResponse<BannerList>> getOrders();

    @POST("api/vedio/showTurn")
    Observable<BaseResponse<NineShowBean>> getShowTurn();

    /**
     * Returns an untyped JsonObject, so the caller reads the data fields by hand.
     */
    @POST("api/vedio/showVedio4")
    Observable<BaseResponse<JsonObject>> getShowVideo();

    /**
     * Returns a single NineBean, while getTurnConfig below returns the whole NineListBean.
     */
    @POST("api/vedio/toTurn")
    Observable<BaseResponse<NineListBean.NineBean>> getTurn();

    @POST("api/vedio/getTurnConfig")
    Observable<BaseResponse<NineListBean>> getTurnConfig();

    @POST("api/vedio/types")
    Observable<BaseResponse<HotStyleTypesList>> getTypes();

    @POST("api/vedio/vedio4List")
    Observable<BaseResponse<BannerList>> getVideo4List(@Body Map<String, Object> options);

    @POST("api/vedio/vedio4Msg")
    Observable<BaseResponse<RecommendBannerList>> getVideo4Msg(@Body Map<String, Object> options);

    @POST("api/vip/getOrderList")
    Observable<BaseResponse<OrderRecordBean>> getOrderList();

    @POST("api/vip/getVipPayParams")
    Observable<BaseResponse<WxPayParamBean>> getVipPayParams(@Body Map<String, Object> options);

    @POST("api/vip/getVipProducts")
    Observable<BaseResponse<VipBean>> getVipProducts(@Body Map<String, Object> options);

    /**
     * Uses the "appNa/" prefix but resolves against the same base URL as the "api/" paths.
     */
    @POST("appNa/checkUpgrade")
    Observable<BaseResponse<Version>> checkUpgrade(@Body Map<String, Object> options);

    /**
     * Object as the data type makes Gson build generic maps and lists, so callers typically look
     * only at the status.
     */
    @POST("api/vedio/collect")
    Observable<BaseResponse<Object>> collectVideo(@Body Map<String, Object> options);

    @POST("api/vedio/reportIndex")
    Observable<BaseResponse<Object>> reportIndex(@Body Map<String, Object> options);

    @POST("api/user/saveTerminalInfo")
    Observable<BaseResponse<Object>> saveTerminalInfo(@Body Map<String, Object> options);

    @POST("api/vip/payError")
    Observable<BaseResponse<Object>> reportPayError(@Body Map<String, Object> options);

    @POST("api/user/sendMobileCode")
    Observable<BaseResponse<Object>> sendMobileCode(@Body Map<String, Object> options);

    @POST("api/vedio/unlock")
    Observable<BaseResponse<IndexList>> unlockVideo(@Body Map<String, Object> options);

    @POST("api/vedio/cancelCollect")
    Observable<BaseResponse<Object>> cancelCollect(@Body Map<String, Object> options);

    @POST("api/vedio/feedback")
    Observable<BaseResponse<Object>> sendFeedback(@Body Map<String, Object> options);

    @POST("api/user/mobilelogin")
    Observable<BaseResponse<UserBean>> mobileLogin(@Body Map<String, Object> options);

    @POST("api/vip/queryVipOrder")
    Observable<BaseResponse<Object>> queryVipOrder(@Body Map<String, Object> options);

    @POST("api/user/visitorlogin")
    Observable<BaseResponse<UserBean>> visitorLogin(@Body Map<String, Object> options);

    @POST("api/vedio/topTabs/v0821")
    Observable<BaseResponse<BannerList>> getTopTabs();

    @POST("api/vedio/listByType")
    Observable<BaseResponse<BannerList>> listByType(@Body Map<String, Object> options);

    @POST("api/vip/reqfundV1")
    Observable<BaseResponse<JsonObject>> requestFundV1(@Body Map<String, Object> options);

    @POST("api/vip/unSign")
    Observable<BaseResponse<JsonObject>> unsign();
}
