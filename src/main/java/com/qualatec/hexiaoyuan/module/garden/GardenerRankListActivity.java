/*
 * Shows the school's teacher credit ranking. initViews installs an empty adapter and shows the
 * loading state and dialog. loadRankData then merges a cached CreditRankBean from the database
 * with one fetched from the server. Every bean either source emits goes to RankSuccessAction,
 * which leaves the loading state and calls showRankData. showRankData turns the top list into
 * RankItems, marking the first three ranks for medal labels, and RankListAdapter draws each row.
 * The right title text opens PointCardActivity.
 */
package com.qualatec.hexiaoyuan.module.garden;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.toast.DateUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.view.CardTextView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.CreditRankTuple;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 描述:老师排行榜
 */
public class GardenerRankListActivity extends TitleBarActivity {
    static final String TAG = GardenerRankListActivity.class.getSimpleName();
    @ViewInject(R.id.gardener_tv_week)
    private TextView weekText;
    @ViewInject(R.id.gardener_empty_view)
    private View emptyView;
    @ViewInject(R.id.gardener_banner_text)
    private View bannerText;
    @ViewInject(R.id.gardener_listview_rank)
    private ListView rankListView;
    private BaseListAdapter rankAdapter;
    BaseDao creditRankDao;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.mine_point);
        setRightText("我的花园");
        findViewById(R.id.titleBar).setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.titleBar_left_btn).setBackgroundResource(R.drawable.sl_garden_title_bar_btn);
        findViewById(R.id.titleBar_right_text).setBackgroundResource(R.drawable.sl_garden_title_bar_btn);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gardener_rank_list;
    }

    @Override
    public void initViews() {
        creditRankDao = new BaseDao<>(CreditRankBean.class);
        ArrayList<RankItem> data = new ArrayList<>();
        rankAdapter = new RankListAdapter(this, R.layout.gardener_rank_listview_item, data);
        rankListView.setAdapter(rankAdapter);

        // The list stays hidden behind the empty view until a result arrives and RankSuccessAction
        // calls setLoading(false).
        setLoading(true);
        DialogManager.getInstance().showLoading("正在加载中……", getSupportFragmentManager());
        loadRankData();
    }

    private void loadRankData() {
        // mergeDelayError lets the cache and the server each deliver a bean. An error from one
        // source is held back until the other finishes, so a failed request does not hide cached
        // data.
        Observable.mergeDelayError(createCacheObservable(), createRemoteObservable())
                .compose(RxSchedulers.transformer())
                .cast(CreditRankBean.class)
                .subscribe(new RankSuccessAction(this), new RankErrorAction(this));
    }

    void showRankData(final CreditRankBean model) {
        weekText.setText(DateUtils.formatDate(model.rsp.getPrevMonday()));
        List<CreditRankTuple> topList = model.rsp.getTopList();
        // A missing or empty top list is replaced with an empty one, so buildRankItems always gets
        // a non-null list.
        if (CollectionUtils.isEmpty(topList)) {
            topList = new ArrayList<>();
        }
        List<RankItem> wrapTopList = buildRankItems(topList);
        // With no rows the list is hidden. The empty view was already hidden by setLoading(false),
        // so only the banner remains.
        if (CollectionUtils.isNotEmpty(wrapTopList)) {
            rankAdapter.updateData(wrapTopList);
        } else {
            rankListView.setVisibility(View.GONE);
        }
    }

    private List<RankItem> buildRankItems(List<CreditRankTuple> topList) {
        List<RankItem> items = new ArrayList<>();
        // rankLabel is the next medal position to hand out, starting at 1.
        int rankLabel = 1;
        for (CreditRankTuple tuple : topList) {
            RankItem item = new RankItem();
            item.tuple = tuple;
            // A medal goes only to a tuple whose rank equals the next label, and labels stop after
            // 3. Ranks 1, 1, 2, 3 get labels 1, none, 2, 3; a list starting at rank 2 gets no
            // medals.
            if(tuple.getRank() == rankLabel && rankLabel <= 3) {
                item.isTopThree = true;
                item.rankLabel = rankLabel ++;
            } else {
                item.tuple = tuple;
            }

            items.add(item);
        }

        return items;
    }

    public Observable<CreditRankBean> createCacheObservable() {
        return Observable.create(new CreditRankDbOnSubscribe(this));
    }

    public Observable createRemoteObservable() {
        // CreditRankMapFunc turns the server response into the CreditRankBean that the merged
        // stream is cast to.
        return ApiClient.getInstance().requestSchoolTeacherCreditRank()
                .map(new CreditRankMapFunc(this));

    }


    /**
     * Loading shows only the empty view. The loaded state shows the banner and list, though
     * showRankData may hide the list again.
     */
    void setLoading(boolean isLoading) {
        if (isLoading) {
            emptyView.setVisibility(View.VISIBLE);
            bannerText.setVisibility(View.GONE);
            rankListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            bannerText.setVisibility(View.VISIBLE);
            rankListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(this, PointCardActivity.class);
        startActivity(intent);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.garden_red_bg;
    }

    class RankListAdapter extends BaseListAdapter<RankItem> {


        public RankListAdapter(Context context, int layoutId, List<RankItem> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder viewHolder, RankItem item) {
            // Both branches set a color, so a reused row view never keeps a previous item's
            // background. Even ranks get the tinted color and odd ranks white.
            if (item.tuple.getRank() % 2 == 0) {
                viewHolder.getView(R.id.rank_item).setBackgroundColor(
                        getResources().getColor(R.color.mine_point_item_single_color));
             } else {
                viewHolder.getView(R.id.rank_item).setBackgroundColor(
                        getResources().getColor(R.color.white));
            }

            TextView rankLabel = (TextView) viewHolder.getView(R.id.rank_item_label);
            if (item.isTopThree) {
                rankLabel.setVisibility(View.VISIBLE);
                setRankLabel(item.rankLabel, rankLabel);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so rows without a medal keep
                // the same layout.
                rankLabel.setVisibility(View.INVISIBLE);
            }

            CardTextView cardTextView = (CardTextView) viewHolder.getView(R.id.rank_item_card_texts);
            cardTextView.setTexts(item.tuple.getTitle());

            ImageView avatar = (ImageView) viewHolder.getView(R.id.rank_item_avatar);
            if (CollectionUtils.isNotEmpty(item.tuple.getAvatar())) {
                ImageLoader.getInstance().displayImage(item.tuple.getAvatar(), avatar, ImageLoaderHelper.getLoginAvatarOptions());
            } else {
                // A null URI still goes through the loader with the same options, so any avatar
                // left in the view from an earlier display is replaced.
                ImageLoader.getInstance().displayImage(null, avatar, ImageLoaderHelper.getLoginAvatarOptions());
            }

            viewHolder.setText(R.id.rank_item_name, item.tuple.getName());
            viewHolder.setText(R.id.rank_item_flowers, item.tuple.getPoint() + "");
        }

        private void setRankLabel(int rankLabel, TextView rankLabelView) {
            rankLabelView.setText("" + rankLabel);
            // Ranks 1 to 3 each get their own medal drawable; any other value keeps the current
            // background.
            switch (rankLabel) {
                case 1:
                    rankLabelView.setBackgroundResource(R.drawable.ic_gardener_rank_top1);
                    break;
                case 2:
                    rankLabelView.setBackgroundResource(R.drawable.ic_gardener_rank_top2);
                    break;
                case 3:
                    rankLabelView.setBackgroundResource(R.drawable.ic_gardener_rank_top3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The row model. rankLabel is set only when isTopThree is true; otherwise it stays 0.
     */
    class RankItem {
        public boolean isTopThree;
        public int rankLabel;
        public CreditRankTuple tuple;
    }
}
