/*
 * Fills one score-history row per GamePointEntityRes with its date, game points and turn count.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.GamePointEntityRes;
import com.cydavo.shop.utils.TimeFormatter;
import com.cydavo.ttutil.NumberUtils;

import java.util.List;

/**
 * Lists game point records. Every item must be a GamePointEntityRes, or the cast in bindItem
 * throws.
 */
public class GamePointAdapter extends DataRecyclerAdapter {


    /**
     * 构造方法传入集合数据
     */
    public GamePointAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_user_score without attaching it, because RecyclerView adds the
        // view itself.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_score, parent, false);

        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);

        return holder;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindGamePoint(holder, ((GamePointEntityRes) item), position);
    }

    /**
     * 绑定视图处理
     */
    protected void bindGamePoint(final RecyclerViewHolder holder, final GamePointEntityRes gameEntity, final int position) {

        TextView tv_time=(TextView) holder.findView(R.id.tv_time);
        TextView tv_score=(TextView) holder.findView(R.id.tv_score);
        TextView tv_get_count=(TextView) holder.findView(R.id.tv_get_count);

        // createOn is parsed to a long and formatted by TimeFormatter, then every "2017-" in the
        // result is removed; a date in any other year keeps its year.
        tv_time.setText(TimeFormatter.formatDate(NumberUtils.toLong(gameEntity.getCreateOn())).replaceAll("2017-",""));
        // Appending an empty string turns the value into text, so setText gets a CharSequence
        // rather than a number it could take as a resource id.
        tv_score.setText(gameEntity.getGamePoints()+"");
        tv_get_count.setText(gameEntity.getTurnCount()+"");



    }
}
