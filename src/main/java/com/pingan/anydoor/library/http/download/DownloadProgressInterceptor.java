/*
 * Acts as an OkHttp interceptor that wraps each response body's source in a counting source. Every
 * read calls the listener with the total length, the running count and whether the end was
 * reached.
 */
package com.pingan.anydoor.library.http.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the bytes of each answer body to the listener as they are read.
 */
public class DownloadProgressInterceptor implements Interceptor {
    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // contentLength is -1 when the server sent no length, and that -1 is what the listener
        // receives as the total.
        final long total = body.contentLength();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // End of stream returns -1, which must not be subtracted, so it adds 0. A
                // 20000-byte body read as 8192, 8192, 3616 and then -1 reports 8192, 16384, 20000
                // and finally 20000 marked finished.
                read += n != -1 ? n : 0;
                listener.onProgress(total, read, n == -1);
                return n;
            }
        });
        // The replacement body must hand out the one wrapped source, or reads would bypass the
        // counter.
        ResponseBody progressBody = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
        return response.newBuilder().body(progressBody).build();
    }
}
