/*
 * Shows the left-hand column of category names and marks one row as selected, with blue text on
 * white, while the other rows get gray text on a light gray background. Only this adapter holds
 * the selected index. setSelectedPosition changes it without redrawing, so the caller must trigger
 * a rebind before the old and new rows repaint.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;

import java.util.List;

/**
 * 分类左侧 列表 adapter
 */
public class CategoryLeftAdapter extends DataRecyclerAdapter {
    private final static String TAG = CategoryLeftAdapter.class.getSimpleName();
    /**
     * Starts at 0, so the first row is highlighted until a caller picks another.
     */
    private int selectedPosition=0;

    public CategoryLeftAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object model, int position) {
        bindCategory(holder, (CategoryEntityRes) model, position);
    }

    protected void bindCategory(RecyclerViewHolder holder, final CategoryEntityRes entity, final int position) {
        if (entity != null) {
            TextView tvCategoryLeftName=(TextView) holder.findView(R.id.tv_category_left_name);
            RelativeLayout rlCategoryLeft=(RelativeLayout) holder.findView(R.id.rl_category_left);
            if (!TextUtils.isEmpty(entity.getCname())) {
                tvCategoryLeftName.setText(entity.getCname());
            } else {
                // Clearing the text keeps a reused holder from showing the name of the category it
                // held before.
                tvCategoryLeftName.setText("");
            }

            // Checked on each bind, and both branches set text and background colors, so a
            // recycled view never keeps the other state's colors.
            if(selectedPosition==position){
                tvCategoryLeftName.setTextColor(ActivityCompat.getColor(getContext(),R.color.blue_new));
                rlCategoryLeft.setBackgroundColor(ActivityCompat.getColor(getContext(),R.color.white));
            }else {
                tvCategoryLeftName.setTextColor(ActivityCompat.getColor(getContext(),R.color.gray_666666));
                rlCategoryLeft.setBackgroundColor(ActivityCompat.getColor(getContext(),R.color.gray_eaebed));
            }

        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_left_show, parent, false);
        return new RecyclerViewHolder(view);

    }
    public void setSelectedPosition(int currentPosition){
        selectedPosition=currentPosition;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    public void replaceData(List<CategoryEntityRes> dataList) {
        // Swaps the contents through the base adapter, then redraws every row. The selected index
        // is not reset, so it keeps pointing at the same position in the new list.
        replaceAll(dataList);
        notifyDataSetChanged();
    }
}
