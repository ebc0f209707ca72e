/*
 * Builds styled text: a red string, a cyan name span that opens a user profile on tap, and
 * TextView web links that draw without an underline and open in WebActivity. The linkify path lets
 * Linkify find URLs, then swaps each URLSpan for the local no-underline subclass. It then installs
 * LinkMovementHelper so taps reach the spans.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.view.LinkMovementHelper;

public class TextSpanUtils {

    /**
     * 将文字颜色改为红色
     */
    public static SpannableStringBuilder buildColoredText(String content) {
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        span.setSpan(new ForegroundColorSpan(MainApplication.getAppContext().getResources().getColor(R.color.garden_red_bg)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static void linkifyWithDefaultColor(TextView textView){
        linkifyWithColor(textView, R.color.classGroup_tv_cyan);
    }
    public static void addLinks(TextView textView) { linkifyWithDefaultColor(textView); }

    /**
     * 把文字中的网址换成无下划线的链接，并设置链接颜色
     */
    public static void linkifyWithColor(TextView textView, int linkTextColor) {

        Context context = textView.getContext();

        // Only WEB_URLS is requested, so email addresses and phone numbers stay plain text.
        Linkify.addLinks(textView, Linkify.WEB_URLS);

        //修改URLSpan
        Spannable spannable = new SpannableString(textView.getText());
        // Reads the URLSpans from a SpannableString copy of the linkified text so they can be
        // replaced before the copy is set back.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            // Each replacement keeps the original start, end and URL, so the visible link ranges
            // don't change.
            spannable.removeSpan(urlSpan);
            spannable.setSpan(new URLSpanNoUnderLine(urlSpan.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);

        // linkTextColor is a color resource id, not a color value; it is resolved to a color here.
        textView.setLinkTextColor(context.getResources().getColor(linkTextColor));
        // Without a movement method, taps would not reach the clickable spans.
        textView.setMovementMethod(LinkMovementHelper.getInstance());
    }


    //用户点击事件
    public static SpannableStringBuilder buildUserLink(Context context, String name, long userId) {
        SpannableStringBuilder span = new SpannableStringBuilder(name);
        /**
         * 点击的地方记录用户的标识跳转
         */
        span.setSpan(new UserClickSpan(context, userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮样式一：ForegroundColorSpan
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.classGroup_tv_cyan)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * A clickable span that carries a user id. The click uses the widget's own context, not the
     * stored one.
     */
    public static class UserClickSpan extends ClickableSpan {
        private static final String TAG = UserClickSpan.class.getSimpleName();
        private long userId;
        private Context context;

        public UserClickSpan(Context context, long userId) {
            this.userId = userId;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the default link styling but removes the underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Logger.debug(TAG, "onClick  userId= " + userId);
            // The id is passed as a decimal string.
            ActivityLauncher.startUserProfile(widget.getContext(), String.valueOf(userId));
        }
    }

    private static class URLSpanNoUnderLine extends URLSpan {

        /**
         * The URL is kept here so a tap opens WebActivity in place of the default URLSpan
         * behavior.
         */
        private String url;

        public URLSpanNoUnderLine(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            WebActivity.start(widget.getContext(), url);
        }
    }
}
