/*
 * Declares the single pre-registration endpoint on its own base URL. Its factory uses the same
 * CryptoInterceptor as ApiService, so bodies are encrypted and reply data decrypted. It differs in
 * two ways: connection failures are not retried, and replies are parsed by
 * PlainGsonConverterFactory with no 401 logout.
 */
package app.net;

import com.ralvemex.microtribe.utils.CryptoUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.OkHttpClient;

import rx.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public interface RegisterApi {

    class RegisterApiFactory {
        public static RegisterApi create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A failed connection reaches the subscriber as an error instead of being resent
            // silently.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            CryptoInterceptor interceptor = new CryptoInterceptor(CryptoUtils.getKey());
            builder.interceptors().add(interceptor);
            // The register base URL must end in "/" for "appNa/registerBefore" to resolve.
            return new Retrofit.Builder().client(builder.build()).baseUrl(config.AppConfig.Companion.getInstance().getRegisterBaseUrl()).addConverterFactory(PlainGsonConverterFactory.createDefault()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(RegisterApi.class);
        }
    }

    /**
     * Object as the result type makes Gson return generic maps and lists with no BaseResponse
     * wrapper.
     */
    @POST("appNa/registerBefore")
    Observable<Object> registerBefore(@Body Map<String, Object> options);
}
