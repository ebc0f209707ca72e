/*
 * A plain HurlStack from the no-argument constructor: no URL rewriter and the default SSL socket
 * factory.
 */
package com.qualatec.hexiaoyuan.net.volley;

import com.android.volley.toolbox.HurlStack;

/**
 * ApiClient的请求队列所用的HTTP栈：基于HttpURLConnection（Volley的HurlStack），
 * 连接与读取超时取自各请求的重试策略（ThriftRequest设置）
 */
public class VolleyHttpStack extends HurlStack {

    public VolleyHttpStack() {
        super();
    }
}
