/*
 * Shows a list of countries in which each CountryEntity picks its own row layout through its type
 * field. getItemViewType reads that type, and newViewHolder inflates the matching layout for type
 * 0 or 1. bindCountry then writes the country's cname into the text view that layout holds. Any
 * other type makes view creation throw, so every entity in the list must carry type 0 or 1.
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
import com.cydavo.shop.base.entity.db.CountryEntity;

import java.util.List;

/**
 * 国家列表adapter
 */
public class CountryAdapter extends DataRecyclerAdapter {
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context  Context
     * @param mDataList 数据集
     */
    public CountryAdapter(Context context, List mDataList) {
        super(context, mDataList);
        inflater = LayoutInflater.from(context);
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
        // The base adapter hands over an untyped item, and this cast needs the list to hold only
        // CountryEntity objects.
        bindCountry(holder, (CountryEntity) data, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * 绘制item
     *
     * @param holder         RecyclerViewHolder
     * @param countryEntity 数据项
     * @param position       当前索引
     */
    protected void bindCountry(RecyclerViewHolder holder, CountryEntity countryEntity, int position) {
        if (countryEntity != null) {
            // The holder's view type is the one chosen when it was created, so it tells which
            // layout this holder owns and which text view id to look up.
            int type = holder.getItemViewType();
            if (type==0){
                TextView tvTitle = (TextView)holder.findView(R.id.tv_title);
                tvTitle.setText(countryEntity.getCname());
            }else if (1==type){
                TextView tvCountry = (TextView)holder.findView(R.id.tv_country);
                tvCountry.setText(countryEntity.getCname());
            }
        }
    }


    /**
     * 创建item
     *
     * @param viewType 类型
     * @return RecyclerViewHolder
     */
    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder ;
        if (viewType == 0){
            View view = inflater.inflate(R.layout.item_countrys, parent, false);
            holder = new RecyclerViewHolder(view);
        }else if (1==viewType){
            View view = inflater.inflate(R.layout.item_country, parent, false);
            holder = new RecyclerViewHolder(view);
        }else {

            // Reached for any type other than 0 or 1, for example an entity whose getType()
            // returns 2.
            throw new RuntimeException("无效的type类型");
        }


        return holder;
    }

    /**
     * 重写adapter的getItemViewType
     * 进行多多种类型的转换
     */
    @Override
    public int getItemViewType(int position) {

        // Every item must be a CountryEntity, and the value returned here is the viewType later
        // passed to newViewHolder.
        return ((CountryEntity)getItem(position)).getType();
    }
}
