/*
 * A ListView that acts as its own scroll listener and calls LoadMoreListener.onLoadMore when the
 * last row comes into view, showing an optional footer view while loading. The footer lives inside
 * a FrameLayout added once as a list footer, so setFooterView can swap it without touching the
 * list's footers. isLoading blocks repeat requests until the caller invokes loadComplete. Whether
 * more data exists is inferred by isNoMoreData from the adapter's row count being a whole multiple
 * of PAGE_SIZE.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.telvetra.ifund.R;

public class LoadMoreListView extends ListView implements
        AbsListView.OnScrollListener {

    private View footerView;

    private LoadMoreListener loadMoreListener = null;

    private boolean isLoading = false;

    private boolean noMoreData = false;

    /**
     * Page size assumed by isNoMoreData when deciding whether another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    private FrameLayout con;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LoadMoreListView);
        int footId = array.getResourceId(R.styleable.LoadMoreListView_footerLayout, 0);
        array.recycle();
        // A missing footerLayout attribute gives 0, leaving footerView null and the container
        // empty.
        if (footId > 0) {
            footerView = LayoutInflater.from(context).inflate(footId, null);
        }
        init();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        con = new FrameLayout(getContext());
        // Added in the constructor, before any adapter can be set.
        addFooterView(con);
        // Replacing this listener from outside would stop automatic loading.
        setOnScrollListener(this);
        if (footerView != null) {
            con.addView(footerView);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!isLoading) {
            // Rows up to the last visible one, excluding headers. Example: no headers, 10 items
            // plus the footer container gives totalItemCount 11; first 5 with 6 visible gives 11,
            // matching, so a load starts. The > 1 guard keeps a list showing only the footer from
            // firing.
            int lastitem = firstVisibleItem + visibleItemCount
                    - getHeaderViewsCount();
            if (lastitem > 1
                    && lastitem == totalItemCount - getHeaderViewsCount()) {
                if (loadMoreListener != null && !isNoMoreData()) {
                    loadMoreListener.onLoadMore();
                    if (footerView != null) {
                        footerView.setVisibility(VISIBLE);
                    }
                    // Stays true, suppressing further loads, until loadComplete is called.
                    isLoading = true;
                }
                if (isNoMoreData()) {

                }
            }
        }

    }

    /**
     * Must be called after every load, successful or not, or onLoadMore never fires again.
     */
    public void loadComplete() {
        isLoading = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    public View getFooterView() {
        return this.footerView;
    }

    /**
     * 设置底部View
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Drops the previous footer; passing null leaves the container empty.
        con.removeAllViews();
        if (footerView != null) {
            con.addView(footerView);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自动加载更多的监听
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 没有更多数据
     */
    public boolean isNoMoreData() {
        if (getAdapter() != null) {
            // The adapter count here includes headers and the footer container, so subtracting
            // them leaves data rows. 20 rows gives 0 remainder and false; 17 gives true. An empty
            // list also gives 0 and so counts as having more.
            int count = getAdapter().getCount() - 1 - getHeaderViewsCount();
            if (count % PAGE_SIZE == 0) {
                return false;
            }
            return true;
        }
        // With no adapter, loading is never triggered.
        return true;
    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }

}
