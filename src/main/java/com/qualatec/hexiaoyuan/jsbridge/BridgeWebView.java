package com.qualatec.hexiaoyuan.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualatec.common.log.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with the JS bridge. The page calls native handlers (registerHandler) and native code
 * sends to the page (send). Messages travel as BridgeMessage JSON: the page signals a waiting
 * queue by loading a "yy://" URL, native code then fetches the queue, and MessageDispatcher
 * hands each message to its handler or to the waiting native callback.
 */
public class BridgeWebView extends WebView implements BridgeInvoker {
    static final String TAG = BridgeWebView.class.getSimpleName();

    static final String SCHEME = "yy://";
    static final String RETURN_DATA = SCHEME + "return/";
    static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    static final String FETCH_QUEUE = "_fetchQueue";
    static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /**
     * Page side of the bridge, put into every page when it has loaded.
     */
    static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1,defaultHandler=null,started=[];"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();"
            + "callbacks[id]=cb;m.callbackId=id;}queue.push(m);frame.src='" + QUEUE_HAS_MESSAGE + "';}"
            + "function fetchQueue(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(s);}"
            + "function dispatch(json){var m=JSON.parse(json),cb;"
            + "if(m.responseId){cb=callbacks[m.responseId];if(cb){cb(m.responseData);"
            + "delete callbacks[m.responseId];}return;}"
            + "if(m.callbackId){var cid=m.callbackId;cb=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,cb);}}"
            + "function handle(json){if(started){started.push(json);}else{dispatch(json);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;var s=started;started=null;"
            + "for(var i=0;i<s.length;i++){dispatch(s[i]);}},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromNative:handle};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    /**
     * Page events the screen is told of.
     */
    public interface WebViewCallback {
        void onPageStarted();

        void onPageFinished();

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Native callbacks waiting for the page's answer, by callback id.
     */
    final Map<String, MessageCallback> callbacks = new HashMap<String, MessageCallback>();
    /**
     * Native handlers the page may call, by name.
     */
    final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    BridgeHandler defaultHandler = new DefaultBridgeHandler();
    /**
     * Messages sent before the page has loaded; null once it has.
     */
    List<BridgeMessage> startupMessages = new ArrayList<BridgeMessage>();
    WebViewCallback webViewCallback;
    /**
     * Address of the page now loading or shown; script: loads do not change it.
     */
    String pageUrl;
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    @Override
    public void send(String data) {
        sendWithCallback(data, null);
    }

    @Override
    public void sendWithCallback(String data, MessageCallback function) {
        BridgeMessage m = new BridgeMessage();
        if (data != null) {
            m.setData(data);
        }
        if (function != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(callbackId, function);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    /**
     * Sends a message to the page, or keeps it until the page has loaded.
     */
    static void doSend(BridgeWebView bridge, BridgeMessage m) {
        bridge.queueMessage(m);
    }

    void queueMessage(BridgeMessage m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(BridgeMessage m) {
        String json = m.toJson();
        if (json == null) {
            return;
        }
        // The JSON goes inside a single-quoted JS string.
        json = json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        String js = String.format(JS_HANDLE_MESSAGE, json);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(js);
        }
    }

    /**
     * Asks the page for its waiting messages; they come back through a return URL.
     */
    void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callbacks.put(FETCH_QUEUE, new MessageDispatcher(this));
            loadUrl(JS_FETCH_QUEUE);
        }
    }

    /**
     * Takes "yy://return/name/data" and gives data to the callback waiting under name.
     */
    void handleReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        try {
            data = URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "decode return data failed: " + e.getMessage());
        }
        MessageCallback callback = callbacks.remove(functionName);
        if (callback != null) {
            callback.onResponse(data);
        }
    }

    /**
     * Puts the page side in, then sends what waited for the page.
     */
    void onPageLoaded() {
        loadUrl(BRIDGE_JS);
        if (startupMessages != null) {
            List<BridgeMessage> messages = startupMessages;
            startupMessages = null;
            for (BridgeMessage m : messages) {
                dispatchMessage(m);
            }
        }
    }

    static class BridgeClient extends WebViewClient {
        final BridgeWebView bridge;

        BridgeClient(BridgeWebView bridge) {
            this.bridge = bridge;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(RETURN_DATA)) {
                bridge.handleReturnData(url);
                return true;
            } else if (url.startsWith(SCHEME)) {
                bridge.flushMessageQueue();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            bridge.pageUrl = url;
            if (bridge.webViewCallback != null) {
                bridge.webViewCallback.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bridge.onPageLoaded();
            if (bridge.webViewCallback != null) {
                bridge.webViewCallback.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (bridge.webViewCallback != null) {
                bridge.webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
