/*
 * Shows the user's coupons as a list in which at most one coupon can be selected at a time. The
 * selected row is drawn in orange with a highlighted background and the others in gray. Tapping a
 * row toggles it, clears every other row, redraws the list and reports the coupon and its new
 * state to the listener. While no listener is set, every row is forced to unselected as it binds,
 * so selection only persists while a listener is attached.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;

import java.util.List;

public class UserCouponsAdapter extends DataRecyclerAdapter<UserCouponsEntityRes> {

    /**
     * Set through setOnItemClickListener and removed by clearListener. Its presence also decides
     * whether bound rows keep their selection.
     */
    private OnCouponSelectListener listener;

    public UserCouponsAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder recyclerViewHolder, final UserCouponsEntityRes entity, final int position) {
        // Without a listener, each coupon is unselected as soon as it is bound.
        if (listener == null && entity != null) {
            entity.setSelect(false);
        }
        final LinearLayout llItemOrder = recyclerViewHolder.findView(R.id.ll_item_order);
        final TextView tvCoupon = recyclerViewHolder.findView(R.id.tv_coupon);
        final TextView tvCode = recyclerViewHolder.findView(R.id.tv_code);
        if (entity != null) {
            if (entity.isCash()) {
                tvCoupon.setText(entity.getValue());
            } else {
                tvCoupon.setText(entity.getValue());
            }
            tvCode.setText(entity.getCode());
            if (entity.isSelect()) {
                tvCoupon.setTextColor(tvCoupon.getResources().getColor(R.color.orange_ff5a00));
                tvCode.setTextColor(tvCode.getResources().getColor(R.color.orange_ff5a00));
                llItemOrder.setBackgroundResource(R.drawable.order_details_btn);
            } else {
                tvCoupon.setTextColor(tvCoupon.getResources().getColor(R.color.gray_999999));
                tvCode.setTextColor(tvCode.getResources().getColor(R.color.gray_999999));
                llItemOrder.setBackgroundResource(R.drawable.order_details_item);
            }
            // 卡券项点击事件
            llItemOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The clicked coupon flips its state
                    // and all others become unselected. For example, with row 1 selected, tapping
                    // row 1 leaves none selected and reports false, while tapping row 2 selects
                    // only row 2 and reports true.
                    boolean isSelect = false;
                    for (int i = 0, size = getData().size(); i < size; i++) {
                        if (i == position) {
                            if (!getData().get(i).isSelect()) {
                                isSelect = true;
                            } else {
                                isSelect = false;
                            }
                            getData().get(i).setSelect(isSelect);
                        } else {
                            getData().get(i).setSelect(false);
                        }
                    }
                    // Redraws the whole list, since any row may have lost its highlight.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCouponSelected(entity, isSelect);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return newViewHolder(parent, i);
    }

    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_coupon, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(convertView);
        return viewHolder;
    }

    public void setOnItemClickListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * After this call, rows that rebind lose their selection.
     */
    public void clearListener() {
        listener = null;
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(UserCouponsEntityRes coupon, boolean select);
    }
}
