/*
 * Stand-in for WVJBWebView of the WebViewJavascriptBridge library (package wendu.webviewjavascriptbridge,
 * JitPack only, not served here). Project-owned code written from this app's callers: a WebView that takes
 * handler registrations, runs them for messages from the page, and calls the page's handlers with a reply.
 *
 * Page side, through the JavaScript interface "WVJBInterface":
 *   eval(WVJBInterface.script())               defines window.WebViewJavascriptBridge with
 *                                              registerHandler(name, fn(data, respond)) and callHandler(name, data, fn(result));
 *   WVJBInterface.send(name, data, callbackId) runs the native handler `name` (data: a string, or JSON text);
 *                                              its answer comes back as WebViewJavascriptBridge._reply(callbackId, [result]);
 *   WVJBInterface.reply(callbackId, json)      answers a native callHandler with JSON text of [result].
 * Native calls reach the page as WebViewJavascriptBridge._handle(name, [data], callbackId) through evaluateJavascript.
 */
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WVJBWebView extends WebView {

    /** Receives the other side's answer. */
    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    /** A native handler the page calls by name; data is null when the page sends none. */
    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String TAG = "WVJBWebView";
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function enc(d){return d===undefined||d===null?null:typeof d==='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(typeof data==='function'){cb=data;data=null;}"
            + "if(cb){id='p'+(++n);c[id]=cb;}WVJBInterface.send(name,enc(data),id);},"
            + "_reply:function(id,r){var f=c[id];delete c[id];if(f)f(r[0]);},"
            + "_handle:function(name,d,id){var f=h[name];if(f)f(d[0],function(r){if(id)WVJBInterface.reply(id,JSON.stringify([r]));});}"
            + "};})();";

    private final Map<String, WVJBHandler<Object, Object>> handlers = new ConcurrentHashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger lastCallbackId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), "WVJBInterface");
    }

    /** Registers (or replaces) the native handler the page reaches under name. */
    public void registerHandler(String name, WVJBHandler<Object, Object> handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name) {
        callHandler(name, null, null);
    }

    public void callHandler(String name, Object data) {
        callHandler(name, data, null);
    }

    /** Calls the page's handler name with data; callback, when given, gets the page's answer. */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String name, Object data, WVJBResponseCallback<T> callback) {
        String id = "";
        if (callback != null) {
            id = "n" + lastCallbackId.incrementAndGet();
            pending.put(id, (WVJBResponseCallback<Object>) callback);
        }
        String js = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handle("
                + JSONObject.quote(name) + "," + wrap(data) + "," + JSONObject.quote(id) + ")";
        onMain(() -> evaluateJavascript(js, null));
    }

    private void dispatch(String name, String data, String callbackId) {
        WVJBHandler<Object, Object> handler = handlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no native handler " + name);
            return;
        }
        try {
            handler.handler(data, result -> {
                if (callbackId == null || callbackId.isEmpty()) return;
                String js = "WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + "," + wrap(result) + ")";
                onMain(() -> evaluateJavascript(js, null));
            });
        } catch (Throwable e) {
            Log.e(TAG, "native handler " + name + " failed", e);
        }
    }

    /** JSON text of [value]: strings quoted, numbers and booleans bare, JSON objects as they are. */
    private static String wrap(Object value) {
        return new JSONArray().put(value).toString();
    }

    private static Object unwrap(String json) {
        try {
            Object value = new JSONArray(json).opt(0);
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    /** What the page's JavaScript reaches as window.WVJBInterface (called on the WebView's bridge thread). */
    public final class PageInterface {
        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            onMain(() -> dispatch(name, data, callbackId));
        }

        @JavascriptInterface
        public void reply(String callbackId, String json) {
            onMain(() -> {
                WVJBResponseCallback<Object> callback = pending.remove(callbackId);
                if (callback != null) callback.onResult(unwrap(json));
            });
        }

        @JavascriptInterface
        public String script() {
            return SCRIPT;
        }
    }
}
