/*
 * Shows a user's coupons as list rows with the value, code, description and expiry date, plus a
 * button that copies the code to the clipboard. The couponType is fixed at construction, so every
 * row gets the same styling: 2 shows a grey header with the used mark, 1 shows a grey header
 * without it, and other values keep the layout's own look.
 */
package com.cydavo.shop.pages.user.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttutil.DateUtil;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.List;

/**
 * 类描述: 优惠券适配器
 */

public class CouponAdapter extends DataRecyclerAdapter<UserCouponsEntityRes> {
    /**
     * Created once from the constructor context and reused for every row.
     */
    private LayoutInflater inflater;
    //优惠券的状态
    private int couponType;

    public CouponAdapter(Context context, List<UserCouponsEntityRes> dataList, int couponType) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
        this.couponType = couponType;
    }

    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, final UserCouponsEntityRes couponInfo, int position) {
        LinearLayout llDiscountHead = viewHolder.findView(R.id.ll_discount_head);
        TextView tvDate = viewHolder.findView(R.id.tv_valid_date);
        TextView tvDiscount = viewHolder.findView(R.id.tv_discount);
        ImageView imageView = viewHolder.findView(R.id.iv_used);
        ImageView imFgx = viewHolder.findView(R.id.im_fgx);

        TextView tvDiscountCode = viewHolder.findView(R.id.tv_discount_code);
        TextView tvDiscountDes = viewHolder.findView(R.id.tv_discount_des);
        final TextView tvCopy = viewHolder.findView(R.id.tv_copy);

        // Cash coupons parse the value text to a double and format it with the coupon's currency
        // code. Other coupons show the value text as it is.
        if (couponInfo.isCash()) {
            String text = PriceFormatter.formatPriceWithCurrency(getContext(), NumberUtils.toDouble(couponInfo.getValue()), couponInfo.getCurrencyCode());
            tvDiscount.setText(text);
        } else {
            tvDiscount.setText(couponInfo.getValue());
        }
        // The code row is the localized label followed directly by the code, with no separator
        // added here.
        tvDiscountCode.setText(String.format("%s%s", getContext().getResources().getString(R.string.code),
                couponInfo.getCode()));
        tvDiscountDes.setText(couponInfo.getDesc());

        // The expiry line is the label followed by the end date as year-month-day, for example
        // 2024-01-31.
        tvDate.setText(String.format("%s%s", getContext().getResources().getString(R.string.vaild_date),
                DateUtil.dateToString(couponInfo.getValidEndDate(), "yyyy-MM-dd")));

        // Both grey styles share the header and divider images. Only the used image's visibility
        // differs between them.
        if (couponType == 2) {//已使用
            llDiscountHead.setBackgroundResource(R.drawable.shape_circle_corner_rectangle_gray);
            imFgx.setBackgroundResource(R.mipmap.im_fgx2);
            imageView.setVisibility(View.VISIBLE);
        } else if (couponType == 1) {
            llDiscountHead.setBackgroundResource(R.drawable.shape_circle_corner_rectangle_gray);
            imFgx.setBackgroundResource(R.mipmap.im_fgx2);
            imageView.setVisibility(View.GONE);
        }

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip holds only the coupon code. A success toast follows once the clip has
                // been set.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label_code", couponInfo.getCode());
                cm.setPrimaryClip(mClipData);
                //信息提示已复制
                ToastUtil.show(getContext().getResources().getString(R.string.copy_success));
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_coupons_new, parent, false));
        return holder;
    }
}
