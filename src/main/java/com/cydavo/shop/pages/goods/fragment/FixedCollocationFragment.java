/*
 * Shows a header for one goods item (image, title, current and struck-through original price,
 * option values) above a vertical list of fixed-collocation goods items. Callers must call
 * setFixedGoodItems and setAttrEntity before loadData runs, because initViews hands the list
 * reference to the adapter and fills the header only once. When attrEntity is still null at that
 * point, the header keeps whatever the layout defines. Tapping the header finishes the hosting
 * activity, so the fragment must sit inside a BaseActivity.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.goods.adapter.FixedGoodAdapter;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.widgets.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 固定搭配
 */
public class FixedCollocationFragment extends BaseFragment {
    private static String TAG = FixedCollocationFragment.class.getSimpleName();
    private FixedGoodAdapter adapter;

    /**
     * Starts as an empty list so the adapter always gets a non-null list, even when no items were
     * set.
     */
    private List<DetailFixedGoodItemEntity> fixedGoodItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private GoodsDetailAttrEntity attrEntity;

    public FixedCollocationFragment() {
    }

    public static FixedCollocationFragment newInstance() {
        FixedCollocationFragment fragment = new FixedCollocationFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fixed_collocation;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {

        initViews();
        initData();
        return true;
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    private void initData() {
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the list reference it receives here, so a later setFixedGoodItems call
        // changes only the field, not the rows shown.
        adapter = new FixedGoodAdapter(getContext(), fixedGoodItems);
        recyclerView.setAdapter(adapter);

        RecyclerViewHeader recyclerHeader = (RecyclerViewHeader) findView(R.id.header);
        recyclerHeader.attachTo(recyclerView, true);

        SimpleDraweeView mImgFree = (SimpleDraweeView) findView(R.id.img_free);
        TextView mTvGoodsName = (TextView) findView(R.id.tv_goods_name);
        TextView mTvMainOriginalPrice = (TextView) findView(R.id.tv_main_original_price);
        TextView mTvGoodsPrice = (TextView) findView(R.id.tv_goods_price);
        TextView mTvOptions = (TextView) findView(R.id.tv_goods_options);

        if (attrEntity != null) {
            if (!TextUtils.isEmpty(attrEntity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(attrEntity.getImageUrl(), mImgFree, 500);
                // setTransitionName exists only from API 21, and the image URL serves as the
                // shared-element name so both screens can use the same key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mImgFree.setTransitionName(attrEntity.getImageUrl());
                }
            }
            // Concatenating with an empty string always yields a String for setText; a null title
            // would appear as the text "null".
            mTvGoodsName.setText("" + attrEntity.getTitle());
            double mCurrentTotalPrice = attrEntity.getNowprice();
            double moriginalTotalPrice = attrEntity.getOrigprice();

            String originalPriceFormat = PriceFormatter.formatPriceWithSymbol(getContext(), moriginalTotalPrice);
            String currentPrice = PriceFormatter.formatPriceWithSymbol(getContext(), mCurrentTotalPrice);
            // With now 80 and original 100 the difference is -20, so the original price is shown
            // struck through; with equal prices it is 0 and the view becomes INVISIBLE, which
            // keeps its layout space.
            if (mCurrentTotalPrice - moriginalTotalPrice >= 0) {
                mTvMainOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                mTvMainOriginalPrice.setText(TextFormatter.strikeThrough(originalPriceFormat));
            }
            mTvGoodsPrice.setText(currentPrice);

            //get options information from map
            HashMap<String, String> copyAttr = attrEntity.getAttr();
            String attrStr = "";
            // HashMap iteration order is not defined, so the option values can appear in any
            // order; each value is followed by two spaces, e.g. values red and m give "red  m  "
            // in some order.
            for (String key : copyAttr.keySet()) {
                attrStr += copyAttr.get(key) + "  ";

            }
            // fromHtml turns markup and entities in the values into plain characters, and toString
            // drops any styling before the text is upper-cased.
            String resultText = Html.fromHtml(attrStr).toString().toUpperCase();
            mTvOptions.setText(resultText);

        }

        // The cast needs the fragment's context to be a BaseActivity, or the click throws
        // ClassCastException.
        recyclerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).finish();
            }
        });
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    /**
     * Replaces the list reference used by the next initViews call.
     */
    public void setFixedGoodItems(List<DetailFixedGoodItemEntity> fixedGoodItemEntities) {
        this.fixedGoodItems = fixedGoodItemEntities;
    }

    public void setAttrEntity(GoodsDetailAttrEntity attrEntity) {
        this.attrEntity = attrEntity;
    }
}
