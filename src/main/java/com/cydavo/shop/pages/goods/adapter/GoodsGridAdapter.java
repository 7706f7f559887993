/*
 * Shows goods in a RecyclerView grid and binds each item by its view type: type 1 shows a "not
 * found" message with the search word highlighted, type 2 is a header with no binding, and any
 * other type is a goods cell. A goods cell fills in title, image, price, discount badge, wish
 * count and wish checkbox. Tapping the image opens the goods detail screen. A long press fetches
 * the goods' images and opens an image browser. The fields activity, depot and depotId are shared
 * state written during binding, so the helper methods rely on a goods item having been bound
 * first.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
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
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Items are expected to be GoodsEntity instances, since every binding and type lookup casts them
 * to that class.
 */
public class GoodsGridAdapter extends DataRecyclerAdapter {
    /**
     * Assigned from getContext() on each goods bind and read by applyShippingIcon,
     * openImageBrowser and addToWish, so those methods need at least one goods cell bound first.
     */
    private BaseActivity activity;
    /**
     * One instance is shared by every goods image. It is built once in the constructor, with full
     * width and a height of one grid column's width.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set to true by setListType(0). It hides the presale icon and forces goods tag 40 for every
     * item.
     */
    private boolean presale = false;
    private boolean fromGoodsDetail = false;
    /**
     * Set to true by setListType(3). It puts the free-shipping icon to the left of every price.
     */
    private boolean freeShipping = false;
    /**
     * Holds the first depot of the item being bound. updatePresaleTag resets and sets it, and
     * applyShippingIcon reads it straight after in the same bind.
     */
    private DepotEntity depot;
    //未找到结果时显示的搜索词
    private String keyword;
    private boolean fromSearch;
    private String placeholder = "";
    private boolean showWishLayout = true;
    /**
     * Used only to ask whether a listing id is already in the wish list when the checkbox state is
     * set.
     */
    private WishPresenter collectPresenter;

    /**
     * Holds the depot id written by the latest bind or long press. openImageBrowser copies it when
     * its request starts.
     */
    private int depotId;
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();

    /**
     * The cell height is fixed here from the screen width stored in DataControl, so it is computed
     * once per adapter.
     */
    public GoodsGridAdapter(Context context, List data) {
        super(context, data);
        initLayoutParams();
        collectPresenter = new WishPresenter();
    }

    /**
     * Removes every item of the given adapter item type; does nothing on an empty list.
     */
    public void removeItemsOfType(int type) {
        // Removing through the iterator avoids a ConcurrentModificationException. A null item
        // throws when cast and read. No change notification is sent here, so the caller must
        // refresh the view.
        if (!CollectionUtils.isEmpty(getData())) {
            Iterator<?> iterator = getData().iterator();
            while (iterator.hasNext()) {
                if (((GoodsEntity) iterator.next()).getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    public void setShowWishLayout(boolean showWishLayout) {
        this.showWishLayout = showWishLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item and any type other than 1 or 2 map to 0, the common goods cell.
        // createItemView inflates layouts by these same three values.
        int itemType = 0;
        if (getItem(position) == null) {
            itemType = 0;
        } else {
            int tempType = ((GoodsEntity) getItem(position)).getAdapterItemType();
            if (tempType == 1) {
                itemType = 1;
            } else if (tempType == 2) {
                itemType = 2;
            } else {
                itemType = 0;
            }
        }
        return itemType;
    }

    private void initLayoutParams() {
        //获取屏幕宽度
        int screenWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        // Example: if pxToDp gives 360 for a 1080-pixel width, the grid uses 2 columns and each
        // image is 540 px tall. Above 600 dp, 3 columns are used, so an 1800-pixel screen gives
        // 600 px.
        int dp = DensityUtil.pxToDp(getContext(), DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        int column = 2;
        //平板
        if (dp > 600) {
            column = 3;
        }
        //所有子view大小
        int height = screenWidth / column;
        //设置参数
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * 设置列表类型
     *
     * @param type 0--预售专区；
     *             3--包邮
     */
    public void setListType(int type) {
        // Types 0 and 3 each only set their own flag and leave the other as it was, so calling
        // with 3 and then 0 leaves both true. Any other type clears both.
        if (type == 3) {
            freeShipping = true;
        } else if (type == 0) {
            presale = true;
        } else {
            freeShipping = false;
            presale = false;
        }
    }

    /**
     * 设置是否点击商品详情后返回用的
     */
    public void setFromGoodsDetail(int type) {
        // Only turns the flag on, and no other value turns it off. The flag makes openImageBrowser
        // pass "GoodsDetailActivity" in place of the listing id.
        if (type == 0) {
            fromGoodsDetail = true;
        }
    }

    protected void bindGoodsItem(RecyclerViewHolder holder, final GoodsEntity entity, final int position) {
        // A null item leaves the recycled cell's views as they were.
        if (entity == null) {
            return;
        }
        int itemType = entity.getAdapterItemType();
        if (itemType == 1) {
            final TextView tvSorry = (TextView) holder.findView(R.id.tv_sorry);
            // A null keyword is replaced by a single space, and the field keeps that value, so the
            // format call and indexOf always get a non-null word.
            if (keyword == null) {
                keyword = " ";
            }
            String sorryString = String.format(getContext().getString(R.string.sorry_not_find), keyword);
            // Only the first occurrence of the keyword in the formatted text is coloured, over
            // keyword.length() characters, with the opaque orange ARGB value.
            int sPos = sorryString.indexOf(keyword);
            final SpannableStringBuilder spannableString = new SpannableStringBuilder(sorryString);
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF5A00), sPos, sPos + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvSorry.setText(spannableString);
            // Top and bottom padding are each a quarter of the screen height. For example, 1920 px
            // gives a half of 960 and 480 px on each side.
            int ht = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
            int mHalfHeight = ht / 2;
            int padding = (int) getContext().getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
            tvSorry.setPadding(padding, mHalfHeight / 2, padding, mHalfHeight / 2);
            return;
        }
        // The type-2 header layout has nothing to bind.
        if (itemType == 2) {
            return;
        }
        final int itemPosition = position;
        ImageView ivPresale;

        TextView tvOff;

        RelativeLayout rlOff;
        final SimpleDraweeView goodsImage = (SimpleDraweeView) holder.findView(R.id.img_goodsIamge);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_grid_adapter_title);
        ivPresale = (ImageView) holder.findView(R.id.iv_goods_presale);
        TextView tvGoodsPrice = (TextView) holder.findView(R.id.tv_goodsPrice);
        TextView tvCollectNum = (TextView) holder.findView(R.id.tv_collect_num);
        LinearLayout llIsWish = (LinearLayout) holder.findView(R.id.ll_iswish);
        final CheckBox cbWish = (CheckBox) holder.findView(R.id.cb_goods_wish);
        rlOff = (RelativeLayout) holder.findView(R.id.rl_off_layout);
        tvOff = (TextView) holder.findView(R.id.tv_off);
        // The context must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getContext();
        tvTitle.setText(entity.getTitle() == null ? "" : entity.getTitle());
        // Must run before the prices are read below, because it writes depot prices into the
        // entity when its own prices are not positive.
        fillPriceFromDepot(entity);
        tvGoodsPrice.setTextColor(activity.getResources().getColor(R.color.orange_ff6600));
        goodsImage.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), goodsImage, 500);
            // The transition name, the image URL, is set only on API 21 and up, where
            // shared-element transitions exist. The detail screen launch below passes this view.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                goodsImage.setTransitionName(entity.getImageUrl());
            }
        }

        //收藏判断
        llIsWish.setVisibility(showWishLayout ? View.VISIBLE : View.GONE);
        // The box is checked if either the entity's own flag or the presenter's wish list marks
        // this listing.
        if (collectPresenter != null) {
            cbWish.setChecked(entity.isCollect() || collectPresenter.isInWishList(entity.getListingId()));
        } else {
            cbWish.setChecked(entity.isCollect());
        }
        // Counts under 1000 show as whole numbers. Larger counts are divided by 1000 and rounded
        // to one decimal: 1234 gives "1.2K" and 2000 gives "2.0K", since a double is printed.
        int collectNum = ((GoodsEntity) getItem(itemPosition)).getCollectNum();
        if (collectNum < 1000) {
            tvCollectNum.setText(collectNum + "");
        } else {
            double numK = collectNum / 1000.0;
            double smallK = MathUtils.round(numK, 1);
            tvCollectNum.setText(smallK + "K");

        }

        double price = 0;
        // updatePresaleTag must run before applyShippingIcon, because it sets the depot field that
        // applyShippingIcon checks for free shipping.
        int goodsTag = updatePresaleTag(entity, ivPresale);
        applyShippingIcon(tvGoodsPrice);
        // A positive app price from getPa() overrides nowprice. Otherwise nowprice is the price
        // used.
        price = entity.getNowprice();
        if (entity.getPa() != null
                && entity.getPa().getAppPrice() != null
                && entity.getPa().getAppPrice() > 0) {
            price = entity.getPa().getAppPrice();
        }
        double dPrice = entity.getOrigprice();

        // Example: original 20 and price 15 give (20-15)/20*100 = 25, so the badge reads "25%" and
        // 15 is shown. If the rounded value falls outside 1–99, including when the price is at or
        // above the original, the badge hides and the original price is shown.
        double off = (dPrice - price) / dPrice * 100;
        int offInt = MathUtils.roundToInt(off, 0);
        if (offInt > 0 && offInt < 100) {
            rlOff.setVisibility(View.VISIBLE);
            tvOff.setText(String.format("%d%%", offInt));
            if (TextUtils.isEmpty(entity.getSymbol())) {
                // Without a currency symbol the default price format is used. Otherwise the
                // entity's symbol is passed along.
                tvGoodsPrice.setText(PriceFormatter.formatPrice(getContext(), price));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), price, entity.getSymbol()));
            }
        } else {
            rlOff.setVisibility(View.GONE);
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPrice(getContext(), entity.getOrigprice()));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), entity.getOrigprice(), entity.getSymbol()));
            }
        }

        // The position is fixed at bind time, and addToWish later updates the item at that index
        // on success.
        llIsWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToWish(entity.getListingId(), tvCollectNum, cbWish, itemPosition);
            }
        });

        // The depot id comes from the non-zero storage id, else from the first depot in dlist,
        // else it stays 0.
        int did = 0;
        if (entity.getStorageId() != 0) {
            did = entity.getStorageId();
        } else if (!CollectionUtils.isEmpty(entity.getDlist())) {
            did = entity.getDlist().get(0).getDepotId();
        }
        // Each bind overwrites the shared field, so it ends up holding the last bound item's
        // depot. That is why the click handlers capture itemDepotId, and why the long press writes
        // it back.
        depotId = did;
        //每个item使用自己的仓库id
        final int itemDepotId = did;

        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSearch) {
                    activity.trackEvent("basic_search_none");
                }
                // Presale goods, tag 40, open detail through the small transition variant. All
                // others use the regular one. Both pass this cell's image view and depot id.
                if (goodsTag == 40) {
                    GoodsDetailActivity.startWithTransitionSmall(
                            activity,
                            entity.getListingId(),
                            entity.getImageUrl(),
                            entity.getCollectNum(),
                            500,
                            true,
                            goodsImage, itemDepotId);
                } else {
                    GoodsDetailActivity.startWithTransition(
                            activity,
                            entity.getListingId(),
                            entity.getImageUrl(),
                            entity.getCollectNum(),
                            500,
                            true,
                            goodsImage,
                            itemDepotId);
                }
            }
        });

        // The long press tracks an event, then fetches the full image list before opening the
        // browser.
        goodsImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.trackEvent("long_click_large_image");
                // Restores this item's depot into the shared field before the image request, which
                // reads the field once when it starts.
                depotId = itemDepotId;
                openImageBrowser(entity, goodsImage);
                // Returning true consumes the long press, so no click follows when it is released.
                return true;
            }
        });
    }

    /**
     * Shows loading, then asks GoodsApi for every image of the listing. Both success and error
     * hide loading and open the browser: on success with the fetched list, on error with the main
     * image only. TAG goes along with the request.
     */
    private void openImageBrowser(GoodsEntity goodsEntity, SimpleDraweeView goodsImage) {
        AllImagesReqEntity req = new AllImagesReqEntity();
        req.setKey(goodsEntity.getListingId());
        activity.showLoading();
        // Copied before the asynchronous call so that binds which run while the request is pending
        // cannot change the depot sent to the browser.
        final int browseDepotId = depotId;
        GoodsApi.fetchAllImages(req, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> entity) {
                activity.hideLoading();
                // The response data must be an ArrayList, or this cast throws. A null or empty
                // list becomes a new empty one, so the main image can still be added.
                ArrayList<String> imgs = (ArrayList<String>) entity.getData();
                if (CollectionUtils.isEmpty(imgs)) {
                    imgs = new ArrayList<String>();
                }
                // Example: fetched [a, b] with a video v becomes [v, main, a, b] and opens at
                // index 1, the main image. Without a video it becomes [main, a, b] and opens at
                // index 0.
                imgs.add(0, goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    imgs.add(0, goodsEntity.getVideoUrl());
                }

                // From goods detail, the fixed name "GoodsDetailActivity" takes the place of the
                // listing id in the same argument slot.
                if (fromGoodsDetail) {
                    ImageBrowseActivity.launchWithVideo(activity, imgs, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30, hasVideo, "GoodsDetailActivity", goodsEntity.getCollectNum(), browseDepotId);

                } else {
                    ImageBrowseActivity.launchWithVideo(activity, imgs, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), browseDepotId);
                }
            }

            @Override
            public void onError(int errId, int errCode, String errMsg, ArrayBaseJson<String> entity) {
                activity.hideLoading();
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    imgs.add(0, goodsEntity.getVideoUrl());
                }
                if (fromGoodsDetail) {
                    ImageBrowseActivity.launchWithVideo(activity, imgs, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30, hasVideo,
                            "GoodsDetailActivity", goodsEntity.getCollectNum(), browseDepotId);

                } else {
                    ImageBrowseActivity.launchWithVideo(activity, imgs, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30,
                            hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), browseDepotId);
                }
            }
        }, TAG);
    }

    /**
     * 是否按包邮显示
     */
    private void applyShippingIcon(TextView tvGoodsPrice) {
        // A free-shipping list puts the icon left of the price, and a free-shipping first depot
        // puts it on the right. Otherwise both are cleared, so a recycled view does not keep an
        // old icon.
        if (freeShipping) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            Drawable unit = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            unit.setBounds(0, 0, unit.getMinimumWidth(), unit.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(unit, null, null, null);
        } else if (depot != null && depot.isFreeShipping()) {
            Drawable unit = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            unit.setBounds(0, 0, unit.getMinimumWidth(), unit.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(null, null, unit, null);
        } else {
            tvGoodsPrice.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 根据是否预售专区或商品属性修改预售图标的显示和商品标签
     */
    private int updatePresaleTag(GoodsEntity entity, ImageView ivPresale) {
        int goodsTag;
        // Reset on every call so a previous item's depot never reaches applyShippingIcon when this
        // item has no depots.
        depot = null;
        if (presale) {
            ivPresale.setVisibility(View.GONE);
            goodsTag = 40;
        } else {
            // The tag is 40 in a presale list or when the first depot's status is 40, which also
            // shows the presale icon. In every other case it is 4097.
            if (CollectionUtils.isEmpty(entity.getDlist()) || entity.getDlist().get(0) == null) {
                ivPresale.setVisibility(View.GONE);
                goodsTag = 4097;
            } else {
                depot = entity.getDlist().get(0);
                if (depot.getStatus() == 40) {
                    ivPresale.setVisibility(View.VISIBLE);
                    goodsTag = 40;
                } else {
                    ivPresale.setVisibility(View.GONE);
                    goodsTag = 4097;
                }
            }
        }
        return goodsTag;
    }

    private void addToWish(String gid, TextView tvCollectNum, CheckBox cbWish, int position) {
        // A user who is not logged in is sent to the login screen, and no request is made.
        if (!DataControl.getInstance().isLoggedIn()) {
            activity.openActivity(LoginOrRegistActivity.class, null);
            return;
        }

        // An already-checked box only shows a toast, so a listing is never saved twice from the
        // same cell.
        if (cbWish.isChecked()) {
            ToastUtil.show(R.string.save_collected);
            return;
        }

        // The box is checked before the request is sent and unchecked again if the save fails.
        cbWish.setChecked(true);
        final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
        wishRequest.setListingId(gid);

        final UserEntity user = DataControl.getInstance().getUser();
        if (user != null) {
            wishRequest.setEmail(user.getEmail());
        }


        // A new presenter is made for each click. Of its view callbacks, only onSaveResult and
        // getTag do anything.
        final WishPresenter wishPresenter = new WishPresenter(new WishView() {
            @Override
            public DelWishEntityReq getDelWishRequest() {
                return null;
            }

            @Override
            public void showWishList(List<GoodsEntity> goodses) {

            }

            @Override
            public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> data) {

            }

            @Override
            public void onSaveResult(boolean success, int errCode, String errMsg) {
                // On success the item is marked collected, its count goes up by one, and analytics
                // events are sent. On failure an error toast shows and the box is unchecked.
                if (success) {
                    ToastUtil.show(R.string.addWishSuccess);
                    ((GoodsEntity) getItem(position)).setCollect(true);
                    cbWish.clearAnimation();

                    // The new count is shown as a plain number, so 1000 becomes "1001" and not
                    // "1.0K" until the cell is bound again.
                    int newCollectNum = ((GoodsEntity) getItem(position)).getCollectNum() + 1;
                    tvCollectNum.setText(newCollectNum + "");
                    ((GoodsEntity) getItem(position)).setCollectNum(newCollectNum);
                    AppUtils.trackEventOnly(activity.getApplicationContext(), "af_add_to_wishlist");
                    AnalyticsTracker.getInstance().trackAddToWishlist("", "", "", ((GoodsEntity) getItem(position)).getNowprice());
                } else {
                    ToastUtil.show(errMsg == null ? "" : errMsg);
                    cbWish.setChecked(false);
                    cbWish.clearAnimation();
                }
            }


            @Override
            public void appendWishList(List<GoodsEntity> datas) {

            }

            @Override
            public void showLoadMoreError(String error) {

            }

            @Override
            public void showRefreshedWishList(List<GoodsEntity> datas) {

            }

            @Override
            public void showLoadError(String datas) {

            }

            @Override
            public void showError(int errCode, String msg) {

            }

            @Override
            public void showLoginRequired(String tag) {

            }

            @Override
            public String getTag() {
                return "save_wish";
            }

        });
        //创建动画工厂对象
        RepeatAnimFactory factory = new RepeatAnimFactory();
        // The save request is not sent here. It is sent from the animation's repeat callback
        // below.
        AnimationSet animationSet = factory.createAnimationSet();

        // A one-element array lets the anonymous listener change the flag, so the request is sent
        // exactly once at the third repeat and later repeats are ignored.
        final boolean[] isCommit = new boolean[]{false};
        //设置图片变换状态监听器
        factory.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
            @Override
            public void onRepeat(int repeatCount) {
                if (repeatCount >= 3 && !isCommit[0]) {
                    wishPresenter.addToWish(wishRequest);
                    isCommit[0] = true;
                }
            }
        });
        // The request goes out only if the animation reaches its third repeat. onSaveResult stops
        // the animation by clearing it.
        cbWish.startAnimation(animationSet);
    }

    /**
     * Only prices at or below zero are replaced from the first depot, and the entity itself
     * changes. For example, nowprice 0 with a depot price of 9.99 becomes 9.99 on this and every
     * later bind.
     */
    private void fillPriceFromDepot(GoodsEntity entity) {
        if (!CollectionUtils.isEmpty(entity.getDlist())) {
            if (entity.getNowprice() <= 0) {
                entity.setNowprice(entity.getDlist().get(0).getNowprice());
            }
            if (entity.getOrigprice() <= 0) {
                entity.setOrigprice(entity.getDlist().get(0).getOrigprice());
            }
        }
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Items must be GoodsEntity instances, since a null item passes the cast and is skipped in
        // bindGoodsItem.
        bindGoodsItem(holder, (GoodsEntity) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    //在这里创建item要显示的layout
    public RecyclerViewHolder createItemView(ViewGroup parent, int viewType) {
        View convertView;
        // Type 1 inflates the empty-result layout, type 2 the header layout, and any other type
        // the common goods cell, matching getItemViewType.
        if (viewType == 1) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_grid_common, parent, false);
        }
        return new RecyclerViewHolder(convertView);
    }

}
