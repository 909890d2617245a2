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

import o8.a_2;
import o8.o_2;

import okhttp3.OkHttpClient;

import p8.b_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Every call returns its body as BaseResponse, so the 401 logout in GsonConverterFactory applies
 * to all of them.
 */
public interface ApiService {

    class ServiceFactory {
        /**
         * Builds a new client and Retrofit instance on each call; nothing is cached here.
         */
        public static ApiService create(Context context) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp may resend a request after a connection failure, so one call can reach the
            // server more than once.
            builder.retryOnConnectionFailure(true);
            // Connect, read and write are each limited to 20 s separately, so one call can take
            // longer than 20 s in total.
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            // The key is read from CryptoUtils.getKey() once, when this client is built, and used
            // for every request and response it handles.
            CryptoInterceptor interceptor = new CryptoInterceptor(CryptoUtils.getKey());
            // Added as an application interceptor, so it runs once per call, before OkHttp's own
            // retries and redirects.
            builder.interceptors().add(interceptor);
            // The base URL ends with a slash, as Retrofit requires. Responses go through
            // GsonConverterFactory, which can log the user out; RegisterApi uses the plain factory
            // instead.
            return new Retrofit.Builder().g(builder.build()).baseUrl("https://api.service.example/camera-api/").addConverterFactory(GsonConverterFactory.createDefault()).addCallAdapterFactory(RxJavaCallAdapterFactory.d()).build().create(ApiService.class);
        }
    }

    @o_2("api/vedio/autoList")
    b_2<BaseResponse<BannerList>> getAutoList();

    @o_2("api/user/baseMsg")
    b_2<BaseResponse<UserBean>> getBaseMsg(@a_2 Map<String, Object> map);

    @o_2("api/vedio/collectList")
    b_2<BaseResponse<BannerList>> getCollectList();

    @o_2("api/vedio/firstVedio")
    b_2<BaseResponse<IndexList>> getFirstVideo();

    @o_2("api/vedio/getIndexList")
    b_2<BaseResponse<IndexList>> getIndexList(@a_2 Map<String, Object> options);

    @o_2("api/vedio/history")
    b_2<BaseResponse<BannerList>> getHistory();

    @o_2("api/vedio/orders")
    b_2<BaseResponse<BannerList>> getOrders();

    @o_2("api/vedio/showTurn")
    b_2<BaseResponse<NineShowBean>> getShowTurn();

    @o_2("api/vedio/showVedio4")
    b_2<BaseResponse<JsonObject>> getShowVideo();

    @o_2("api/vedio/toTurn")
    b_2<BaseResponse<NineListBean.NineBean>> getTurn();

    @o_2("api/vedio/getTurnConfig")
    b_2<BaseResponse<NineListBean>> getTurnConfig();

    @o_2("api/vedio/types")
    b_2<BaseResponse<HotStyleTypesList>> getTypes();

    @o_2("api/vedio/vedio4List")
    b_2<BaseResponse<BannerList>> getVideo4List(@a_2 Map<String, Object> options);

    @o_2("api/vedio/vedio4Msg")
    b_2<BaseResponse<RecommendBannerList>> getVideo4Msg(@a_2 Map<String, Object> options);

    @o_2("api/vip/getOrderList")
    b_2<BaseResponse<OrderRecordBean>> getOrderList();

    @o_2("api/vip/getVipPayParams")
    b_2<BaseResponse<WxPayParamBean>> getVipPayParams(@a_2 Map<String, Object> options);

    @o_2("api/vip/getVipProducts")
    b_2<BaseResponse<VipBean>> getVipProducts(@a_2 Map<String, Object> options);

    @o_2("appNa/checkUpgrade")
    b_2<BaseResponse<Version>> checkUpgrade(@a_2 Map<String, Object> options);

    @o_2("api/vedio/collect")
    b_2<BaseResponse<Object>> collectVideo(@a_2 Map<String, Object> options);

    @o_2("api/vedio/reportIndex")
    b_2<BaseResponse<Object>> reportIndex(@a_2 Map<String, Object> options);

    @o_2("api/user/saveTerminalInfo")
    b_2<BaseResponse<Object>> saveTerminalInfo(@a_2 Map<String, Object> options);

    @o_2("api/vip/payError")
    b_2<BaseResponse<Object>> reportPayError(@a_2 Map<String, Object> options);

    @o_2("api/user/sendMobileCode")
    b_2<BaseResponse<Object>> sendMobileCode(@a_2 Map<String, Object> options);

    @o_2("api/vedio/unlock")
    b_2<BaseResponse<IndexList>> unlockVideo(@a_2 Map<String, Object> options);

    @o_2("api/vedio/cancelCollect")
    b_2<BaseResponse<Object>> cancelCollect(@a_2 Map<String, Object> options);

    @o_2("api/vedio/feedback")
    b_2<BaseResponse<Object>> sendFeedback(@a_2 Map<String, Object> options);

    @o_2("api/user/mobilelogin")
    b_2<BaseResponse<UserBean>> mobileLogin(@a_2 Map<String, Object> options);

    @o_2("api/vip/queryVipOrder")
    b_2<BaseResponse<Object>> queryVipOrder(@a_2 Map<String, Object> options);

    @o_2("api/user/visitorlogin")
    b_2<BaseResponse<UserBean>> visitorLogin(@a_2 Map<String, Object> options);

    @o_2("api/vedio/topTabs/v0821")
    b_2<BaseResponse<BannerList>> getTopTabs();

    @o_2("api/vedio/listByType")
    b_2<BaseResponse<BannerList>> listByType(@a_2 Map<String, Object> options);

    @o_2("api/vip/reqfundV1")
    b_2<BaseResponse<JsonObject>> requestFundV1(@a_2 Map<String, Object> options);

    @o_2("api/vip/unSign")
    b_2<BaseResponse<JsonObject>> unsign();
}
