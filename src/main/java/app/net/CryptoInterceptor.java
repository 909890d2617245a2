/*
 * Encrypts and signs every request and decrypts every successful reply as an OkHttp interceptor.
 * For each call, intercept reads the token, the current time and the channel once, then passes the
 * same three values to encryptRequest for the signature and to addHeaders, so body and headers
 * always agree. The order is fixed: the body is replaced by an envelope, headers are appended, the
 * request is sent, and the reply's "data" string is decrypted back into a JSON object before any
 * Retrofit converter sees it.
 */
package app.net;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.mvp.model.AppRequest;
import com.ralvemex.microtribe.utils.ChannelUtils;
import com.ralvemex.microtribe.utils.CryptoUtils;
import com.ralvemex.microtribe.utils.EncodeUtils;
import com.ralvemex.microtribe.utils.HashUtils;
import com.ralvemex.microtribe.utils.LogUtils;
import com.google.gson.Gson;

import config.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import v4.UserManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONObject;

public class CryptoInterceptor implements Interceptor {
    /**
     * The symmetric key shared by encryptRequest and decryptResponse; the constructor always
     * overwrites the empty default.
     */
    private String key = "";

    public CryptoInterceptor(String key) {
        this.key = key;
    }

    private Response decryptResponse(Response response) throws IOException {
        // Non-2xx replies pass through untouched, so error bodies reach the converter exactly as
        // the server sent them.
        if (!response.isSuccessful() || !shouldProcess(response.request())) {
            return response;
        }
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Buffers the whole body. Reading from a clone keeps the buffer intact so the catch block
        // can log the raw text again.
        source.request(Long.MAX_VALUE);
        okio.Buffer buffer = source.buffer();
        // Falls back to the platform charset unless the Content-Type names one.
        Charset charset = Charset.defaultCharset();
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String json = buffer.clone().readString(charset);
        try {
            JSONObject jObject = new JSONObject(json);
            // isNull is true both for a missing key and for JSON null, and in either case the body
            // is passed on as received.
            boolean isNull = jObject.isNull("data");
            if (!isNull) {
                // The decrypted text must itself be a JSON object, because the next line parses it
                // with new JSONObject. If decrypt throws, json still holds the received text, and
                // that text is sent on.
                json = CryptoUtils.decrypt(jObject.get("data").toString(), this.key);
                jObject.put("data", new JSONObject(json));
                json = jObject.toString();
            }
        } catch (Exception e) {
            LogUtils.error("OkHttpInterceptor", "json解密失败。url：" + response.request().url().toString() + "\n\n  响应报文：" + buffer.clone().readString(charset));
            e.printStackTrace();
        }
        // A new body is needed because the original source has been read into the buffer.
        ResponseBody body = ResponseBody.create(contentType, json);
        return response.newBuilder().body(body).build();
    }

    // Replaces the body with a signed AppRequest envelope carrying the encrypted payload.
    private Request encryptRequest(Request request, String token, long millis, String channel) throws IOException {
        // A request without a body, such as a GET, is returned unchanged, with no envelope or
        // signature.
        RequestBody body = request.body();
        if (body != null) {
            okio.Buffer buffer = new okio.Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String json = buffer.readString(charset);
            String payload;
            // An empty body is put into the envelope without encryption.
            if (shouldProcess(request) && !TextUtils.isEmpty(json)) {
                payload = CryptoUtils.encrypt(json, this.key);
            } else {
                payload = json;
            }
            AppRequest appRequest = new AppRequest();
            String requestChannel = "android_" + channel;
            // Example: token "t", channel "x" and millis 1000 give the sign text
            // "t:android_x:1000".
            String signText = token + ":" + requestChannel + ":" + millis;
            String sign = HashUtils.hash(signText);
            // check hashes the sign text plus the plaintext JSON, not the encrypted payload, so it
            // binds the signature to the original body.
            String check = HashUtils.hash(signText + ":" + json);
            appRequest.setChannel(requestChannel);
            appRequest.setSign(sign);
            appRequest.setCheck(check);
            appRequest.setData(payload);
            // Keeps the original content type; the envelope replaces the whole body.
            RequestBody requestBody = RequestBody.create(contentType, new Gson().toJson(appRequest));
            // Rebuilding with post() turns any method that carried a body into a POST.
            request = request.newBuilder().post(requestBody).build();
        }
        return request;
    }

    /**
     * Returns true for every request, so every non-empty body is encrypted and every successful
     * reply goes through decryption.
     */
    private boolean shouldProcess(Request request) {
        return true;
    }

    private Request addHeaders(Request request, String token, long millis, String channel) throws UnsupportedEncodingException {
        // The same millis appears hashed in "new-session" and encoded in "last-session"; addHeader
        // appends rather than replacing any existing value.
        return request.newBuilder().addHeader("version", AppConfig.Companion.getInstance().getVersionName()).addHeader("token", token).addHeader("pkgName", "com.ralvemex.microtribe").addHeader("channel", channel).addHeader("new-session", HashUtils.hash(String.valueOf(millis))).addHeader("last-session", EncodeUtils.encode(String.valueOf(millis).getBytes("UTF-8"))).build();
    }

    private String getChannel() {
        // Reads the channel from the app's meta-data; if HumeSDK reports a non-empty channel, it
        // is appended, so "a" and "b" give "a_b".
        String channel = ChannelUtils.INSTANCE.getMetaData(MintsApplication.getContext(), "CHANNEL_NAME");
        try {
            String humeChannel = HumeSDK.getChannel(MintsApplication.getContext());
            if (!TextUtils.isEmpty(humeChannel)) {
                channel = channel + "_" + humeChannel;
            }
        } catch (Exception e) {
            // Any failure in the HumeSDK lookup is printed and the meta-data channel is kept.
            e.printStackTrace();
        }
        return channel;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String token = UserManager.getInstance().getToken();
        long millis = System.currentTimeMillis();
        String channel = getChannel();
        return decryptResponse(chain.proceed(addHeaders(encryptRequest(chain.request(), token, millis, channel), token, millis, channel)));
    }
}
