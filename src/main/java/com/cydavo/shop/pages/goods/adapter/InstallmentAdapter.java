/*
 * Lists installment plans for one fixed total price. Each row shows the number of installments
 * times the per-installment amount, and the total including interest. A checkbox marks the single
 * selected row. A click records the row, reports its per-installment amount to the listener, and
 * rebinds every row so only that checkbox stays ticked.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.InstallmentEntity;
import com.cydavo.shop.utils.PriceFormatter;

import java.util.List;

public class InstallmentAdapter extends DataRecyclerAdapter {
    private double totalPrice;

    private InstallmentSelectListener callback;

    /**
     * Starts at 0, so the first plan is checked before any click.
     */
    private int selectedPosition = 0;

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object value, int position) {
        bindInstallment(holder, (InstallmentEntity) value, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateInstallment(parent, viewType);
    }

    public InstallmentAdapter(Context context, List<InstallmentEntity> mDataList, double totalPrice) {
        super(context, mDataList);
        this.totalPrice = totalPrice;
        // Example: total 100, interest rate 5 and 3 installments give 100 * 1.05 = 105.00, then
        // 105 / 3 = 35.00, and 35.00 is reported.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                if (callback != null) {
                    // Uses the same formula and rounding as bindInstallment, so the reported
                    // amount matches the row's text; a change to one must be made in both.
                    double total = totalPrice * (mDataList.get(position).getInterestRate() / 100.0f + 1.0f);
                    total = PriceFormatter.roundToTwoDecimals(total);
                    double count = total / mDataList.get(position).getInstallmentNum();
                    count = PriceFormatter.roundToTwoDecimals(count);
                    callback.onInstallmentSelected(position, count);
                }
                // Rebinding every row unticks the previously selected checkbox.
                notifyDataSetChanged();
            }
        });
    }

    public void setInstallmentSelectListener(InstallmentSelectListener callback) {
        this.callback = callback;
    }

    protected void bindInstallment(RecyclerViewHolder holder, InstallmentEntity value, int position) {
        CheckBox cbSelect = (CheckBox) holder.findView(R.id.cb_instalment_select);
        TextView tvInstallmentCount = (TextView) holder.findView(R.id.tv_instalment_count);
        TextView tvInstallmentTotal = (TextView) holder.findView(R.id.tv_instalment_total);

        // The total with interest is rounded to two decimals before it is divided, so the
        // per-installment amount is based on the rounded total.
        double total = totalPrice * (1.0f + value.getInterestRate() / 100.0f);
        total = PriceFormatter.roundToTwoDecimals(total);
        tvInstallmentTotal.setText(" (" + PriceFormatter.formatPriceSymbolTrailing(getContext(), total) + ")");

        double count = total / value.getInstallmentNum();
        count = PriceFormatter.roundToTwoDecimals(count);
        tvInstallmentCount.setText(value.getInstallmentNum() + " x " + PriceFormatter.formatPriceSymbolTrailing(getContext(), count));

        if (position == selectedPosition) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }
    }


    /**
     * Every row uses one layout, and viewType is ignored.
     */
    public RecyclerViewHolder inflateInstallment(ViewGroup parent, int viewType) {
        View convertView;
        convertView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.item_instalment_count, parent, false);
        return new RecyclerViewHolder(convertView);
    }


    public interface InstallmentSelectListener {
        void onInstallmentSelected(int position, double perPrice);
    }
}
