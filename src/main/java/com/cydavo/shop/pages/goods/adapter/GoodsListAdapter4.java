/*
 * Drives a RecyclerView that shows a product list, optionally topped by one banner carousel row,
 * with placeholder entries (empty-state, new-user header) mixed into the same goods list and told
 * apart by their adapter item type. getItemViewType maps each position to a layout type,
 * inflateHolder picks the layout, and onBindViewHolder sends the holder to the goods, banner or
 * empty-state binder. getItemViewType also sets headerCount, the offset getGoodsAt subtracts to
 * turn an adapter position into a list index. The depot and depotId fields are overwritten on
 * every goods bind and read later by bindFreeShipping and showAllImages. Only updateBanners calls
 * notifyDataSetChanged, so callers of the other list-changing methods must notify the adapter
 * themselves.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.cydavo.shop.account.ImageLoader;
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
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.shop.widgets.ScalePageTransformer;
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
 * The constructor casts its Context to BaseActivity, so the adapter can only be built from a
 * BaseActivity.
 */
public class GoodsListAdapter4 extends BaseRecyclerAdapter {

    /**
     * Used as the log tag and as the request tag passed to GoodsApi.fetchAllImages.
     */
    private static final String TAG = GoodsAdapter.class.getSimpleName();

    private Context appContext;
    private LayoutInflater inflater;
    /**
     * The same object as appContext, cast once; it is used to launch screens, show and hide the
     * loading indicator, track events and format prices.
     */
    private BaseActivity activity;
    private String searchKeyword;
    /**
     * The caller's list reference is stored as is, so every add, remove or clear here also changes
     * the caller's list.
     */
    private List<GoodsEntity> goodsList;
    //广告栏
    private List<BannerEntityRes> banners;
    /**
     * Only used while binding, to check whether a listing is already wished; saving goes through a
     * fresh WishPresenter made in toggleWish.
     */
    private WishPresenter wishChecker;
    /**
     * Holds the first depot of the goods row bound most recently; bindGoods sets it just before
     * bindFreeShipping reads it.
     */
    private DepotEntity depot;
    private boolean freeShippingFlag = false;
    /**
     * When true, the free-shipping icon is shown on every row whatever its depot says.
     */
    private boolean freeShippingAll = false;
    /**
     * When true, the buy-now button is shown and the free-shipping icon is not rebound.
     */
    private boolean showBuyNow = false;
    /**
     * Offset between adapter positions and goodsList indexes: 1 when the banner row takes position
     * 0; getItemViewType sets it.
     */
    private int headerCount;
    /**
     * Scratch value written for each bound row; each row's handlers keep their own copy, and a
     * long press writes it back before showAllImages reads it.
     */
    private int depotId;

    /**
     * 当前banner的自动滚动状态
     */
    private boolean autoScrollEnabled = true;

    /**
     * Kept as one instance so bindBanner can remove it before adding it again.
     */
    private final ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener();

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from inflateHolder, chosen by the view type that getItemViewType
        // returned.
        return inflateHolder(parent, viewType);
    }

    /**
     * Any existing items of the same type are removed first, so at most one placeholder of that
     * type exists; the empty GoodsEntity goes to index 0 and carries only its type. No notify is
     * sent.
     */
    public void addTypedHeader(int type) {
        removeItemsOfType(type);
        GoodsEntity header = new GoodsEntity();
        header.setAdapterItemType(type);
        goodsList.add(0, header);
    }

    /**
     * Uses Iterator.remove so items can be deleted during the loop without a
     * ConcurrentModificationException; a null or empty list is left alone.
     */
    public void removeItemsOfType(int type) {
        if (!CollectionUtils.isEmpty(goodsList)) {
            Iterator<GoodsEntity> iterator = goodsList.iterator();
            while (iterator.hasNext()) {
                GoodsEntity current = iterator.next();
                if (current.getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 设置广告栏数据
     */
    public void updateBanners(List<BannerEntityRes> bannersList) {
        // Empty input leaves the current banners unchanged; only a non-empty list gets copied and
        // triggers a full refresh.
        if (CollectionUtils.isEmpty(bannersList)) {
            Logger.log(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            replaceBanners(bannersList);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新广告栏内容
     */
    public void replaceBanners(List<BannerEntityRes> bannersList) {
        if (CollectionUtils.isEmpty(bannersList)) {
            Logger.log(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else if (banners != null && !banners.containsAll(bannersList)) {
            banners.clear();
            banners.addAll(bannersList);
        }
    }

    /**
     * 更新商品列表内容
     */
    public void replaceGoods(List<GoodsEntity> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            Logger.log(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else if (this.goodsList != null && !this.goodsList.containsAll(dataList)) {
            this.goodsList.clear();
            this.goodsList.addAll(dataList);
        }
    }

    /**
     * 加载商品列表内容
     */
    public void appendGoods(List<GoodsEntity> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            Logger.log(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else if (this.goodsList != null && !this.goodsList.containsAll(dataList)) {
            this.goodsList.addAll(dataList);
        }
    }

    /**
     * Both lists are kept by reference, so the caller's lists and this adapter share contents.
     */
    public GoodsListAdapter4(Context context, List<GoodsEntity> dataList, List<BannerEntityRes> bannersList) {
        super(context);
        this.appContext = context;
        this.activity = (BaseActivity) context;
        this.inflater = LayoutInflater.from(this.appContext);
        this.banners = bannersList;
        this.goodsList = dataList;
        this.wishChecker = new WishPresenter();
    }

    /**
     * Types 1, 2 and 3 have their own layouts; type 0 and any other value get the goods row
     * layout.
     */
    public RecyclerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View root;
        if (viewType == 1) {
            root = inflater.inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            root = inflater.inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else if (viewType == 3) {
            root = inflater.inflate(R.layout.item_category_goods_banner, parent, false);
        } else {
            root = inflater.inflate(R.layout.item_goods_list, parent, false);
        }
        return new RecyclerViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Type 2, the new-user header, falls to default and shows its layout without binding any
        // data.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                bindGoods(holder, position);
                break;
            case 3:
                bindBanner(holder, position);
                break;
            case 1:
                bindEmptyState(holder);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The carousel takes a single slot however many banners exist: 3 banners and 10 goods give
        // 11 items.
        return goodsCount() + bannerCount();
    }

    private int goodsCount() {
        int result = 0;
        if (!CollectionUtils.isEmpty(goodsList)) {
            result = goodsList.size();
        }
        return result;
    }

    private int bannerCount() {
        int result = 0;
        if (!CollectionUtils.isEmpty(this.banners)) {
            result = 1;
        }
        return result;
    }

    // 0: 商品, 1: 空列表, 2: 新用户头部, 3: 广告栏
    @Override
    public int getItemViewType(int position) {
        // Starts at 0 (goods); with banners present, position 0 becomes type 3. Other positions
        // take type 1 or 2 from the entity's adapter item type. Setting headerCount here matters,
        // because onBindViewHolder calls this before getGoodsAt reads the offset.
        int type = 0;
        if (!CollectionUtils.isEmpty(this.banners)) {
            headerCount = 1;
            if (position == 0) {
                type = 3;
            } else if (getGoodsAt(position) != null) {
                int hosterType = getGoodsAt(position).getAdapterItemType();
                if (hosterType == 1) {
                    type = 1;
                } else if (hosterType == 2) {
                    type = 2;
                }
            }
        } else if (getGoodsAt(position) != null) {
            int hosterType = getGoodsAt(position).getAdapterItemType();
            if (hosterType == 1) {
                type = 1;
            } else if (hosterType == 2) {
                type = 2;
            }
        }
        return type;
    }

    private GoodsEntity getGoodsAt(int position) {
        // Subtracts headerCount from the position and returns null for the banner slot or past the
        // end. With headerCount 1 and 5 goods: position 0 gives null, 3 gives index 2, 6 gives
        // null.
        if (position < headerCount || position >= goodsList.size() + headerCount) {
            return null;
        }
        if (!CollectionUtils.isEmpty(goodsList)) {
            return goodsList.get(position - headerCount);
        }
        return null;
    }

    public void setSearchKeyword(String title) {
        this.searchKeyword = title;
    }

    /**
     * Builds the not-found message with the search keyword colored, and shows or hides the
     * user-like label depending on the keyword.
     */
    private void bindEmptyState(final RecyclerViewHolder holder) {
        final TextView tv_sorry = (TextView) holder.findView(R.id.tv_sorry);
        final TextView tv_user_like = (TextView) holder.findView(R.id.tv_user_like);
        // A null keyword is swapped for a single space, and the field is updated too, so the
        // format, indexOf and length calls below get a string.
        if (searchKeyword == null) {
            searchKeyword = " ";
        }
        // These two keyword values hide the label; every other value shows it.
        if (searchKeyword.equals("manzan") || searchKeyword.equals("manzeng")) {
            tv_user_like.setVisibility(View.GONE);
        } else {
            tv_user_like.setVisibility(View.VISIBLE);
        }

        String sorry = String.format(appContext.getString(R.string.sorry_not_find), searchKeyword);
        // The span starts at the first place the keyword occurs in the formatted message and
        // covers exactly its length.
        int index = sorry.indexOf(searchKeyword);

        SpannableStringBuilder style = new SpannableStringBuilder(sorry);
        // SPAN_EXCLUSIVE_INCLUSIVE colors text later inserted right after the keyword, but not
        // text inserted before it.
        style.setSpan(new ForegroundColorSpan(0xFFFF5A00), index, index + searchKeyword.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_sorry.setText(style);

        int halfScreenHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 2;
        int annotationsize = (int) appContext.getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
        // The same dimension is used as padding on all four sides.
        tv_sorry.setPadding(annotationsize, annotationsize, annotationsize, annotationsize);
    }

    /**
     * Does nothing when no entity matches the position; every visibility below is set on each bind
     * because holders are recycled.
     */
    private void bindGoods(RecyclerViewHolder holder, final int position) {
        final GoodsEntity entity = getGoodsAt(position);
        final SimpleDraweeView imgGoods;
        final TextView tvCollectNum;
        final CheckBox cbWish;
        final TextView tvGoodsName;
        TextView tvGoodsPrice;
        String goodsPrice;
        LinearLayout ll_rating;
        RatingBar rating;
        TextView tvBar;
        RelativeLayout ll_goods;
        ImageView ivFree, ivPresale;
        RelativeLayout rl_off_layout;
        TextView tvOff;
        final LinearLayout llIsWish;
        TextView tvGoodsOriginalPrice;
        Button btBuyNow;

        if (null != entity) {
            ll_goods = (RelativeLayout) holder.findView(R.id.ll_goods);
            imgGoods = (SimpleDraweeView) holder.findView(R.id.img_goodsIamge);
            tvGoodsName = (TextView) holder.findView(R.id.tv_goodsName);
            ll_rating = (LinearLayout) holder.findView(R.id.ll_rating);
            rating = (RatingBar) holder.findView(R.id.rating_goods_overview);
            tvBar = (TextView) holder.findView(R.id.tv_goods_overview);
            tvGoodsPrice = (TextView) holder.findView(R.id.tv_goodsPrice);
            tvCollectNum = (TextView) holder.findView(R.id.tv_collect_num);
            btBuyNow = (Button) holder.findView(R.id.bt_goods_list_buy_now);
            ivFree = (ImageView) holder.findView(R.id.iv_free);
            cbWish = (CheckBox) holder.findView(R.id.cb_goods_wish);
            llIsWish = (LinearLayout) holder.findView(R.id.ll_iswish);
            rl_off_layout = (RelativeLayout) holder.findView(R.id.rl_off_layout);
            tvOff = (TextView) holder.findView(R.id.tv_off);
            tvGoodsOriginalPrice = (TextView) holder.findView(R.id.tv_goodsOriginal_price);
            //商品标识
            ivPresale = (ImageView) holder.findView(R.id.iv_goods_pre);


            // Set on each bind so a recycled holder does not keep the previous row's state.
            btBuyNow.setVisibility(showBuyNow ? View.VISIBLE : View.GONE);
            //设置goodsEntity中的价格
            fillPriceFromDepot(entity);

            // 图片
            if (!TextUtils.isEmpty(entity.getImageUrl())) {

                //商品原图地址
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), imgGoods, 500);

                // setTransitionName exists only from API 21; using the image URL gives each row's
                // image its own transition name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgGoods.setTransitionName(entity.getImageUrl());
                }
            }

            // 是否wish
            if (wishChecker != null) {
                // Checked if the entity is flagged as collected or the presenter reports its
                // listing id.
                cbWish.setChecked(entity.isCollect() || wishChecker.isInWishList(entity.getListingId()));
            } else {
                cbWish.setChecked(entity.isCollect());
            }

            // wish数量
            int wishCount = entity.getCollectNum();

            // 超过1000人收藏显示k
            if (wishCount < 1000) {
                // Counts below 1000 are shown as the raw number.
                tvCollectNum.setText(wishCount + "");
            } else {
                // The count is divided as a double before rounding to one decimal. So 1500 shows
                // as 1.5K and 2999 as 3.0K.
                double temp = MathUtils.round(wishCount / 1000.0, 1);
                tvCollectNum.setText(temp + "K");
            }

            // 商品名称
            tvGoodsName.setText(entity.getTitle());

            // 商品评论
            int reviewCount = entity.getReviewCount();
            // Hidden for zero reviews; score and count are still set so a recycled view is
            // consistent if it is shown later.
            ll_rating.setVisibility(reviewCount == 0 ? View.GONE : View.VISIBLE);
            rating.setRating((float) entity.getAvgScore());
            // A count of 12 shows as "(12)".
            tvBar.setText(String.format("(%d)", reviewCount));

            //商品标志: 40为预售, 4097为普通商品
            final int goodsTag;
            // Only the first depot entry decides the tag and the presale icon; a missing list or a
            // null first entry falls to the else branch.
            if (!CollectionUtils.isEmpty(entity.getDlist()) && entity.getDlist().get(0) != null) {
                depot = entity.getDlist().get(0);
                final int status = depot.getStatus();     //Depot的status值
                if (status == 40) {
                    goodsTag = 40;
                } else {
                    goodsTag = 4097;
                }
                boolean isShow = status == 40;
                ivPresale.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } else {
                // Cleared so a depot from a previously bound row is not reused by
                // bindFreeShipping.
                depot = null;
                goodsTag = 4097;
                ivPresale.setVisibility(View.GONE);
            }

            // With buy-now shown, the free-shipping icon keeps whatever visibility it already had.
            if (!showBuyNow) {
                bindFreeShipping(ivFree);
            }

            // 折扣率
            double percent = ((entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice()) * 100;
            // The percentage is rounded to a whole number: original 20 and current 15 give 25.0,
            // shown as "25%".
            int percentVal = MathUtils.roundToInt(percent, 0);

            //0< percentVal < 100
            if (percentVal > 0 && percentVal < 100) {
                // Only 1 to 99 shows a badge; 0 or less (current price at or above original) and
                // 100 hide it.
                rl_off_layout.setVisibility(View.VISIBLE);
                tvOff.setText(String.format("%d%%", percentVal));

                // 原价
                tvGoodsOriginalPrice.setVisibility(View.VISIBLE);
                String tempPrice;
                if (TextUtils.isEmpty(entity.getSymbol())) {
                    // A non-positive original price is formatted as 0; without a symbol on the
                    // entity, the default symbol formatter is used.
                    tempPrice = PriceFormatter.formatPriceWithSymbol(activity, entity.getOrigprice() <= 0 ? 0 : entity.getOrigprice());
                } else {
                    tempPrice = PriceFormatter.formatPriceWithCurrency(activity, entity.getOrigprice() <= 0 ? 0 : entity.getOrigprice(), entity.getSymbol());
                }
                tvGoodsOriginalPrice.setText(TextFormatter.strikeThrough(tempPrice));
            } else {
                rl_off_layout.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the view's space in the layout.
                tvGoodsOriginalPrice.setVisibility(View.INVISIBLE);
            }

            // 现价
            if (TextUtils.isEmpty(entity.getSymbol())) {
                // The entity's own currency symbol is used when present, otherwise the default
                // symbol formatter.
                goodsPrice = PriceFormatter.formatPriceWithSymbol(appContext, entity.getNowprice());
            } else {
                goodsPrice = PriceFormatter.formatPriceWithCurrency(appContext, entity.getNowprice(), entity.getSymbol());
            }
            tvGoodsPrice.setText(goodsPrice);

            // The position is captured at bind time; toggleWish looks the entity up again through
            // getGoodsAt with it.
            llIsWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWish(entity.getListingId(), tvCollectNum, cbWish, position);
                }
            });

            // Depot id priority: non-zero storage id, then the first depot's id, then 0.
            if (entity.getStorageId() != 0) {
                depotId = entity.getStorageId();
            } else {
                if (!CollectionUtils.isEmpty(entity.getDlist())) {
                    depotId = entity.getDlist().get(0).getDepotId();
                } else {
                    depotId = 0;
                }
            }
            // Copied into a final local so this row's handlers keep its value after later binds
            // overwrite the field.
            final int rowDepotId = depotId;

            // Buy-now reuses the image's click handler, so both lead to the same detail screen.
            btBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgGoods.performClick();
                }
            });

            ll_goods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Presale goods (tag 40) open through startWithTransitionSmall; all others
                    // through startWithTransition, with the same arguments.
                    if (goodsTag == 40) {
                        GoodsDetailActivity.startWithTransitionSmall(
                                activity,
                                entity.getListingId(), entity.getImageUrl(), entity.getCollectNum(),
                                500, true, imgGoods, rowDepotId);
                    } else {
                        GoodsDetailActivity.startWithTransition(
                                activity, entity.getListingId(),
                                entity.getImageUrl(), entity.getCollectNum(),
                                500, true, imgGoods, rowDepotId);
                    }
                }
            });

            // Same navigation as the row click, so tapping the image or the row behaves alike.
            imgGoods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (goodsTag == 40) {
                        GoodsDetailActivity.startWithTransitionSmall(
                                activity,
                                entity.getListingId(), entity.getImageUrl(), entity.getCollectNum(),
                                500, true, imgGoods, rowDepotId);
                    } else {
                        GoodsDetailActivity.startWithTransition(
                                activity, entity.getListingId(),
                                entity.getImageUrl(), entity.getCollectNum(),
                                500, true, imgGoods, rowDepotId);
                    }
                }
            });

            // Restores the field to this row's depot id, because showAllImages reads the field
            // rather than taking a parameter.
            imgGoods.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.trackEvent("long_click_large_image");
                    depotId = rowDepotId;
                    showAllImages(entity, imgGoods);
                    // Returning true consumes the long press.
                    return true;
                }
            });

        }
    }

    /**
     * Fills a non-positive current or original price from the first depot, mutating the entity so
     * later binds keep it: nowprice 0 with depot nowprice 9.99 becomes 9.99.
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

    /**
     * Reads the depot field, so it must run after bindGoods has set depot for the current row.
     */
    private void bindFreeShipping(ImageView ivFree) {
        if (freeShippingAll) {
            ivFree.setVisibility(View.VISIBLE);
        } else {
            if (depot == null) {
                ivFree.setVisibility(View.GONE);
            } else if (depot.isFreeShipping()) {
                ivFree.setVisibility(View.VISIBLE);
            } else {
                ivFree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加入wish
     */
    private void toggleWish(final String gid, final TextView tvCollectNum, final CheckBox cbWish, final int position) {
        // A checked box only shows a toast, with no remove request. When logged out, the login
        // screen opens and the box stays unchanged.
        if (cbWish.isChecked()) {
            ToastUtil.show(R.string.save_collected);
        } else {
            if (!DataControl.getInstance().isLoggedIn()) {
                activity.openActivity(LoginOrRegistActivity.class, null);
            } else {
                final GoodsEntity goods = getGoodsAt(position);
                // Checked before the request goes out so the UI reacts at once; onSaveResult
                // unchecks it on failure.
                cbWish.setChecked(true);
                final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
                wishRequest.setListingId(gid);
                UserEntity userEntity = DataControl.getInstance().getUser();
                if (null != userEntity) {
                    wishRequest.setEmail(userEntity.getEmail());
                }
                // A new presenter per tap; onSaveResult is the only callback that does anything.
                final WishPresenter wishPresenter = new WishPresenter(new WishView() {
                    @Override
                    public void showLoadError(String msg) {
                    }

                    @Override
                    public void showLoadMoreError(String msg) {
                    }

                    @Override
                    public void showWishList(List<GoodsEntity> data) {
                    }

                    @Override
                    public void appendWishList(List<GoodsEntity> data) {
                    }

                    @Override
                    public void showRefreshedWishList(List<GoodsEntity> data) {
                    }

                    @Override
                    public void showLoginRequired(String message) {
                    }

                    @Override
                    public void onSaveResult(boolean success, int code, String message) {
                        if (success) {
                            ToastUtil.show(R.string.addWishSuccess);
                            goods.setCollect(true);
                            cbWish.clearAnimation();
                            // The count is incremented locally by one on the entity looked up at
                            // tap time, not reloaded from the server.
                            int collectNum = goods.getCollectNum() + 1;
                            tvCollectNum.setText(collectNum + "");
                            goods.setCollectNum(collectNum);
                            AppUtils.trackEventOnly(activity.getApplicationContext(), "af_add_to_wishlist");
                            //收藏跟踪
                            AnalyticsTracker.getInstance().trackAddToWishlist("", "", "", goods.getNowprice());
                        } else {
                            // A null message is shown as an empty toast.
                            ToastUtil.show(message == null ? "" : message);
                            cbWish.setChecked(false);
                            cbWish.clearAnimation();
                        }
                    }

                    @Override
                    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> data) {
                    }

                    @Override
                    public DelWishEntityReq getDelWishRequest() {
                        return null;
                    }

                    @Override
                    public void showError(int result, String msg) {
                    }

                    @Override
                    public String getTag() {
                        return "save_wish";
                    }
                });
                RepeatAnimFactory anim = new RepeatAnimFactory();
                AnimationSet set = anim.createAnimationSet();
                // A one-element array lets the anonymous listener change the flag, so addToWish is
                // sent once even though onRepeat keeps firing.
                final boolean[] isCommit = {false};
                anim.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                    @Override
                    public void onRepeat(final int repeatNum) {
                        // 检测AnimationSet动画重复次数确认动画显示结束
                        if (repeatNum >= 3 && !isCommit[0]) {
                            //表示已经请求过这个RepeatListener,避免重复调用
                            wishPresenter.addToWish(wishRequest);
                            isCommit[0] = true;
                        }
                    }
                });
                // The save request is sent only from the repeat callback on the third repeat, so
                // it depends on this animation running that far.
                cbWish.startAnimation(set);
            }
        }
    }

    /**
     * 获取商品的所有图片
     */
    public void showAllImages(final GoodsEntity goodsEntity, final SimpleDraweeView imgGoods) {
        // Fetches every image for the listing, then opens the image browser from both the success
        // and the error callback.
        AllImagesReqEntity allImagesReqEntity = new AllImagesReqEntity();
        allImagesReqEntity.setKey(goodsEntity.getListingId());
        // Read into a final local before the async call, so later binds that change the field do
        // not affect this request.
        final int imageDepotId = depotId;
        // Each callback below hides the indicator again.
        activity.showLoading();
        GoodsApi.fetchAllImages(allImagesReqEntity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                // The cast requires getData to return an ArrayList.
                ArrayList<String> allImages = (ArrayList<String>) data.getData();

                if (CollectionUtils.isEmpty(allImages)) {
                    allImages = new ArrayList<>();
                }

                // The main image goes first; with a video, its URL goes before it and the browser
                // starts at 1. Server [a, b] plus video v gives [v, main, a, b], opened on main.
                allImages.add(0, goodsEntity.getImageUrl());

                boolean hasVideo = false;
                int position = 0;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    allImages.add(0, goodsEntity.getVideoUrl());
                    position = 1;
                }

                ImageBrowseActivity.launchWithVideo(activity, allImages, position, 500, 500,
                        true, imgGoods, 30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), imageDepotId);
            }

            @Override
            public void onError(int resultStatus, int result, String msg, ArrayBaseJson<String> data) {
                activity.hideLoading();
                // Without the server list, the browser gets only the main image, plus the video
                // when there is one.
                ArrayList<String> allImages = new ArrayList<>();
                allImages.add(goodsEntity.getImageUrl());

                boolean hasVideo = false;
                int position = 0;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    allImages.add(0, goodsEntity.getVideoUrl());
                    position = 1;
                }

                ImageBrowseActivity.launchWithVideo(activity, allImages, position, 500, 500,
                        true, imgGoods, 30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), imageDepotId);
            }
        }, TAG);
    }

    /**
     * Sizes the carousel, builds its URL list, sets scrolling by banner count and routes clicks by
     * banner type.
     */
    private void bindBanner(RecyclerViewHolder holder, final int position) {
        ImageCycleView icv_banner = (ImageCycleView) holder.findView(R.id.icv_banner);
        // banner高度为屏幕高度的1/5，并且不低于100dp
        int screenHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
        int screenWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        // A 1920-pixel screen gives 384; if 100dp is more pixels than that, 100dp is used instead.
        int height = screenHeight / 5;
        int minHeight = DensityUtil.dpToPx(appContext, 100.0F);
        if (height < minHeight) {
            height = minHeight;
        }
        icv_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        final ArrayList<String> urlStr = new ArrayList<>();
        // Type 7 URLs are used as given; other URLs are resolved with the screen width as both
        // sizes.
        final int count = banners.size();
        for (int i = 0; i < count; i++) {
            // 类型7的图片地址不做尺寸处理
            if (banners.get(i).getType() != 7) {
                urlStr.add(UrlUtils.resolveImageUrl(banners.get(i).getImgUrl(), screenWidth, screenWidth));
            } else {
                urlStr.add(banners.get(i).getImgUrl());
            }
        }

        // Removed before being added so repeated binds do not stack copies of the listener.
        icv_banner.getViewPager().removeOnPageChangeListener(bannerPageListener);
        icv_banner.getViewPager().addOnPageChangeListener(bannerPageListener);
        icv_banner.getViewPager().setPageTransformer(false, new ScalePageTransformer());

        boolean isScroll;
        // With one banner (or none), there is no auto-scroll or indicator, and autoScrollEnabled
        // records this.
        if (banners.size() <= 1) {
            isScroll = false;
            icv_banner.setIsAutoScrollEnable(isScroll);
            icv_banner.setIndicatorVisible(false);
            autoScrollEnabled = false;
        } else {
            autoScrollEnabled = true;
            isScroll = true;
            icv_banner.setIsAutoScrollEnable(isScroll);
            icv_banner.setIndicatorVisible(true);

            // Stay and scroll durations are set before startAutoScroll so the first cycle uses
            // them.
            icv_banner.setStayDuration(4000);
            icv_banner.setAutoScrollDuration(500);
            icv_banner.startAutoScroll();
        }

        // isScroll is passed to setData as well as to setIsAutoScrollEnable, so both agree.
        icv_banner.setData(isScroll, urlStr, new ImageCycleView.ItemListener() {
            @Override
            public void onItemClick(int position, int urlStr_postiton, View imageView) {
                handleBannerClick(position, urlStr_postiton, (SimpleDraweeView) imageView);
            }

            @Override
            public void onItemLoad(String imageURL, View imageView, int position) {
                loadBannerImage(imageURL, (SimpleDraweeView) imageView, position);
            }

            @Override
            public View createView() {
                return createImageView();
            }

            public void loadBannerImage(String imageURL, SimpleDraweeView imageView, int position) {
                ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
            }

            public void handleBannerClick(int position, int urlStr_postiton, SimpleDraweeView simpleDraweeView) {
                if (!CollectionUtils.isEmpty(banners)) {
                    // Uses the position directly as an index into banners, which matches because
                    // urlStr was built in the same order.
                    BannerEntityRes info = banners.get(position);
                    AppUtil.trackEvent("market_banner");
                    // Type 4 does nothing, and any type not listed opens ShoppeAreaActivity with
                    // 2.
                    switch (info.getType()) {
                        case 1: {
                            // KEY类型为gid时，是跳商详
                            GoodsDetailActivity.startWithTransition(activity, info.getUrl(), "", 0, 60, false, null, 0);
                            break;
                        }
                        case 2: {
                            // KEY类型为url时，是要跳WebView
                            Bundle bundle = new Bundle();
                            bundle.putString("url", info.getUrl());
                            activity.openActivity(BrowseActivity.class, bundle);
                            break;
                        }
                        case 3: {
                            //key类型为导航菜单,定位到指定的category
                            GoodsListActivity.launchCategory(activity, info.getUrl(), info.getUrl(), "");
                            break;
                        }
                        case 4:
                            break;
                        case 5: {
                            //key类型为关键字搜索
                            GoodsListActivity.launchSearch(activity,
                                    info.getUrl(), info.getUrl());
                            break;
                        }
                        case 6: {
                            //key类型为应用商店,打开应用商店
                            Bundle bundle = new Bundle();
                            bundle.putString("url", info.getUrl());
                            activity.openActivity(VersionCheckActivity.class, bundle);
                            break;
                        }
                        case 7: {
                            //新用户特权新手优惠页面
                            activity.openActivity(NewUserPrivilegeViewActivity.class, null);
                            AppUtil.trackEvent("home_click_new_user_privilege");
                            break;
                        }
                        default: {
                            // 其他类型
                            ShoppeAreaActivity.launch(activity, 2);
                            break;
                        }
                    }
                }
            }

            public SimpleDraweeView createImageView() {
                return new SimpleDraweeView(activity);
            }
        });
    }

}
