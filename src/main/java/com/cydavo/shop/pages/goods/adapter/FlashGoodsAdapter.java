/*
 * Renders flash-deal and super-deal listing rows in a RecyclerView, choosing the row layout and
 * binder from the list type given at construction. bindItem sends each row to one of four binders.
 * Each binder first calls bindCommonFields for the image, title, prices and discount badge, then
 * adds a countdown, a sold-progress bar, a reminder toggle, a buy button or a see-more link.
 * Countdowns are registered with the shared CountDownManager under the listing id and recorded in
 * countDownMap so cancelAllCountDowns can stop them together. A reminder is held at once in
 * remindListingIds (which drives the button style), RemindDao and RemindStore, and getContext() is
 * cast to BaseActivity throughout, so the adapter needs an activity context.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.account.CountDownManager;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.account.TimeListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.FlashExpiredMoreActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.goods.dialog.GoodsDetailPresenter2;
import com.cydavo.shop.goods.dialog.GoodsAttrDialog;
import com.cydavo.shop.presenter.base.Refreshable;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.RemindStore;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.TimeFormatter;
import com.cydavo.shop.widgets.NumTipSeekBar;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlashGoodsAdapter extends DataRecyclerAdapter<FlashGoodsEntity> implements Refreshable {
    // 1: right now, 2: upcoming, 3: expired, 101: super deals today, 102: super deals tomorrow
    private int listType;
    /**
     * Maps each listing id whose countdown this adapter started to its listener; starting again
     * for the same id replaces the entry, and cancelAllCountDowns uses the keys to cancel them in
     * CountDownManager.
     */
    private HashMap<String, TimeListener> countDownMap = new HashMap<>();
    private static final String TAG = FlashGoodsAdapter.class.getSimpleName();
    /**
     * Reassigned on every bindItem call and read by the row click handler and openImageBrowser, so
     * it stays null until the first row is bound.
     */
    private BaseActivity activity;

    /**
     * Attribute dialog used by buyNow; it is kept while the same listing and storage are bought
     * again and replaced otherwise.
     */
    private GoodsAttrDialog buyNowHelper;
    private FlashGoodsEntity buyNowGoods;
    /**
     * Time of the last reminder-button click, used by toggleRemind's two-second guard.
     */
    private long lastClickTime;

    /**
     * Window decor view and flag of the most recent reminder tip; the delayed removal in
     * showRemindSuccess reads both.
     */
    private FrameLayout decorView;
    private boolean tipShowing;
    /**
     * Lead time of a reminder in minutes; the default 3 is replaced from online config and is both
     * subtracted from the start time and shown in the tip text.
     */
    private int remindMinutes = 3;
    private RemindDao remindDao;
    /**
     * Holds a listing id as both key and value; a non-null lookup means a reminder is set and
     * decides the button style.
     */
    private Map<String, String> remindListingIds;


    /**
     * Sets up neither remindDao nor remindListingIds; only the four-argument constructor creates
     * them, and toggleRemind's persistence steps run only when remindDao is non-null.
     */
    public FlashGoodsAdapter(Context context, List<FlashGoodsEntity> dataList, int type) {
        super(context, dataList);
        // The cast throws ClassCastException unless the context is a BaseActivity.
        buyNowHelper = new GoodsAttrDialog((BaseActivity) getContext());
        listType = type;
        loadRemindMinutes(context);
    }

    public FlashGoodsAdapter(Context context, List<FlashGoodsEntity> dataList, int type, Map<String, String> remindListingIds) {
        super(context, dataList);
        listType = type;
        remindDao = new RemindDao();
        buyNowHelper = new GoodsAttrDialog((BaseActivity) getContext());
        // A null map is swapped for an empty one so binders can look ids up without null checks; a
        // non-null map is stored by reference, so toggleRemind's puts and removes are visible to
        // whoever passed it in.
        if (remindListingIds != null) {
            this.remindListingIds = remindListingIds;
        } else {
            this.remindListingIds = new HashMap<>();
        }

        loadRemindMinutes(context);
    }

    private void loadRemindMinutes(Context context) {
        // Reads the "remind_time" key with "3" as the fallback string before converting it to
        // minutes.
        String remindTime = OnlineConfig.getInstance().getConfig(context, "remind_time", "3");
        remindMinutes = NumberUtils.toInt(remindTime);
    }

    @Override
    public void onRefresh() {
        startLoading();
    }

    @Override
    public void onLoadMore() {
        try {
            // Any exception thrown by stopLoading is printed and swallowed so a load-more event
            // never propagates it.
            stopLoading();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void bindItem(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity, int position) {
        // Rows without an entity or its pa data are left untouched, so a recycled holder keeps
        // whatever it showed before.
        if (null == flashGoodsEntity || null == flashGoodsEntity.getPa()) {
            return;
        }

        // Refreshed on each bind so click handlers and the image browser have an activity to work
        // with.
        activity = (BaseActivity) getContext();

        // A listType outside these five binds nothing, although onCreateViewHolder still inflates
        // the expired layout for it.
        switch (listType) {
            case 1:
                bindRightNowItem(holder, flashGoodsEntity);
                break;

            case 2:
                bindUpcomingItem(holder, flashGoodsEntity);
                break;

            case 3:
                bindExpiredItem(holder, flashGoodsEntity);
                break;

            case 101:
            case 102:
                bindSuperDealItem(holder, flashGoodsEntity);
                break;
        }
    }

    private void bindExpiredItem(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity) {
        bindCommonFields(holder, flashGoodsEntity);
        LinearLayout llSeeMore = holder.findView(R.id.ll_flash_expired_see_more);
        llSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashExpiredMoreActivity.start(getContext(), flashGoodsEntity);
            }
        });

    }

    private void bindUpcomingItem(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity) {
        bindCommonFields(holder, flashGoodsEntity);
        TextView tvCountDown = holder.findView(R.id.tv_count_down);
        final Button btAlert = holder.findView(R.id.bt_flash_alert);

        // Upcoming rows count down to the deal's start date, keyed by listing id.
        startCountDown(flashGoodsEntity.getPa().getStartDate(), tvCountDown, flashGoodsEntity.getListingId());

        // The button style is chosen on every bind because recycled buttons may still carry the
        // other row's style.
        if (null != remindListingIds.get(flashGoodsEntity.getListingId())) {
            setCancelRemindStyle(btAlert);
        } else {
            setAlertMeStyle(btAlert);
        }

        btAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRemind(flashGoodsEntity, btAlert);
            }
        });


    }

    private RemindEntity buildRemindEntity(FlashGoodsEntity flashGoodsEntity) {
        RemindEntity remindEntity = new RemindEntity();
        remindEntity.setListingId(flashGoodsEntity.getListingId());
        // The base time is the deal's start in epoch millis; toggleRemind subtracts the lead time
        // before saving.
        remindEntity.setRemindTime(DateUtil.toMillisWithOffset(flashGoodsEntity.getPa().getStartDate()));
        remindEntity.setReminderMessage(flashGoodsEntity.getTitle());
        // Flag 1 marks super-deal reminders (types 101 and 102), flag 2 every other list type.
        if (listType != 101 && listType != 102) {
            remindEntity.setFlag(2);
        } else {
            remindEntity.setFlag(1);
        }
        return remindEntity;
    }

    private void setCancelRemindStyle(Button btAlert) {
        btAlert.setBackgroundResource(R.drawable.btn_corners_bg_green_4dp);
        btAlert.setTextColor(getContext().getResources().getColor(R.color.green_60a917));
        btAlert.setText(getContext().getResources().getString(R.string.deal_cancel_reminder));
    }

    private void setAlertMeStyle(Button btAlert) {
        btAlert.setBackgroundResource(R.drawable.btn_corners_bg_all_green_4dp);
        btAlert.setTextColor(getContext().getResources().getColor(R.color.white));
        btAlert.setText(getContext().getResources().getString(R.string.alert_me));
    }

    private void toggleRemind(final FlashGoodsEntity flashGoodsEntity, final Button btnBuyNow) {
        // A click within 2000 ms of the previous one is ignored but still moves lastClickTime, so
        // clicks at 0, 1500 and 3000 ms act only at 0, and one at 5500 ms acts again.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
            BaseActivity context = (BaseActivity) getContext();
            // The presence of the id in remindListingIds decides whether this click cancels or
            // sets the reminder.
            if (remindListingIds.get(flashGoodsEntity.getListingId()) != null) {
                //cancel remind
                setAlertMeStyle(btnBuyNow);

                remindListingIds.remove(flashGoodsEntity.getListingId());
                if (remindDao != null) {
                    remindDao.deleteByListingId(flashGoodsEntity.getListingId());
                    // The RemindStore key is the package name followed by the listing id, the same
                    // form saveRemind uses below.
                    RemindStore.removeRemind(getContext(), getContext().getPackageName() + flashGoodsEntity.getListingId());
                    showRemindSuccess(getContext().getResources().getString(R.string.deal_remind_cancel));
                }

                // Flash lists and super-deal lists report the same action under different event
                // names.
                if (listType != 101 && listType != 102) {
                    context.trackEvent("flash_deals_cancel_reminder");
                } else {
                    context.trackEvent("super_deals_cancel_reminder");
                }

            } else {
                //set up remind
                if (listType != 101 && listType != 102) {
                    context.trackEvent("flash_deals_alert_me");
                } else {
                    context.trackEvent("super_deals_alert_me");
                }

                setCancelRemindStyle(btnBuyNow);
                String listingId = flashGoodsEntity.getListingId();
                // Recorded before saving so the next bind and the next click see the reminder as
                // set.
                remindListingIds.put(listingId, listingId);
                if (remindDao != null) {

                    RemindEntity remindEntity = buildRemindEntity(flashGoodsEntity);
                    // Subtracts the lead time in milliseconds, e.g. a 10:00:00 start with
                    // remindMinutes 3 moves back by 180000 ms to 09:57:00.
                    remindEntity.setRemindTime(remindEntity.getRemindTime() - 60 * 1000 * remindMinutes);
                    boolean isSuccess = remindDao.save(remindEntity);
                    // When save returns false, no RemindStore entry and no tip are made, while the
                    // button and map already show the reminder as set.
                    if (isSuccess) {
                        RemindStore.saveRemind(getContext(), getContext().getPackageName() + flashGoodsEntity.getListingId(), remindEntity);
                        showRemindSuccess(getContext().getResources().getString(R.string.deal_remind_success));
                    }
                }
            }
        }
    }

    /**
     * Covers the whole window with a tip layout added to the decor view and removes it after 2000
     * ms.
     */
    private void showRemindSuccess(String s) {
        final View llDirector = LayoutInflater.from(getContext()).inflate(R.layout.page_remind_success, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        decorView = (FrameLayout) ((BaseActivity) getContext()).getWindow().getDecorView();
        decorView.addView(llDirector, lp);
        tipShowing = true;

        TextView tvRemind = (TextView) llDirector.findViewById(R.id.tv_remind);
        // The string resource is used as a format pattern with remindMinutes as its only argument.
        tvRemind.setText(String.format(s, remindMinutes));

        // swallow clicks while the tip is shown
        llDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The Handler binds to the looper of the calling thread, here the UI thread that handles
        // the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removal happens only while tipShowing is still true; the flag is cleared
                // afterwards in either case.
                if (tipShowing) {
                    decorView.removeView(llDirector);
                }
                tipShowing = false;
            }
        }, 2000);

    }


    private void bindSuperDealItem(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity) {
        bindCommonFields(holder, flashGoodsEntity);
        TextView tvCountDown = holder.findView(R.id.tv_count_down);
        final Button btnAlertMe = holder.findView(R.id.bt_super_alert_me);
        final NumTipSeekBar ntsbProgress = holder.findView(R.id.ntsb_sold_process);
        final TextView tvCount = holder.findView(R.id.tv_count);

        FlashDealsEntity flashDealsEntity = flashGoodsEntity.getPa();
        int max = flashDealsEntity.getActQty();
        // Sold count is the activity quantity minus what is left, e.g. actQty 100 and lastCount 35
        // give "65/100".
        int saleCount = max - flashDealsEntity.getLastCount();


        String countTip = "%1$s/%2$s " + getContext().getResources().getString(R.string.flash_sold_tv);
        tvCount.setText(String.format(countTip, saleCount + "", max + ""));
        // The progress bar is told about right-to-left layouts so it fills from the matching side.
        if (AppUtils.isRtlLayout()) {
            ntsbProgress.setRTL(true);
        }
        // Disabled so the seek bar only displays progress and cannot be dragged.
        ntsbProgress.setEnabled(false);
        ntsbProgress.setMaxProgress(max);
        ntsbProgress.setSelectProgress(saleCount);

        // View types 10 and 14 come from getItemViewType and pick the start-hour label; any other
        // type leaves the countdown text unchanged.
        if (holder.getItemViewType() == 10) {
            tvCountDown.setText("UTC 10 A.M. " + getContext().getResources().getString(R.string.start_on));
        } else if (holder.getItemViewType() == 14) {
            tvCountDown.setText("UTC 2 P.M. " + getContext().getResources().getString(R.string.start_on));

        }

        if (null != remindListingIds.get(flashGoodsEntity.getListingId())) {
            setCancelRemindStyle(btnAlertMe);
        } else {
            setAlertMeStyle(btnAlertMe);
        }

        btnAlertMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRemind(flashGoodsEntity, btnAlertMe);
            }
        });

    }


    /**
     * Fills the parts every row type shares and wires the image and row clicks; the shown price
     * may be replaced by the active deal price.
     */
    private void bindCommonFields(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity) {
        RelativeLayout rlOffLayout = holder.findView(R.id.rl_off_layout);
        RelativeLayout rlGoods = holder.findView(R.id.ll_goods);
        TextView tvOff = holder.findView(R.id.tv_off);
        final SimpleDraweeView imgGoods = holder.findView(R.id.img_goodsImage);
        TextView tvGoodsName = holder.findView(R.id.tv_goodsName);
        TextView tvReducedPrice = holder.findView(R.id.tv_reduced_price);
        TextView tvOriginPrice = holder.findView(R.id.tv_origin_price);
        ImageLoader.getInstance().displayBigImage(flashGoodsEntity.getImageUrl(), imgGoods, 500);

        // List prices serve as the defaults until the deal data overrides nowPrice.
        double nowPrice = flashGoodsEntity.getNowprice();
        double originalPrice = flashGoodsEntity.getOrigprice();

        FlashDealsEntity pa = flashGoodsEntity.getPa();
        if (null != pa) {
            // Count-based tiers are checked before date-based tiers; an index of -1 keeps the list
            // price, and with neither list the flat actPrice is used.
            if (!CollectionUtils.isEmpty(pa.getActCountList())) {
                int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                if (currentFlashDealsDistance != -1) {
                    FlashDealsEntity.ActDistanceBean actDistanceBean = pa.getActCountList().get(currentFlashDealsDistance);
                    nowPrice = actDistanceBean.getPrice();
                }
            } else if (!CollectionUtils.isEmpty(pa.getActDateList())) {
                int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                if (currentFlashDealsDistance != -1) {
                    FlashDealsEntity.ActDistanceBean actDistanceBean = pa.getActDateList().get(currentFlashDealsDistance);
                    nowPrice = actDistanceBean.getPrice();
                }
            } else {
                nowPrice = pa.getActPrice();
            }
        }

        // The badge compares the price actually shown with the original price.
        updateOffBadge(nowPrice, originalPrice, rlOffLayout, tvOff);
        tvGoodsName.setText(flashGoodsEntity.getTitle());
        tvReducedPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), nowPrice, flashGoodsEntity.getSymbol()));
        String originalPriceTip = PriceFormatter.formatPriceWithCurrency(getContext(), originalPrice, flashGoodsEntity.getSymbol());

        // The original price is shown struck through next to the reduced price.
        tvOriginPrice.setText(TextFormatter.strikeThrough(originalPriceTip));

        if (!TextUtils.isEmpty(flashGoodsEntity.getImageUrl())) {
            ImageLoader.getInstance().displayBigImage(flashGoodsEntity.getImageUrl(),
                    imgGoods, 500);
            // From Lollipop on, the image URL becomes the transition name so the detail page can
            // animate from this image view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgGoods.setTransitionName(flashGoodsEntity.getImageUrl());
            }
        }


        rlGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the row and the image open the detail page with a shared-element transition
                // from imgGoods.
                GoodsDetailActivity.startWithTransition(activity,
                        flashGoodsEntity.getListingId(), flashGoodsEntity.getImageUrl(),
                        0, 500, true, imgGoods, flashGoodsEntity.getStorageId());

            }
        });

        imgGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.startWithTransition((BaseActivity) getContext(),
                        flashGoodsEntity.getListingId(), flashGoodsEntity.getImageUrl(),
                        0, 500, true, imgGoods,
                        flashGoodsEntity.getStorageId());

            }
        });

        // A long press records an event for the list kind, opens the image browser and returns
        // true so the press is consumed.
        imgGoods.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listType != 101 && listType != 102) {
                    ((BaseActivity) getContext()).trackEvent("flash_deals_list_jump_to_goods_detail_click");
                } else {
                    ((BaseActivity) getContext()).trackEvent("super_deals_list_jump_to_goods_detail_click");
                }
                openImageBrowser(flashGoodsEntity, imgGoods);
                return true;
            }
        });
    }


    /**
     * Shows a loading state, fetches every image of the listing, then opens the browser; both
     * callbacks hide the loading state first.
     */
    private void openImageBrowser(final FlashGoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                // The cast expects the response list to be an ArrayList; a null or empty result
                // becomes a new list.
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }

                // The cover goes first and a video, if any, in front of it, giving [video, cover,
                // fetched...]; the start index is then 1 so the cover is shown first.
                imagesUrl.add(0, goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }

                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0
                        , 500, 500, true, goodsImage, 30, isVideo,
                        goodsEntity.getListingId(), 0, goodsEntity.getStorageId());
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> data) {
                activity.hideLoading();
                // On failure the browser still opens with just the cover, plus the video in front
                // when present.
                ArrayList<String> imagesUrl = new ArrayList<String>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }

                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0
                        , 500, 500, true, goodsImage, 30, isVideo,
                        goodsEntity.getListingId(), 0, goodsEntity.getStorageId());
            }
        }, TAG);
    }

    /**
     * Right Now
     */
    private void bindRightNowItem(RecyclerViewHolder holder, final FlashGoodsEntity flashGoodsEntity) {
        bindCommonFields(holder, flashGoodsEntity);
        TextView tvCountDown = holder.findView(R.id.tv_count_down);
        final NumTipSeekBar ntsbProgress = holder.findView(R.id.ntsb_sold_process);
        final TextView tvCount = holder.findView(R.id.tv_count);
        final Button btBuyNow = holder.findView(R.id.bt_flash_buy_now);

        int max = flashGoodsEntity.getPa().getActQty();
        // Same sold arithmetic as super-deal rows: actQty minus lastCount.
        int saleCount = max - flashGoodsEntity.getPa().getLastCount();

        String countTip = "%1$s/%2$s " + getContext().getResources().getString(R.string.flash_sold_tv);
        tvCount.setText(String.format(countTip, saleCount + "", max + ""));
        if (AppUtils.isRtlLayout()) {
            ntsbProgress.setRTL(true);
        }


        ntsbProgress.setEnabled(false);
        ntsbProgress.setMaxProgress(max);
        ntsbProgress.setSelectProgress(saleCount);


        // Right-now rows count down to the deal's end date instead of its start.
        startCountDown(flashGoodsEntity.getPa().getEndDate(), tvCountDown, flashGoodsEntity.getListingId());
        btBuyNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity act = (BaseActivity) getContext();
                if (listType != 101 && listType != 102) {
                    act.trackEvent("flash_deals_click_buynow");
                } else {
                    act.trackEvent("super_deals_click_buynow");
                }

                buyNow(flashGoodsEntity);
            }
        });
    }

    private void buyNow(final FlashGoodsEntity flashGoodsEntity) {
        // The dialog is reused when no goods were bought before or the listing id and storage id
        // both match; otherwise a new dialog replaces it.
        if (buyNowGoods == null || (flashGoodsEntity.getListingId().equals(buyNowGoods.getListingId())
                && flashGoodsEntity.getStorageId() == buyNowGoods.getStorageId())) {

        } else {
            buyNowHelper = new GoodsAttrDialog((BaseActivity) getContext());
        }

        buyNowGoods = flashGoodsEntity;

        // The dialog is configured with this goods' deal data and storage before showDetail opens
        // it.
        buyNowHelper.setFilterSpecialDeals(true);
        buyNowHelper.setFlashDealsData(buyNowGoods.toDetailResList());
        buyNowHelper.setDefaultStorageId(buyNowGoods.getStorageId());
        buyNowHelper.showDetail(buyNowGoods.getListingId(), 4100);

    }

    /**
     * Returns 10 or 14 for rows starting at those hours and 0 otherwise; in the today list (101),
     * a row with the same start hour as the previous row takes the base view type, so only the
     * first row of an hour group gets its hour value.
     */
    @Override
    public int getItemViewType(int position) {
        String strDate = getData().get(position).getPa().getStartDate();
        String startHour = extractHour(strDate);
        int isShowDate = 0;

        if (startHour.equals("10")) {
            isShowDate = 10;

        } else if (startHour.equals("14")) {
            isShowDate = 14;
        }

        if (position != 0) {
            if (listType == 101) {
                String lastHour = extractHour(getData().get(position - 1).getPa().getStartDate());
                if (startHour.equals(lastHour)) {
                    isShowDate = super.getItemViewType(position);
                }
            }

        }

        return isShowDate;

    }

    /**
     * For a value shaped like "yyyy-MM-dd HH:mm:ss" this returns the "HH" part; a string without a
     * space throws ArrayIndexOutOfBoundsException.
     */
    private String extractHour(String strDate) {
        return strDate.split(" ")[1].split(":")[0];
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // The layout depends on listType alone; viewType only changes the label text in
        // bindSuperDealItem.
        switch (listType) {
            case 1:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_flash_right_now, parent, false);
                break;
            case 2:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_flash_upcoming, parent, false);
                break;
            case 3:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_flash_expired, parent, false);
                break;
            case 101:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_super_deals_today, parent, false);
                break;
            case 102:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_super_deals_tomorrow, parent, false);
                break;

            default:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_flash_expired, parent, false);

        }
        return new RecyclerViewHolder(convertView);
    }

    private void startCountDown(String targetTime, TextView tvCountDown, String tag) {
        // The tag is set on every bind, so a recycled view always carries the listing id it
        // currently shows, and that id is the key in CountDownManager and countDownMap.
        tvCountDown.setTag(tag);

        // time is the remaining milliseconds and is negative once the target time has passed.
        long endTime = DateUtil.toMillisWithOffset(targetTime);
        long currentTime = System.currentTimeMillis();
        long time = endTime - currentTime;

        CountDownManager mCountDownHelper = CountDownManager.getInstance();

        TimeListener mCountDown = new TimeListener() {
            @Override
            public void onProgress(long millisUntilFinished) {
                // A recycled view may now show another listing; a tag mismatch means this callback
                // is stale and leaves the view alone.
                if (!tag.equals(tvCountDown.getTag())) return;
                tvCountDown.setText(new TimeFormatter().format(millisUntilFinished));
            }

            @Override
            public void onComplete() {
                if (!tag.equals(tvCountDown.getTag())) return;
                tvCountDown.setVisibility(View.GONE);
            }
        };
        // The countdown runs in 1000 ms steps under the listing id, and the same id keys
        // countDownMap.
        mCountDownHelper.startCountDown(time, 1000, mCountDown, tvCountDown.getTag().toString());
        countDownMap.put(tvCountDown.getTag().toString(), mCountDown);

    }

    /**
     * Cancels every countdown this adapter registered and empties the map so they are not
     * cancelled twice.
     */
    public void cancelAllCountDowns() {
        if (countDownMap != null) {
            Set<String> keys = countDownMap.keySet();
            for (String tag : keys) {
                CountDownManager.getInstance().cancelCountDown(tag);
            }
            countDownMap.clear();
        }

    }

    private void updateOffBadge(double nowPrice, double originalPrice, RelativeLayout rlOffLayout, TextView tvOff) {
        // Percentage off from the two prices, e.g. original 50 and now 35 give (50 - 35) / 50 *
        // 100 = 30.
        double result = (originalPrice - nowPrice) / originalPrice * 100;
        int reduce = MathUtils.roundToInt(result, 0);

        // The badge is shown only for a reduction between 1 and 99 percent and hidden for none,
        // full or negative reductions.
        if (reduce > 0 && reduce < 100) {
            rlOffLayout.setVisibility(View.VISIBLE);
            tvOff.setText(String.format("%d%%", reduce));
        } else {
            rlOffLayout.setVisibility(View.GONE);
        }
    }

}
