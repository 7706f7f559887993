/*
 * Lists questions and answers for a product SKU with pull-down refresh and paged load-more, and
 * opens QaSubmitActivity to ask a new question. Loads start either from refreshSku, which resets
 * to page 1, or from the refresh delegate. Every request goes through requestQuestions to the
 * QuestionPresenter with one shared DetailQuestionListReq. refreshState records which kind of load
 * ran last, so showQAList and showMessage know whether to replace the list, append to it or undo a
 * page step. refreshSku needs onCreate to have run, and results need loadData to have built the
 * views and adapter.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.requestnew.DetailQuestionListReq;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.QAListEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.goods.act.QaSubmitActivity;
import com.cydavo.shop.pages.goods.adapter.QuestionAdapter;
import com.cydavo.shop.contracts.QuestionView;
import com.cydavo.shop.goods.dialog.QuestionPresenter;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsQaFragment extends BaseFragment implements QuestionView {

    private static String TAG = GoodsQaFragment.class.getSimpleName();
    private QuestionAdapter qaAdapter;
    private QuestionPresenter presenter;
    private DetailQuestionListReq questionListReq;
    private TextView noDataView;
    private ImageView askAddView;
    private BGARefreshLayout refreshLayout;
    /**
     * Only sent to QaSubmitActivity by the ask button. The SKU used for loading is the one passed
     * to refreshSku.
     */
    private String sku;
    // 11: pull-down refresh, 12: load more
    private int refreshState;
    private BaseActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; it is used for event tracking.
        hostActivity = (BaseActivity) context;
    }

    public static GoodsQaFragment newInstance(String sku) {
        GoodsQaFragment reviewFragment = new GoodsQaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        reviewFragment.setArguments(bundle);
        return reviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and request are made here, before any view exists, so refreshSku works
        // once onCreate has run.
        presenter = new QuestionPresenter(getContext(), this);
        questionListReq = new DetailQuestionListReq();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_qa;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        initViews();
        initListeners();
        return true;
    }

    @Override
    protected String createTag() {
        return TAG;
    }


    private void initListeners() {
        askAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.trackEvent("qa_submit_question");
                Bundle bundle = new Bundle();
                bundle.putString("sku", sku);
                openActivity(QaSubmitActivity.class, bundle);
            }
        });


        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Asks the parent of the fragment's view not to intercept touches for this gesture
                // while the refresh runs.
                getView().getParent().requestDisallowInterceptTouchEvent(true);
                refreshState = 11;
                questionListReq.setPage(1);
                requestQuestions();

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                refreshState = 12;
                // only a full page (24 items) means there may be more to load
                if ((qaAdapter.getItemCount() % 24) == 0) {
                    // For example, 48 rows give 48 % 24 = 0, so the next page is requested. 30
                    // rows leave 6, so no request is made. An empty list also gives 0 and passes.
                    questionListReq.setPage(questionListReq.getPage() + 1);
                    requestQuestions();
                    return true;
                }
                // No request is made and the page is unchanged.
                return false;
            }
        });
    }

    private void initViews() {
        RecyclerView mRvFixed = (RecyclerView) findView(R.id.recyclerView);
        askAddView = (ImageView) findView(R.id.iv_ask_add);
        noDataView = (TextView) findView(R.id.tv_no_data);
        // Nested scrolling is off, and the adapter starts empty; rows arrive from showQAList.
        mRvFixed.setHasFixedSize(false);
        mRvFixed.setNestedScrollingEnabled(false);
        LinearLayoutManager fixedManager = new LinearLayoutManager(getContext());
        mRvFixed.setLayoutManager(fixedManager);
        qaAdapter = new QuestionAdapter(getContext(), new ArrayList<QAListEntityRes>());
        mRvFixed.setAdapter(qaAdapter);
        refreshLayout = (BGARefreshLayout) findView(R.id.rec_qa_refresh);
        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), true);
    }


    @Override
    public void onDataChanged() {
    }

    @Override
    public void onInvalidData() {
    }

    /**
     * Sends the shared request as it stands, so callers set the page and sku first.
     */
    public void requestQuestions() {
        presenter.loadQuestions(questionListReq);
    }

    @Override
    public String getQuestionTag() {
        return TAG;
    }

    @Override
    public void showQAList(List<QAListEntityRes> detailQuestionList) {
        // State 12 appends. Any other state, 11 from a pull-down or 0 from refreshSku, replaces
        // the list.
        switch (refreshState) {
            case 12:
                RefreshHelper.endLoadingMore(refreshLayout);
                // An empty next page undoes the page step, so page 3 goes back to 2.
                if (CollectionUtils.isEmpty(detailQuestionList)) {
                    questionListReq.setPage(questionListReq.getPage() - 1);
                    ToastUtil.show(getStringRes(R.string.no_data));
                    return;
                } else {
                    qaAdapter.addList(detailQuestionList);
                }
                break;
            default:
                RefreshHelper.endRefreshing(refreshLayout);
                // A non-empty list shows the list and hides the no-data text. An empty one does
                // the reverse.
                if (!CollectionUtils.isEmpty(detailQuestionList)) {
                    noDataView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    qaAdapter.replaceData(detailQuestionList);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                break;
        }


    }

    @Override
    public void showMessage(String errMsg) {
        // A failed pull-down keeps the rows already shown, and a failed load-more steps the page
        // back. Only a failure in state 0 replaces the list with the no-data text.
        switch (refreshState) {
            case 11:
                RefreshHelper.endRefreshing(refreshLayout);
                break;
            case 12:
                questionListReq.setPage(questionListReq.getPage() - 1);
                RefreshHelper.endLoadingMore(refreshLayout);
                break;
            default:
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                // Shows errMsg when it has text, otherwise the standard no-data string.
                if (errMsg !=null && !TextUtils.isEmpty(errMsg)){
                    noDataView.setText(errMsg);
                }else {
                    noDataView.setText(getStringRes(R.string.no_data));
                }
                break;
        }
    }

    @Override
    public void showQuestionTypes(List<QuestionTypeListRes> detailQuestionList) {

    }

    @Override
    public void showError(String errMsg) {

    }

    /**
     * Starts again from the first page, and the result replaces the list.
     */
    public void refreshSku(String totalSku) {
        // State 0 makes a failure show the no-data text instead of only ending an indicator.
        refreshState = 0;
        questionListReq.setPage(1);
        questionListReq.setSku(totalSku);
        requestQuestions();
    }

    /**
     * Only changes what the ask button sends; it triggers no reload.
     */
    public void setSku(String curSku) {
        sku = curSku;
    }
}
