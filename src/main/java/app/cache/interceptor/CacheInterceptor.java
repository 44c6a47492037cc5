/*
 * Forwards each request, strips every Vary header from the response, and, for a successful
 * response with a body whose isCache header is "1", passes it to CacheManager.putCache. It then
 * returns a copy whose body copies bytes into the cache sink as the caller reads them. Other
 * successful responses with bodies cause removeCache for the request. The cache body is closed
 * when the caller reads to end of stream, and the cache request is aborted on a read failure or an
 * early close.
 */
package app.cache.interceptor;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util.Logger;

import okhttp3.CacheManager;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

public class CacheInterceptor implements Interceptor {

    private Context context;

    public CacheInterceptor(Context c) {
        context = c;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url()
                .newBuilder().build();
        String key = request.url().url().toString();
        Response response = chain.proceed(request);
        Headers.Builder headersBuilder = response.headers().newBuilder();
        // Vary is removed before putCache, so the stored entry and the response the caller gets
        // both carry no Vary header.
        headersBuilder.removeAll("Vary");
        Response strippedResponse = response.newBuilder()
                .headers(headersBuilder.build())
                .request(request.newBuilder()
                        .url(url).build()).build();
        // Failed responses and responses without a body are returned stripped, and the cache is
        // left untouched.
        if (response.isSuccessful() && HttpHeaders.hasBody(response)) {
            if ("1".equals(response.header("isCache"))) {
                CacheRequest cacheRequest = CacheManager.getInstance(context).putCache(strippedResponse);
                Logger.log2.tag("HttpCore").info("--> Push Cache:" + key + " :Success");
                // The cache write only finishes as the caller reads this response's body, so a
                // body that is never read never completes the entry.
                return cacheResponse(cacheRequest, strippedResponse);
            } else {
                CacheManager.getInstance(context).removeCache(request);
            }
        }

        return strippedResponse;
    }

    /**
     * When the cache offers no request or no body sink, the response is returned unchanged and
     * nothing is written.
     */
    private Response cacheResponse(final CacheRequest cacheRequest, Response response) throws IOException {
        if (cacheRequest == null) {
            return response;
        }
        Sink cacheBodyUnBuffered = cacheRequest.body();
        if (cacheBodyUnBuffered == null) {
            return response;
        }

        final BufferedSource source = response.body().source();
        final BufferedSink cacheBody = Okio.buffer(cacheBodyUnBuffered);

        // Copies everything read from the network body into the cache body as well
        Source cacheWritingSource = new Source() {
            // Ensures abort or close reaches the cache request at most once across read and close.
            public boolean cacheRequestClosed;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheRequest.abort();
                    }
                    throw e;
                }

                if (bytesRead == -1) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheBody.close();
                    }
                    return -1;
                }

                // source.read appended bytesRead bytes to the end of sink, so the copy starts at
                // sink.size() - bytesRead; e.g. a sink holding 50 bytes after a 20-byte read
                // copies offsets 30 to 49.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                // Pushes full segments on to the cache sink so copied bytes do not pile up in its
                // buffer.
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return source.timeout();
            }

            @Override
            public void close() throws IOException {
                // Util.discard tries to drain the rest within 100 ms; if it reaches the end, read
                // already closed the cache body, otherwise the partial entry is aborted.
                if (!cacheRequestClosed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    cacheRequestClosed = true;
                    cacheRequest.abort();
                }
                source.close();
            }
        };

        // Content type and length come from the original headers, so the wrapped body reports the
        // same metadata.
        return response.newBuilder()
                .body(new RealResponseBody(response.headers().get("Content-Type"), HttpHeaders.contentLength(
                        response.headers()), Okio.buffer(cacheWritingSource)))
                .build();
    }
}
