/*
 * Serves as the Retrofit converter for ApiService, turning any request parameter into UTF-8 JSON
 * and any response body into the declared type with one shared Gson. After parsing, a BaseResponse
 * whose status is 401 triggers UserManager logout before the result is returned to the caller.
 * Neither factory method ever returns null, so any converter registered after this one is never
 * consulted.
 */
package app.net;

import com.ralvemex.microtribe.mvp.model.BaseResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Objects;

import v4.UserManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Private, so instances come only from create or createDefault, and a null Gson fails at once.
     */
    private GsonConverterFactory(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    /**
     * Uses a Gson with default settings.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new GsonRequestBodyConverter(this.gson, type);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter(this.gson, type);
    }

    final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final Charset charset;
        private final Gson gson;
        /**
         * Fixed as JSON in UTF-8, matching the writer's charset field.
         */
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Type type;

        GsonRequestBodyConverter(Gson gson, Type type) {
            this.charset = Charset.forName("UTF-8");
            this.gson = gson;
            this.type = type;
        }

        @Override // retrofit2.Converter
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), this.charset);
            this.gson.toJson(value, this.type, writer);
            // The writer buffers characters, so without this flush the body could be empty or cut
            // short.
            writer.flush();
            return RequestBody.create(this.mediaType, buffer.readByteString());
        }
    }

    final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        // A 401 status means the session is no longer valid.
        private void handleUnauthorized(T result) {
            // Only BaseResponse results are checked; a null result fails instanceof and is
            // returned as is.
            if (result instanceof BaseResponse) {
                BaseResponse<?> response = (BaseResponse) result;
                if (response.getStatus() == 401) {
                    try {
                        // Any exception from logout is swallowed, so the parsed result still
                        // reaches the caller.
                        UserManager.getInstance().logout();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override // retrofit2.Converter
        public T convert(ResponseBody value) throws IOException {
            T result;
            // charStream decodes with the charset from Content-Type, or UTF-8 when none is given.
            Reader reader = value.charStream();
            try {
                // Malformed JSON makes Gson throw; the finally block still closes the reader, and
                // the exception reaches the subscriber.
                result = this.gson.fromJson(reader, this.type);
                handleUnauthorized(result);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // A close failure is only printed, so an already parsed result is still
                        // returned.
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }
}
