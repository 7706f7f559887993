package com.cydavo.ttshop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;

/**
 * "- n +" picker for a quantity between 1 and the maximum (the stock). Taps on the buttons change
 * the quantity and tell the listener the new and the previous value; setQuantity does not.
 */
public class QuantityChooseView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int currentSelectQuantity, int lastSelectQuantity);
    }

    private static final int MIN_QUANTITY = 1;

    private TextView minusView;
    private TextView plusView;
    private TextView quantityText;
    private int quantity = MIN_QUANTITY;
    private int maxQuantity = Integer.MAX_VALUE;
    private OnQuantityChangeListener listener;

    public QuantityChooseView(Context context) {
        this(context, null);
    }

    public QuantityChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_quantity_choose, this, true);
        minusView = (TextView) findViewById(R.id.tv_quantity_minus);
        plusView = (TextView) findViewById(R.id.tv_quantity_plus);
        quantityText = (TextView) findViewById(R.id.tv_quantity_value);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(-1);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(1);
            }
        });
        refresh();
    }

    private void changeBy(int delta) {
        int last = quantity;
        int next = Math.max(MIN_QUANTITY, Math.min(maxQuantity, quantity + delta));
        if (next != last) {
            quantity = next;
            refresh();
            if (listener != null) {
                listener.onQuantityChanged(quantity, last);
            }
        }
    }

    private void refresh() {
        quantityText.setText(String.valueOf(quantity));
        minusView.setEnabled(quantity > MIN_QUANTITY);
        plusView.setEnabled(quantity < maxQuantity);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Shows the given quantity as it is (0 for sold-out goods) without calling the listener.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        refresh();
    }

    /**
     * The highest quantity the plus button reaches. A shown quantity above it is lowered to it.
     */
    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
        if (quantity > maxQuantity) {
            quantity = maxQuantity;
        }
        refresh();
    }
}
