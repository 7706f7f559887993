/*
 * Binds GoodsEntity items to RecyclerView rows of three kinds: an empty-result row that highlights
 * the searched keyword, a header row that binds nothing, and a product card. For product cards,
 * bindGoods fills in the prices, discount badge, rating, wish count and shipping icon. It also
 * wires taps that open the detail screen, a long press that fetches the full image set for the
 * image browser, and a wish button that animates before it saves. The fields activity, depot and
 * depotId are overwritten on each card bind, and applyFreeShipping, showImages and the wish
 * handler read them afterwards, so they hold the last bound or long-pressed row's values. setMode
 * and setDetailMode set flags that change later binds and launches.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.anim.RepeatAnimFactory;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends DataRecyclerAdapter<GoodsEntity> {
    private static final String TAG = GoodsAdapter.class.getSimpleName();

    /**
     * Reassigned from the context on every product bind, and showImages and toggleWish use it, so
     * a product row must have been bound before either runs.
     */
    private BaseActivity activity;
    /**
     * Set by setMode(0) and cleared only by a setMode value other than 0, 3 or 100.
     */
    private boolean zeroTypeSelected = false;
    /**
     * When true, every product card shows the free-shipping icon whatever its depot says; set by
     * setMode(3).
     */
    private boolean freeShipping = false;
    /**
     * Set by setMode(100): shows the buy-now button and skips applyFreeShipping during binds.
     */
    private boolean showBuyNow = false;
    /**
     * Set by setDetailMode(0); makes showImages pass a fixed screen name instead of the listing id
     * to the image browser.
     */
    private boolean detailMode = false;
    /**
     * Used in bindGoods only to check whether a listing is already wished; toggleWish builds its
     * own presenter for saving.
     */
    private WishPresenter wishPresenter;
    /**
     * First depot of the most recently bound card, or null when it has none; applyFreeShipping
     * reads it right after bindGoods assigns it.
     */
    private DepotEntity depot;
    /**
     * Depot id of the last bound or long-pressed card, forwarded to the image browser by
     * showImages.
     */
    private int depotId;
    /**
     * Keyword coloured in the empty-result row; bindGoods turns null into a single space before
     * formatting.
     */
    private String sorryKeyword;


    public GoodsAdapter(Context context, List<GoodsEntity> mDataList) {
        super(context, mDataList);
        wishPresenter = new WishPresenter();
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, GoodsEntity item, int position) {
        bindGoods(holder, item, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and any adapter type other than 1 or 2 map to 0, the product card; an item
        // type of 5, for example, binds as a product card.
        int itemType;
        if (getItem(position) == null) {
            itemType = 0;
        } else {
            int adapterItemType = getItem(position).getAdapterItemType();
            itemType = adapterItemType == 1 ? 1 : adapterItemType == 2 ? 2 : 0;
        }
        return itemType;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the view type from getItemViewType, and any unknown type falls back
        // to the product card layout.
        View convertView;
        if (viewType == 1) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_list, parent, false);
        }
        return new RecyclerViewHolder(convertView);
    }

    public void setData(List<GoodsEntity> dataList) {
        // Replaces the contents of the list from getData rather than swapping in a new one, then
        // redraws every row.
        getData().clear();
        getData().addAll(dataList);
        notifyDataSetChanged();
    }

    protected void bindGoods(RecyclerViewHolder holder, final GoodsEntity entity, final int position) {
        // A null item binds nothing and leaves the recycled view showing whatever it held before.
        if (entity == null) {
            return;
        }
        int adapterItemType = entity.getAdapterItemType();
        if (adapterItemType == 1) {
            //空数据
            final TextView tvSorry = holder.findView(R.id.tv_sorry);
            // A space stands in for a null keyword so that String.format, indexOf and the span
            // length below all have a value to work with.
            if (sorryKeyword == null) {
                sorryKeyword = " ";
            }
            String str = String.format(getContext().getString(R.string.sorry_not_find), sorryKeyword);
            // The keyword's position in the formatted message bounds the colour span; with keyword
            // "usb" found at index 20, the span covers 20 to 23.
            int index = str.indexOf(sorryKeyword);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(0xFFFF5A00), index, index + sorryKeyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置关键字的文字颜色
            tvSorry.setText(style);

            // The vertical padding is a quarter of the screen height on each side: a 1920 px
            // screen gives 960 / 2 = 480 px above and 480 px below.
            int mHalfHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 2;
            int padding = (int) getContext().getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
            tvSorry.setPadding(padding, mHalfHeight / 2, padding, mHalfHeight / 2);
        } else if (adapterItemType == 2) {
            //新人专属
        } else {
            final RelativeLayout llGoods = holder.findView(R.id.ll_goods);
            final SimpleDraweeView imgGoods = holder.findView(R.id.img_goodsIamge);
            TextView tvGoodsName = holder.findView(R.id.tv_goodsName);
            LinearLayout llRating = holder.findView(R.id.ll_rating);
            RatingBar ratingBar = holder.findView(R.id.rating_goods_overview);
            TextView tvBar = holder.findView(R.id.tv_goods_overview);
            TextView tvGoodsPrice = holder.findView(R.id.tv_goodsPrice);
            ImageView ivFree = holder.findView(R.id.iv_free);
            final TextView tvCollectNum = holder.findView(R.id.tv_collect_num);
            final Button btBuyNow = holder.findView(R.id.bt_goods_list_buy_now);
            final CheckBox cbWish = holder.findView(R.id.cb_goods_wish);
            LinearLayout llIsWish = holder.findView(R.id.ll_iswish);
            final RelativeLayout rlOffLayout = holder.findView(R.id.rl_off_layout);
            TextView tvOff = holder.findView(R.id.tv_off);
            TextView tvOriginalPrice = holder.findView(R.id.tv_goodsOriginal_price);
            ImageView ivPresale = holder.findView(R.id.iv_goods_pre);

            // The cast runs on every bind, so a context that is not a BaseActivity throws
            // ClassCastException here.
            activity = (BaseActivity) getContext();
            // Captures this row's depot status as a final value, so the click listeners below keep
            // it even after the depot field moves on to other rows.
            final int tag;

            btBuyNow.setVisibility(showBuyNow ? View.VISIBLE : View.GONE);
            // Prices must be filled before the discount and price text below read them.
            fillMissingPrices(entity);

            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), imgGoods, 500);
                // Transition names need API 21; using the image URL as the name ties this view to
                // the shared-element launch of the detail screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgGoods.setTransitionName(entity.getImageUrl());
                }
            }

            // A listing counts as wished if the entity is flagged as collected or the presenter's
            // wish list holds its id.
            if (wishPresenter != null) {
                cbWish.setChecked(entity.isCollect() || wishPresenter.isInWishList(entity.getListingId()));
            } else {
                cbWish.setChecked(entity.isCollect());
            }
            int collectNum = getItem(position).getCollectNum();
            // Counts from 1000 upward are shown in thousands to one decimal place, so 1234 becomes
            // 1.2K and 999 stays 999.
            if (collectNum < 1000) {
                tvCollectNum.setText("" + collectNum);
            } else {
                double num = MathUtils.round(collectNum / 1000.0, 1);
                tvCollectNum.setText(num + "K");
            }
            tvGoodsName.setText(entity.getTitle());

            int reviewCount = entity.getReviewCount();
            // The rating row is hidden when there are no reviews, but the bar and the count are
            // still set.
            llRating.setVisibility(reviewCount == 0 ? View.GONE : View.VISIBLE);
            ratingBar.setRating((float) entity.getAvgScore());
            tvBar.setText(String.format("(%d)", reviewCount));

            // Only the first depot is used: status 40 shows the presale icon and later selects the
            // small detail transition.
            if (!CollectionUtils.isEmpty(entity.getDlist()) && entity.getDlist().get(0) != null) {
                depot = entity.getDlist().get(0);
                tag = depot.getStatus();
                ivPresale.setVisibility(tag == 40 ? View.VISIBLE : View.GONE);
            } else {
                depot = null;
                // Rows without a depot get a status other than 40, so they get no presale icon and
                // use the normal transition.
                tag = 4097;
                ivPresale.setVisibility(View.GONE);
            }
            // While buy-now is shown, the free-shipping icon is not touched.
            if (!showBuyNow) {
                applyFreeShipping(ivFree);
            }

            // Discount in percent from the original and current price: 20.00 and 15.00 give 25.
            // Results outside 1 to 99 hide the badge and show no struck-out original price.
            double result = (entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice() * 100;
            int reduce = MathUtils.roundToInt(result, 0);
            if (reduce > 0 && reduce < 100) {
                rlOffLayout.setVisibility(View.VISIBLE);
                tvOff.setText(String.format("%d%%", reduce));

                tvOriginalPrice.setVisibility(View.VISIBLE);
                String originalPriceFormat;
                // With no symbol on the entity the default currency formatting is used, otherwise
                // the entity's symbol; the current price below follows the same rule.
                if (TextUtils.isEmpty(entity.getSymbol())) {
                    originalPriceFormat = PriceFormatter.formatPriceWithSymbol(getContext(), entity.getOrigprice() > 0 ? entity.getOrigprice() : 0.00);
                } else {
                    originalPriceFormat = PriceFormatter.formatPriceWithCurrency(getContext(), entity.getOrigprice() > 0 ? entity.getOrigprice() : 0.00, entity.getSymbol());
                }
                tvOriginalPrice.setText(TextFormatter.strikeThrough(originalPriceFormat));
            } else {
                rlOffLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the original price's layout space.
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), entity.getNowprice()));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), entity.getNowprice(), entity.getSymbol()));
            }

            // The whole wish area takes the tap, and toggleWish decides what to do from the
            // checkbox's current state.
            llIsWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWish(entity.getListingId(), tvCollectNum, cbWish, position);
                }
            });
            // The item's own storage id is used first, then the first depot's id, and 0 when
            // neither exists.
            final int itemDepotId = entity.getStorageId() != 0 ? entity.getStorageId()
                    : (!CollectionUtils.isEmpty(entity.getDlist()) && entity.getDlist().get(0) != null
                    ? entity.getDlist().get(0).getDepotId() : 0);
            depotId = itemDepotId;
            // Buy-now replays the image click, so it opens the same detail screen with the same
            // transition.
            btBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgGoods.performClick();
                }
            });
            // Card and image taps both open the detail screen with the image as the shared
            // element; status 40 uses the small variant.
            llGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tag == 40) {
                        GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(),
                                entity.getImageUrl(), entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    } else {
                        GoodsDetailActivity.startWithTransition(activity, entity.getListingId(),
                                entity.getImageUrl(), entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }
                }
            });
            imgGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tag == 40) {
                        GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    } else {
                        GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }
                }
            });
            imgGoods.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The depot id is stored in the shared field before showImages reads it for
                    // the launch.
                    activity.trackEvent("long_click_large_image");
                    depotId = itemDepotId;
                    showImages(entity, imgGoods);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Fetches all images for the listing behind a loading indicator, then opens the browser on a
     * list that starts with the card's image, with the video URL in front when one exists. The
     * start index is 1 when there is a video, so the browser opens on the image. On error, only
     * the card's image and video are shown. In detail mode a fixed screen name replaces the
     * listing id in the launch.
     */
    public void showImages(final GoodsEntity goodsEntity, final SimpleDraweeView imgGoods) {
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                // An empty or null result is replaced by a new list, so the card's own image can
                // still be put in front.
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }
                imagesUrl.add(0, goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    // With a video, three fetched images give [video, main, img1, img2, img3] and
                    // start index 1.
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                if (detailMode) {
                    ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true,
                            imgGoods, 30, isVideo, "GoodsDetailActivity", goodsEntity.getCollectNum(), depotId);
                } else {
                    ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true,
                            imgGoods, 30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), depotId);
                }
            }

            @Override
            public void onError(int code, int errorCode, String message, ArrayBaseJson<String> data) {
                activity.hideLoading();
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                if (detailMode) {
                    ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true,
                            imgGoods, 30, isVideo, "GoodsDetailActivity", goodsEntity.getCollectNum(), depotId);
                } else {
                    ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true,
                            imgGoods, 30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), depotId);
                }

            }
        }, TAG);
    }

    /**
     * Types 3, 0 and 100 each turn on one flag without clearing the others. Any other type clears
     * freeShipping and zeroTypeSelected but leaves showBuyNow as it was.
     */
    public void setMode(int type) {
        if (type == 3) {
            freeShipping = true;
        } else if (type == 0) {
            zeroTypeSelected = true;
        } else if (type == 100) {
            showBuyNow = true;
        } else {
            freeShipping = false;
            zeroTypeSelected = false;
        }
    }

    /**
     * Only type 0 has an effect, and this method can't turn detail mode off again.
     */
    public void setDetailMode(int type) {
        if (type == 0) {
            detailMode = true;
        }
    }

    /**
     * The adapter-wide freeShipping flag wins; otherwise the icon follows the depot that bindGoods
     * assigned just before this call.
     */
    private void applyFreeShipping(ImageView ivFree) {
        if (freeShipping) {
            ivFree.setVisibility(View.VISIBLE);
        } else {
            if (depot != null && depot.isFreeShipping()) {
                ivFree.setVisibility(View.VISIBLE);
            } else {
                ivFree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An already checked box only shows a saved toast, and logged-out users are sent to login.
     * Otherwise the box is checked at once and an animation starts. The animation's repeat
     * callback sends the save, and the result callback either updates the stored item's flag and
     * count or unchecks the box again.
     */
    private void toggleWish(final String listingId, final TextView tvCollectNum, final CheckBox cbWish, final int position) {
        if (cbWish.isChecked()) {
            ToastUtil.show(R.string.save_collected);
        } else {
            if (!DataControl.getInstance().isLoggedIn()) {
                activity.openActivity(LoginOrRegistActivity.class, null);
            } else {
                // The box is checked before the request is sent; onSaveResult unchecks it if the
                // save fails.
                cbWish.setChecked(true);
                final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
                wishRequest.setListingId(listingId);
                UserEntity userEntity = DataControl.getInstance().getUser();
                // With no stored user, the request goes out without an email.
                if (userEntity != null) {
                    wishRequest.setEmail(userEntity.getEmail());
                }
                // A local presenter whose view reacts only to save results; every other callback
                // does nothing.
                final WishPresenter wishPresenter = new WishPresenter(new WishView() {

                    @Override
                    public DelWishEntityReq getDelWishRequest() {
                        return null;
                    }

                    @Override
                    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> data) {

                    }

                    @Override
                    public void showError(int code, String error) {

                    }

                    @Override
                    public void onSaveResult(boolean isSucceed, int errorCode, String error) {
                        if (isSucceed) {
                            ToastUtil.show(R.string.addWishSuccess);
                            // The item is found by the position captured at bind time, so it must
                            // still be the same entry when the result arrives.
                            getItem(position).setCollect(true);
                            cbWish.clearAnimation();
                            //更新成功，加数量
                            int collectNum = getItem(position).getCollectNum() + 1;
                            tvCollectNum.setText("" + collectNum);
                            getItem(position).setCollectNum(collectNum);
                            AppUtils.trackEventOnly(activity.getApplicationContext(), "af_add_to_wishlist");
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            tracker.trackAddToWishlist("", "", "", getItem(position).getNowprice());
                        } else {
                            ToastUtil.show(error == null ? "" : error);
                            cbWish.setChecked(false);
                            cbWish.clearAnimation();
                        }
                    }

                    @Override
                    public void showWishList(List<GoodsEntity> goodsEntities) {

                    }

                    @Override
                    public String getTag() {
                        return "save_wish";
                    }

                    @Override
                    public void showLoginRequired(String tip) {

                    }

                    @Override
                    public void showLoadError(String tip) {

                    }

                    @Override
                    public void appendWishList(List<GoodsEntity> goodsEntities) {

                    }

                    @Override
                    public void showRefreshedWishList(List<GoodsEntity> goodsEntities) {

                    }

                    @Override
                    public void showLoadMoreError(String error) {

                    }
                });

                final RepeatAnimFactory anim = new RepeatAnimFactory();
                AnimationSet set = anim.createAnimationSet();
                // A one-element array lets the anonymous listener change the flag, which stops
                // later repeats from sending the save again.
                final boolean[] isCommit = {false};
                anim.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                    @Override
                    public void onRepeat(int repeateCount) {
                        // The save is sent once, on the first repeat callback whose count is 3 or
                        // more.
                        if (repeateCount >= 3) {
                            if (!isCommit[0]) {
                                wishPresenter.addToWish(wishRequest);
                                isCommit[0] = true;
                            }

                        }
                    }
                });
                cbWish.startAnimation(set);
            }
        }
    }

    /**
     * Non-positive prices are replaced by the first depot's prices. This changes the entity
     * itself, so later binds see the filled values.
     */
    private void fillMissingPrices(GoodsEntity entity) {
        if (!CollectionUtils.isEmpty(entity.getDlist())) {
            if (entity.getNowprice() <= 0) {
                entity.setNowprice(entity.getDlist().get(0).getNowprice());
            }
            if (entity.getOrigprice() <= 0) {
                entity.setOrigprice(entity.getDlist().get(0).getOrigprice());
            }
        }
    }
}
