/*
 * Turns each order into a list card showing its number, status label, date, total, a nested
 * product list, an optional list of shipping links, and an action button chosen by status. When an
 * order allows payment, a CountDownTimer shows how long is left to pay. The timers are kept in
 * countdownTimers, keyed by the countdown TextView's hash code, so rebinding a recycled view
 * cancels its old timer first; releaseTimers cancels every stored timer. Tapping the card or a
 * product opens the order detail screen. The pay button logs analytics events, then either asks
 * the presenter for a paypal-ec payment or opens the pay-type picker.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.responsenew.OrderListDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderListEntityRes;
import com.cydavo.shop.base.entity.responsenew.ShippingMethodInfoEntityRes;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.presenter.base.ItemMarker;
import com.cydavo.shop.presenter.base.Refreshable;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.goods.act.OrderSelectPayTypeActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.OrderTypeUtils;
import com.cydavo.shop.utils.TimeFormatter;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表adapter
 */

public class OrderListAdapter extends DataRecyclerAdapter implements Refreshable {


    private static final String TAG = OrderListAdapter.class.getSimpleName();


    private ItemMarker payCallback;
    /**
     * Maps the hash code of a countdown TextView to the timer last started for it. A recycled
     * holder brings the same TextView back, so its key comes back too and the previous timer can
     * be found.
     */
    private SparseArray<CountDownTimer> countdownTimers;

    /**
     * Used only by startPaypalPayment to send the payment request.
     */
    private OrderDetailsPresenter presenter;

    public void setPayCallback(ItemMarker payCallback) {
        this.payCallback = payCallback;
    }

    //构造函数
    public OrderListAdapter(Context context, List<OrderListEntityRes> mDataList, OrderDetailsPresenter presenter) {
        super(context, mDataList);
        // A null presenter is replaced by a new OrderDetailsPresenter on this context, so
        // startPaypalPayment can call it without a null check.
        this.presenter = presenter == null ? new OrderDetailsPresenter(context, null) : presenter;
        // Registers this adapter with the presenter through setProgressDialog before any payment
        // call can be made.
        this.presenter.setProgressDialog(this);
        this.countdownTimers = new SparseArray<>();
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Each item is cast to OrderListEntityRes, so the data list must hold only orders.
        bindOrder(holder, (OrderListEntityRes) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {
        return inflateViewHolder(viewParent, viewType);
    }

    /**
     * 刷新item数据
     *
     * @param holder
     * @param order
     * @param position
     */
    protected void bindOrder(RecyclerViewHolder holder, final OrderListEntityRes order, final int position) {
        LinearLayout llOrders = (LinearLayout) holder.findView(R.id.ll_orders_list);
        LinearLayout llShippingMethod = (LinearLayout) holder.findView(R.id.ll_shipping_method);
        RelativeLayout rlPaymentCountdown = (RelativeLayout) holder.findView(R.id.rl_payment_countdown);
        TextView tvOrderNum = (TextView) holder.findView(R.id.tv_orderNum);
        TextView tvOrderType = (TextView) holder.findView(R.id.tv_orderType);
        TextView tvOrderDate = (TextView) holder.findView(R.id.tv_orderDate);
        RecyclerView rvProduct = (RecyclerView) holder.findView(R.id.rv_product);
        RecyclerView rvShippingMethod = (RecyclerView) holder.findView(R.id.rv_shipping_method_list);
        TextView tvTotalPrice = (TextView) holder.findView(R.id.tv_totalPrice);
        TextView tvReceived = (TextView) holder.findView(R.id.tv_received);
        TextView tvPaymentCountdown = (TextView) holder.findView(R.id.payment_countdown);


        //是否允许支付
        if (!order.isAllowPay()) {
            tvReceived.setVisibility(View.GONE);
            rlPaymentCountdown.setVisibility(View.GONE);
        } else {
            tvReceived.setVisibility(View.VISIBLE);
            rlPaymentCountdown.setVisibility(View.VISIBLE);
            //倒计时
            final int time = order.getCancelLimit() * 1000;
            if (time > 0) {
                // The old timer must be cancelled before a new one starts. Otherwise two timers
                // would write different countdowns into the same recycled TextView.
                CountDownTimer countDownTimer = countdownTimers.get(tvPaymentCountdown.hashCode());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Runs on every one-second tick with the time left, formatted by
                        // TimeFormatter.
                        tvPaymentCountdown.setText(TimeFormatter.formatCountdown(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // At zero only the countdown row is hidden; the pay button stays as it was
                        // set.
                        rlPaymentCountdown.setVisibility(View.GONE);
                    }
                }.start();
                // SparseArray.append replaces the value when the key is already present, so each
                // TextView keeps exactly one stored timer.
                countdownTimers.append(tvPaymentCountdown.hashCode(), countDownTimer);
            } else {
                // A zero or negative limit hides the countdown row, while the pay button set above
                // stays visible.
                rlPaymentCountdown.setVisibility(View.GONE);
            }
        }

        //配送详情
        final List<ShippingMethodInfoEntityRes> listShipping = order.getShippingMethodInfos();
        if (!CollectionUtils.isEmpty(listShipping)) {
            boolean isShow = false;
            for (ShippingMethodInfoEntityRes shippingMethodInfo : listShipping) {
                // The section is shown only if at least one entry has a non-empty URL containing
                // "http". The nested adapter still receives the full list and blanks the entries
                // that don't match.
                if (!TextUtils.isEmpty(shippingMethodInfo.getUrl()) && shippingMethodInfo.getUrl().contains("http")) {
                    isShow = true;
                    break;
                }
            }
            if (isShow) {
                llShippingMethod.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are built on every bind, so a recycled card
                // never shows the previous order's links.
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                rvShippingMethod.setHasFixedSize(false);
                rvShippingMethod.setLayoutManager(manager);
                // Nested scrolling is turned off so the inner list moves with the outer list
                // instead of scrolling on its own.
                rvShippingMethod.setNestedScrollingEnabled(false);
                ShippingMethodAdapter adapter = new ShippingMethodAdapter(getContext(), listShipping);
                rvShippingMethod.setAdapter(adapter);
            } else {
                llShippingMethod.setVisibility(View.GONE);
            }
        } else {
            llShippingMethod.setVisibility(View.GONE);
        }


        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        final BaseActivity act = (BaseActivity) getContext();

        // An order without a currency is shown as an empty card: texts cleared, button hidden,
        // click listener and product adapter removed. Without this, a recycled view would keep the
        // previous order's content.
        if (null == order || null == order.getCurrency()) {
            tvTotalPrice.setText("");
            tvOrderNum.setText("");
            tvOrderType.setText("");
            tvOrderDate.setText("");
            tvReceived.setVisibility(View.GONE);
            llOrders.setOnClickListener(null);
            rvProduct.setAdapter(null);
            return;
        }

        // For example, symbol "$" and total "12.50" show as "$ 12.50".
        tvTotalPrice.setText(order.getSymbol() + " " + order.getGrandTotalStr());
        tvOrderNum.setText(order.getOrderNumber());
        tvOrderType.setText(OrderTypeUtils.getOrderTypeName(getContext(), order.getStatus()));

        // Only the last row hides its divider. The VISIBLE branch restores the divider when a
        // recycled view is bound at another position.
        if (getItemCount() - 1 == position) {
            View viewDivider = holder.findView(R.id.view_divider);
            viewDivider.setVisibility(View.GONE);
        } else {
            holder.findView(R.id.view_divider).setVisibility(View.VISIBLE);
        }
        // Status 1, which updateReceivedButton treats as awaiting payment, is shown in orange;
        // every other status is shown in green.
        if (order.getStatus() == 1) {
            tvOrderType.setTextColor(getContext().getResources().getColor(R.color.orange_ff6600));
        } else {
            tvOrderType.setTextColor(getContext().getResources().getColor(R.color.green_new));
        }

        tvOrderDate.setText(DateUtil.formatSourceDate(order.getCreateDateStr()));
        updateReceivedButton(order, tvReceived);

        //前往详情
        llOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(act, order.getOrderNumber(), order.getSymbol());
            }
        });


        // The product list is also rebuilt on every bind, with nested scrolling off for the same
        // reason as the shipping list.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvProduct.setHasFixedSize(false);
        rvProduct.setLayoutManager(manager);
        rvProduct.setNestedScrollingEnabled(false);
        // A null or empty details list is replaced by an empty list. A trailing space is appended
        // to the symbol, which ProductListAdapter uses as its price prefix.
        ProductListAdapter orderListProductAdapter = new ProductListAdapter(getContext(),
                CollectionUtils.isEmpty(order.getDetails()) ? new ArrayList<OrderListDetailEntityRes>() : order.getDetails()
                , order.getSymbol() + " ", order.getStorageId());
        rvProduct.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        rvProduct.setAdapter(orderListProductAdapter);


        // Tapping any product opens the same order detail as tapping the card; the clicked
        // position is not used.
        orderListProductAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openOrderDetail(act, order.getOrderNumber(), order.getSymbol());
            }
        });
    }

    /**
     * 打开订单详情
     *
     * @param act
     * @param cordernumber
     * @param csymbol
     */
    private void openOrderDetail(BaseActivity act, String cordernumber, String csymbol) {
        // The detail screen receives the order number under "orderId" and the currency symbol
        // under "currency".
        Bundle bundle = new Bundle();
        bundle.putString("orderId", cordernumber);
        bundle.putString("currency", csymbol);
        act.openActivity(OrderDetailActivity.class, bundle);
    }

    //创建item布局
    public RecyclerViewHolder inflateViewHolder(ViewGroup viewParent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself. viewType
        // is ignored because every row uses one layout.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_orderlist_orders, viewParent, false);
        return new RecyclerViewHolder(convertView);
    }

    /**
     * 根据订单状态设置按钮的文字、背景和点击事件
     *
     * @param order
     * @param tvReceived
     */
    private void updateReceivedButton(OrderListEntityRes order, TextView tvReceived) {
        final BaseActivity act = (BaseActivity) getContext();
        // Status 7 shows the completed label on a blue button that opens the order detail.
        if (order.getStatus() == 7) {
            tvReceived.setVisibility(View.VISIBLE);
            tvReceived.setText(getContext().getResources().getString(R.string.completed));
            tvReceived.setBackgroundResource(R.drawable.btn_corners_blue);
            tvReceived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(act, order.getOrderNumber(), order.getSymbol());
                }
            });
        } else if (order.getStatus() == 1) {
            //待支付状态的
            tvReceived.setVisibility(View.VISIBLE);
            tvReceived.setText(getContext().getResources().getString(R.string.pay_now));
            tvReceived.setBackgroundResource(R.drawable.btn_corners_bg);
            tvReceived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before any payment starts, three analytics calls record the checkout with
                    // the order's total, number and currency.
                    act.trackEvent("basic_payorder_payagain");
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_price", order.getGrandTotal());
                    eventValue.put("af_content_id", order.getOrderNumber());
                    eventValue.put("af_currency", order.getCurrency());
                    AppUtils.trackEventWithValues(act, "af_initiated_checkout", eventValue);

                    AnalyticsTracker.getInstance().trackCheckout(order.getOrderNumber(), "", 1, false, order.getCurrency(), order.getGrandTotal());


                    // When the online config "isUseH5Pay" equals "1", every pending order goes
                    // through the paypal-ec presenter path whatever its own payment type, and the
                    // rest of the handler is skipped.
                    if (OnlineConfig.getInstance().getConfig(OrderListAdapter.this.getContext(), "isUseH5Pay").equals("1")) {
                        startPaypalPayment(order);
                        return;
                    }

                    if (getContext() != null) {
                        // Otherwise only paypal-ec orders go through the presenter. Any other
                        // payment type opens OrderSelectPayTypeActivity with the order number,
                        // payment type and grand total as extras.
                        if ("paypal-ec".equals(order.getPaymentType())) {
                            startPaypalPayment(order);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("order", order.getOrderNumber());
                            intent.putExtra("payment", order.getPaymentType());
                            intent.putExtra("order_price", order.getGrandTotal());
                            intent.setClass(getContext(), OrderSelectPayTypeActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                }
            });

        } else if (order.getStatus() == 8) {
            //退款中
            tvReceived.setVisibility(View.VISIBLE);
            // Status 8 (refunding) shows the refund label, and tapping it only opens the order
            // detail.
            tvReceived.setText(getContext().getResources().getString(R.string.refund));
            tvReceived.setBackgroundResource(R.drawable.btn_corners_bg);
            tvReceived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(act, order.getOrderNumber(), order.getSymbol());

                }
            });
        } else {
            // Any other status hides the button. The listener from an earlier bind stays attached,
            // but a GONE view cannot be tapped.
            tvReceived.setVisibility(View.GONE);
        }
    }

    /**
     * 以paypal-ec方式发起支付
     */
    private void startPaypalPayment(OrderListEntityRes order) {

        // The loading state starts before the request is built. The paypal-ec request carries only
        // the order number, and "order_list" is passed as the second argument to the presenter.
        startLoading();
        PayDoPayReqEntity entity = new PayDoPayReqEntity();
        entity.setPaymenttype("paypal-ec");
        entity.setOrdernumber(order.getOrderNumber());
        presenter.payAndOpenBrowser(entity, "order_list");
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 释放所有定时器
     */
    public void releaseTimers() {
        // Cancels every running countdown so none keeps writing into views after the list is gone.
        // The map entries stay, and cancelling them again later has no effect.
        cancelAllTimers();
    }

    @Override
    public void onRefresh() {
        // A refresh here only starts the loading state; it does not reload the orders.
        startLoading();
    }

    @Override
    public void onLoadMore() {
        try {
            // Load-more only stops the loading state, and any exception it throws is printed and
            // swallowed.
            stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消所有定时器
     */
    private void cancelAllTimers() {
        if (countdownTimers == null) {
            return;
        }
        // Walks the map by index, looks each timer up by its key, and skips null entries.
        int size = countdownTimers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer cd = countdownTimers.get(countdownTimers.keyAt(i));
            if (cd != null) {
                cd.cancel();
            }
        }
    }


}
