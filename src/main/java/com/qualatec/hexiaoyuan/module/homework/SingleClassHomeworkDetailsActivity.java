/*
 * Lists the homework of one class on an XListView with pull-to-refresh and load-more. The class id
 * and name come from the intent. loadHomework sends a null page context while isRefresh is set,
 * and pageContext otherwise, for this classId. The refresh listener and the load and error actions
 * each receive this activity, and the package-visible fields and helpers here are what they can
 * reach. HomeworkAdapter builds each row, and onItemSelected copies copyContent when the copy
 * menu's first entry is picked.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ClipboardUtils;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.utils.UserNameUtils;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.cloudcampus.Homework;
import com.qualatec.thrift.cloudcampus.HomeworkState;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

public class SingleClassHomeworkDetailsActivity extends TitleBarActivity implements DialogItemListener {

    static final String TAG = SingleClassHomeworkDetailsActivity.class
            .getSimpleName();

    //传进来的参数
    public static final String EXTRA_CLASS_ID = "classId";
    public static final String EXTRA_CLASS_NAME = "className";
    //data
    long classId;
    String className;
    /**
     * Text copied to the clipboard by onItemSelected; none of this class's own methods assign it.
     */
    String copyContent;

    private String cacheKey;
    @ViewInject(R.id.base_listview)
    XListView listView;
    @ViewInject(R.id.homework_btn)
    private Button homeworkButton;
    @ViewInject(R.id.empty_view_fl)
    private RelativeLayout emptyLayout;


    private List<Homework> homeworkList;

    //分页
    CommonPageContext pageContext = null;
    /**
     * A list holding fewer items than this is treated as having no further page.
     */
    private final int pageSize = 6;
    //标识下拉刷新
    boolean isRefresh = true;

    /**
     * view
     */
    private BaseListAdapter adapter;
    private Object loadingTag;

    @Override
    public void setupTitle() {
        showBackButton();
        if (CollectionUtils.isNotEmpty(className)) {
            setTitleText(className);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        classId = getIntent().getLongExtra(EXTRA_CLASS_ID, 0);
        cacheKey = String.valueOf(classId + DateUtils.currentStamp());
        className = getIntent().getStringExtra(EXTRA_CLASS_NAME);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    public void initViews() {
        homeworkList = new ArrayList<>();
        adapter = new HomeworkAdapter(this, R.layout.item_homework, homeworkList);
        listView.setAdapter(adapter);

        // Closes any loading dialog still showing before this screen's first request.
        DialogManager.getInstance().dismissLoading();
        loadHomework();
        listView.setXListViewListener(new ClassDetailsRefreshListener(this));
        // Runs while the list is still empty (0 < 6), so load-more starts off.
        updatePullLoadEnable();
        listView.autoRefresh();
    }

    final void loadHomework() {
        // On refresh, null is sent in place of pageContext, so a refresh does not continue from
        // the last page.
        ApiClient.getInstance().requestHomeworkList(isRefresh ? null : pageContext, false, classId).subscribe(new ClassDetailsLoadAction(this),new ClassDetailsErrorAction(this));

    }

    final void stopLoadMore() {
        listView.stopLoadMore();
    }

    final void updateEmptyView() {
        // When empty, the publish button is shown only to teachers; other roles see just the empty
        // layout.
        if (CollectionUtils.isEmpty(homeworkList)) {//显示空view，隐藏正常的布局
            emptyLayout.setVisibility(View.VISIBLE);
            if (Role.Teacher.equals(AccountManager.getInstance().getRole())) {
                homeworkButton.setVisibility(View.VISIBLE);
            } else {
                homeworkButton.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
        } else {//隐藏空view，显示正常的布局
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void stopRefresh() {
        listView.stopRefresh();
        listView.updateRefreshTime();
    }

    private void updatePullLoadEnable() {
        // Counts the whole accumulated list: with 4 items load-more is off, and with 6 or more it
        // is on.
        if (homeworkList.size() < pageSize) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * isRefresh decides between replacing and appending; a response whose list is null throws at
     * addAll.
     */
    void appendHomework(GetHomeworkListRsp rsp) {
        //下拉刷新，清空缓存数据
        if (isRefresh) {
            homeworkList.clear();
        }
        homeworkList.addAll(rsp.getHomeworkList());
        adapter.notifyDataSetChanged();
    }

    class HomeworkAdapter extends BaseListAdapter<Homework> {
        /**
         * Package-visible handle on the outer activity; the long-click and feedback listeners
         * receive the adapter and can reach the activity through it.
         */
        final SingleClassHomeworkDetailsActivity activity = SingleClassHomeworkDetailsActivity.this;

        /**
         * Expanded or collapsed state keyed by row position, kept in the adapter so a recycled row
         * shows its own state.
         */
        private final SparseBooleanArray expandStates = new SparseBooleanArray();

        public HomeworkAdapter(Context context, int resLayoutId, List<Homework> dataList) {
            super(context, resLayoutId, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, final Homework item) {
            // The range label is always hidden on this single-class screen.
            holder.setVisible(R.id.tv_homework_range, false);
            holder.setText(R.id.tv_homework_time, "发布时间：" + DateUtils.formatTime(item.createTime));
            holder.setText(R.id.tv_homework_publisher, "发布人：" + UserNameUtils.getDisplayName(item.creator));
            final TextView contentTxv = (TextView) holder.getView(R.id.expandable_text);
            ExpandableTextView expandableTextView = (ExpandableTextView) holder.getView(R.id.expand_text_view);
            // Empty content hides the expandable text, and the link and long-click setup runs only
            // for rows that have text.
            if (TextUtils.isEmpty(item.content)) {
                expandableTextView.setVisibility(View.GONE);
            } else {
                expandableTextView.setVisibility(View.VISIBLE);
                expandableTextView.setText(item.content, expandStates, holder.getPosition());
                TextSpanUtils.linkifyWithDefaultColor(contentTxv);
                contentTxv.setOnLongClickListener(new ClassDetailsTextLongClickListener(this));
            }

            //图片
            ImageGridViewLinearLayout linearLayout = (ImageGridViewLinearLayout) holder.getView(R.id.lv_homework_photos_stub);
            if (item.photoURLs != null && item.photoURLs.size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                // The cast requires photoURLs to be an ArrayList at runtime; the same list is used
                // for both thumbnails and originals.
                linearLayout.setImageUrls((ArrayList<String>) item.photoURLs);
                linearLayout.setOriginalImageUrls((ArrayList<String>) item.photoURLs);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            // Only homework in the NeedComfirm state gets the clickable feedback label; other
            // states hide it.
            if (HomeworkState.NeedComfirm == item.state) {
                holder.setVisible(R.id.tv_homework_state, true);
                holder.setText(R.id.tv_homework_state, "查看反馈");
                holder.setOnClickListener(R.id.tv_homework_state, new ClassDetailsFeedbackClickListener(this, item));
            } else {
                holder.setVisible(R.id.tv_homework_state, false);
            }

        }
    }

    @Override
    public void onItemSelected(String text, int position) {
        // Only position 0 counts, and only when its text equals the first entry of the copy menu
        // array; any other pick does nothing.
        if (position == 0) {
            if (text != null
                    && (text.equals(getResources().getStringArray(
                    R.array.chat_dialog_copy)[0]))) {
                Logger.log(TAG, "only copy ...");
                ClipboardUtils.copy(copyContent);
            }
        }
    }

    @Override
    public void onDismiss() {
    }
}
