/*
 * Shows an "about" web page in a WebView, and swaps in an error panel with a retry control when
 * there is no network. initData calls loadContent, which checks connectivity and either calls
 * loadWebPage or shows the panel. loadWebPage hides the panel, shows the WebView, installs
 * AboutWebViewClient and loads the address. That address comes from the remote parameter
 * "url_about", with a built-in default. The client shows a loading dialog when a page starts and
 * dismisses it when the page finishes, showing the error panel again if progress has not reached
 * 100. Tapping retry reruns loadWebPage and reloads once the network is available.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;

/**
 * 关于H5页面
 */
public class AboutActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Tag used for every Logger call in this class and its inner client.
     */
    private static final String TAG = AboutActivity.class.getSimpleName();

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.veb_view_retry_tv)
    private TextView retryView;

    @ViewInject(R.id.empty_view_fl)
    private RelativeLayout emptyView;

    @Override
    public void setupTitle()
    {
        this.setTitleText(R.string.aboutcloundcumpus);
        this.showBackButton();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle bundle)
    {
        // The page is loaded once, when the screen's data is initialised; after that only the
        // retry control loads it again.
        loadContent();

    }

    /**
     * 加载web页面
     */
    private void loadContent(){
        //判断网络是否可用
        if (NetworkMonitor.isNetworkAvailable(this)){
            //有网，加载网页
            loadWebPage();

        }else {
            //没网,显示网络异常页面
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        // The retry listener is set in both branches, so the panel can still retry when
        // onPageFinished shows it after the page was first loaded online.
        retryView.setOnClickListener(this);

    }

    private void loadWebPage(){
        emptyView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        //设置web页面客户端
        webView.setWebViewClient(new AboutWebViewClient());
        //加载url,没有配置时使用默认地址
        webView.loadUrl(UpdateManager.getInstance().getUmengParamOrDefault(this, "url_about", "http://www.app.example/about/aboutCampus_h.html"));
    }

    @Override
    public void onClick(View v) {
        // Only the retry view is registered with this listener, so no other id reaches the switch.
        switch (v.getId()){
            case R.id.veb_view_retry_tv:
                retryLoad();
                break;
        }
    }

    /**
     * 网络异常，点击重新加载
     */
    private void retryLoad() {
        if (!NetworkMonitor.isNetworkAvailable(this)) {
            ToastUtils.showText((CharSequence) "无网连接，请检查网络设置");
        } else {
            Logger.log(TAG, "reload");
            loadWebPage();
            // The page is requested again after loadWebPage has restored the WebView, so a page
            // that failed earlier is fetched anew.
            webView.reload();
        }
    }

    private class AboutWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //所有的连接都将被wbView加载
            view.loadUrl(url);
            Logger.log(TAG, "SimpleWebViewClient");
            // Returning true means the host has taken over the navigation; because it calls
            // loadUrl on the same view, every tapped link opens inside this WebView.
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            //忽略表单重新提交
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //重写onPageStarted,使页面加载之前,显示进度框
            DialogManager.getInstance().showLoading("页面加载中", getDialogFragmentManager());
            Logger.log(TAG, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完后，停止显示进度框
            Logger.log(TAG, "onPageFinished");
            // Progress decides which view is shown: a finished page at 100 hides the error panel,
            // while for example 80 (stopped early) shows it over the content.
            int progress = webView.getProgress();

            if (progress == 100){
                emptyView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // This runs in both branches, which pairs every showLoading from onPageStarted with a
            // dismiss.
            DialogManager.getInstance().dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s2) {
            super.onReceivedError(view, i, s, s2);
            // Only logs the error; whether the error panel appears is decided by the progress
            // check in onPageFinished.
            Logger.log(TAG, "onReceivedError");

        }
    }
}
