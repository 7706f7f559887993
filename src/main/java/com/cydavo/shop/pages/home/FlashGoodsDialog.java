/*
 * Shows a centred, screen-sized, transparent-background dialog with a swipeable pager of
 * FlashGoodsEntity cards, a circle indicator bound to that pager, and a close icon. onCreate
 * records the screen size, which onCreateDialog then applies to the dialog window. The flashGoods
 * list is the one object handed to the pager adapter. updateData refills that list in place, so it
 * may be called before or after the dialog is built.
 */
package com.cydavo.shop.pages.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.pages.adapter.FlashDealsPagerAdapter;
import com.cydavo.shop.widgets.CircleIndicator;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.shop.widgets.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪购商品弹出框
 */

public class FlashGoodsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate; onCreateDialog uses it to build the dialog, inflate the layout and create
     * the adapter.
     */
    private Activity activity;
    private ViewPagerFixed viewPager;
    private List<FlashGoodsEntity> flashGoods = new ArrayList<>();

    private OnCloseListener closeListener;

    /**
     * Display size in pixels, captured in onCreate and later written into the dialog window's
     * layout params.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title bar is removed and the window background made transparent, so only the inflated
        // layout is visible.
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with no parent, so the layout's root layout params are not applied; the window
        // size is set explicitly below instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_special_off, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        viewPager = (ViewPagerFixed) view.findViewById(R.id.view_pager);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.circle_indicator);

        // The adapter gets the same list instance that updateData clears and refills, which is why
        // a later notifyDataSetChanged can show new items.
        FlashDealsPagerAdapter cardPageAdapter = new FlashDealsPagerAdapter(activity, flashGoods, null);
        // Keeps up to three pages on each side of the current page alive, which the scale
        // transformer needs in order to draw neighbouring cards.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        viewPager.setAdapter(cardPageAdapter);
        indicator.setViewPager(viewPager);

        // This close icon only dismisses; it does not call the OnCloseListener.
        view.findViewById(R.id.iv_close_pager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //应用屏幕的宽高
        Window window = dialog.getWindow();
        // Width and height are set to the full screen pixels, so the centred dialog covers the
        // display.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = screenWidth;
        wlp.height = screenHeight;
        window.setAttributes(wlp);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        closeListener.onClose();
        dismiss();
    }

    /**
     * Replaces the list contents in place. Before onCreateDialog runs, viewPager is null, so only
     * the list is filled and the adapter picks it up when it is created. Afterwards the adapter is
     * notified. A null argument makes addAll throw NullPointerException.
     */
    public void updateData(List<FlashGoodsEntity> data) {
        flashGoods.clear();
        flashGoods.addAll(data);
        if (viewPager != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Callback that onClick invokes before dismissing the dialog.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
