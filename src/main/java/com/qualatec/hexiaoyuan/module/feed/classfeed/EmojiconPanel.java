/*
 * Builds the emoji keyboard as a process-wide singleton. The constructor picks 7 or 8 columns from
 * the physical screen diagonal, then loads every emoji into one flat list laid out page by page:
 * each page holds columnCount * rowCount - 1 emojis followed by a backspace entry. initPages
 * slices that list into pages of columnCount * rowCount cells and gives each page its own
 * GridView, adapter and click listener. It then sets an adapter on the given ViewPager that serves
 * those grids by position. The backspace listener is kept on the panel and read by the grid click
 * listeners at tap time.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.emoji.Emojicon;
import com.qualatec.hexiaoyuan.view.emoji.EmojiconData;
import com.qualatec.hexiaoyuan.view.indicator.IndicatorProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared panel per process. It keeps the application context, not the first caller's screen,
 * and uses it to inflate every page.
 */
public class EmojiconPanel extends ViewPager {
    /**
     * Created on the first getInstance call and reused afterwards; later calls ignore their
     * context argument.
     */
    private static EmojiconPanel instance = null;
    private List<Emojicon> emojis;
    private static final String TAG = EmojiconPanel.class.getSimpleName();

    private int columnCount = 7;
    /**
     * With 7 columns a page has 7 * 4 = 28 cells: 27 emojis plus the backspace entry.
     */
    private final int rowCount = 4;//常量
    private int pageCount = 0;
    /**
     * Stays -1 until getPageCount runs; it then holds the size of the flat list, backspace entries
     * included.
     */
    private int emojiCount = -1;
    private Context context;
    /**
     * One grid per page, filled by initPages and looked up by page position in the pager adapter.
     */
    private List<GridView> gridViews;

    /**
     * Screens whose diagonal exceeds this many inches get LARGE_COLUMN_COUNT columns instead of 7.
     */
    private static final float LARGE_SCREEN_INCHES = 4.98f;
    private static final int LARGE_COLUMN_COUNT = 8;

    private EmojiconPanel(Context context) {
        super(context);
        this.context = context;

        // The column count must be settled before getAllEmoji, because loadAllEmoji groups emojis
        // by columnCount * rowCount - 1.
        if (getScreenSizeOfDevice() > LARGE_SCREEN_INCHES) {
            columnCount = LARGE_COLUMN_COUNT;
        }

        getAllEmoji();
    }

    //获得屏幕的大小，单位:inch
    private double getScreenSizeOfDevice() {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display mDisplay = wm.getDefaultDisplay();
        // The diagonal in inches comes from Pythagoras on pixel size divided by physical dpi per
        // axis. For example, 1080 / 480 = 2.25 and 1920 / 480 = 4.0 give sqrt(5.0625 + 16) ≈ 4.59,
        // so 7 columns are kept.
        int widthPixels = mDisplay.getWidth();
        int heightPixels = mDisplay.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(widthPixels / dm.xdpi, 2);
        double y = Math.pow(heightPixels / dm.ydpi, 2);
        Logger.log(TAG, "EmojIconPanel: " + Math.sqrt((x + y)));
        return Math.sqrt((x + y));
    }

    public static EmojiconPanel getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiconPanel(context.getApplicationContext());
        }
        return instance;
    }

    //获取当前屏幕所适合的表情总合
    private void loadAllEmoji() {
        try {
            emojis = new ArrayList<>();
            List<Emojicon> data = Arrays.asList(EmojiconData.EMOJIS);
            // Emojis per page are one fewer than the grid's cells, leaving room for backspace;
            // e.g. 7 * 4 - 1 = 27.
            int perSize = columnCount * rowCount - 1;

            int i = 0;

            do {
                int loop;
                // This branch handles the last page, when fewer than perSize emojis remain. With
                // 27 per page and 60 emojis, at i = 2 only 60 - 54 = 6 remain, so the page takes
                // indices 54 to 60.
                if ((data.size() - (i * perSize)) < perSize) {//最后一页
                    perSize = data.size() - perSize * i;
                    loop = data.size();
                } else {
                    loop = (columnCount * rowCount - 1) * i + perSize;
                }
                // The start index uses the full per-page count rather than perSize, since perSize
                // may have been shrunk for the last page.
                emojis.addAll(data.subList((columnCount * rowCount - 1) * i, loop));

                //在每一页的最后加上backSpace
                emojis.add(Emojicon.create(0x1ef12));

                // Looping stops once the next page would start at or past the end, so 54 emojis
                // give exactly two pages. An empty emoji table still yields one page holding only
                // the backspace entry, because the body runs before the test.
                i++;
            } while ((columnCount * rowCount - 1) * i < data.size());
        } catch (Exception e) {
            // Any exception leaves emojis as the partly filled list built so far, not null, so
            // later calls do not load again.
            e.printStackTrace();
        }
    }

    //获得页数
    private int getPageCount(int column, int row) {
        if (emojis == null) getAllEmoji();

        emojiCount = emojis.size();
        // Ceiling of list size over cells per page: 60 emojis give 28 + 28 + 7 = 63 entries, and
        // 63 / 28 = 2 remainder 7, so there are 3 pages.
        return emojiCount % (column * row) == 0 ? (emojiCount / (column * row)) : (emojiCount / (column * row)) + 1;
    }

    //获得全部表情
    public List<Emojicon> getAllEmoji() {
        if (emojis == null) {
            loadAllEmoji();
        }
        return emojis;
    }

    public void initPages(ViewPager viewPager, final OnEmojiconClickListener listener) {
        if (emojis == null) getAllEmoji();

        // pageCount is read by the pager adapter's getCount, so it must be set before the adapter
        // is installed at the end.
        pageCount = getPageCount(columnCount, rowCount);

        gridViews = new ArrayList<>();
        //在面板上将各页表情布置好
        for (int i = 0; i < pageCount; i++) {
            final List<Emojicon> subList = new ArrayList<>();
            GridView gridView = (GridView) getPagerObj();
            gridView.setNumColumns(columnCount);//按自适应的列数初始化View

            gridViews.add(gridView);
            // Page i covers entries i * 28 up to (i + 1) * 28, and the last page runs to the list
            // end; with 63 entries, page 2 spans 56 to 63.
            int s1 = i * (columnCount * rowCount);
            int s2 = i + 1 == pageCount ? emojis.size() : (i + 1) * columnCount * rowCount;
            // Each page gets its own list, so its adapter and click listener index positions from
            // 0.
            subList.addAll(emojis.subList(s1, s2));

            final GridView gvEmoji = gridView;
            EmojiconGridAdapter adapter = new EmojiconGridAdapter(subList);
            gvEmoji.setAdapter(adapter);

            gvEmoji.setOnItemClickListener(new EmojiconGridClickListener(this, subList, listener));
        }

        viewPager.setAdapter(new EmojiconPagerAdapter());
    }

    private View getPagerObj() {
        View gridLayout = View.inflate(context, R.layout.popup_emoj_view_pager_item, null);
        // Inflates one page layout per call and returns the grid found inside it.
        return gridLayout.findViewById(R.id.popup_emoj_view_pager_gv);
    }

    private class EmojiconPagerAdapter extends PagerAdapter implements IndicatorProvider {

        @Override
        public int getIndicatorResId(int position) {
            // Every page uses the same indicator drawable.
            return R.drawable.selector_input_pop_indicator;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the grid view itself, which instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The grid is removed from the container but kept in gridViews, so the same view is
            // added back when the page returns.
            container.removeView(gridViews.get(position));
        }
    }

    private class EmojiconGridAdapter extends BaseAdapter {
        List<Emojicon> emojis;

        public EmojiconGridAdapter(List<Emojicon> emoj) {
            super();
            this.emojis = emoj;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder gridItemHolder = null;
            // Recycled rows reuse the TextView that was looked up once and stored in the tag.
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = View.inflate(context, R.layout.popup_emoj_grid_view_item, null);
                gridItemHolder.textView = (TextView) convertView.findViewById(R.id.popup_emoj_view_pager_gv_tv);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }
            Emojicon icon = emojis.get(position);
            gridItemHolder.textView.setText(icon.getEmoji());
            return convertView;
        }

        class GridItemHolder {
            TextView textView;
        }
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickListener listener) {


    }

    /**
     * EmojiconGridClickListener reads this on each tap; while it is null, the last cell of each
     * page is delivered as an ordinary emoji.
     */
    OnEmojiconBackspaceListener backspaceListener;

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceListener listener) {
        this.backspaceListener = listener;
    }

    public interface OnEmojiconClickListener {
        void onEmojiconClicked(Emojicon emojis);
    }

    public interface OnEmojiconBackspaceListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
