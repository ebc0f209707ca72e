/*
 * Binds each class-circle row from a FeedBean that holds either a server Feed or a local FakeFeed
 * still being sent, and fills the header, text, photos, counters, likers and comments into a new
 * ViewHolder on every bind. Taps and long presses on row views go through ClassFeedClickListener
 * and ClassFeedLongClickListener back into the adapter's action methods. Those methods pass the
 * work to the FeedListListener together with a result callback. The ViewHolder carries the row's
 * FeedBean and the last bound comment's author to those listeners. The adapter itself keeps the
 * expansion state per position, the current user and the reply drafts keyed by feed or comment id.
 * Because rows are recycled, each bind resets visibility, clickability and tags before it applies
 * the row's own state.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.DateUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.module.feed.FeedPopupWindow;
import com.qualatec.hexiaoyuan.module.feed.bean.FakeFeed;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.utils.UserNameUtils;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.CommonViewHolder;
import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.Feed;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br>功能简述：班级圈的数据适配器
 */
public class ClassFeedAdapter extends BaseListAdapter<FeedBean> {
    /**
     * Both names hold the simple class name, and the listener classes log under TAG.
     */
    static final String TAG = ClassFeedAdapter.class.getSimpleName(), LOG_TAG = TAG;
    /**
     * ExpandableTextView 按位置记录的状态
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    /**
     * 当前登录用户
     */
    UserInfo currentUser = AccountManager.getInstance().getCurrentUser();

    /**
     * 草稿内容，按feedId或commentId存储
     */
    Map<Long, String> draftReplies = new HashMap<Long, String>();

    /**
     * Used to inflate comment rows, to resolve strings, colors and drawables, and to open the
     * profile page and the popup dialogs.
     */
    private Context context;
    /**
     * Holds the same list reference that is passed to the base adapter.
     */
    final List<FeedBean> feedBeans;
    /**
     * May be null, in which case setItemClick attaches no listeners; the like, collect, delete,
     * retry and comment-menu actions all end in a call on this object.
     */
    protected FeedListListener callback;

    public ClassFeedAdapter(Context context, int itemLayoutId, List<FeedBean> datas,
            FeedListListener callback) {
        super(context, itemLayoutId, datas);
        this.feedBeans = datas;
        this.context = context;
        this.callback = callback;
    }

    /**
     * A new ViewHolder is built on each call, so the listeners created here capture this bind's
     * holder and FeedBean; a null bean leaves the row as it was previously bound.
     */
    @Override
    protected void bindView(CommonViewHolder holder, FeedBean it) {
        if (it != null) {
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.contentText = (ExpandableTextView) holder.getView(R.id.expand_text_view);
            viewHolder.avatar = (CircleUrlImageView) holder.getView(R.id.class_feed_fragment_icon);
            viewHolder.nameView = (TextView) holder.getView(R.id.class_feed_fragment_name);
            viewHolder.timeView = (TextView) holder.getView(R.id.class_feed_fragment_tv_time);
            viewHolder.expandableText = (RichTextView) holder.getView(R.id.expandable_text);
            viewHolder.photosStub = (ImageGridViewLinearLayout) holder
                    .getView(R.id.class_feed_fragment_photos_stub);
            viewHolder.roleDesc = (TextView) holder.getView(R.id.user_info_role_des);
            viewHolder.collectionBtn = (TextView) holder.getView(R.id.class_feed_fragment_collection);
            viewHolder.likeBtn = (TextView) holder.getView(R.id.class_feed_fragment_like);
            viewHolder.replyBtn = (TextView) holder.getView(R.id.class_feed_fragment_reply);
            viewHolder.deleteBtn = (TextView) holder.getView(R.id.class_feed_fragment_delete_btn);
            viewHolder.retryBtn = (TextView) holder.getView(R.id.class_feed_retry);
            viewHolder.chatLayout = (LinearLayout) holder.getView(R.id.class_feed_fragment_chat_ll);
            viewHolder.likeLayout = (FrameLayout) holder.getView(R.id.class_feed_fragment_like_ll);
            viewHolder.likeMemberText = (TextView) holder.getView(R.id.class_feed_fragment_like_member);
            viewHolder.replyLayout = (LinearLayout) holder.getView(R.id.class_feed_fragment_reply_ll);
            viewHolder.commentsLayout = (LinearLayout) holder.getView(R.id.classGroup_ll_chat);
            //加载更多评论按钮
            viewHolder.showMoreBtn = (TextView) holder.getView(R.id.class_feed_fragment_show_more);

            // Listeners and result callbacks read the row's data through this field when they
            // fire, not when they are created.
            viewHolder.feedBean = it;
            final Feed feed = it.feed; // maybe null
            boolean isFake = it.isFake;
            final FakeFeed fakeFeed = it.fakeFeed; // maybe null
            List<UserInfo> likeList = null;
            List<Comment> commentList = null;
            boolean isDraft = false;
            String content = null;
            long collectedCount = 0;
            boolean isLiked = false;
            boolean isCollected = false;
            ArrayList<String> photoUrls = new ArrayList<String>();
            // A fake bean must carry fakeFeed and a server bean must carry feed; if the needed
            // object is missing, a toast is shown and the rest of the bind is skipped.
            if (isFake && fakeFeed == null) {
                ToastUtils.show("fakeFeed is null");
                return;
            }
            if (!isFake && feed == null) {
                ToastUtils.show("Feed is null");
                return;
            }
            // These defaults stand when a branch leaves a value unset; likeList and commentList
            // stay null for fake rows, which the counters below render as placeholder text.
            String role = "";
            String avatarUrl = "";
            SpannableStringBuilder nameText = new SpannableStringBuilder("");
            String timeText = "";
            //默认可以点评和赞
            viewHolder.replyBtn.setClickable(true);
            viewHolder.likeBtn.setClickable(true);
            if (isFake) {
                // For a fake post the role and the name link's id come from the logged-in account,
                // while the avatar and nickname come from fakeFeed.user.
                role = AccountManager.getInstance().getCurrentUser().tag;
                avatarUrl = fakeFeed.user.avatarURL;
                nameText = TextSpanUtils.buildUserLink(context, fakeFeed.user.nickName,
                        AccountManager.getInstance().getUserId());
                timeText = DateUtils.formatTime(fakeFeed.createTime);
                // sendFailed marks a post whose upload failed, and further down it decides whether
                // the retry button replaces like and reply.
                isDraft = fakeFeed.sendFailed;
                // 屏蔽点评和赞
                viewHolder.replyBtn.setClickable(false);
                viewHolder.likeBtn.setClickable(false);
                if (fakeFeed.content != null && !TextUtils.isEmpty(fakeFeed.content.getText())) {
                    content = fakeFeed.content.getText();
                }
                if (!CollectionUtils.isEmpty(fakeFeed.photoPaths)) {
                    for (String path : fakeFeed.photoPaths) {
                        // Each local path is wrapped in Universal Image Loader's file scheme so
                        // the grid loads the photo from disk.
                        photoUrls.add(ImageDownloader.Scheme.FILE.wrap(path));
                    }
                }

            } else {
                role = feed.user.tag;
                avatarUrl = feed.user.avatarURL;
                nameText = TextSpanUtils.buildUserLink(context, feed.user.nickName,
                        feed.user.getUserId());
                timeText = DateUtils.formatTime(feed.getCreateTime());
                if (feed.content != null && !TextUtils.isEmpty(feed.content.getText())) {
                    content = feed.content.getText();
                }
                if (CollectionUtils.isNotEmpty(feed.photoList)) {
                    // Uses the server photo URLs, with local files swapped in where this device
                    // still has them; see collectPhotos.
                    collectPhotos(it, photoUrls);
                }
                isLiked = feed.isLiked;
                isCollected = feed.isCollected;
                likeList = feed.likeList;
                commentList = feed.commentList;
                collectedCount = feed.collectedCount;
            }
            // role
            if (CollectionUtils.isNotEmpty(role)) {
                // Shown only when the role text is non-empty; the text size is 28 px converted
                // through ScreenUtils.pxToDp.
                viewHolder.roleDesc.setVisibility(View.VISIBLE);
                viewHolder.roleDesc.setText(role);
                viewHolder.roleDesc.setTextSize(ScreenUtils.pxToDp(28.0F));
            } else {
                viewHolder.roleDesc.setVisibility(View.GONE);
            }
            // avatar
            viewHolder.avatar.setUrl(avatarUrl);
            // name
            viewHolder.nameView.setText(nameText);
            // time
            viewHolder.timeView.setText(timeText);
            // LinkMovementMethod lets the clickable spans in the name text respond to taps.
            viewHolder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            // content ExpandableTextView
            if (!CollectionUtils.isEmpty(content)) {// 判断内容是否为空
                // Expansion state is read from and stored in selectedPositions by adapter
                // position, so a recycled view shows this row's expanded or collapsed state, not
                // the previous row's.
                viewHolder.contentText.setText(content, selectedPositions, holder.getPosition());
                viewHolder.expandableText.setGravity(Gravity.CENTER_VERTICAL);
                viewHolder.contentText.setVisibility(View.VISIBLE);
                // A long press on the post text opens the copy menu through showCommentMenu.
                setLongClick(viewHolder.expandableText, viewHolder);
                TextSpanUtils.linkifyWithDefaultColor(viewHolder.expandableText);
            } else {
                viewHolder.contentText.setVisibility(View.GONE);
            }
            // photos
            if (!CollectionUtils.isEmpty(photoUrls)) {
                viewHolder.photosStub.setVisibility(View.VISIBLE);
                viewHolder.photosStub.setImageUrls(photoUrls);
            } else {
                viewHolder.photosStub.setVisibility(View.GONE);
            }
            // collection text
            setCollectText(viewHolder.collectionBtn, isCollected, collectedCount);
            // like text
            setLikeText(viewHolder.likeBtn, likeList, isLiked);
            // comment text
            setCommentText(viewHolder.replyBtn, commentList);
            // fill comments
            viewHolder.commentsLayout.removeAllViews();

            //默认隐藏“加载更多”按钮
            viewHolder.showMoreBtn.setVisibility(View.GONE);
            //默认都隐藏Retry按钮
            viewHolder.retryBtn.setVisibility(View.GONE);
            // 显示点赞和点评按钮
            viewHolder.likeBtn.setVisibility(View.VISIBLE);
            viewHolder.replyBtn.setVisibility(View.VISIBLE);

            // A fake row can only be deleted: the collect button and the like/comment area are
            // hidden, and a failed send swaps like and reply for the retry button.
            if (isFake) {
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                viewHolder.collectionBtn.setVisibility(View.GONE);
                viewHolder.chatLayout.setVisibility(View.GONE);
                // 需要重试时，隐藏点赞和点评按钮并显示重试按钮
                if (isDraft) {
                    viewHolder.likeBtn.setVisibility(View.GONE);
                    viewHolder.replyBtn.setVisibility(View.GONE);
                    viewHolder.retryBtn.setVisibility(View.VISIBLE);
                    setItemClick(viewHolder.retryBtn, viewHolder);
                }
            } else {
                // Ownership compares the feed author's id with the currentUser captured when the
                // adapter was built; the user's own posts get delete instead of collect.
                boolean isOwnFeed = isOwnFeed(it.feed) && isFake == false;
                viewHolder.deleteBtn.setVisibility(isOwnFeed ? View.VISIBLE : View.GONE);
                // 自己的feed显示删除按钮，否则显示收藏按钮
                viewHolder.collectionBtn.setVisibility(isOwnFeed == true ? View.GONE : View.VISIBLE);

                // The like/comment area appears when either list has entries; for example, 0 likes
                // and 3 comments show it with only the comment part visible.
                boolean showChat = hasItems(likeList) || hasItems(commentList);
                viewHolder.chatLayout.setVisibility(showChat ? View.VISIBLE : View.GONE);
                if (hasItems(likeList)) {
                    viewHolder.likeLayout.setVisibility(View.VISIBLE);
                    SpannableStringBuilder namesText = buildNamesText(feed.likeList);
                    // Removes the trailing 、 that buildNamesText adds after every name; for
                    // example, likers A and B give the padding then A、B、, which ends as A、B.
                    namesText.delete(namesText.length() - 1, namesText.length());
                    viewHolder.likeMemberText.setText(namesText);
                    viewHolder.likeMemberText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    viewHolder.likeLayout.setVisibility(View.GONE);
                }
                if (hasItems(commentList)) {
                    viewHolder.replyLayout.setVisibility(View.VISIBLE);
                    viewHolder.chatLayout.setVisibility(View.VISIBLE);
                    viewHolder.commentsLayout.removeAllViews();
                    //评论不少于20条的，显示“加载更多”按钮
                    if (feed.commentList.size() >= 20) {
                        viewHolder.showMoreBtn.setVisibility(View.VISIBLE);
                    }
                    //最多显示前20条评论
                    int maxCommentNum = Math.min(20, feed.commentList.size());
                    // Only the first 20 comments are inflated here. For example, 25 comments bind
                    // 20 and show the load-more button, whose click runs showMoreComments to
                    // rebind all 25. The button also appears when there are exactly 20.
                    bindComments(viewHolder, maxCommentNum);
                    // comment more click
                    setItemClick(viewHolder.showMoreBtn, viewHolder);
                } else {
                    viewHolder.commentsLayout.removeAllViews();
                    viewHolder.replyLayout.setVisibility(View.GONE);
                }
            }
            // fill data tag
            // Every row tags its avatar, so a recycled view drops the previous row's; a fake row's
            // tap opens nothing, as it has no server feed.
            bindFeedTag(viewHolder.avatar, it);
            if (!isFake) {
                // Like, reply and collect actions are wired only for server feeds.
                setItemClick(viewHolder.likeBtn, viewHolder);
                setItemClick(viewHolder.replyBtn, viewHolder);
                setItemClick(viewHolder.collectionBtn, viewHolder);
            }
            // Delete is wired on every row, fake or not; on another user's server row the button
            // is hidden.
            setItemClick(viewHolder.deleteBtn, viewHolder);

            //测试用 假数据添加灰色背景以示区别
            if (AppConfig.isDebug()) {
                // A value of 0 is a transparent background, so a recycled row loses the gray left
                // by an earlier fake row.
                int bgColor = 0;
                if (isFake) {
                    bgColor = Color.LTGRAY;
                }
                holder.getView(R.id.class_feed_fragment_layout).setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * <br>功能简述：设置了点赞用户的昵称，对点赞用户的昵称可以进行点击跳转到用户信息页面
     */
    SpannableStringBuilder buildNamesText(List<UserInfo> likeList) {
        // Starts with a fixed padding string and appends each liker's link followed by 、, so a
        // non-empty list always ends in 、 and the caller removes that last character; an empty
        // list returns only the padding.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("  　");
        for (UserInfo user : likeList) {
            String displayName = UserNameUtils.getDisplayName(user);
            builder.append(TextSpanUtils.buildUserLink(context, displayName, user.userId).append
                    ("、"));
        }
        return builder;
    }

    /**
     * <br>功能简述：处理正在上传中的图片显示问题，包括新添加的图片和重发上传出错的图片
     */
    private void collectPhotos(FeedBean it, ArrayList<String> photoUrls) {//feed是服务器返回，fakeFeed是自己本地加的
        // Walks the server photo list in order and pairs photo i with local path i of the fakeFeed
        // the bean still carries; the local file is used only when that index exists and the file
        // is on disk. For example, 3 server photos and 2 local paths with only the first file
        // present give local file, server URL, server URL.
        Feed feed = it.feed;
        FakeFeed fakeFeed = it.fakeFeed;
        for (int i = 0; i < feed.photoList.size(); i++) {
            String url = feed.getPhotoList().get(i);
            //表明是自己的，否则是服务器返回的
            if (fakeFeed != null && CollectionUtils.isNotEmpty(fakeFeed.photoPaths) && i < fakeFeed.photoPaths.size()) {
                //如果自己的图片存在（包含重发时）
                if (new File(fakeFeed.photoPaths.get(i)).exists()) {
                    url = ImageDownloader.Scheme.FILE.wrap(fakeFeed.photoPaths.get(i));
                }
            }
            photoUrls.add(url);
        }
    }

    private void bindComments(final ViewHolder holder, int commentsSize) {
        // Inflates one reply view per comment for indexes 0 to commentsSize-1. The caller must
        // keep commentsSize within the comment list size and must clear commentsLayout first, or
        // the views are duplicated.
        for (int i = 0; i < commentsSize; i++) {
            holder.replyUser = null; // reset reply
            final Comment comment = holder.feedBean.feed.commentList.get(i);
            RichTextView view;
            if (comment.reply != null) {
                view = createReplyView(comment.content.getText(), comment.user, comment.reply);
            } else {
                view = createReplyView(comment.content.getText(), comment.user, null);
            }
            // Overwritten on every pass, so after the loop replyUser holds the author of the last
            // bound comment.
            holder.replyUser = comment.user;// set reply
            // callback/dialog use this tag
            view.setTag(comment);
            // Both the tap and the long press read the Comment back from the view's tag.
            setItemClick(view, holder);
            setLongClick(view, holder);
            holder.commentsLayout.addView(view);
        }
    }

    private boolean isOwnFeed(Feed feed) {
        UserInfo user = feed.user;
        // Compares with currentUser as it was read at construction, not with the account's user at
        // the time of the call.
        return !CollectionUtils.isEmpty(user) && user.userId == currentUser.userId;
    }

    private void bindFeedTag(View rootView, FeedBean bean) {
        if (rootView == null || bean == null) return;
        // The avatar listener gets a null holder because onAvatarClick needs only the FeedBean
        // taken from this tag.
        rootView.setTag(bean);
        setItemClick(rootView, null);
    }

    /**
     * <br>功能简述：为相关控件添加点击事件的监听
     */
    void setItemClick(View rootView, final ViewHolder holder) {
        // Without a callback, setOnClickListener is not called, so the view keeps whatever
        // listener it had.
        if (callback == null) return;
        rootView.setOnClickListener(new ClassFeedClickListener(this, rootView, holder));
    }

    /**
     * <br>功能简述： 头像的点击事件,点击头像跳转到用户个人信息页面
     */
    public void onAvatarClick(Object tag) {
        // The cast happens before the empty check; a fake bean, whose feed is null, opens nothing
        // and reports no event.
        final FeedBean bean = (FeedBean) tag;
        if (CollectionUtils.isEmpty(tag)) {
            ToastUtils.show("null feedBean");
        } else if (bean.feed != null && bean.feed.getUser() != null) {
            // start user profile.
            ActivityLauncher.startUserProfile(context, String.valueOf(bean.feed.getUser().getUserId()));
            ReportEvent.CLASS_FEED_AVATAR.report();
        }
    }

    void onRetryClick(TextView view, ViewHolder holder) {
        // The fake post's createTime identifies the post to resend. The row switches back to like
        // and reply at once, and sendFailed is cleared and saved to the database so that a later
        // bind or reload does not show retry again.
        callback.onRetry(holder.feedBean.fakeFeed.createTime);
        holder.likeBtn.setVisibility(View.VISIBLE);
        holder.replyBtn.setVisibility(View.VISIBLE);
        holder.retryBtn.setVisibility(View.GONE);
        holder.feedBean.fakeFeed.sendFailed = false;
        saveToDb(FeedBean.class, holder.feedBean);
    }

    //===================================================
    // for comments usage
    //===================================================
    void setLongClick(RichTextView view, ViewHolder holder) {
        view.setOnLongClickListener(new ClassFeedLongClickListener(this, view, holder));
    }

    void showCommentMenu(RichTextView view, ViewHolder holder) {
        int menuId;
        Comment comment = (Comment) view.getTag();
        // The user's own comments get copy and delete; anything else, including a view with no
        // tag, gets copy only.
        if (comment != null && comment.user != null && comment.user.userId == currentUser.userId) {
            menuId = R.array.class_feed_dialog_copy_and_delete;
        } else {
            menuId = R.array.class_feed_dialog_copy;
        }
        callback.showMenu(new CommentMenuCallback(this, view, holder, comment), menuId);
    }

    void showFeedMenu(TextView view, ViewHolder holder) {
        // Sends the like action for the row's server feed; ClassFeedClickListener has already
        // disabled the like button, and LikeCallback receives the holder and that button.
        callback.onLike(new LikeCallback(this, holder, view), holder.feedBean.feed);
    }

    /**
     * <br>功能简述：收藏
     */
    final void onCollect(TextView view, ViewHolder holder) {
        // The click listener has already disabled the collect button before this call;
        // CollectCallback receives the holder and that button.
        callback.onCollect(new CollectCallback(this, holder, view), holder.feedBean.feed);
    }

    /**
     * <br>功能简述：回复
     */
    final void replyToComment(TextView view, ViewHolder holder) {
        // Only views tagged with a Comment, that is comment rows from bindComments, can open a
        // reply.
        if (null == view.getTag() || !(view.getTag() instanceof Comment)) {
            return;
        }
        Comment comment = (Comment) view.getTag();
        if (CollectionUtils.isEmpty(comment)) {
            return;
        }
        UserInfo replyUser = comment.user;
        FeedPopupWindow dialog = FeedPopupWindow.getInstance(context);
        dialog.setTitle("回复:" + UserNameUtils.getDisplayName(replyUser));
        dialog.show(view, new CommentSubmitter(this, comment, holder, replyUser), holder.feedBean.feed,
                replyUser);
        // The draft cache callback and the saved draft are both keyed by commentId, so each
        // comment keeps its own unsent reply text.
        setDialogCallback(dialog, comment.commentId);
        setDialogDraft(dialog, comment.commentId);
    }

    /**
     * Copy and delete actions for one comment, implemented by CommentMenuCallback.
     */
    public interface CommentMenuListener {
        void onCopy();

        void onDelete();
    }

    /**
     * <br>功能简述：对相关的某一条feed的评论
     */
    final void commentFeed(TextView view, ViewHolder holder) {
        // Follows the same popup flow as replyToComment, but draft text is keyed by the row's
        // feedId instead of a comment id.
        FeedPopupWindow dialog = FeedPopupWindow.getInstance(context);
        dialog.setTitle("评论");
        FeedPopupWindow.getInstance(context).show(view, new ReplySubmitter(this, holder, view),
                new Object[]{holder.feedBean.feed});
        setDialogCallback(dialog, holder.feedBean.feedId);
        setDialogDraft(dialog, holder.feedBean.feedId);
    }

    public interface ActionResultCallback {
        void onSuccess(Object... objects);

        void onFailure();
    }

    /**
     * <br>功能简述：为相关的feed设置删除功能
     */
    protected void deleteFeed(final ViewHolder holder) {
        // The whole FeedBean is passed, fake or server, with a FeedDeleteCallback bound to this
        // row's holder.
        callback.deleteFeed(new FeedDeleteCallback(this, holder), holder.feedBean);
    }

    /**
     * <br>功能简述：点击加载更多时，查看所有的评论
     */
    final void showMoreComments(TextView view, ViewHolder holder) {
        // Removes the views already bound before rebinding the full list, then hides the button
        // because nothing is left to load.
        holder.commentsLayout.removeAllViews();
        bindComments(holder, holder.feedBean.feed.commentList.size());
        view.setVisibility(View.GONE);
    }

    //===================================================
    // for internal usage
    //===================================================
    void disableClick(View view) {
        view.setClickable(false);
    }

    void enableClick(View view) {
        view.setClickable(true);
    }

    <T> boolean hasItems(List<T> list) {
        return !CollectionUtils.isEmpty(list);
    }

    /**
     * Views of one bound row, plus two pieces of row state shared with listeners and callbacks:
     * the FeedBean and the user set by bindComments.
     */
    static class ViewHolder {
        ExpandableTextView contentText;//分为未展开和展开两种状态
        @SuppressWarnings("hiding")
        CircleUrlImageView avatar;
        @SuppressWarnings("hiding")
        TextView nameView;
        @SuppressWarnings("hiding")
        TextView timeView;
        RichTextView expandableText;
        @SuppressWarnings("hiding")
        ImageGridViewLinearLayout photosStub;
        @SuppressWarnings("hiding")
        TextView roleDesc;
        @SuppressWarnings("hiding")
        TextView collectionBtn;
        @SuppressWarnings("hiding")
        TextView likeBtn;
        @SuppressWarnings("hiding")
        TextView replyBtn;
        @SuppressWarnings("hiding")
        TextView deleteBtn;
        @SuppressWarnings("hiding")
        TextView retryBtn;
        @SuppressWarnings("hiding")
        LinearLayout chatLayout;
        @SuppressWarnings("hiding")
        FrameLayout likeLayout;
        @SuppressWarnings("hiding")
        TextView likeMemberText;
        @SuppressWarnings("hiding")
        LinearLayout replyLayout;
        @SuppressWarnings("hiding")
        LinearLayout commentsLayout;
        //加载更多评论按钮
        TextView showMoreBtn;
        @SuppressWarnings("hiding")
        FeedBean feedBean;
        /**
         * Reset to null and then set to each comment's author in turn by bindComments.
         */
        UserInfo replyUser;
    }

    /**
     * <br>功能简述：设置收藏按钮显示的效果
     */
    void setCollectText(TextView collectBtn, boolean isCollected, long collectedCount) {
        // A collected row shows the count through collect_to_grow_up_album. Otherwise parents and
        // students get one string and teachers and leaders get another, and a zero count is passed
        // as an empty string, so 0 formats as blank and 4 formats as 4. Any other role leaves the
        // button text unchanged.
        if (isCollected) {
            collectBtn.setText(String.format(context.getString(R.string.collect_to_grow_up_album),
                    collectedCount));
        } else {
            final AccountManager am = AccountManager.getInstance();
            if (am.isParent() || am.isStudent()) {
                collectBtn.setText(String.format(
                        context.getString(R.string.collected_grow_up_album),
                        collectedCount == 0 ? "" : collectedCount));
            } else if (am.isTeacher() || am.isLeader()) {
                collectBtn.setText(context.getString(R.string.collected_grow_up_album_leader,
                        collectedCount == 0 ? "" : collectedCount) // 收藏次数
                );
            }
        }
    }

    /**
     * <br>功能简述：设置了评论按钮的文本内容和图片
     */
    void setCommentText(TextView replyBtn, List<Comment> commentList) {
        if (CollectionUtils.isEmpty(commentList)) {
            replyBtn.setText(context.getString(R.string.input_comment));
        } else {
            // formatCount caps what is displayed, so 120 comments read 99+.
            replyBtn.setText(formatCount(commentList.size()));
        }
        // default
        replyBtn.setCompoundDrawables(loadDrawable(R.drawable.ic_comment),
                null, null, null);
    }

    /**
     * <br>功能简述：点赞按钮的显示文本和图片
     */
    void setLikeText(TextView likeBtn, List<UserInfo> likeList, boolean isLiked) {
        if (CollectionUtils.isEmpty(likeList)) {
            likeBtn.setText(context.getString(R.string.like_feed));
        } else {
            // An empty or null list shows the like_feed placeholder; the icon depends only on
            // isLiked, not on the count.
            likeBtn.setText(formatCount(likeList.size()));
        }
        // default
        likeBtn.setCompoundDrawables(isLiked ? loadDrawable(R.drawable.ic_liked)
                        : loadDrawable(R.drawable.ic_like),
                null, null, null);
    }

    /**
     * <br>功能简述：为点赞和评论设置了数字显示
     */
    private String formatCount(int size) {
        // For example, 99 shows 99, while 100 and above show 99+.
        return size > 99 ? "99+" : String.valueOf(size);
    }

    /**
     * <br>功能简述：获取相关的图片资源
     */
    private Drawable loadDrawable(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
        // to its minimum size; with empty bounds the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * <br>功能简述：构造用于显示回复的数据
     */
    Comment createComment(long commentId, String textContent, long feedId) {
        // Builds a Comment authored by the current account, with the given ids and the device
        // clock as createTime.
        Comment comment = new Comment();
        comment.commentId = commentId;
        comment.user = AccountManager.getInstance().getCurrentUser();
        comment.content = new LinkText(textContent);
        comment.feedId = feedId;
        comment.createTime = System.currentTimeMillis();
        return comment;
    }

    //===================================================
    // build views
    //===================================================
    RichTextView createReplyView(String textContent, UserInfo commentUser,
            UserInfo replyUser) {
        // Inflates a new layout with no parent for each comment and returns its inner
        // RichTextView. The text is the author link, then optionally 回复 and the reply user's link,
        // then a cyan colon and the content with a trailing space, for example A 回复 B: hi. The
        // reply part is added only when replyUser is non-null and its display name is non-empty.
        LayoutInflater inflater = LayoutInflater
                .from(context);
        View thumb = inflater
                .inflate(R.layout.fragment_class_feed_reply_item, null);
        RichTextView textView = (RichTextView) thumb
                .findViewById(R.id.fragment_class_group_item_itv);
        //添加 回复 显示内容
        String commentDisplayName = UserNameUtils.getDisplayName(commentUser);

        String replyDisplayName = UserNameUtils.getDisplayName(replyUser);
        SpannableStringBuilder builder = new SpannableStringBuilder(TextSpanUtils.buildUserLink(
                context, commentDisplayName, commentUser.userId));
        if (CollectionUtils.isNotEmpty(replyDisplayName) && CollectionUtils.isNotEmpty(replyUser)) {
            builder.append(" 回复 ");
            builder.append(TextSpanUtils.buildUserLink(context, replyDisplayName, replyUser.userId));
        }
        builder.append(highlightText(": "));
        builder.append(textContent + " ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(builder);
        TextSpanUtils.linkifyWithDefaultColor(textView);
        return textView;
    }

    /**
     * <br>功能简述：将相关的文本内容显示为classGroup_tv_cyan颜色
     */
    private SpannableStringBuilder highlightText(CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(
                context.getResources().getColor(R.color.classGroup_tv_cyan));
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later at either edge from taking on the
        // cyan color.
        builder.setSpan(span, 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    //===================================================
    // for database
    //===================================================
    @SuppressWarnings({"rawtypes", "unchecked"})
    <T> void saveToDb(Class clazz, T object) {
        // Inserts or updates the object through the DAO for clazz; a SQLException is only printed,
        // so the caller carries on as if the save worked.
        try {
            DatabaseHelper.getHelper().getDao(clazz).createOrUpdate(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setDialogCallback(FeedPopupWindow dialog, long id) {
        // TextCacheCallback receives this adapter and the id, which is the same key setDialogDraft
        // reads from draftReplies.
        dialog.setTextCacheCallback(new TextCacheCallback(this, id));
    }

    private void setDialogDraft(FeedPopupWindow dialog, long id) {
        // When no draft is stored, an empty draft is set explicitly so the popup does not start
        // with text typed for another feed or comment.
        if (draftReplies.get(id) != null) {
            dialog.setDraftText(draftReplies.get(id));
        } else {
            dialog.setDraftText("");
        }
    }
}
