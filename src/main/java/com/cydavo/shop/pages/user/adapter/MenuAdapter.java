/*
 * Binds the user centre menu rows. Each row shows its title, a divider under position 4 only, and
 * an orange count badge when the item's message count is above zero.
 */
package com.cydavo.shop.pages.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.info.MenuInfo;

import java.util.List;

/**
 * 类描述: 用户中心功能列表适配器
 */

public class MenuAdapter extends DataRecyclerAdapter<MenuInfo> {

    public MenuAdapter(Context context, List dataList) {
        super(context, dataList);

    }


    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, MenuInfo menuInfo, int position) {
        TextView tvMenu = viewHolder.findView(R.id.tv_menu);
        TextView tvMsgCount = viewHolder.findView(R.id.tv_msgCount);
        View vwDivider = viewHolder.findView(R.id.vw_divider);

        // Position 4 is the fifth row. Both branches set visibility, so reused rows never keep a
        // wrong divider.
        if(position == 4){
            vwDivider.setVisibility(View.VISIBLE);
        }else {
            vwDivider.setVisibility(View.GONE);
        }
        tvMenu.setText(menuInfo.getTitle());

        // A count of 3 shows the badge with the text "3". Zero or a negative count hides the
        // badge.
        if(menuInfo.getMsgCount() > 0){
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setBackgroundResource(R.drawable.solid_circle_orange);
            tvMsgCount.setText(String.valueOf(menuInfo.getMsgCount()));
        }else {
            tvMsgCount.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_center_menu, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(convertView);
        return recyclerViewHolder;
    }


}
