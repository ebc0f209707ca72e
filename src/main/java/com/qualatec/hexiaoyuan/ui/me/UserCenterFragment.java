/*
 * Builds the personal-center screen. createView inflates and binds the layout, and initData fills
 * in the name, school and avatar. setListeners shows the role tag and the switch arrow, picks one
 * role menu, and asks the server for profile plug-ins; the reply is cached per user and adds one
 * clickable icon row per plug-in. onResume refreshes the avatar and recomputes the "new" badge on
 * common settings from the update and feedback checks. Click handlers report an event and open the
 * matching screen.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.module.feed.activities.ClassAmusementActivity;
import com.qualatec.hexiaoyuan.module.garden.GardenerRankListActivity;
import com.qualatec.hexiaoyuan.module.garden.PointCardActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.address.AddressHomeActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.hexiaoyuan.view.CountBadgeView;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.cloudcampus.UserProfilePlugIn;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 个人中心
 */
public class UserCenterFragment extends TitleBarFragment {

    /**
     * Log tag. ErrorLogAction and ProfilePlugInCallback spell the same tag out as a literal, so
     * change all three together.
     */
    private static final String TAG = "serMainFragment";

    @ViewInject(R.id.imgView_user_avatar)
    private CircleUrlImageView avatarView; // 用户头像
    @ViewInject(R.id.tv_user_name)
    private TextView nameView; // 用户姓名
    @ViewInject(R.id.tv_school_name)
    private TextView schoolView; // 学校名称
    @ViewInject(R.id.user_info_role_des)
    private TextView roleView; //角色标签
    @ViewInject(R.id.user_info_details_arrow )
    private View arrowView; //箭头
    @ViewInject(R.id.grow_record_entrance_item )
    private TextView growRecordView; //个人成长记录
    @ViewInject(R.id.rl_address_list)
    private View addressListView; //通讯录
    @ViewInject(R.id.rl_mine_point)
    private View pointView; //我的积分
    @ViewInject(R.id.user_profile_container)
    private ViewGroup profileContainer;//外部插件
    @ViewInject(R.id.textview_commonset)
    private TextView commonSetView;//常用设置
    @ViewInject(R.id.item_share)
    private View shareView;//分享

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is read again on every resume, so an avatar changed on another screen shows
        // up here.
        avatarView.setUrl(AccountManager.getInstance().getAvatarURL());
        loadDisplayState();
    }

    public void loadDisplayState(){
        // mergeDelayError emits the update flag and the feedback check results, and holds back any
        // error until both sources finish. contains(true) turns these into one Boolean: true as
        // soon as either source emits true, false if both complete without it. For example, no
        // update plus feedback emitting false gives false, which hides the badge. An error that
        // reaches the end goes to ErrorLogAction.
        Observable.mergeDelayError(Observable.just(UpdateManager.getInstance().isUpdateAvailable()),
                UpdateManager.getInstance().checkFeedback(MainApplication.getInstance())).contains(true).subscribe(new ContainsTrueAction(this),new ErrorLogAction(this));
    }

    public void updateCommonSetDot(boolean show){
        if (show){
            getNewTag(commonSetView).show();
        }else {
            getNewTag(commonSetView).hide();
        }
    }

    /**
     * Creates the badge on first use and stores it as the view's tag, so later calls reuse the
     * same badge instead of stacking new ones. The view's tag must therefore not be used for
     * anything else. The badge is 27 by 16 dp and reads "new".
     */
    private CountBadgeView getNewTag(View view){
        CountBadgeView mNewTag = (CountBadgeView) view.getTag();
        if (mNewTag == null){
            mNewTag = new CountBadgeView(getActivity(),view);
            mNewTag.setBadgeMargin(0, ScreenUtils.dpToPx(2.0F));
            mNewTag.setWidth(ScreenUtils.dpToPx(27.0F));
            mNewTag.setHeight(ScreenUtils.dpToPx(16.0F));
            mNewTag.setText("new");
            mNewTag.setTextSize(10.0F);
            mNewTag.setGravity(Gravity.CENTER);
            mNewTag.setPadding(0, 0, 0, ScreenUtils.dpToPx(4.0F));
            view.setTag(mNewTag);
        }
        return mNewTag;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_user, null);
        // xUtils fills the @ViewInject fields and binds the @OnClick methods from this view; every
        // view field stays null until this call runs.
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void initViews() {
        setTitle(R.string.module_me);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 个人用户信息加载
        AccountManager am = AccountManager.getInstance();
        // When not logged in, the views keep their layout defaults and only a toast is shown.
        if (am.isLogin()) {
            UserInfo userInfo = am.getCurrentUser();
            avatarView.setUrl(userInfo.avatarURL);
            nameView.setText(userInfo.nickName);
            schoolView.setText(userInfo.getSchoolName());
        } else {
            ToastUtils.showResource(R.string.no_userinfo);
        }
    }

    @Override
    public void setListeners() {
        showRoleTag();
        showDetailsArrow();
        // Roles are checked in this order and only the first match applies. A teacher gets the
        // leader menu and a manager gets the guest menu; a user who matches no role gets no menu
        // changes.
        if (AccountManager.getInstance().isStudent()) {
            showStudentMenu();
        } else if (AccountManager.getInstance().isParent()) {
            showParentMenu();
        } else if (AccountManager.getInstance().isTeacher()) {
            showLeaderMenu();
        } else if (AccountManager.getInstance().isManager()) {
            showGuestMenu();
        }
        //  加载外部插件数据
        loadProfilePlugIns();
    }

    private void loadProfilePlugIns() {
        // Skips the request when the fragment has no host activity.
        if (this.getActivity() == null) {
            return;
        }
        // 从网络获取信息按钮数据
        String key = "userProfile" + AccountManager.getInstance().getUserId();
        Logger.log(TAG,"GetUserProfilePlugIn from net");
        ApiClient.getInstance().sendUserProfilePlugIn(new ProfilePlugInCallback(this, key));
    }

    void showProfilePlugIns(ArrayList<UserProfilePlugIn> rspList) {
        // Plug-in rows are appended to the container without removing earlier ones; a null or
        // empty list hides the whole container.
        if (CollectionUtils.isNotEmpty(rspList)) {
            for (UserProfilePlugIn plugIn : rspList) {
                addProfilePlugIn(plugIn);
            }
            profileContainer.setVisibility(View.VISIBLE);
        } else {
            profileContainer.setVisibility(View.GONE);
        }
    }

    // 添加单个图标
    private void addProfilePlugIn(UserProfilePlugIn plugIn) {
        // The row is inflated with the application context, not the host activity, and with no
        // parent.
        View ret = View.inflate(AppContext.getContext(), R.layout.user_profile_item, null);
        // A null plug-in adds nothing. Each child view that is found gets filled in, and the row
        // is still added when some children are missing.
        if (ret == null || plugIn == null) {
            return;
        }
        // 点击事件
        View item = ret.findViewById(R.id.user_profile_group);
        if (item != null) {
            item.setOnClickListener(new PlugInClickListener(this,plugIn));
        }
        // 加载插件图标
        ImageView iconView = (ImageView) ret.findViewById(R.id.user_profile_icon);
        if (iconView != null) {
            // The icon loads asynchronously through the shared ImageLoader with the gray display
            // options.
            ImageLoader.getInstance().displayImage(plugIn.getIconUrl(), iconView, ImageLoaderHelper.getGrayOptions());
        }
        // 插件文字说明
        TextView textView = (TextView) ret.findViewById(R.id.user_profile_text);
        if (textView != null) {
            textView.setText(plugIn.getPlugInName());
        }
        profileContainer.addView(ret);
    }

    /**
     *  角色标签
     */
    private void showRoleTag() {
        // The role label is shown only when both the current user and its tag pass
        // CollectionUtils.isNotEmpty; otherwise the label is removed from the layout.
        if (CollectionUtils.isNotEmpty(AccountManager.getInstance().getCurrentUser())
                && CollectionUtils.isNotEmpty(AccountManager.getInstance().getCurrentUser().tag)) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText(AccountManager.getInstance().getCurrentUser().tag);
        } else {
            roleView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示箭头
     */
    private void showDetailsArrow() {
        List<AccountUserData> roles = AccountManager.getInstance().getUserInfoList();
        // The switch arrow appears only when the account has more than one role; for example, two
        // roles show it, while one role or none hide it.
        if(!CollectionUtils.isEmpty(roles) && roles.size() > 1){
            arrowView.setVisibility(View.VISIBLE);
        }else{
            arrowView.setVisibility(View.GONE);
        }
    }

    // 园长菜单 显示
    private void showLeaderMenu() {
        // Same visibility changes as the guest menu. The points row and the address book stay visible.
        setGrowRecordLeaderText();
        shareView.setVisibility(View.GONE);
    }

    // 访客菜单 显示
    private void showGuestMenu() {
        setGrowRecordLeaderText();
        shareView.setVisibility(View.GONE);
    }


    // 家长菜单 显示
    private void showParentMenu() {
        // Parents get the plain grow-record label and lose the address book, points and share
        // rows.
        setGrowRecordText();
        addressListView.setVisibility(View.GONE); // 通讯录
        pointView.setVisibility(View.GONE); // 我的积分
        shareView.setVisibility(View.GONE);
    }

    // 学生菜单 显示
    private void showStudentMenu() {
        // Forces the arrow visible even with a single role; setListeners calls this after
        // showDetailsArrow, so it overrides that result.
        arrowView.setVisibility(View.VISIBLE);
        setGrowRecordText();
        addressListView.setVisibility(View.GONE); // 通讯录
        pointView.setVisibility(View.GONE); // 我的积分
        shareView.setVisibility(View.GONE);
    }

    // 个人成长记录 显示
    private void setGrowRecordText() {
        growRecordView.setText(R.string.growup_record);
    }

    // 老师个人成长记录 显示
    private void setGrowRecordLeaderText() {
        growRecordView.setText(R.string.growup_record_leader);
    }

    @OnClick(R.id.ll_profile_info)
    public void toUserDetails(View view) {
        // Each click handler reports its ReportEvent before opening the target screen.
        ReportEvent.MINE_PAGE_ITEM_INFO.report();
        startActivity(new Intent(getActivity(), UserDetailsActivity.class));
    }

    @OnClick(R.id.user_info_details_arrow_layout)
    public void switchRole(View view){
        List<AccountUserData> roles = AccountManager.getInstance().getUserInfoList();
        // A null or empty role list only shows a toast, a single role does nothing, and two or
        // more roles open SwitchUserActivity.
        if(CollectionUtils.isEmpty(roles)){
            ToastUtils.showText("role list error");
        }else{
            if(roles.size() != 1){
                startActivity(new Intent(getActivity(), SwitchUserActivity.class));
                ReportEvent.MINE_PAGE_SWITCH_USER.report();
            }
        }

    }

    @OnClick(R.id.grow_record_entrance_item)
    public void gotoGrowRecord(View view) {
        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        // The growth record opens only when the current user passes the emptiness check; it is
        // given the user id, avatar, nickname and tag.
        if (CollectionUtils.isNotEmpty(userInfo)) {
            ReportEvent.MINE_PAGE_ITEM_RECORD_ALBUN.report();
            ActivityLauncher.startGrowRecord(getActivity(),
                    AccountManager.getInstance().getUserId(),
                    userInfo.getAvatarURL(), userInfo.getNickName(), userInfo.getTag());
        }
    }

    // 通讯录
    @OnClick(R.id.rl_address_list)
    public void gotoAddressBook(View view) {
        ReportEvent.MINE_PAGE_ITEM_ADDRESS.report();
        startActivity(new Intent(getActivity(), AddressHomeActivity.class));
    }

    // 常用设置
    @OnClick(R.id.grow_common_set)
    public void gotoCommonSetActivity(View view) {
        ReportEvent.MINE_PAGE_ITEM_COMMONSET.report();
        startActivity(new Intent(getActivity(), CommonSetActivity.class));
    }

    @OnClick(R.id.grow_amusement)
    public void gotoAmusement(View view) {
        ReportEvent.MINE_PAGE_AMUSEMENT_WALL.report();
        startActivity(new Intent(getActivity(), ClassAmusementActivity.class));
    }

    @OnClick(R.id.grow_rank_of_flower)
    public void goGraden(View view) {
        ReportEvent.MINE_PAGE_FLOWER_GARDEN.report();
        // Teachers open the point card, and staff and school managers open the gardener rank list;
        // any other role only records the report and stays on this screen.
        switch (AccountManager.getInstance().getRole()) {
            case Teacher:
                startActivity(new Intent(getActivity(), PointCardActivity.class));
                break;
            case Staff:
            case SchoolManager:
                startActivity(new Intent(getActivity(), GardenerRankListActivity.class));
                break;
        }
    }
}
