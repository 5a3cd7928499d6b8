/*
 * The wrapping body delegates content type and length to the stored body. Only writeTo adds
 * anything: it places a counting ForwardingSink between the stored body and OkHttp's sink, and
 * that sink reports each chunk to the listener.
 */
package com.yw56.overseas.driver.utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Request body converter for an upload: a RequestBody parameter is sent as the file body given
 * here, written in chunks that report their progress to the listener. Everything else is left to
 * the next converter factory.
 */
public class ChunkingConverterFactory extends Converter.Factory {

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressListener listener;

    public ChunkingConverterFactory(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null makes Retrofit try the next factory. The check compares the Type by
        // identity, so subclasses and other types fall through.
        if (type != RequestBody.class) {
            return null;
        }
        // The argument value is ignored, so every call converted by one factory instance sends the
        // same stored body.
        return value -> new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The length is read once before writing. If the stored body reports -1 (unknown
                // length), done is never true, because the count can never equal it.
                long contentLength = contentLength();
                BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                    long bytesWritten = 0L;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        bytesWritten += byteCount;
                        // For example, a 10000-byte body written in two chunks of 8192 and 1808
                        // reports (8192, 10000, false) and then (10000, 10000, true).
                        listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                });
                requestBody.writeTo(progressSink);
                // Flushing pushes the last buffered bytes through the forwarding sink, so the
                // final progress call happens before writeTo returns.
                progressSink.flush();
            }
        };
    }
}
