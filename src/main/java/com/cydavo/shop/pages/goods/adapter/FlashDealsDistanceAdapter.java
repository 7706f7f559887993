/*
 * Fills the rows of a flash-deal tier list, where each ActDistanceBean becomes a row with a range
 * on the left and a price on the right. The bean's own type picks the text colours. actType, fixed
 * at construction for the whole list, picks what the range means: a time window for 2 and a count
 * range for 3. bindItem passes each bean to bindDistance, which reads the two text views from the
 * holder.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.PriceFormatter;

import java.util.List;

/**
 * 闪租弹出层距离适配器
 */

public class FlashDealsDistanceAdapter extends DataRecyclerAdapter<FlashDealsEntity.ActDistanceBean> {
    /**
     * Set once by the constructor; in bindDistance only the values 2 and 3 set any text.
     */
    private int actType;

    @Override
    protected void bindItem(RecyclerViewHolder holder, FlashDealsEntity.ActDistanceBean item, int position) {
        bindDistance(holder, item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FlashDealsDistanceAdapter(Context context, List<FlashDealsEntity.ActDistanceBean> datas, int type) {
        super(context, datas);
        this.actType = type;
    }

    protected void bindDistance(RecyclerViewHolder holder, FlashDealsEntity.ActDistanceBean actDistanceBean, int position) {
        if (null != actDistanceBean) {
            TextView tvCName = (TextView) holder.findView(R.id.tv_detail_flash_deals_distance);
            TextView tvPrice = (TextView) holder.findView(R.id.tv_detail_flash_deals_price);
            // Type 0 and unknown types draw both texts gray. Type 1 draws both dark. Type 2 keeps
            // the range dark but turns the price orange.
            switch (actDistanceBean.getType()) {
                case 0:
                    tvCName.setTextColor(getContext().getResources().getColor(R.color.gray_9));
                    tvPrice.setTextColor(getContext().getResources().getColor(R.color.gray_9));
                    break;
                case 1:
                    tvCName.setTextColor(getContext().getResources().getColor(R.color.black_333333));
                    tvPrice.setTextColor(getContext().getResources().getColor(R.color.black_333333));
                    break;
                case 2:
                    tvCName.setTextColor(getContext().getResources().getColor(R.color.black_333333));
                    tvPrice.setTextColor(getContext().getResources().getColor(R.color.orange_ff5400));
                    break;
                default:
                    tvCName.setTextColor(getContext().getResources().getColor(R.color.gray_9));
                    tvPrice.setTextColor(getContext().getResources().getColor(R.color.gray_9));
                    break;
            }
            // For example, actType 3 with counts 1 and 10 shows "1  -  10" beside the formatted
            // price. Other actType values set no text here.
            switch (actType) {
                case 2:
                    // Both ends pass through formatTime and are joined with two spaces on each
                    // side of the dash.
                    tvCName.setText(formatTime(actDistanceBean.getBeginTime()) + "  -  " + formatTime(actDistanceBean.getEndTime()));
                    tvPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), actDistanceBean.getPrice()));
                    break;
                case 3:
                    tvCName.setText(actDistanceBean.getBeginCount() + "  -  " + actDistanceBean.getEndCount());
                    tvPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), actDistanceBean.getPrice()));
                    break;
            }

        }
    }

    /**
     * Reformats a date string to month-day hour:minute using the shop's DateUtil, which also
     * decides what input format it accepts.
     */
    private String formatTime(String time) {
        return DateUtil.formatDateString(time,"MM-dd HH:mm");
    }

    /**
     * viewType is ignored; every row uses the same distance layout.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_flash_deals_distance, parent, false);
        return new RecyclerViewHolder(itemView);
    }
}
