/*
 * Shows the lesson tab: an introduction personalised with the user's name, a grid of lessons from
 * cache or server, a fixed grid of four plugin cards and three video buttons. setListeners creates
 * the adapters and starts loadLessons, which merges the cached and network LessonBean streams.
 * Each emitted bean reaches bindLessonBean through LessonSuccessAction; bindLessonBean refills the
 * shared lessons list, refreshes the grid and posts an unread flag. Between onStart and onStop the
 * fragment is registered on EventBus, so a LessonRefreshEvent starts another load.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.model.IndexedFlag;
import com.qualatec.hexiaoyuan.model.LessonRefreshEvent;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.hexiaoyuan.ui.common.CountHelper;
import com.qualatec.hexiaoyuan.ui.plugin.card.AlbumCard;
import com.qualatec.hexiaoyuan.ui.plugin.card.BehaveReportCard;
import com.qualatec.hexiaoyuan.ui.plugin.card.HomeworkCard;
import com.qualatec.hexiaoyuan.ui.plugin.card.NoticeCard;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.view.ScrollViewInnerGridView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.LessonInfo;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;

public class LessonFragment extends TitleBarFragment {
    private static final String TAG = "Lesson";
    /**
     * These tokens in the server's introduce text are replaced by the user's display name and the
     * localized tab string in bindLessonBean.
     */
    private static final String PLACEHOLDER_NAME = "[name]";
    private static final String PLACEHOLDER_TAB = "[tab]";

    /**
     * appIcons and appTitles follow the card order in buildAppItems: 0 homework, 1 behaviour
     * report, 2 notice, 3 album.
     */
    private static final int[] appIcons = new int[]{
            R.drawable.study_page_homework, R.drawable.study_page_perform, R.drawable.study_page_notice, R.drawable.study_page_album
    };
    private static final String appTitles[] = new String[]{"家庭作业", "在校表现", "通知", "成长相册"};

    @ViewInject(R.id.lesson_title)
    private TextView titleView;
    @ViewInject(R.id.grid_view_list)
    private ScrollViewInnerGridView lessonGridView;
    @ViewInject(R.id.study_page_app_grid_view)
    private ScrollViewInnerGridView appGridView;
    @ViewInject(R.id.grad_view_bottom_line)
    private View bottomLine;

    /**
     * Backed by the lessons list itself, so bindLessonBean must change that list in place and then
     * notify this adapter.
     */
    private BaseListAdapter lessonAdapter;

    private BaseListAdapter appAdapter;

    /**
     * Shared with lessonAdapter; assigning a new list here instead of clearing and refilling would
     * leave the grid on the old data.
     */
    private List<LessonInfo> lessons = new ArrayList<LessonInfo>();

    @Override
    public void initViews() {
        // A stored boolean preference chooses between two title strings; when the preference is
        // absent it counts as false.
        setTitle(((Boolean) PreferenceUtil.get(MainApplication.getContext(), "isCZCS", false)) ? R.string.module_Group : R.string.module_Lesson);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * The divider under the lesson grid is visible only while at least one lesson is loaded.
     */
    private void updateBottomLine() {
        if (CollectionUtils.isNotEmpty(lessons)) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering the fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, refresh events posted while the fragment is stopped are not delivered
        // to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread; any non-null refresh event reloads from both cache
     * and network.
     */
    public void onEventMainThread(LessonRefreshEvent lessonRefreshEvent) {
        if (lessonRefreshEvent != null) {
            loadLessons();
        }
    }

    @Override
    public void setListeners() {
        lessonAdapter = new LessonItemAdapter(this, AppContext.getContext(), R.layout.fragment_lesson_item, lessons);
        lessonGridView.setAdapter(lessonAdapter);

        appGridView.setAdapter(new LessonAppAdapter(this, AppContext.getContext(), R.layout.fragment_lesson_app_list_item, buildAppItems()));
        // updateBottomLine runs against whatever lessons holds at this moment; bindLessonBean
        // calls it again when data arrives.
        reloadData();
        updateBottomLine();
    }

    private void reloadData() {
        loadLessons();
    }

    /**
     * It can run twice per load, once for the cached bean and once for the network bean, and
     * whichever arrives later decides what is shown.
     */
    void bindLessonBean(LessonBean lessonBean) {
        if (lessonBean != null) {
            //bind introduce text
            if (CollectionUtils.isNotEmpty(lessonBean.rsp.getIntroduce())) {
                UserInfo currentUser = AccountManager.getInstance().getCurrentUser();
                // The display name is the nickname plus the tag when the tag is non-empty;
                // nickname A with tag B gives AB, and buildIntroText later finds this exact string
                // to style it.
                String name = currentUser.getNickName() + (CollectionUtils.isNotEmpty(currentUser.getTag()) ? currentUser.getTag() : "");
                String text = lessonBean.rsp.getIntroduce().replace(PLACEHOLDER_NAME, name);
                text = text.replace(PLACEHOLDER_TAB, getString(R.string.tab));
                // One fixed phrase in the text is swapped for another before styling.
                if (text.contains("云校园")) {
                    text = text.replace("云校园", "和校园");
                }
                SpannableStringBuilder ssb = buildIntroText(text, name);
                titleView.setText(ssb);
                // LinkMovementMethod is needed for the clickable span on the name to react to
                // taps.
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            //update lesson grid view
            lessons.clear();
            lessons.addAll(lessonBean.rsp.getLessonList());
            lessonAdapter.notifyDataSetChanged();

            //是否显示未读数
            boolean hasUnread = false;
            // The flag becomes true at the first lesson whose count is set and not hidden
            // according to CountHelper. It is then posted as an IndexedFlag with index 0.
            for(LessonInfo info : lessonBean.rsp.getLessonList()){
                //如果有消息带有角标
                if(info.isSetCount() && !CountHelper.isHidden(info.getCount())){
                    hasUnread = true;
                    break;
                }
            }
            EventBus.getDefault().post(new IndexedFlag(0,hasUnread));

            Logger.debug(LessonBean.LOG_TAG, "height: " + appGridView.getHeight());

            updateBottomLine();
        }
    }

    /**
     * Returns a role-specific greeting wrapped around text. It returns an empty string when there
     * is no current user, no role, or a role with no case.
     */
    private String getGreeting(String text) {
        UserInfo u = AccountManager.getInstance().getCurrentUser();
        if (u != null && u.role != null) {
            switch (u.role) {
                case Student:
                    return "亲爱的" + text + "：\n\t根据你的学习表现，和校园为了精心准备你丰富的学习资源。";
                case Parent:
                    return "尊敬的" + text + "：\n\t\t根据根据您孩子的学习表现，和校园为其精心准备了丰富的学习资源。";
                case Teacher:
                    return "尊敬的" + text + "：\n\t\t根据您的教学情况，和校园为您的学生精心准备了丰富的学习资源。";
                case Staff:
                case SchoolManager:
                    return "尊敬的" + text + "：\n\t\t根据您学校的教学情况，和校园为全校师生精心准备了丰富的学习资源。";
                default:
                    return "";
            }
        }
        return "";
    }

    public SpannableStringBuilder buildIntroText(String text, String nickName) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // When text lacks nickName, indexOf returns -1 and the text is returned without spans.
        // Only the first occurrence is styled.
        int start = text.indexOf(nickName);
        if (start < 0) {
            return ssb;
        }
        // The click, colour and size spans share one range, so all three cover exactly the first
        // occurrence of the name.
        TextSpanUtils.UserClickSpan clickableSpan = new TextSpanUtils.UserClickSpan(getActivity(), AccountManager.getInstance().getUserId());
        ssb.setSpan(clickableSpan, start, start + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan secondColor = new ForegroundColorSpan(getResources().getColor(R.color.lesson_fragment_name_color));
        ssb.setSpan(secondColor, start, start + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Thirteen dp is converted to pixels because the one-argument AbsoluteSizeSpan constructor
        // takes a size in pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.dpToPx(13.0f));
        ssb.setSpan(sizeSpan, start, start + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The layout is inflated without a parent, and ViewUtils.inject then fills the @ViewInject
        // fields and binds the @OnClick methods; those fields stay null until this runs.
        View result = inflater.inflate(R.layout.fragment_lesson, null);
        ViewUtils.inject(this, result);
        return result;
    }

    public void loadLessons() {
        Logger.debug(LessonBean.LOG_TAG, "refresh");
        // mergeDelayError passes on each bean as it arrives and holds any error until both sources
        // finish, so a missing cache row does not block the network result. cast restores the
        // LessonBean type after the scheduler transformer, and errors go to LessonErrorAction with
        // no retry.
        Observable.mergeDelayError(LessonBean.loadFromDbObservable(),
                LessonBean.fetchFromNet())
                .compose(RxSchedulers.<LessonBean>transformer())
                .cast(LessonBean.class)
                .subscribe(new LessonSuccessAction(this),
                        new LessonErrorAction(this));
    }

    @OnClick(R.id.study_page_video_one)
    public void openVideoOne(View v) {
        // Each video button opens a fixed page in WebActivity and does nothing while the fragment
        // has no activity.
        if (getActivity() != null)
            WebActivity.start(getActivity(), "http://wxh5.campus-video.example/mobile/teacher/detailvideo?videoId=332754&from=timeline&isappinstalled=0");
    }

    @OnClick(R.id.study_page_video_two)
    public void openVideoTwo(View v) {
        if (getActivity() != null)
            WebActivity.start(getActivity(), "http://wxh5.campus-video.example/mobile/teacher/detailvideo?videoId=332081&from=timeline&isappinstalled=0");
    }

    @OnClick(R.id.study_page_video_three)
    public void openVideoThree(View v) {
        if (getActivity() != null)
            WebActivity.start(getActivity(), "http://wxh5.campus-video.example/mobile/teacher/detailvideo?videoId=332080&from=timeline&isappinstalled=0");
    }

    /**
     * Builds the four plugin cards in the order of appIcons and appTitles; the app grid shows them
     * in this order.
     */
    private List<PluginCard> buildAppItems() {
        List<PluginCard> res = new ArrayList<PluginCard>();

        HomeworkCard homeworkCard = new HomeworkCard();
        homeworkCard.iconResId = appIcons[0];
        homeworkCard.title = appTitles[0];
        res.add(homeworkCard);

        BehaveReportCard behaveReportCard = new BehaveReportCard();
        behaveReportCard.iconResId = appIcons[1];
        behaveReportCard.title = appTitles[1];
        res.add(behaveReportCard);

        NoticeCard noticeCard = new NoticeCard();
        noticeCard.iconResId = appIcons[2];
        noticeCard.title = appTitles[2];
        res.add(noticeCard);

        AlbumCard albumCard = new AlbumCard();
        albumCard.iconResId = appIcons[3];
        albumCard.title = appTitles[3];
        res.add(albumCard);
        return res;
    }
}
