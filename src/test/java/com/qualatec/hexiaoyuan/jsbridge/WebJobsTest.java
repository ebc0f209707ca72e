package com.qualatec.hexiaoyuan.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebJobsTest extends AppTestBase {

    /** Logs in and opens the lesson "学霸讲题" from the lesson tab: its page on the stand-in. */
    WebActivity openLessonPage() {
        Activity main = loginAs("lifang", "123456");
        GridView grid = main.findViewById(R.id.grid_view_list);
        waitUntil("the lessons", () -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout).performClick();
        WebActivity web = (WebActivity) next(main);
        assertEquals(server.getUrl() + "/web/xbjt", shadowOf(web.webView).getLastLoadedUrl());
        return web;
    }

    /** Calls a bridge handler as the page does (queue signal, then the queue) and returns its answer. */
    static JSONObject callFromPage(BridgeWebView bridge, String handler) throws Exception {
        WebViewClient client = shadowOf(bridge).getWebViewClient();
        client.shouldOverrideUrlLoading(bridge, BridgeWebView.QUEUE_HAS_MESSAGE);
        String queue = "[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb_7\",\"data\":\"true\"}]";
        client.shouldOverrideUrlLoading(bridge, BridgeWebView.RETURN_DATA + BridgeWebView.FETCH_QUEUE + "/"
                + URLEncoder.encode(queue, "UTF-8"));
        String js = shadowOf(bridge).getLastLoadedUrl();
        JSONObject message = new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"))
                .replace("\\\\", "\u0000").replace("\\'", "'").replace("\u0000", "\\"));
        assertEquals("cb_7", message.getString("responseId"));
        return new JSONObject(message.getString("responseData"));
    }

    @Test
    public void lessonPageGetsUserAndTokenThroughTheBridge() throws Exception {
        WebActivity web = openLessonPage();
        InputStream in = new URL(server.getUrl() + "/web/xbjt").openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        for (String name : new String[] {"getUserToken", "setNavigationButtonsHidden"}) {
            assertTrue(name, page.contains("callHandler('" + name + "'") && ((BridgeWebView) web.webView).handlers.containsKey(name));
        }

        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, server.getUrl() + "/web/xbjt", null);
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, server.getUrl() + "/web/xbjt");
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("init finish"));

        JSONObject token = callFromPage(web.webView, "getUserToken").getJSONObject("data");
        assertEquals("lifang", token.getString("accountName"));
        assertEquals(2001L, server.getState().session(token.getString("token")).userId);
        assertTrue(callFromPage(web.webView, "getUserInfo").getString("data").contains("李芳"));
        assertTrue(callFromPage(web.webView, "setNavigationButtonsHidden").getBoolean("ret"));
        assertTrue(callFromPage(web.webView, "getQUA").getJSONObject("data").getString("QUA").startsWith("YXY_Android_"));

        // a page of another site, reached through a link, gets neither token nor account
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, "http://outside.example/page", null);
        assertFalse(callFromPage(web.webView, "getUserToken").has("data"));
        assertFalse(callFromPage(web.webView, "getUserInfo").has("data"));
    }

    @Test
    public void failedPageReloadsAndTitleButtonsGoBackThenClose() {
        WebActivity web = openLessonPage();
        ShadowWebView page = shadowOf(web.webView);
        page.getWebViewClient().onReceivedError(web.webView, -2, "net::ERR", server.getUrl() + "/web/xbjt");
        TextView title = web.findViewById(R.id.titleBar_title);
        assertEquals(View.VISIBLE, web.errorView.getVisibility());
        assertEquals("页面加载错误", title.getText().toString());
        click(web, R.id.webview_retry_btn);
        assertEquals(View.GONE, web.errorView.getVisibility());
        assertEquals(1, page.getReloadInvocations());

        page.setCanGoBack(true);
        page.getWebViewClient().onPageFinished(web.webView, server.getUrl() + "/web/xbjt");
        assertEquals(View.VISIBLE, web.findViewById(R.id.titleBar_left_close_btn).getVisibility());
        click(web, R.id.titleBar_left_btn);
        assertEquals(1, page.getGoBackInvocations());
        click(web, R.id.titleBar_left_close_btn);
        assertTrue(web.isFinishing());
    }
}
