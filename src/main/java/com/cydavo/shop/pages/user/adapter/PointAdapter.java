/*
 * Shows point history rows: the points amount, its source text and the creation date formatted as
 * month/day/year. The inflater is built once in the constructor and reused for each new row.
 */
package com.cydavo.shop.pages.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.response.PointHistroyEntityRes;
import com.cydavo.ttutil.DateUtil;

import java.util.List;

/**
 * 类描述: 积分适配器
 */

public class PointAdapter extends DataRecyclerAdapter<PointHistroyEntityRes> {
    private LayoutInflater inflater;

    public PointAdapter(Context context, List dataList) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, PointHistroyEntityRes pointInfo, int position) {
        TextView tvPoint = viewHolder.findView(R.id.tv_point);
        TextView tvRemark = viewHolder.findView(R.id.tv_type);
        TextView tvDate = viewHolder.findView(R.id.tv_date);

        // The points amount is shown as its plain number text, with no sign or unit added here.
        tvPoint.setText(String.valueOf(pointInfo.getIntegral()));
        tvRemark.setText(pointInfo.getSource());
        // The created date is formatted as month/day/year, for example 01/31/2024.
        tvDate.setText(DateUtil.formatTime(pointInfo.getCreatedate(),"MM/dd/yyyy"));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_point, parent, false));
        return holder;
    }
}
