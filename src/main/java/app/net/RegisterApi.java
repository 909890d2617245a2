package app.net;

import com.ralvemex.microtribe.utils.CryptoUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import o8.a_2;
import o8.o_2;

import okhttp3.OkHttpClient;

import p8.b_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public interface RegisterApi {

    class RegisterApiFactory {
        public static RegisterApi create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Unlike ApiService, a failed connection is not retried, so a request is not resent.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            CryptoInterceptor interceptor = new CryptoInterceptor(CryptoUtils.getKey());
            builder.interceptors().add(interceptor);
            // A separate host; requests still pass through CryptoInterceptor, but
            // PlainGsonConverterFactory applies no 401 logout.
            return new Retrofit.Builder().g(builder.build()).baseUrl("https://api6.service.example/camera-api/").addConverterFactory(PlainGsonConverterFactory.createDefault()).addCallAdapterFactory(RxJavaCallAdapterFactory.d()).build().create(RegisterApi.class);
        }
    }

    @o_2("appNa/registerBefore")
    b_2<Object> registerBefore(@a_2 Map<String, Object> options);
}
