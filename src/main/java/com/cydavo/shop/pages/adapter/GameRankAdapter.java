/*
 * Lists game ranking entries, each row showing an email and a turn count from a GameRankEntityRes.
 * The base adapter's bindItem hands each item to bindGameRank. Every row uses the same single
 * layout, whatever the view type.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;

import java.util.List;

/**
 * 游戏排行adapter
 */
public class GameRankAdapter extends DataRecyclerAdapter {


    /**
     * 构造方法
     *
     * @param context  Context
     * @param mDataList 数据集
     */
    public GameRankAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    /**
     * 绘制item
     *
     * @param holder   RecyclerViewHolder
     * @param data     数据 {@link Object}
     * @param position 索引
     */
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int position) {
        // The list must hold only GameRankEntityRes items for this cast to succeed.
        bindGameRank(holder, (GameRankEntityRes) data, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * 创建item
     *
     * @param viewType 类型
     * @return RecyclerViewHolder
     */
    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and one layout serves all rows.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_score, parent, false);
        return new RecyclerViewHolder(convertView);
    }

    /**
     * 绘制item
     *
     * @param holder         RecyclerViewHolder
     * @param gameEntity 数据项
     * @param position       当前索引
     */
    protected void bindGameRank(RecyclerViewHolder holder, GameRankEntityRes gameEntity, int position) {
        // A null item would fail at getEmail below, so the list must hold no nulls.
        TextView tv_get_score = (TextView) holder.findView(R.id.tv_get_score);
        TextView tv_email = (TextView) holder.findView(R.id.tv_email);
        tv_email.setText(gameEntity.getEmail());
        // Appending "" turns the count into text; passing an int to setText would instead be read
        // as a string resource id.
        tv_get_score.setText(gameEntity.getTurnCount() + "");
    }
}
