/*
 * Backs a RecyclerView grid of goods. When the banner list is non-empty, one banner carousel row
 * comes first, followed by one row per GoodsEntity; a goods entity's adapter item type can turn
 * its row into an empty-result view or a new-user-privilege header instead of a goods card.
 * getItemCount and getItemViewType map positions onto the two lists, and onBindViewHolder sends
 * each row to its binder. Binding shares mutable fields across items: headerCount is set while
 * view types are computed and read by getGoodsAt, and currentDepot is written by bindPresaleTag
 * and read right after by applyShippingIcon. Adding to the wish list checks the box at once, plays
 * a repeating animation, and sends the request on the third repeat.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.anim.RepeatAnimFactory;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.BaseRecyclerAdapter;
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
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.NewUserPrivilegeViewActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.widgets.ImageCycleView;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品adapter
 */
public class GoodsListAdapter3 extends BaseRecyclerAdapter {

    /**
     * Used both as the log tag and as the request tag passed to GoodsApi.fetchAllImages.
     */
    private static final String TAG = GoodsListAdapter3.class.getSimpleName();
    /**
     * context
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * 图片banner滚动数据集
     */
    private List<BannerEntityRes> banners;
    /**
     * 商品列表数据集
     */
    private List<GoodsEntity> goodsList;

    /**
     * One params object shared by every goods image; its height is one column width, so images are
     * as tall as a grid cell is wide.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Row offset of the first goods item; it starts at 0, is set to 1 in getItemViewType when
     * banners exist, and is subtracted in getGoodsAt.
     */
    private int headerCount;

    /**
     * Text highlighted in the empty view; a null title is replaced by a single space before use.
     */
    private String title;

    /**
     * Depot of the goods item most recently bound or long-pressed; showAllImages passes it to the
     * image browser.
     */
    private int depotId;
    /**
     * A single listener instance, so bindBannerItem can remove it before adding it and rebinding
     * does not register it twice.
     */
    private final ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener();

    private String emptyTitle = "";

    /**
     * When true, tapping a goods image records the "basic_search_none" event before opening
     * details.
     */
    private boolean searchMode;
    /**
     * Per-item scratch value: bindPresaleTag resets it and sets it from the item's first depot,
     * then applyShippingIcon reads it for the same item.
     */
    private DepotEntity currentDepot;

    /**
     * When true, every goods item is treated as presale (tag 40) and the per-item presale icon is
     * hidden.
     */
    private boolean presaleMode = false;

    /**
     * 是否展示Free Shipping角标
     */
    private boolean freeShippingAll = false;


    private boolean pendingRefresh = false;

    /**
     * 心愿单布局
     */
    private boolean showWish = true;

    /**
     * true会自动滚动
     */
    private boolean autoScroll = true;
    /**
     * The constructor casts the context to this type, so the adapter can only be built with a
     * BaseActivity context; otherwise the cast throws ClassCastException.
     */
    private BaseActivity activity;
    /**
     * 心愿单状态检查
     */
    private WishPresenter wishChecker;

    /**
     * Keeps references to the caller's lists rather than copies, so the setters below change the
     * caller's lists in place.
     */
    public GoodsListAdapter3(Context context, List<GoodsEntity> dataList, List<BannerEntityRes> bannersList) {
        super(context);
        this.context = context;
        activity = (BaseActivity) this.context;
        this.inflater = LayoutInflater.from(this.context);
        this.banners = bannersList;
        this.goodsList = dataList;
        wishChecker = new WishPresenter();
        initItemLayoutParams();
    }


    /**
     * Picks two columns, or three when the screen is wider than 600dp. Example: 1080 px at 360dp
     * gives two columns and an image height of 540 px; a 1600 px, 800dp screen gives three columns
     * of 533 px.
     */
    private void initItemLayoutParams() {
        int screenWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int screenDpWidth = DensityUtil.pxToDp(context, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        int columnCount = 2;
        if (screenDpWidth > 600) {
            columnCount = 3;
        }
        int singleSquareImage = screenWidth / columnCount;
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleSquareImage);
    }

    /**
     * 添加标题
     *
     * @param type
     */
    public void addTypedHeader(int type) {
        // Removing first keeps at most one header of this type; the new item goes to index 0 of
        // goodsList, which shows below the banner row when banners exist. No notify call is made
        // here.
        removeItemsOfType(type);
        GoodsEntity item = new GoodsEntity();
        item.setAdapterItemType(type);
        this.goodsList.add(0, item);
    }

    /**
     * 移除指定类型的条目
     *
     * @param type
     */
    public void removeItemsOfType(int type) {
        // Removal goes through the iterator so the list can shrink while it is being walked
        // without a ConcurrentModificationException.
        if (!CollectionUtils.isEmpty(this.goodsList)) {
            Iterator<GoodsEntity> iterator = this.goodsList.iterator();
            while (iterator.hasNext()) {
                GoodsEntity item = iterator.next();
                if (item.getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * 设置商品列表
     *
     * @param dataList
     */
    public void setGoodsList(List<GoodsEntity> dataList) {
        // Empty or null input only logs. If every incoming item is already contained (by equals),
        // nothing changes; otherwise the list is cleared and refilled in place. This method does
        // not notify the adapter.
        if (CollectionUtils.isEmpty(dataList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            if (null != goodsList) {
                if (goodsList.containsAll(dataList)) {

                } else {
                    this.goodsList.clear();
                    this.goodsList.addAll(dataList);
                }
            }
        }
    }

    /**
     * 设置Banner
     *
     * @param bannersList
     */
    public void setBanners(List<BannerEntityRes> bannersList) {
        // Same rules as updateBanners, followed by a full refresh of the adapter.
        if (CollectionUtils.isEmpty(bannersList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            updateBanners(bannersList);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置Banner
     *
     * @param bannersList
     */
    public void updateBanners(List<BannerEntityRes> bannersList) {
        // Replaces the banner contents in place unless every incoming banner is already contained;
        // no notify call.
        if (CollectionUtils.isEmpty(bannersList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");

        } else {
            if (null != banners) {
                if (banners.containsAll(bannersList)) {

                } else {
                    this.banners.clear();
                    this.banners.addAll(bannersList);
                }
            }
        }
    }

    /**
     * 追加商品列表
     *
     * @param dataList
     */
    public void appendGoods(List<GoodsEntity> dataList) {
        // Appends only when at least one incoming item is not already present; in that case the
        // whole input is appended, including items that were already in the list.
        if (CollectionUtils.isEmpty(dataList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            if (null != goodsList) {
                if (goodsList.containsAll(dataList)) {

                } else {
                    this.goodsList.addAll(dataList);
                }
            }
        }
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 1 is the empty view, 2 the new-user header, 3 the banner carousel, and
        // anything else a goods card.
        View item = null;
        if (viewType == 1) {
            //显示空View
            item = inflater.inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            //新用户权限的头Item
            item = inflater.inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else if (viewType == 3) {
            //Banner View
            item = inflater.inflate(R.layout.item_category_goods_banner, parent, false);
        } else {
            //正常商品显示View
            item = inflater.inflate(R.layout.item_goods_grid_common, parent, false);
        }
        return new RecyclerViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Type 2 gets no binding because its layout is used as inflated.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                bindGoodsItem(holder, position);
                break;
            case 1:
                bindEmptyView(holder, position);
            case 2:
                break;
            case 3:
                bindBannerItem(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The banner carousel counts as one row however many banners there are: 5 banners and 10
        // goods give 11 rows.
        return getGoodsCount() + getBannerCount();
    }

    private int getGoodsCount() {
        return (!CollectionUtils.isEmpty(goodsList)) ? goodsList.size() : 0;
    }

    private int getBannerCount() {
        return (!CollectionUtils.isEmpty(banners)) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With banners, row 0 is the carousel (3), and row n reads goodsList[n-1]; without
        // banners, row n reads goodsList[n]. A goods item type of 1 or 2 is returned as is, and
        // every other value, 3 included, becomes 0.
        int result = 0;
        if (!CollectionUtils.isEmpty(banners)) {//头
            headerCount = 1;
            if (position == 0) {
                result = 3;
            } else if (getGoodsAt(position) != null) {
                int type = getGoodsAt(position).getAdapterItemType();
                if (type == 1) {
                    result = 1;
                } else if (type == 2) {
                    result = 2;
                }
            }
        } else if (getGoodsAt(position) != null) {
            int type = getGoodsAt(position).getAdapterItemType();
            if (type == 1) {
                result = 1;
            } else if (type == 2) {
                result = 2;
            }
        }
        return result;
    }

    private GoodsEntity getGoodsAt(int position) {
        GoodsEntity item = null;
        // Valid rows run from headerCount to goodsList.size() + headerCount - 1; any other row
        // gives null. Example: with a banner and 4 goods, rows 1 to 4 map to indexes 0 to 3.
        if (position >= headerCount &&
                position < goodsList.size() + headerCount
                && !CollectionUtils.isEmpty(goodsList)) {
            item = goodsList.get(position - headerCount);
        }
        return item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 空View
     *
     * @param holder
     * @param position
     */
    private void bindEmptyView(RecyclerViewHolder holder, int position) {
        // The "manzan" and "manzeng" titles hide the suggestion line; for other titles it is
        // shown.
        TextView tvSorry = (TextView) holder.findView(R.id.tv_sorry);
        TextView tvUserLike = (TextView) holder.findView(R.id.tv_user_like);
        if (null == title) {
            title = " ";
        }
        if (title.equals("manzan") || title.equals("manzeng")) {
            tvUserLike.setVisibility(View.GONE);
        } else {
            tvUserLike.setVisibility(View.VISIBLE);
        }
        // The title is put into the sorry_not_find format and then located with indexOf, so its
        // first occurrence in the formatted text is colored orange.
        String sorryTip = String.format(context.getString(R.string.sorry_not_find), title);
        int tipColorStart = sorryTip.indexOf(title);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sorryTip);
        ssb.setSpan(new ForegroundColorSpan(0xFFFF5A00), tipColorStart, tipColorStart + title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSorry.setText(ssb);

        int screenHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
        int viewHeight = screenHeight / 2;
        // The same dimension is applied as padding on all four sides.
        int paddingView = (int) context.getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
        tvSorry.setPadding(paddingView, paddingView, paddingView, paddingView);
    }


    /**
     * 绑定商品信息
     *
     * @param holder
     * @param position
     */
    private void bindGoodsItem(RecyclerViewHolder holder, int position) {
        // Null rows, which happen when the position falls outside goodsList, are left unbound.
        final GoodsEntity entity = getGoodsAt(position);
        if (entity != null) {
            final SimpleDraweeView goodsImage = (SimpleDraweeView) holder.findView(R.id.img_goodsIamge);
            final TextView tvTitle = (TextView) holder.findView(R.id.tv_grid_adapter_title);
            final ImageView ivPresale = (ImageView) holder.findView(R.id.iv_goods_presale);
            final TextView tvGoodsPrice = (TextView) holder.findView(R.id.tv_goodsPrice);
            final TextView tvCollectNum = (TextView) holder.findView(R.id.tv_collect_num);
            final LinearLayout llIsWish = (LinearLayout) holder.findView(R.id.ll_iswish);
            final CheckBox cbWish = (CheckBox) holder.findView(R.id.cb_goods_wish);
            final RelativeLayout rlOff = (RelativeLayout) holder.findView(R.id.rl_off_layout);
            final TextView tvOff = (TextView) holder.findView(R.id.tv_off);

            //商品标题
            tvTitle.setText(entity.getTitle() == null ? "" : entity.getTitle());
            // Runs before the price and discount code below, because it writes missing prices into
            // the entity they read.
            fillMissingPrices(entity);
            //商品价格
            tvGoodsPrice.setTextColor(activity.getResources().getColor(R.color.orange_ff6600));
            //商品缩略图
            goodsImage.setLayoutParams(itemLayoutParams);
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), goodsImage, 500);
                // The transition name is the image URL and is set only on API 21 and later; the
                // same image view is handed to GoodsDetailActivity when the image is tapped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goodsImage.setTransitionName(entity.getImageUrl());
                }
            }
            //是否显示Wish
            llIsWish.setVisibility(showWish ? View.VISIBLE : View.GONE);
            //判断是否存在于心愿单中
            if (wishChecker != null) {
                // The box is checked if either the entity's own flag or the presenter reports the
                // item as saved.
                boolean isInWishList = entity.isCollect() || wishChecker.isInWishList(entity.getListingId());
                cbWish.setChecked(isInWishList);
            } else {
                cbWish.setChecked(entity.isCollect());
            }
            //收藏数
            int collectNum = getGoodsAt(position).getCollectNum();
            // Counts below 1000 show as is, so 999 shows "999". Larger counts are divided by 1000
            // and passed to MathUtils.round with 1 before "K" is appended; 2500 becomes 2.5 before
            // rounding.
            if (collectNum < 1000) {
                tvCollectNum.setText(collectNum + "");
            } else {
                double realCollectNum = MathUtils.round(collectNum / 1000.0, 1);
                tvCollectNum.setText(realCollectNum + "K");
            }
            // Must run before applyShippingIcon, because it sets the currentDepot that
            // applyShippingIcon reads.
            final int goodsTag = bindPresaleTag(entity, ivPresale);
            //Free Shipping角标
            applyShippingIcon(tvGoodsPrice);

            // Discount percent from original and current price. Example: original 20 and current
            // 15 give 25, which shows a "25%" badge and the current price. A result of 0 or less,
            // or of 100 or more, hides the badge and shows the original price.
            double temp = ((entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice()) * 100;
            int off = MathUtils.roundToInt(temp, 0);
            if (off > 0 && off < 100) {
                rlOff.setVisibility(View.VISIBLE);
                tvOff.setText(String.format("%d%%", off));
                if (TextUtils.isEmpty(entity.getSymbol())) {
                    tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(context, entity.getNowprice()));
                } else {
                    tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(context, entity.getNowprice(), entity.getSymbol()));
                }
            } else {
                rlOff.setVisibility(View.GONE);
                if (TextUtils.isEmpty(entity.getSymbol())) {
                    tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(context, entity.getOrigprice()));
                } else {
                    tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(context, entity.getOrigprice(), entity.getSymbol()));
                }
            }
            //添加自心愿单的事件处理
            llIsWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; onSaveResult later uses it to find
                    // and update the entity.
                    addToWish(entity.getListingId(), tvCollectNum, cbWish, position);
                }
            });
            // Depot choice: a non-zero storage id wins; otherwise the first entry of dlist is
            // used; otherwise the value is 0.
            int depotId = 0;
            if (entity.getStorageId() != 0) {
                depotId = entity.getStorageId();
            } else if (!CollectionUtils.isEmpty(entity.getDlist())) {
                depotId = entity.getDlist().get(0).getDepotId();
            }
            this.depotId = depotId;
            // A final copy for the click listeners, since the depotId field is overwritten each
            // time another item is bound.
            final int clickDepotId = depotId;
            //商品图片的点击
            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchMode) {
                        activity.trackEvent("basic_search_none");
                    }
                    // Tag 40 comes from bindPresaleTag and selects the small-transition variant of
                    // the detail screen.
                    if (goodsTag == 40) {
                        GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(), entity.getImageUrl(), entity.getCollectNum(), 500, true, goodsImage, clickDepotId);
                    } else {
                        GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(), entity.getCollectNum(), 500, true, goodsImage, clickDepotId);
                    }
                }
            });
            //长按图片打开图片浏览
            goodsImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.trackEvent("long_click_large_image");
                    // Puts this item's depot back into the shared field before showAllImages reads
                    // it, because later binds may have overwritten it.
                    GoodsListAdapter3.this.depotId = clickDepotId;
                    showAllImages(entity, goodsImage);
                    return true;
                }
            });
        }
    }

    /**
     * 加载商品的全部图片并打开图片浏览
     *
     * @param goodsEntity
     * @param goodsImage
     */
    public void showAllImages(final GoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        // On success the image list is the fetched images with the main image put first and, if
        // there is a video, the video put before that. Example: fetched [a, b] with video v gives
        // [v, main, a, b] and a start index of 1, so the browser opens on the main image. On error
        // the list holds only the main image and the optional video.
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> stringArrayBaseJson) {
                activity.hideLoading();
                // The cast requires the response data to be an ArrayList at run time; otherwise it
                // throws ClassCastException.
                ArrayList<String> allImages = (ArrayList<String>) stringArrayBaseJson.getData();
                if (CollectionUtils.isEmpty(allImages)) {
                    allImages = new ArrayList<>();
                }
                allImages.add(0, goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    allImages.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(activity, allImages, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), depotId);
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> stringArrayBaseJson) {
                activity.hideLoading();
                ArrayList<String> allImages = new ArrayList<>();
                allImages.add(goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    allImages.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(activity, allImages, hasVideo ? 1 : 0, 500, 500, true, goodsImage, 30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), depotId);
            }
        }, TAG);
    }

    /**
     * 绘制终端的Free Shipping角标
     *
     * @param tvGoodsPrice 价格Text
     */
    private void applyShippingIcon(TextView tvGoodsPrice) {
        // A free-shipping-all setting draws the icon to the left of the price, and a free-shipping
        // depot draws it to the right. The else branch clears the icon, which matters because
        // views are recycled.
        if (freeShippingAll) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            // Compound drawables set this way need explicit bounds, so the drawable's minimum size
            // is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(drawable, null, null, null);
        } else if (currentDepot != null && currentDepot.isFreeShipping()) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvGoodsPrice.setCompoundDrawables(null, null, null, null);
        }
    }

    private int bindPresaleTag(GoodsEntity entity, ImageView ivPresale) {
        int goodsTag;
        // Reset so a depot from the previously bound item cannot carry over to an item without
        // one.
        currentDepot = null;
        if (presaleMode) {//预售商品
            ivPresale.setVisibility(View.GONE);
            goodsTag = 40;
        } else if (!CollectionUtils.isEmpty(entity.getDlist()) && entity.getDlist().get(0) != null) {
            currentDepot = entity.getDlist().get(0);
            // A first depot with status 40 shows the presale icon and returns tag 40; every other
            // case returns 4097.
            if (currentDepot.getStatus() == 40) {
                ivPresale.setVisibility(View.VISIBLE);
                goodsTag = 40;
            } else {
                ivPresale.setVisibility(View.GONE);
                goodsTag = 4097;
            }
        } else {
            ivPresale.setVisibility(View.GONE);
            goodsTag = 4097;
        }
        return goodsTag;
    }

    /**
     * Grid Adapter中的添加Wish事件
     */
    private void addToWish(String gid, final TextView tvCollectNum, final CheckBox cbWish, final int position) {
        // Order of checks: not logged in opens the login screen; an already checked box only shows
        // a toast; otherwise the box is checked at once, before the server answers.
        if (!DataControl.getInstance().isLoggedIn()) {//如果没登录则跳转到登录页
            activity.openActivity(LoginOrRegistActivity.class, null);
        } else {
            if (cbWish.isChecked()) {
                ToastUtil.show(R.string.save_collected);
            } else {
                cbWish.setChecked(true);
                //设置参数
                final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
                wishRequest.setListingId(gid);
                // The email is set only when a user object exists; the request is still sent
                // without it.
                UserEntity user = DataControl.getInstance().getUser();
                if (null != user) {
                    wishRequest.setEmail(user.getEmail());
                }
                // Only onSaveResult matters for this one-off save; the other callbacks are left
                // empty.
                final WishPresenter wishPresenter = new WishPresenter(new WishView() {
                    @Override
                    public void showWishList(List<GoodsEntity> goodsArrayList) {

                    }

                    @Override
                    public void showRefreshedWishList(List<GoodsEntity> goodsArrayList) {

                    }

                    @Override
                    public void showLoginRequired(String error) {

                    }

                    @Override
                    public void showLoadError(String error) {

                    }

                    @Override
                    public void showLoadMoreError(String error) {

                    }

                    @Override
                    public void appendWishList(List<GoodsEntity> goodsArrayList) {

                    }

                    @Override
                    public String getTag() {
                        return "save_wish";
                    }

                    @Override
                    public DelWishEntityReq getDelWishRequest() {
                        return null;
                    }

                    @Override
                    public void showError(int errorCode, String msg) {

                    }

                    @Override
                    public void onSaveResult(boolean isSuccess, int errorCode, String msg) {
                        // On success the entity is marked collected and its count goes up by one
                        // (41 becomes 42), both on screen and in the entity, and the
                        // add-to-wishlist events are tracked. On failure the box is unchecked
                        // again so it matches the result.
                        if (isSuccess) {
                            ToastUtil.show(R.string.addWishSuccess);
                            getGoodsAt(position).setCollect(true);
                            cbWish.clearAnimation();
                            int collectNum = getGoodsAt(position).getCollectNum() + 1;
                            tvCollectNum.setText(collectNum + "");
                            getGoodsAt(position).setCollectNum(collectNum);
                            AppUtils.trackEventOnly(activity.getApplicationContext(), "af_add_to_wishlist");
                            AnalyticsTracker.getInstance().trackAddToWishlist("", "", "", getGoodsAt(position).getNowprice());
                        } else {
                            ToastUtil.show(msg == null ? "" : msg);

                            cbWish.setChecked(false);
                            cbWish.clearAnimation();
                        }
                    }

                    @Override
                    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> infoBaseJsonForNew) {

                    }
                });
                RepeatAnimFactory animFactory = new RepeatAnimFactory();
                AnimationSet animationSet = animFactory.createAnimationSet();
                // A one-element array so the anonymous listener can change the flag; it makes sure
                // the request is sent only once even if the repeat callback keeps firing.
                final boolean[] isCommit = {false};
                animFactory.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                    @Override
                    public void onRepeat(int count) {
                        // The save request waits until the animation has repeated three times.
                        if (count >= 3 && !isCommit[0]) {
                            wishPresenter.addToWish(wishRequest);
                            isCommit[0] = true;
                        }
                    }
                });
                cbWish.startAnimation(animationSet);
            }
        }
    }

    /**
     * 填充缺失的价格
     *
     * @param entity
     */
    private void fillMissingPrices(GoodsEntity entity) {
        // A price of zero or less is replaced by the first depot's price. The entity itself is
        // changed, so later binds of the same item skip this.
        if (!CollectionUtils.isEmpty(entity.getDlist())) {
            if (entity.getNowprice() <= 0) {
                entity.setNowprice(entity.getDlist().get(0).getNowprice());
            }
            if (entity.getOrigprice() <= 0) {
                entity.setOrigprice(entity.getDlist().get(0).getOrigprice());
            }
        }
    }

    /**
     * 绑定Banner图片
     *
     * @param holder
     * @param position
     */
    private void bindBannerItem(RecyclerViewHolder holder, int position) {
        //图片播放器
        ImageCycleView icv_banner = (ImageCycleView) holder.findView(R.id.icv_banner);
        // Banner height is one fifth of the screen height but never less than 100dp. Example: a
        // 1920 px screen gives 384 px; on an 800 px screen, 160 px is raised to 100dp when that is
        // larger.
        int screenHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
        screenHeight = screenHeight / 5;
        //宽度
        int width = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        //最小高度
        int mixHeight = DensityUtil.dpToPx(context, 100);
        if (screenHeight < mixHeight) {
            screenHeight = mixHeight;
        }
        icv_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
        //装Banner
        ArrayList<String> urlStr = new ArrayList<>();

        for (int i = 0, j = banners.size(); i < j; i++) {
            // Type 7 banner URLs are used unchanged; all others go through
            // UrlUtils.resolveImageUrl with the screen width for both size arguments.
            if (banners.get(i).getType() != 7) {//不是新用户特权/非固定链接图
                urlStr.add(UrlUtils.resolveImageUrl(banners.get(i).getImgUrl(), width, width));
            } else {
                urlStr.add(banners.get(i).getImgUrl());
            }
        }
        // Remove-then-add keeps a single registration of the shared listener across rebinds.
        icv_banner.getViewPager().removeOnPageChangeListener(bannerPageListener);
        icv_banner.getViewPager().addOnPageChangeListener(bannerPageListener);
        icv_banner.getViewPager().setPageTransformer(false, new ScalePageTransformer());
        // With one banner or none, auto scroll and the indicator are turned off; the autoScroll
        // field records the choice and is passed to setData below.
        if (banners.size() <= 1) {
            icv_banner.setIsAutoScrollEnable(false);
            icv_banner.setIndicatorVisible(false);
            autoScroll = false;
        } else {
            autoScroll = true;
            icv_banner.setIsAutoScrollEnable(true);
            icv_banner.setIndicatorVisible(true);
            //设置时间驻留
            icv_banner.setStayDuration(4000);
            //自动滚动时间
            icv_banner.setAutoScrollDuration(500);
            //开始滚动
            icv_banner.startAutoScroll();
        }
        //设置轮播view
        icv_banner.setData(autoScroll, urlStr, new ImageCycleView.ItemListener() {
            @Override
            public void onItemClick(int position, int realPositon, View view) {
                onBannerClick(position, realPositon, (SimpleDraweeView) view);
            }

            @Override
            public void onItemLoad(String imageURL, View view, int position) {
                loadBannerImage(imageURL, (SimpleDraweeView) view, position);
            }

            @Override
            public View createView() {
                return newImageView();
            }

            /**
             * 轮播图没有创建时的回调
             * @return
             */
            public SimpleDraweeView newImageView() {
                SimpleDraweeView imageView = new SimpleDraweeView(activity);
                return imageView;
            }

            /**
             * 加载网络图片
             * @param imageURL
             * @param imageView
             * @param position
             */
            public void loadBannerImage(String imageURL, SimpleDraweeView imageView, int position) {
                ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
            }

            /**
             * 轮播图被点击时的回调函数
             * @param position
             * @param realPositon
             */
            public void onBannerClick(int position, int realPositon, SimpleDraweeView simpleDraweeView) {
                if (!CollectionUtils.isEmpty(banners)) {
                    // Indexes banners with position, not realPositon.
                    BannerEntityRes info = banners.get(position);
                    AppUtil.trackEvent("market_banner");
                    // Banner types: 1 opens goods detail with the URL as listing id, 2 a web page,
                    // 3 a category list, 4 does nothing, 5 a search, 6 the version check page, and
                    // 7 the new-user page. Any other type opens ShoppeAreaActivity with 2.
                    switch (info.getType()) {
                        case 1:
                            //跳转商品详情
                            GoodsDetailActivity.startWithTransition(activity, info.getUrl(), "", 0, 60, false, null, 0);
                            break;
                        case 2:
                            //普通链接时跳转静态网页
                            Bundle browseExtras = new Bundle();
                            browseExtras.putString("url", info.getUrl());
                            activity.openActivity(BrowseActivity.class, browseExtras);
                            break;
                        case 3:
                            //普通商品列表
                            GoodsListActivity.launchCategory(activity, info.getUrl(), info.getUrl(), "");
                            break;
                        case 4:
                            break;
                        case 5:
                            GoodsListActivity.launchSearch(activity, info.getUrl(), info.getUrl());
                            break;
                        case 6://更新链接
                            Bundle versionCheckExtras = new Bundle();
                            versionCheckExtras.putString("url", info.getUrl());
                            activity.openActivity(VersionCheckActivity.class, versionCheckExtras);
                            break;
                        case 7://新用户特权
                            //跳转新用户权限页面
                            activity.openActivity(NewUserPrivilegeViewActivity.class, null);
                            AppUtil.trackEvent("home_click_new_user_privilege");
                            break;
                        default:
                            ShoppeAreaActivity.launch(activity, 2);
                            break;
                    }

                }
            }
        });
    }

}
