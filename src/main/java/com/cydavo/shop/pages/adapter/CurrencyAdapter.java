/*
 * Lists currencies as a code and a symbol, and highlights the one whose iid matches selectedIid
 * with the accent text colour and a blue stroke border. The first row inflated records the
 * layout's own text colours and background. Every later non-selected bind puts those values back,
 * so a recycled row that was once highlighted returns to the plain look. setSelectedIid changes
 * which entry is highlighted and triggers a refresh.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.CurrencyEntity;

import java.util.List;

public class CurrencyAdapter extends DataRecyclerAdapter {

    /**
     * Holds 0 until setSelectedIid is called, so before that call an entry whose iid is 0 is drawn
     * as selected.
     */
    private int selectedIid;

    private ColorStateList defaultCurrencyColor;
    private ColorStateList defaultStyleColor;
    private Drawable.ConstantState defaultBackground;
    /**
     * Set by captureDefaults, and the restore branch in bindCurrency runs only once this is true.
     */
    private boolean defaultsCaptured;

    public CurrencyAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    public void setSelectedIid(int iid) {
        // Skips the refresh when the same iid is set again.
        if (selectedIid != iid) {
            selectedIid = iid;
            refresh();
        }
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int position) {
        bindCurrency(holder, (CurrencyEntity) data, position);
    }

    protected void bindCurrency(RecyclerViewHolder holder, CurrencyEntity currencyEntity, int position) {
        if (currencyEntity != null) {
            LinearLayout llCurrency = (LinearLayout) holder.findView(R.id.ll_currency);
            TextView tvCurrency = (TextView) holder.findView(R.id.tv_currency);
            TextView tvCurrencyStyle = (TextView) holder.findView(R.id.tv_currencystyle);
            tvCurrency.setText(currencyEntity.getCcode());
            tvCurrencyStyle.setText(currencyEntity.getCsymbol());
            if (currencyEntity.getIid() == selectedIid) {
                tvCurrency.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                tvCurrencyStyle.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                llCurrency.setBackgroundResource(R.drawable.stroke_border_blue);
            } else if (defaultsCaptured) {
                // Holders are created before they are bound, and creating one captures the
                // defaults, so this branch restores the plain colours on every non-selected row.
                tvCurrency.setTextColor(defaultCurrencyColor);
                tvCurrencyStyle.setTextColor(defaultStyleColor);
                // newDrawable gives each row its own drawable instance built from the shared
                // constant state, instead of attaching one Drawable object to several views.
                llCurrency.setBackgroundDrawable(defaultBackground == null ? null : defaultBackground.newDrawable());
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_currency, parent, false);
        // Only the first inflated row is read, because all rows come from the same layout and
        // share the same defaults.
        if (!defaultsCaptured) {
            captureDefaults(convertView);
        }
        return new RecyclerViewHolder(convertView);
    }

    private void captureDefaults(View itemView) {
        defaultCurrencyColor = ((TextView) itemView.findViewById(R.id.tv_currency)).getTextColors();
        defaultStyleColor = ((TextView) itemView.findViewById(R.id.tv_currencystyle)).getTextColors();
        Drawable background = itemView.findViewById(R.id.ll_currency).getBackground();
        defaultBackground = background == null ? null : background.getConstantState();
        defaultsCaptured = true;
    }
}
