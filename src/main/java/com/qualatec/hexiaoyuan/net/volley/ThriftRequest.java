/*
 * Adapts a BaseRequest to Volley. The constructors set retries and caching from the BaseRequest's
 * flags. getBody encodes the request on demand and frames it with RequestEncoder.addHeader, and
 * parseNetworkResponse strips that frame and builds a cache entry from the HTTP headers. Replies
 * and errors go to the caller's listeners when given; otherwise they go back into the same
 * BaseRequest, which thus both produces the bytes and consumes the result.
 */
package com.qualatec.hexiaoyuan.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.NetConfig;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.common.RetCode;

/**
 * 把一个BaseRequest作为HTTP POST发往NetConfig.getHost()：请求体为加帧头的加密请求包，
 * 应答去掉帧头后交给listener，没有listener时交给BaseRequest.handleResponse。
 * 传输错误交给errorListener，没有时交给BaseRequest.deliverError。
 */
public class ThriftRequest extends Request<byte[]> {

    private static final String TAG = ThriftRequest.class.getSimpleName();

    private static final String CONTENT_TYPE = "application/octet-stream";

    private final BaseRequest baseRequest;

    /**
     * Only the success listener is kept here. Request holds the error listener itself and returns
     * it from getErrorListener, which deliverError checks.
     */
    private final Response.Listener<byte[]> listener;

    /**
     * 重试次数：请求可重试时用Volley的默认次数，否则不重试
     */
    public ThriftRequest(BaseRequest baseRequest) {
        this(baseRequest.isRetryable() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, baseRequest, null, null);
    }

    /**
     * Uses an explicit retry count and ignores isRetryable. A value of 0 means a single attempt.
     */
    public ThriftRequest(int maxRetries, BaseRequest baseRequest) {
        this(maxRetries, baseRequest, null, null);
    }

    public ThriftRequest(BaseRequest baseRequest, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        this(baseRequest.isRetryable() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, baseRequest, listener, errorListener);
    }

    public ThriftRequest(int maxRetries, BaseRequest baseRequest, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, NetConfig.getHost(), errorListener);
        this.baseRequest = baseRequest;
        this.listener = listener;
        // DefaultRetryPolicy adds timeout times multiplier to the timeout after each failed
        // attempt. For example, 2,500 ms with multiplier 1 becomes 5,000 ms for the retry.
        setRetryPolicy(new DefaultRetryPolicy(NetConfig.CONNECT_TIMEOUT, maxRetries, NetConfig.SCALE));
        // When caching is on, entries are stored under getCacheKey with the expiry parsed in
        // parseNetworkResponse.
        setShouldCache(baseRequest.isCacheable());
    }

    /**
     * 所有请求同一个URL，缓存按接口名区分
     */
    @Override
    public String getCacheKey() {
        // Argument values are not part of the key, so cacheable requests of one type share an
        // entry whatever their args.
        return super.getCacheKey() + "#" + baseRequest.getRequestName();
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The BaseRequest's request id is read at encode time and passed to encodeRequest. The
        // framed result is what goes on the wire.
        return RequestEncoder.addHeader(baseRequest.encodeRequest(baseRequest.getRequestId()));
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Strips the same frame that getBody adds, so listeners and handleResponse see only the
        // inner reply bytes.
        return Response.success(RequestEncoder.stripHeader(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (listener != null) {
            listener.onResponse(response);
        } else {
            baseRequest.handleResponse(response, null);
        }
    }

    /**
     * 没有errorListener时，调试版给出原始错误，正式版区分无网络与其他网络错误
     */
    @Override
    public void deliverError(VolleyError error) {
        if (getErrorListener() != null) {
            // With an error listener, Volley's default delivery runs and returns, so no log line
            // and no RetCode mapping happen on that path.
            super.deliverError(error);
            return;
        }
        Logger.error(TAG, baseRequest.getRequestName() + " " + error);
        // Only NoConnectionError counts as no network. A TimeoutError, for example, takes the
        // other branch and in a release build yields the error_net text with RetCode_Error.
        boolean noNetwork = error instanceof NoConnectionError;
        String msg;
        // A debug build passes the raw error text, so the same failure can show different messages
        // in debug and release builds.
        if (AppConfig.isDebug()) {
            msg = error.toString();
        } else {
            msg = ResourceUtils.getString(noNetwork ? R.string.error_no_net : R.string.error_net);
        }
        baseRequest.deliverError(msg, noNetwork ? RetCode.RetCode_NoNetwork.getValue() : RetCode.RetCode_Error.getValue());
    }
}
