/*
 * Shows the comments tab of a goods detail screen: an overall rating, five per-star rows with
 * progress bars and counts, label tags, and a paged comment list. The fragment is the
 * CommentListView for DetailCommentPresenter, which reads getCommentRequest and getCommentTag and
 * reports back through showComments, showNoData and showMessage. newInstance stores "gid" and
 * "sku" as arguments; gid becomes the tag used for the presenter and for cancelling HTTP work, and
 * sku becomes the request's spu. The host must be a BaseActivity that is also a
 * GoodsDetailActivity. Pulling either scroll view far enough and releasing sends a message to the
 * Handler supplied through setHandler.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavo.http.HttpManager;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.info.StarInfo;
import com.cydavo.shop.base.entity.request.DetailCommentListReqForNew;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.adapter.CommentListAdapter;
import com.cydavo.shop.pages.goods.adapter.LabelTagAdapter;
import com.cydavo.shop.goods.dialog.DetailCommentPresenter;
import com.cydavo.shop.contracts.CommentListView;
import com.cydavo.shop.utils.rating.StarRatingUtils;
import com.cydavo.shop.widgets.BounceScrollView;
import com.cydavo.shop.widgets.listener.MoveListener;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价
 */
public class GoodsCommentFragment extends BaseFragment implements CommentListView {

    private static final String TAG = GoodsCommentFragment.class.getSimpleName();
    /**
     * Read from the "gid" argument; serves as the fragment tag, the comment tag and the HTTP
     * cancel key.
     */
    private String goodsId = "";

    private View contentView;
    private View emptyView;
    private BGARefreshLayout refreshLayout;
    private BounceScrollView scrollView;
    //商品评价类型的总体评价部分
    private TextView wholeCommentText;//“总体评价”后面的括号文本
    private TextView reviewCountText;
    private RatingBar ratingOne;
    private RatingBar ratingTwo;
    private RatingBar ratingThree;
    private RatingBar ratingFour;
    private RatingBar ratingFive;//评分五星
    private RatingBar ratingWhole;//总体评价五星
    private TagFlowLayout tagLayout;//文本标签
    private ProgressBar progressOne;
    private ProgressBar progressTwo;
    private ProgressBar progressThree;
    private ProgressBar progressFour;
    private ProgressBar progressFive;
    private TextView percentOne;
    private TextView percentTwo;
    private TextView percentThree;
    private TextView percentFour;
    private TextView percentFive;

    private RecyclerView commentList;
    private CommentListAdapter commentAdapter;
    private DetailCommentPresenter presenter;
    private DetailCommentListReqForNew commentRequest;
    /**
     * Read from the shared data collection and only logged here.
     */
    private int screenHeight;
    /**
     * Supplied by the host; without it a release gesture sends nothing.
     */
    private Handler handler;
    private String sku;

    public GoodsCommentFragment() {
    }

    private BounceScrollView noCommentScroll;//无评论时的滚动视图
    private TextView scrollTipText;
    private FloatingActionButton backTopButton;
    private BaseActivity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host activity extends BaseActivity; any other host throws ClassCastException
        // here.
        this.activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        goodsId = bundle.getString("gid", "");
        sku = bundle.getString("sku", "");

        // The request starts at page 1 for the current sku; load-more, showMessage and
        // showSkuComments change the page later.
        commentRequest = new DetailCommentListReqForNew();
        commentRequest.setPage(1);
        commentRequest.setSpu(sku);
        presenter = new DetailCommentPresenter(this, activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        RefreshHelper.endRefreshing(refreshLayout);
    }

    @Override
    public void onDestroy() {
        // Cancels HTTP work registered under goodsId, the same value getCommentTag hands to the
        // presenter.
        HttpManager.getInstance().cancel(goodsId);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static GoodsCommentFragment newInstance(String gid, String sku) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("sku", sku);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_comment;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        // Views are looked up only while the fragment is attached, since findView needs its root
        // view.
        if (isAdded()) {
            initViews();
        }
        return true;
    }

    private void initViews() {
        contentView = findView(R.id.ll_content);
        // emptyView and noCommentScroll refer to the same view id, so the empty state is itself a
        // bounce scroll view.
        emptyView = findView(R.id.nsv_no_comment);
        refreshLayout = (BGARefreshLayout) findView(R.id.srl_feedback_refresh);
        scrollView = (BounceScrollView) findView(R.id.nsv_scroll);
        commentList = (RecyclerView) findView(R.id.rv_feedback_comment);
        wholeCommentText = (TextView) findView(R.id.tv_goods_overview_comment_text_whole);
        reviewCountText = (TextView) findView(R.id.tv_goods_detail_reviews_count);
        ratingOne = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_1);
        ratingTwo = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_2);
        ratingThree = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_3);
        ratingFour = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_4);
        ratingFive = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_5);
        ratingWhole = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_whole);

        tagLayout = (TagFlowLayout) findView(R.id.tfl_flow_layout_comment_label);
        progressOne = (ProgressBar) findView(R.id.pb_goods_feedback_progress_one);
        progressTwo = (ProgressBar) findView(R.id.pb_goods_feedback_progress_two);
        progressThree = (ProgressBar) findView(R.id.pb_goods_feedback_progress_three);
        progressFour = (ProgressBar) findView(R.id.pb_goods_feedback_progress_four);
        progressFive = (ProgressBar) findView(R.id.pb_goods_feedback_progress_five);
        percentOne = (TextView) findView(R.id.tv_goods_feedback_percent_one);
        percentTwo = (TextView) findView(R.id.tv_goods_feedback_percent_two);
        percentThree = (TextView) findView(R.id.tv_goods_feedback_percent_three);
        percentFour = (TextView) findView(R.id.tv_goods_feedback_percent_four);
        percentFive = (TextView) findView(R.id.tv_goods_feedback_percent_five);

        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), true);
        RefreshHelper.applyStyle(refreshLayout);

        screenHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
        Logger.debug(TAG, "height:" + screenHeight);

        backTopButton = (FloatingActionButton) findView(R.id.fab_backtop);
        scrollTipText = (TextView) findView(R.id.tv_comment_head_scroll_tip);
        noCommentScroll = (BounceScrollView) findView(R.id.nsv_no_comment);

        // Both scroll views share the same tip behaviour, so the pull-back gesture works whether
        // or not there are comments.
        setupScrollListener(noCommentScroll);
        setupScrollListener(scrollView);

        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the comment scroll view is scrolled back to the top; the empty-state view
                // is not affected.
                scrollView.smoothScrollTo(0, 0);
            }
        });

        initCommentList();
    }

    /**
     * Drives one tip label through the pull gesture: hidden below the minimum pull, a "pull down
     * to return" hint above it, the release hint beyond the maximum, and hidden again on reset.
     */
    private void setupScrollListener(BounceScrollView view) {
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setMoveListener(new MoveListener() {
            @Override
            public void onPullBelowMin() {
                scrollTipText.setVisibility(View.GONE);
                scrollTipText.setText(getStringRes(R.string.comment_drop_down_to_return_details));
            }

            @Override
            public void onPullAboveMin() {
                scrollTipText.setVisibility(View.VISIBLE);
                scrollTipText.setText(getStringRes(R.string.comment_drop_down_to_return_details));
            }

            @Override
            public void onPullBeyondMax() {
                scrollTipText.setText(getStringRes(R.string.detail_comment_release_description));
            }

            @Override
            public void onReset() {
                scrollTipText.setVisibility(View.GONE);
            }

            @Override
            public void onReleaseTrigger() {
                // The host handler decides what message 4105 with arg1 1 does; this fragment only
                // sends it.
                Message msg = new Message();
                msg.what = 4105;
                msg.arg1 = 1;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }


    private void initCommentList() {
        // The list moves with the enclosing bounce scroll view instead of scrolling on its own.
        commentList.setNestedScrollingEnabled(false);// 禁止嵌套滚动

        commentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentList.addItemDecoration(new ListSpacingDecoration(getActivity(), R.dimen.list_item_divider_comment));


        // The activity is passed again as a GoodsDetailActivity, so a host of any other type
        // throws ClassCastException here.
        commentAdapter = new CommentListAdapter(activity, new ArrayList<DetailCommentEntityRes>(), (GoodsDetailActivity) activity);

        commentList.setAdapter(commentAdapter);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            // Pull-to-refresh does no work in this fragment.
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // 只有当前条数是整页(24条)的倍数时才加载下一页
                if (commentAdapter.getItemCount() % 24 == 0) {
                    // This delegate only advances the page and turns preloading off on the
                    // presenter; it does not call a load method itself.
                    commentRequest.setPage(commentRequest.getPage() + 1);
                    if (presenter != null) {
                        presenter.setPreLoad(false);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected String createTag() {
        return goodsId;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    @Override
    public String getCommentTag() {
        return goodsId;
    }

    @Override
    public DetailCommentListReqForNew getCommentRequest() {
        return commentRequest;
    }

    @Override
    public void showComments(List<DetailCommentEntityRes> list) {
        // Any response brings back the content and hides the empty state; an empty list leaves the
        // existing rows as they are.
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        RefreshHelper.endRefreshing(refreshLayout);

        if (!CollectionUtils.isEmpty(list)) {
            // Rows are appended, so each page adds to those already shown.
            commentAdapter.addList(list);
        }
    }

    @Override
    public void showNoData() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        RefreshHelper.endRefreshing(refreshLayout);
        // Steps the page back after a failed load so the next load-more asks for the same page
        // again; for example, page 3 becomes 2, and page 0 stays 0.
        int i = commentRequest.getPage() - 1 < 0 ? 0 : commentRequest.getPage() - 1;
        commentRequest.setPage(i);
    }

    /**
     * Switching the SKU updates the request's spu, resets the page and replaces the existing
     * list.
     */
    public void showSkuComments(String sku, List<DetailCommentEntityRes> commentEntityResList) {
        this.sku = sku;
        commentRequest.setSpu(sku);
        commentRequest.setPage(1);
        // A new adapter replaces the old one, so comments from the previous SKU are dropped before
        // the first page for the new one is added.
        commentAdapter = new CommentListAdapter(activity, new ArrayList<DetailCommentEntityRes>(), (GoodsDetailActivity) activity);
        commentList.setAdapter(commentAdapter);
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        RefreshHelper.endRefreshing(refreshLayout);

        if (!CollectionUtils.isEmpty(commentEntityResList)) {
            commentAdapter.addList(commentEntityResList);
        }
    }


    public void showStarInfo(StarInfo starInfo, double scoreCount, int commentCount, List<LabelEntity> labelsNum) {
        // Does nothing when there is no star data or the fragment is detached, because the views
        // may not exist then.
        if (starInfo == null || !isAdded()) {
            return;
        }

        if (!CollectionUtils.isEmpty(labelsNum)) {
            tagLayout.setAdapter(new LabelTagAdapter(labelsNum));
        }

        // The score is rounded to a whole number before it is shown, so 4.6 gives five stars and
        // "(5)", and 4.4 gives four stars and "(4)".
        ratingWhole.setRating(Math.round(scoreCount));
        int scoreNum = (int) Math.round(scoreCount);
        wholeCommentText.setText(String.format("(%d)", scoreNum));

        //设置评论数量
        String reviewCountStr = activity.getResources().getString(R.string.goods_detail_reviews_count_tip);
        reviewCountText.setText(String.format(reviewCountStr, commentCount));

        // Each row's rating bar shows its fixed star level from 1 to 5; only the bars and counts
        // beside them depend on the data.
        ratingOne.setRating(1);
        ratingTwo.setRating(2);
        ratingThree.setRating(3);
        ratingFour.setRating(4);
        ratingFive.setRating(5);

        //这里设置进度条的位置
        progressOne.setProgress(StarRatingUtils.getPercent(starInfo.getSt1(), starInfo.getQty()));
        progressTwo.setProgress(StarRatingUtils.getPercent(starInfo.getSt2(), starInfo.getQty()));
        progressThree.setProgress(StarRatingUtils.getPercent(starInfo.getSt3(), starInfo.getQty()));
        progressFour.setProgress(StarRatingUtils.getPercent(starInfo.getSt4(), starInfo.getQty()));
        progressFive.setProgress(StarRatingUtils.getPercent(starInfo.getSt5(), starInfo.getQty()));


        float percentOneFloat = StarRatingUtils.getPercentPrecise(starInfo.getSt1(), starInfo.getQty());
        float percentTwoFloat = StarRatingUtils.getPercentPrecise(starInfo.getSt2(), starInfo.getQty());
        float percentThreeFloat = StarRatingUtils.getPercentPrecise(starInfo.getSt3(), starInfo.getQty());
        float percentFourFloat = StarRatingUtils.getPercentPrecise(starInfo.getSt4(), starInfo.getQty());
        float percentFiveFloat = StarRatingUtils.getPercentPrecise(starInfo.getSt5(), starInfo.getQty());

        // The highest non-zero level takes 100 minus the lower levels, so the precise values add
        // up to 100; for example, 33.3, 33.3 and 33.3 at levels one to three make level three
        // 33.4.
        if (percentFiveFloat > 0) {
            percentFiveFloat = 100 - percentOneFloat - percentTwoFloat - percentThreeFloat - percentFourFloat;
        } else if (percentFourFloat > 0) {
            percentFourFloat = 100 - percentOneFloat - percentTwoFloat - percentThreeFloat;
        } else if (percentThreeFloat > 0) {
            percentThreeFloat = 100 - percentOneFloat - percentTwoFloat;
        } else if (percentTwoFloat > 0) {
            percentTwoFloat = 100 - percentOneFloat;
        }

        // The labels show each level's raw count through the plain "%1$s" format, not a
        // percentage.
        String percent = "%1$s";
        String onepf = String.format(percent, starInfo.getSt1());
        percentOne.setText(onepf);
        String twopf = String.format(percent, starInfo.getSt2());
        percentTwo.setText(twopf);
        String threepf = String.format(percent, starInfo.getSt3());
        percentThree.setText(threepf);
        String fourpf = String.format(percent, starInfo.getSt4());
        percentFour.setText(fourpf);
        String fivepf = String.format(percent, starInfo.getSt5());
        percentFive.setText(fivepf);
    }
}
