package okhttp3;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;

/**
 * Keeps the answers the server marks cacheable (response header isCache: 1, see
 * app.cache.interceptor.CacheInterceptor) in an okhttp3.Cache under the app's cache folder, so
 * RetryInterceptor can fall back on them when the server can't be reached. It lives in package
 * okhttp3 to reach Cache's package-private get, put and remove.
 */
public final class CacheManager {
    /**
     * 10 MiB, that is 10 × 1024 × 1024 = 10 485 760 bytes.
     */
    private static final long MAX_SIZE = 10L * 1024 * 1024;
    private static CacheManager instance;

    private final File dir;
    private final Cache cache;

    private CacheManager(File dir) {
        this.dir = dir;
        this.cache = new Cache(dir, MAX_SIZE);
    }

    /**
     * Synchronized so that two first calls don't build two Cache objects over one folder.
     */
    public static synchronized CacheManager getInstance(Context context) {
        File dir = new File(context.getCacheDir(), "http-answers");
        // Replaced only when the context's cache folder differs from the one the instance was made
        // for.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheManager(dir);
        }
        return instance;
    }

    /** Starts storing the response; null when it can't be stored (only GET answers are). */
    public CacheRequest putCache(Response response) {
        return cache.put(response);
    }

    public void removeCache(Request request) {
        try {
            cache.remove(request);
        } catch (IOException ignored) {
            // nothing stored, or the entry is already gone
        }
    }

    /** The stored answer to the request, or null. */
    public Response getCache(Request request) {
        // The lookup is Cache's own, keyed by the request's URL.
        return cache.get(request);
    }
}
