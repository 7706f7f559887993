/*
 * Keeps a vertical stack of header, content and footer; the header sits above the top through a
 * negative top margin equal to its height, and the footer stays gone. A downward drag that starts
 * with the content at its top is intercepted and moves the header's margin, while status goes from
 * idle to pull-down, release-to-refresh and refreshing, each change rewriting the header's text.
 * Reaching the content's end shows the footer and asks the delegate for more. Neither refreshing
 * nor loading more starts while the other runs, and the delegate must call endRefreshing or
 * endLoadingMore to return.
 */
package com.cydavo.shop.widgets.refreshholder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.shop.R;

/**
 * Pull-to-refresh and load-more container around one content view (a RecyclerView, a list or any
 * scrolling view). Pulling down past the header height and releasing starts refreshing; scrolling
 * a RecyclerView or AbsListView to its end starts loading more. Both are reported to the delegate
 * and last until endRefreshing / endLoadingMore.
 */
public class BGARefreshLayout extends LinearLayout {

    /**
     * Receives the start of a refresh and of a load-more.
     */
    public interface BGARefreshLayoutDelegate {
        /**
         * The user pulled down and released: reload the first page.
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * The content reached its end: load the next page. Return false when there is nothing
         * more to load, which ends the load-more at once.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    /**
     * Header and footer views of the layout.
     */
    public static class RefreshViewHolder {
        /**
         * The context builds the views; loadingMoreEnabled decides whether beginLoadingMore may
         * run.
         */
        private final Context context;
        private final boolean loadingMoreEnabled;

        public RefreshViewHolder(Context context, boolean loadingMoreEnabled) {
            this.context = context;
            this.loadingMoreEnabled = loadingMoreEnabled;
        }

        public boolean isLoadingMoreEnabled() {
            return loadingMoreEnabled;
        }

        /**
         * Child 0 is a small ProgressBar and child 1 a TextView; updateHeader and setStatusColors
         * find them by these indexes, so the order must stay.
         */
        LinearLayout createStatusView(int heightPx) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(HORIZONTAL);
            view.setGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            view.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(context);
            // The text keeps a gap of a fifth of the view height from the spinner, e.g. 22px at a
            // 112px height.
            textView.setPadding(heightPx / 5, 0, 0, 0);
            view.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return view;
        }
    }

    /**
     * Pull-down states held in status; load-more is tracked apart in loadingMore.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULL_DOWN = 1;
    private static final int STATUS_RELEASE_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;

    private BGARefreshLayoutDelegate delegate;
    private RefreshViewHolder viewHolder;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private View contentView;
    /**
     * Height of the header and footer, 56dp; also the header offset that arms a refresh, reached
     * after twice this much finger travel.
     */
    private final int headerHeight;
    /**
     * Minimum downward travel before a drag is taken from the content.
     */
    private final int touchSlop;
    private int status = STATUS_IDLE;
    private boolean loadingMore;
    private boolean pullDownRefreshEnabled = true;
    /**
     * y of the last ACTION_DOWN seen by onInterceptTouchEvent; the pull is measured from it.
     */
    private float downY;
    /**
     * True once this layout has taken the gesture; only then does onTouchEvent handle the pull
     * itself.
     */
    private boolean dragging;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Load-more is on by default until another holder is set.
        viewHolder = new RefreshViewHolder(context, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is accepted, as the header and footer are added around it here.
        if (getChildCount() != 1) {
            throw new IllegalStateException("BGARefreshLayout must hold exactly one content view");
        }
        contentView = getChildAt(0);
        // Zero height with weight 1 lets the content fill what the footer leaves.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        contentView.setLayoutParams(params);
        buildStatusViews();
        watchContentEnd();
    }

    /**
     * Replaces the header and footer, and turns load-more on or off.
     */
    public void setRefreshViewHolder(RefreshViewHolder holder) {
        viewHolder = holder;
        // Before inflation finishes there is no content to place the views around; onFinishInflate
        // builds them then.
        if (contentView != null) {
            buildStatusViews();
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPullDownRefreshEnable(boolean enabled) {
        pullDownRefreshEnabled = enabled;
    }

    /**
     * Sets the colours of the header and footer.
     */
    public void setStatusColors(int backgroundColor, int textColor) {
        // Works only once the status views exist, i.e. after onFinishInflate; a later
        // setRefreshViewHolder builds new views without these colours.
        headerView.setBackgroundColor(backgroundColor);
        footerView.setBackgroundColor(backgroundColor);
        ((TextView) headerView.getChildAt(1)).setTextColor(textColor);
        ((TextView) footerView.getChildAt(1)).setTextColor(textColor);
    }

    private void buildStatusViews() {
        if (headerView != null) {
            removeView(headerView);
        }
        if (footerView != null) {
            removeView(footerView);
        }
        // Re-adding keeps the order header, content, footer: the header goes to index 0 and the
        // footer to the end.
        headerView = viewHolder.createStatusView(headerHeight);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.topMargin = -headerHeight;
        addView(headerView, 0, headerParams);
        footerView = viewHolder.createStatusView(headerHeight);
        footerView.setVisibility(GONE);
        ((TextView) footerView.getChildAt(1)).setText(R.string.refresh_loading_more);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // The new header is given the text of the current status.
        updateHeader(status);
    }

    private void watchContentEnd() {
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Checked only when scrolling settles, so a list resting at its end asks again
                    // only when its scroll state next turns idle.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        } else if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Same rule for AbsListView; this replaces any scroll listener set on the list
                    // before.
                    if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    private void updateHeader(int newStatus) {
        // status changes even when no header exists yet, so buildStatusViews can show it later.
        status = newStatus;
        if (headerView == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) headerView.getChildAt(0);
        TextView textView = (TextView) headerView.getChildAt(1);
        switch (newStatus) {
            case STATUS_RELEASE_REFRESH:
                progressBar.setVisibility(GONE);
                textView.setText(R.string.refresh_release);
                break;
            case STATUS_REFRESHING:
                progressBar.setVisibility(VISIBLE);
                textView.setText(R.string.refresh_refreshing);
                break;
            // Idle and pull-down share one look: no spinner and the pull-down text.
            default:
                progressBar.setVisibility(GONE);
                textView.setText(R.string.refresh_pull_down);
                break;
        }
    }

    private void setHeaderOffset(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again makes the layout run again with the new margin.
        headerView.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        // At top means the content can't scroll up any further.
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, loading more, disabled or before the views exist, every touch passes
        // to the content.
        if (!pullDownRefreshEnabled || status == STATUS_REFRESHING || loadingMore || headerView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop with the content at its top takes the
                // gesture; upward moves and moves while the list is scrolled stay with the
                // content.
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel moves the header, which makes the pull feel elastic.
                int offset = (int) ((event.getY() - downY) / 2);
                // E.g. with a 112px header, 150px of finger travel gives offset 75 and margin -37;
                // 224px gives offset 112, margin 0, and arms the refresh. Dragging back up clamps
                // the margin at -112.
                setHeaderOffset(Math.max(-headerHeight, offset - headerHeight));
                updateHeader(offset >= headerHeight ? STATUS_RELEASE_REFRESH : STATUS_PULL_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // beginRefreshing may still refuse, e.g. with no delegate; then status is not
                // refreshing, so the next step hides the header and resets to idle, as for a pull
                // released before it was armed.
                if (status == STATUS_RELEASE_REFRESH) {
                    beginRefreshing();
                }
                if (status != STATUS_REFRESHING) {
                    setHeaderOffset(-headerHeight);
                    updateHeader(STATUS_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows the refreshing header and asks the delegate to refresh; with no delegate yet, nothing
     * would end it, so it stays idle.
     */
    public void beginRefreshing() {
        // A refresh already running or a load-more in progress blocks a second start.
        if (status == STATUS_REFRESHING || loadingMore || headerView == null || delegate == null) {
            return;
        }
        // Margin 0 shows the whole header at the top while refreshing.
        setHeaderOffset(0);
        updateHeader(STATUS_REFRESHING);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        // The header is hidden only if a refresh was shown; status goes idle in either case.
        if (status == STATUS_REFRESHING && headerView != null) {
            setHeaderOffset(-headerHeight);
        }
        updateHeader(STATUS_IDLE);
    }

    /**
     * Shows the load-more footer and asks the delegate for the next page.
     */
    public void beginLoadingMore() {
        // Refused while disabled, already loading, refreshing, or without a delegate to end it.
        if (!viewHolder.isLoadingMoreEnabled() || loadingMore || status == STATUS_REFRESHING || delegate == null) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        // A false answer means no more pages; endLoadingMore then hides the footer on a later
        // main-thread turn.
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    /**
     * Ends the load-more once the answer that ends it has been handled: a page ends it first and
     * then, still seeing the load-more, appends the page it got.
     */
    public void endLoadingMore() {
        // The reset is posted to the main looper, so it runs after the current handling finishes
        // and may be requested from any thread; until it runs, isLoadingMore stays true and
        // beginLoadingMore is refused.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                if (footerView != null) {
                    footerView.setVisibility(GONE);
                }
            }
        });
    }

    public boolean isRefreshing() {
        // Stays true from beginRefreshing until endRefreshing.
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        // Stays true from a started load-more until the reset posted by endLoadingMore runs.
        return loadingMore;
    }
}
