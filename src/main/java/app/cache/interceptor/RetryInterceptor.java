/*
 * Retries a request while its response is missing, unsuccessful or bodiless, waiting retryDelay
 * between attempts, up to maxRetries extra times. If the last response is still in that state, it
 * is closed and CacheManager's stored response for the request is returned instead. proceedAttempt
 * turns an IOException into a null response, except on the attempt numbered maxRetries, whose
 * exception is kept and thrown only when no cached response exists. Settings come from the nested
 * Builder.
 */
package app.cache.interceptor;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;

import app.util.Logger;

import okhttp3.CacheManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

public class RetryInterceptor implements Interceptor {

    public int maxRetries;
    private long retryDelay;
    private Context context;

    public RetryInterceptor(Builder builder, Context c) {
        this.maxRetries = Builder.getMaxRetries(builder);
        this.retryDelay = Builder.getRetryDelay(builder);
        this.context = c;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With maxRetries 0, this first attempt rethrows any IOException straight to the caller.
        Response response = proceedAttempt(chain, request, 0);
        // This bare exception is what gets thrown when attempts returned bad responses rather than
        // exceptions and the cache has nothing.
        IOException exception = new IOException();
        String key = request.url().url().toString();
        int retryNum = 0;
        // With defaults of 3 and 1000 ms, there are up to four attempts and 3000 ms of waiting;
        // retryNum goes 1, 2, 3, and then the loop stops.
        while (needsRetry(response) && retryNum < maxRetries) {
            Logger.log2.tag("HttpCore").debug("intercept Request is not successful, url : " + key
                    + "retry : " + retryNum);
            long sleepMillis = getRetryDelay();
            try {
                Logger.log2.tag("HttpCore").debug("Wait for = " + sleepMillis);
                Thread.sleep(sleepMillis);
                retryNum++;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Restore interrupt status.
                throw new InterruptedIOException();
            }
            try {
                if (response != null) {
                    // The previous response is closed before it is replaced, so its body is not
                    // leaked.
                    response.close();
                }
                response = proceedAttempt(chain, request, retryNum);
            } catch (IOException e) {
                // Only the attempt where retryNum equals maxRetries can land here; response keeps
                // the prior closed value, which still needs a retry, so the cache fallback runs.
                exception = e;
            }
        }

        if (needsRetry(response)) {
            if (response != null) {
                response.close();
            }
            Response cache = getCachedResponse(request);
            if (cache == null) {
                throw exception;
            }
            return cache;
        }

        return response;
    }

    private Response getCachedResponse(Request request) {
        return CacheManager.getInstance(context).getCache(request);
    }

    // Only the final attempt rethrows; earlier failures yield null so the caller retries
    private Response proceedAttempt(Chain chain, Request request, int retryForAttempt) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (retryForAttempt == maxRetries) {
                throw e;
            }
        }

        return response;
    }

    private boolean needsRetry(Response response) {
        // A successful response with no body, such as a 204, also counts as needing a retry.
        return response == null || !response.isSuccessful() || !HttpHeaders.hasBody(response);
    }


    /**
     * Defaults to 3 retries and 1000 ms; the setters return this so calls can be chained before
     * build.
     */
    public final static class Builder {
        private int maxRetries = 3;
        private long retryDelay = 1000;

        public Builder setMaxRetries(int max) {
            this.maxRetries = max;

            return this;
        }

        public Builder setRetryDelay(long delay) {
            this.retryDelay = delay;

            return this;
        }

        public RetryInterceptor build(Context context) {

            return new RetryInterceptor(this, context);
        }

        public static int getMaxRetries(Builder builder) {

            return builder.maxRetries;
        }

        public static long getRetryDelay(Builder builder) {

            return builder.retryDelay;
        }
    }
}
