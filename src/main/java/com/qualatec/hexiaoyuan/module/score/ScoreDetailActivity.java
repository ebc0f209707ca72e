/*
 * Displays the score report for one exam in a WebView. The exam id comes from the "ExamId" intent
 * extra, or 0 if it is absent, and the user id is chosen by role; both go into a remotely
 * configurable URL. A loading dialog is shown while the page starts, and the shared static handler
 * dismisses it two seconds later, whether or not loading has finished.
 */
package com.qualatec.hexiaoyuan.module.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;

public class ScoreDetailActivity extends TitleBarActivity {
    private WebView webView;
    private long examId;
    static final int MSG_HIDE_LOADING = 0x010;
    private long userId;
    /**
     * Static, so one handler serves every instance; its only job is dismissing the loading dialog.
     */
    private static Handler handler = new ScoreDetailHandler();
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        examId = intent.getLongExtra("ExamId", 0);
        // Same rule as the list screen: parents use the family id, other roles their own user id.
        if (Role.Parent.equals(AccountManager.getInstance().getRole())) {
            userId = AccountManager.getInstance().getCurrentUser().getFamilyId();
        } else {
            userId = AccountManager.getInstance().getUserId();
        }
        webView = (WebView) findViewById(R.id.score_detail);
        DialogManager.getInstance().showLoading("正在初始化界面...", getDialogHost());
        // 获取WebView设置对象
        WebSettings webSettings = webView.getSettings();
        // 开启支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //获得屏幕密度，自适应
        DisplayMetrics display=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int densityDpi = display.densityDpi;
        // A default zoom is set only for densities 120, 160 and 240; any other density keeps the
        // WebView's own default.
        if (densityDpi == 120) { //120 DENSITY_LOW
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 160) { //160 DENSITY_MEDIUM
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 240) {  //240 DENSITY_HIGH
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // 获取焦点
        webView.requestFocus();
        // 加载链接
        String url = String.format(UpdateManager.getInstance().getUmengParamOrDefault(this, "url_score_detail", "http://www.campus.example/project/report.php?examId=%d&userId=%d"), examId, userId);
        webView.loadUrl(url);
        // The dialog is hidden on a fixed two-second timer rather than when the page reports it
        // has loaded.
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score_detail;
    }

    @Override
    public void setupTitle() {
        UserInfo currentUser = AccountManager.getInstance().getCurrentUser();
        // The title always uses the family name, whatever the user's role.
        setTitleText(currentUser.getFamilyName() + "的成绩报告");
        showBackButton();
    }

}
