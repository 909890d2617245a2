/*
 * Performs the same JSON conversion as GsonConverterFactory but parses responses without
 * inspecting any status, so a 401 here causes no logout. RegisterApi builds its client with it,
 * and its endpoint returns a raw Object rather than a BaseResponse.
 */
package app.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlainGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Private, so instances come only from the static factories, and a null Gson fails at once.
     */
    private PlainGsonConverterFactory(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    public static PlainGsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static PlainGsonConverterFactory create(Gson gson) {
        return new PlainGsonConverterFactory(gson);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returns a converter for every type, so later factories are never asked.
        return new PlainGsonRequestBodyConverter(this.gson, type);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new PlainGsonResponseBodyConverter(this.gson, type);
    }

    final class PlainGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final Charset charset;
        private final Gson gson;
        /**
         * Fixed as JSON in UTF-8, matching the charset used by the writer.
         */
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Type type;

        PlainGsonRequestBodyConverter(Gson gson, Type type) {
            this.charset = Charset.forName("UTF-8");
            this.gson = gson;
            this.type = type;
        }

        @Override // retrofit2.Converter
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), this.charset);
            this.gson.toJson(value, this.type, writer);
            // Flushing pushes the writer's buffered characters into the buffer before its bytes
            // are taken.
            writer.flush();
            return RequestBody.create(this.mediaType, buffer.readByteString());
        }
    }

    final class PlainGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        PlainGsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override // retrofit2.Converter
        public T convert(ResponseBody value) throws IOException {
            Reader reader = value.charStream();
            try {
                // Returned directly; the finally block closes the reader even when Gson throws.
                return this.gson.fromJson(reader, this.type);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // A close failure is only printed and does not replace the parsed result.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
