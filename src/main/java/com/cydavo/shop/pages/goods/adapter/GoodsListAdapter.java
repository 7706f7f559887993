/*
 * A RecyclerView adapter that lays out a goods grid behind a brand header and a sort-tab row, or a
 * placeholder row when there are no goods. getItemViewType picks each row's kind and also sets
 * headerCount, which getGoodsAt then uses to map adapter positions to goodsList indices.
 * onCreateViewHolder inflates a layout per kind, and onBindViewHolder sends each row to its bind
 * method. The goods list is the caller's own list and is changed in place by setGoods, addGoods
 * and addHeader, none of which refresh the view. Binding a goods cell writes the shared depot and
 * depotId fields, so the steps inside bindGoodsView must run in their set order.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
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
import com.cydavo.shop.base.entity.responsenew.RecommendDetailEntityRes;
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
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.view.WishView;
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
 * Grid适配器
 */
public class GoodsListAdapter extends BaseRecyclerAdapter {
    private final static String LOG_TAG = GoodsListAdapter.class.getSimpleName();
    private Context context;
    private RelativeLayout.LayoutParams imageLayoutParams;
    //list goods
    private List<GoodsEntity> goodsList;
    private String keyword;
    private String placeholder;
    private boolean presaleOnly;
    private boolean freeShippingForAll;
    /**
     * Written by updatePresaleTag and read at once by updateShippingIcon, so it only has meaning
     * within a single bindGoodsView call.
     */
    private DepotEntity depot;
    /**
     * This presenter has no view and is only asked isInWishList while binding; saving a wish uses
     * a separate presenter built in addToWishlist.
     */
    private WishPresenter wishPresenter;
    private boolean unusedFlag;
    private boolean wishVisible;
    private boolean fromSearch;
    private BaseActivity activity;
    private List<BannerEntityRes> banners;
    private RecommendDetailEntityRes brandInfo;
    private LayoutInflater inflater;
    /**
     * Set as a side effect of getItemViewType and read by getGoodsAt, so a position must have its
     * type queried before its goods are looked up.
     */
    private int headerCount;// banner/brand
    // sort tab
    private String warehouse;
    private String featured;
    private LinearLayout sortTabLayout;
    /**
     * Only chooses which icon the sort-tab switch button shows on its next bind.
     */
    private boolean gridMode;
    /**
     * True is the collapsed, two-line state: clicking the arrow while it is true expands the text
     * and sets it to false.
     */
    private boolean descExpanded;
    private ImageView brandArrow;
    private TextView brandIntroView;
    /**
     * Holds the depot of whichever goods cell was bound or long-pressed last, not of any fixed
     * item.
     */
    private int depotId;
    /**
     * The context is cast to BaseActivity, so any other Context type throws ClassCastException
     * here. dataList is stored by reference, so later changes made through this adapter are
     * visible to the caller's list.
     */
    public GoodsListAdapter(Context context, List<GoodsEntity> dataList, List<BannerEntityRes> bannersList) {
        super(context);
        this.context = context;
        activity = (BaseActivity) context;
        placeholder = "";
        presaleOnly = false;
        freeShippingForAll = false;
        unusedFlag = false;
        wishVisible = true;
        brandInfo = null;
        gridMode = true;
        descExpanded = true;
        inflater = LayoutInflater.from(this.context);
        banners = bannersList;
        goodsList = dataList;
        initLayoutParams();
        // This replaces the null set above, so brandHeaderCount is 1 and position 0 is the brand
        // header until setBrandInfo(null) is called.
        brandInfo = new RecommendDetailEntityRes();
        wishPresenter = new WishPresenter();
    }

    private void initLayoutParams() {
        int width = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int widthDp = DensityUtil.pxToDp(context, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        // Worked example: 1080 px at density 3 is 360 dp, which gives 2 columns and a 540 px image
        // height; any width over 600 dp gives 3 columns.
        int colCount = widthDp > 600 ? 3 : 2;
        int pxHeight = width/colCount;
        imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
    }

    /**
     * Any existing entry of the same type is removed first, so the list holds at most one marker
     * of each header type, always at index 0. The marker is a blank GoodsEntity whose adapter item
     * type drives getItemViewType.
     */
    public void addHeader(int type) {
        removeItemsOfType(type);
        GoodsEntity bean = new GoodsEntity();
        bean.setAdapterItemType(type);
        goodsList.add(0, bean);
    }
    public void removeItemsOfType(int type) {
        if (!CollectionUtils.isEmpty(goodsList)) {
            // Iterator.remove is used so elements can be deleted during the walk without a
            // ConcurrentModificationException.
            Iterator<GoodsEntity> iterator = goodsList.iterator();
            while (iterator.hasNext()) {
                GoodsEntity next = iterator.next();
                if (next.getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Empty or null input is logged and ignored. The list is only replaced when it does not
     * already contain every new element, as judged by GoodsEntity.equals; the caller must still
     * notify the adapter.
     */
    public void setGoods(List<GoodsEntity> dataList){

        if (CollectionUtils.isEmpty(dataList)) {
            Logger.warn(LOG_TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }

        if (goodsList != null && !goodsList.containsAll(dataList)) {
            goodsList.clear();
            goodsList.addAll(dataList);
        }
    }
    /**
     * If every element is already present, nothing is added. If only some are present, the whole
     * batch is appended, including those already in the list.
     */
    public void addGoods(List<GoodsEntity> dataList){

        if (CollectionUtils.isEmpty(dataList)) {
            Logger.warn(LOG_TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }

        if (goodsList != null && !goodsList.containsAll(dataList)) {
            goodsList.addAll(dataList);
        }
    }

    /**
     * A single no-op listener instance, so bindBannerView can remove it before adding it and a
     * rebound banner never holds more than one copy.
     */
    private final ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener();

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        if (viewType == 1) {
            convertView = inflater.inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            convertView = inflater.inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else if (viewType == 3) {
            convertView = inflater.inflate(R.layout.item_category_goods_banner, parent, false);
        } else if (viewType == 4) {
            convertView = inflater.inflate(R.layout.item_brand_info, parent, false);
        } else if (viewType == 5) {
            convertView = inflater.inflate(R.layout.item_brandgoods_act_sort_tab, parent, false);
        } else if (viewType == 6) {
            convertView = inflater.inflate(R.layout.item_brandgoods_nodata, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.item_goods_grid_common, parent, false);
        }
        return new RecyclerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // getItemViewType runs before any bind method, which refreshes headerCount before
        // getGoodsAt is used.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                bindGoodsView(holder, position);
                break;
            case 1:
                bindEmptyView(holder, position);
                break;
            case 3:
                bindBannerView(holder, position);
                break;
            case 4:
                bindBrandView(holder, position);
                break;
            case 5:
                bindSortTabView(holder, position);
                break;
            case 6:
                bindPlaceholderView(holder, position);
                break;
            // Type 2 (the new-user header) has no binding step and shows its inflated layout as
            // is.
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // With 5 goods this gives 5 + 1 + 1 = 7 rows. With no goods it gives 2 rows: the brand
        // header and the placeholder at position 1.
        return goodsCount() + brandHeaderCount() + footerCount();
    }

    private int goodsCount() {
        return !CollectionUtils.isEmpty(goodsList) ? goodsList.size() : 0;
    }

    private int brandHeaderCount() {
        return brandInfo!=null ? 1 : 0;
    }

    private int footerCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        //banner
        int type = 4;
        if (!CollectionUtils.isEmpty(banners)) {
            headerCount = 1;
            if (position == 0) {
                return type;
            }
        }
        if (brandInfo!=null) {
            headerCount = 2;
            if (position == 0) {
                return type;
            }
        }
        // Position 1 is always the sort tab, or the placeholder when goodsList is empty, whatever
        // headerCount is.
        if (position == 1) {
            //商品数量为0时展示placeholder
            type = CollectionUtils.isEmpty(goodsList) ? 6 : 5;
        } else if (getGoodsAt(position) == null) {
            // Positions with no goods entry, such as those past the end of the list, are treated
            // as goods cells; bindGoodsView then returns early because getGoodsAt gives null.
            type = 0;
        } else {
            int itemType = getGoodsAt(position).getAdapterItemType();
            // Only marker entries added by addHeader carry 1 or 2; real goods report any other
            // value and become type 0.
            type = itemType == 1 ? 1 : itemType == 2 ? 2 : 0;
        }
        return type;
    }

    private GoodsEntity getGoodsAt(int position) {
        // With headerCount 2 and 5 goods, positions 2 to 6 map to indices 0 to 4. Positions 0 and
        // 1, and 7 and above, return null.
        if (position < headerCount || position >= (goodsList.size() + headerCount) || CollectionUtils.isEmpty(goodsList)) {
            return null;
        }
        return goodsList.get(position - headerCount);
    }


    public void setKeyword(String title) {
        keyword = title;
    }

    private void bindEmptyView(RecyclerViewHolder holder, int position) {
            TextView tvSorry = (TextView) holder.findView(R.id.tv_sorry);
            // The null fallback is stored back into the field, so later binds also see a single
            // space.
            if (keyword == null)
                keyword = " ";
            String str = String.format(context.getString(R.string.sorry_not_find), keyword);
            // The keyword is found again in the formatted sentence so that only its characters are
            // coloured orange; the span runs from that index for the keyword's length.
            int index = str.indexOf(keyword);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(0xFFFF5A00), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvSorry.setText(style);
            final int mHalfHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 2;
            int padding = (int) context.getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
            // Top and bottom padding are each a quarter of the screen height: on a 1920 px screen,
            // mHalfHeight is 960 and each side gets 480 px.
            tvSorry.setPadding(padding, mHalfHeight / 2, padding, mHalfHeight / 2);

    }

    private void bindGoodsView(RecyclerViewHolder holder, final int position) {
        final GoodsEntity entity = getGoodsAt(position);
        if (entity == null) {
            return;
        }
        final SimpleDraweeView goodsImage = (SimpleDraweeView) holder.findView(R.id.img_goodsIamge);
        final TextView tvTitle = (TextView) holder.findView(R.id.tv_grid_adapter_title);
        final ImageView ivPresale = (ImageView) holder.findView(R.id.iv_goods_presale);
        final TextView tvGoodsPrice = (TextView) holder.findView(R.id.tv_goodsPrice);
        final TextView tvCollectNum = (TextView) holder.findView(R.id.tv_collect_num);
        LinearLayout llIsWish = (LinearLayout) holder.findView(R.id.ll_iswish);
        final CheckBox cbWish = (CheckBox) holder.findView(R.id.cb_goods_wish);
        RelativeLayout rlOff = (RelativeLayout) holder.findView(R.id.rl_off_layout);
        TextView tvOff = (TextView) holder.findView(R.id.tv_off);


        tvTitle.setText(entity.getTitle() == null ? "" : entity.getTitle());

        // This must run before the discount and price steps below, because it fills zero or
        // negative prices from the first depot entry.
        fillMissingPrices(entity);
        tvGoodsPrice.setTextColor( activity.getResources().getColor(R.color.orange_ff6600));

        //设置图片高宽比为1:1
        goodsImage.setLayoutParams(imageLayoutParams);

        //设置图片
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), goodsImage, 500);
            // Naming the transition after the image URL lets GoodsDetailActivity, which receives
            // goodsImage, match the shared element for its animation.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                goodsImage.setTransitionName(entity.getImageUrl());
            }
        }
        llIsWish.setVisibility(wishVisible ?  View.VISIBLE : View.GONE);

        if (wishPresenter != null) {
            // The box is checked if either the entity or the presenter's wish list says the item
            // is saved.
            cbWish.setChecked(entity.isCollect() || wishPresenter.isInWishList(entity.getListingId()));
        } else {
            cbWish.setChecked(entity.isCollect());
        }

        //商品收藏数
        int collectNum = getGoodsAt(position).getCollectNum();
        // Counts under 1000 show as is. Larger counts are divided by 1000 and rounded to one
        // place, so 1234 becomes 1.234 before rounding and shows with a K suffix.
        if (collectNum < 1000) {
            tvCollectNum.setText("" + collectNum);
        } else {
            double num = MathUtils.round(collectNum / 1000.0, 1);
            tvCollectNum.setText(num + "K");
        }

        // updatePresaleTag sets the depot field that updateShippingIcon reads next, so these two
        // calls must stay in this order.
        final int goodsTag = updatePresaleTag(entity, ivPresale);

        //免邮
        updateShippingIcon(tvGoodsPrice);

        //计算折扣
        final double result = ((entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice()) * 100;
        final int reduce = MathUtils.roundToInt(result, 0);//折扣
        // The badge shows only for a saving strictly between 0 and 100 percent. In that case the
        // current price is shown; otherwise the original price is shown with no badge.
        if (reduce > 0 && reduce < 100) {
            rlOff.setVisibility(View.VISIBLE);
            tvOff.setText(String.format("%d%%", reduce));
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

        // The position captured here is the one at bind time, and addToWishlist uses it to look up
        // the entity it updates.
        llIsWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToWishlist(entity.getListingId(), tvCollectNum, cbWish, position);
            }
        });

        // Depot priority: the item's storage id, then the first dlist entry's depot id, then 0.
        if (entity.getStorageId() != 0){
            depotId = entity.getStorageId();
        } else if(!CollectionUtils.isEmpty(entity.getDlist())){
            depotId = entity.getDlist().get(0).getDepotId();
        } else {
            depotId = 0;
        }
        // depot of this item; the field is overwritten when other items are bound
        final int itemDepotId = depotId;
        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSearch) {
                    activity.trackEvent("basic_search_none");
                }
                // Tag 40 (presale, or every item when presaleOnly is set) opens the detail page
                // through the small-transition variant; everything else uses the normal
                // transition.
                if(goodsTag == 40){
                    GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(),entity.getImageUrl(), entity.getCollectNum(), 500, true, goodsImage,itemDepotId);
                } else {
                    GoodsDetailActivity.startWithTransition(activity, entity.getListingId(),entity.getImageUrl(), entity.getCollectNum(), 500, true, goodsImage,itemDepotId);
                }
            }
        });
        goodsImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.trackEvent("long_click_large_image");
                // Copies this item's depot back into the shared field because previewImages reads
                // depotId only when the response arrives. Returning true consumes the long press,
                // so the click listener above does not also run when the finger lifts.
                depotId = itemDepotId;
                previewImages(entity, goodsImage);
                return true;
            }
        });

    }


    /**
     * Shows a loading state, asks GoodsApi for every image of the listing and opens the image
     * browser in both the success and the error case, hiding the loading state each time. The
     * gallery always starts with the item's own image, with a video placed ahead of it when there
     * is one.
     */
    public void previewImages(final GoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {

        AllImagesReqEntity reqEntity = new AllImagesReqEntity();
        reqEntity.setKey(goodsEntity.getListingId());
        // depotId is read once here, so both callbacks pass the same depot even if other cells are
        // bound before the response arrives.
        final int imageDepotId = depotId;
        activity.showLoading();
        GoodsApi.fetchAllImages(reqEntity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                ArrayList<String> imagesUrl = (ArrayList<String>)data.getData();

                if(CollectionUtils.isEmpty(imagesUrl))
                {
                    imagesUrl = new ArrayList<>();

                }
                // With a video the list becomes [video, main image, fetched images...] and the
                // start index is 1, so the browser opens on the main image and the video sits just
                // before it.
                imagesUrl.add(0,goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }

                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0,500, 500 , true, goodsImage,
                        30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(),imageDepotId);
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> data) {
                activity.hideLoading();
                // On failure the gallery holds only the main image, plus the video in front when
                // one exists, and launches with the same arguments as on success.
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }

                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500 , true, goodsImage,
                        30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(),imageDepotId);
            }
        },LOG_TAG);
    }


    /**
     * The free-shipping icon goes left of the price when freeShippingForAll is set, and right of
     * it when the current depot is free-shipping. depot holds the first dlist entry of the item
     * that updatePresaleTag last saw, or null. setBounds is required because setCompoundDrawables
     * uses the bounds as given. The last branch clears the icons so a recycled cell keeps none
     * from an earlier item.
     */
    private void updateShippingIcon(TextView tvGoodsPrice) {
        if (freeShippingForAll) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(drawable, null, null, null);

        } else if (depot != null && depot.isFreeShipping()) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvGoodsPrice.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Returns 40 for presale and 4097 otherwise. presaleOnly forces 40 but still hides the badge.
     * Sets the depot field to the first dlist entry, and clears it for an item without one.
     */
    private int updatePresaleTag(GoodsEntity entity, ImageView ivPresale) {
        final int goodsTag;
        // The presaleOnly branch also leaves depot null, so in that mode only freeShippingForAll
        // can show a shipping icon.
        depot = null;
        if (presaleOnly) {
            ivPresale.setVisibility(View.GONE);
            goodsTag = 40;
        } else if (!CollectionUtils.isEmpty(entity.getDlist()) && entity.getDlist().get(0) != null) {
            depot = entity.getDlist().get(0);
            if (depot.getStatus() == 40) {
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
     * When not logged in, this opens the login page; when the box is already checked, it only
     * shows a toast. Otherwise the box is checked at once and the request is sent from the
     * animation's third repeat; a failed save unchecks it again.
     */
    private void addToWishlist(final String gid, final TextView tvCollectNum, final CheckBox cbWish, final int position) {

        if (!DataControl.getInstance().isLoggedIn()) {
            activity.openActivity(LoginOrRegistActivity.class, null);
        } else if (cbWish.isChecked()) {
            ToastUtil.show(R.string.save_collected);
        } else {
            // The entity is fetched by the position captured when the cell was bound; the
            // callbacks below change that object.
            final GoodsEntity goods = getGoodsAt(position);
            cbWish.setChecked(true);
            final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
            wishRequest.setListingId(gid);
            UserEntity user = DataControl.getInstance().getUser();
            if (user != null) {
                wishRequest.setEmail(user.getEmail());
            }
            // This local presenter hides the field of the same name. Its view only handles the
            // save result; all other callbacks are left empty.
            final WishPresenter wishPresenter = new WishPresenter(new WishView() {
                @Override
                public String getTag() {
                    return "save_wish";
                }

                @Override
                public void onSaveResult(boolean success, int code, String message) {
                    if (success) {
                        ToastUtil.show(R.string.addWishSuccess);
                        goods.setCollect(true);
                        cbWish.clearAnimation();
                        // The new count is written back to the entity so that a later rebind shows
                        // the raised number instead of the old one.
                        int collectNum = goods.getCollectNum() + 1;
                        tvCollectNum.setText("" + collectNum);
                        goods.setCollectNum(collectNum);

                        //add for track.
                        AppUtils.trackEventOnly(activity.getApplicationContext(), "af_add_to_wishlist");

                        // Only the current price is passed to the tracker; the three string
                        // arguments are empty.
                        AnalyticsTracker.getInstance().trackAddToWishlist("", "", "", goods.getNowprice());
                    } else {
                        ToastUtil.show(message == null ? "" : message);
                        cbWish.setChecked(false);
                        cbWish.clearAnimation();
                    }
                }

                @Override
                public DelWishEntityReq getDelWishRequest() {
                    return null;
                }

                @Override
                public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> response) {
                }

                @Override
                public void showError(int code, String message) {
                }

                @Override
                public void showWishList(List<GoodsEntity> list) {
                }

                @Override
                public void showLoadError(String message) {
                }

                @Override
                public void showLoadMoreError(String message) {
                }

                @Override
                public void appendWishList(List<GoodsEntity> list) {
                }

                @Override
                public void showRefreshedWishList(List<GoodsEntity> list) {
                }

                @Override
                public void showLoginRequired(String message) {
                }

            });

            RepeatAnimFactory anim = new RepeatAnimFactory();
            AnimationSet set = anim.createAnimationSet();

            // A one-element array lets the anonymous listener change the flag, so the save request
            // is sent once even though onRepeat keeps firing after the third repeat.
            final boolean[] isCommit = {false};

            // submit the wish request once the animation has repeated three times
            anim.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                @Override
                public void onRepeat(int count) {

                    if (count >= 3 && !isCommit[0]) {
                        wishPresenter.addToWish(wishRequest);
                        isCommit[0] = true;
                    }
                }
            });
            // The request goes out from the repeat listener, not here. The animation keeps running
            // until a save result calls clearAnimation.
            cbWish.startAnimation(set);

        }
    }

    /**
     * Changes the entity in place, so once filled from the first depot the prices stay set for
     * later binds. Values of zero or below count as missing; without a dlist, nothing changes.
     */
    private void fillMissingPrices(GoodsEntity entity) {
        //now_price/orig_price
        if (!CollectionUtils.isEmpty(entity.getDlist())) {
            if (entity.getNowprice() <= 0)
                entity.setNowprice(entity.getDlist().get(0).getNowprice());
            if (entity.getOrigprice() <= 0)
                entity.setOrigprice(entity.getDlist().get(0).getOrigprice());
        }
    }

    private void bindBannerView(RecyclerViewHolder holder, int position) {
            ImageCycleView icv_banner = (ImageCycleView) holder.findView(R.id.icv_banner);
            // The banner is a fifth of the screen height but at least 100 dp: on a 1920 px screen
            // that is 384 px, unless 100 dp converts to more.
            int height = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 5;
            int width = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
            int minHeight = DensityUtil.dpToPx(context, 100f);
            if (height < minHeight)
                height = minHeight;
            icv_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            final ArrayList<String> urlStr = new ArrayList<>();
            final int count = banners.size();
            for (int i = 0; i < count; i++) {
                // Type 7 banners keep their raw URL. Every other type goes through
                // UrlUtils.resolveImageUrl with the screen width for both dimensions.
                if (banners.get(i).getType() != 7) {
                    urlStr.add(UrlUtils.resolveImageUrl(banners.get(i).getImgUrl(), width, width));
                } else {
                    urlStr.add(banners.get(i).getImgUrl());
                }
            }
            // Removing before adding keeps repeated binds from stacking the same listener on the
            // ViewPager.
            icv_banner.getViewPager().removeOnPageChangeListener(bannerPageListener);
            icv_banner.getViewPager().addOnPageChangeListener(bannerPageListener);
            icv_banner.getViewPager().setPageTransformer(false, new ScalePageTransformer());
            boolean isLoop;
            // With zero or one banner there is no auto-scroll, no indicator and no looping.
            // Otherwise each page stays 4000 ms and the scroll takes 500 ms.
            if (banners.size() <= 1) {
                icv_banner.setIsAutoScrollEnable(false);
                icv_banner.setIndicatorVisible(false);
                isLoop = false;
            } else {
                icv_banner.setIsAutoScrollEnable(true);
                icv_banner.setIndicatorVisible(true);
                icv_banner.setStayDuration(4000);
                icv_banner.setAutoScrollDuration(500);
                icv_banner.startAutoScroll();
                isLoop = true;
            }
            icv_banner.setData(isLoop, urlStr, new ImageCycleView.ItemListener<SimpleDraweeView>() {

                @Override
                public void onItemLoad(String imageURL, final SimpleDraweeView imageView, int position) {
                    ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
                }

                @Override
                public void onItemClick(int position, int realPositon, SimpleDraweeView simpleDraweeView) {

                    if (!CollectionUtils.isEmpty(banners)) {
                        // The banner is chosen by the position argument, not by realPositon.
                        BannerEntityRes info = banners.get(position);
                        AppUtil.trackEvent("market_banner");
                        int type = info.getType();
                        // The banner's url field does a different job per type: listing id (1),
                        // web address (2, 6), category (3) or search term (5). Type 4 does
                        // nothing, and unknown types open the shoppe area with argument 2.
                        switch (type) {
                            case 1:
                                GoodsDetailActivity.startWithTransition(activity, info.getUrl(),"", 0 ,60,false, null,0);
                                break;
                            case 2:
                                Bundle browseExtras = new Bundle();
                                browseExtras.putString("url", info.getUrl());
                                activity.openActivity(BrowseActivity.class, browseExtras);
                                break;
                            case 3:
                                GoodsListActivity.launchCategory(activity, info.getUrl(), info.getUrl(), "");
                                break;
                            case 4:
                                break;
                            case 5:
                                GoodsListActivity.launchSearch(activity, info.getUrl(),info.getUrl());
                                break;
                            case 6:
                                Bundle versionCheckExtras = new Bundle();
                                versionCheckExtras.putString("url", info.getUrl());
                                activity.openActivity(VersionCheckActivity.class, versionCheckExtras);
                                break;
                            case 7:
                                activity.openActivity(NewUserPrivilegeViewActivity.class, null);
                                AppUtil.trackEvent("home_click_new_user_privilege");
                                break;
                            default:
                                ShoppeAreaActivity.launch(activity, 2);
                        }

                    }
                }

                @Override
                public SimpleDraweeView createView() {
                    return new SimpleDraweeView(activity);
                }
            });
    }

    private void bindBrandView(RecyclerViewHolder holder, int position) {
        SimpleDraweeView mIvBrand = (SimpleDraweeView) holder.findView(R.id.iv_brand);
        // The arrow and intro views are kept in fields so that the click listener and
        // resetBrandDescription can reach the views of the most recent bind.
        brandArrow = (ImageView) holder.findView(R.id.iv_arrow);
        TextView mTvBrandName = (TextView) holder.findView(R.id.tv_brand_name);
        TextView mTvScore = (TextView) holder.findView(R.id.tv_comment_score);
        TextView mTvScoreNum = (TextView) holder.findView(R.id.tv_comment_num);
        brandIntroView = (TextView) holder.findView(R.id.tv_brand_introduce);
        if(brandInfo !=null){
            mTvBrandName.setText(brandInfo.getName());
            brandIntroView.setText(brandInfo.getDescription());
            // The score string resource is formatted and then parsed with Html.fromHtml so that
            // any markup in it is rendered as styled text.
            mTvScore.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.brand_score), brandInfo.getAverageScore())));
            mTvScoreNum.setText(String.format(context.getResources().getString(R.string.brand_reviews), String.valueOf(brandInfo.getTotalReviews())));
            ImageLoader.getInstance().displayImageAuto(brandInfo.getLogoUrl(), mIvBrand);
            GenericDraweeHierarchy hierarchy = mIvBrand.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // toggle between the collapsed (2 lines) and the full description
        brandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(descExpanded){
                    descExpanded = false;
                    brandIntroView.setMaxLines(Integer.MAX_VALUE);
                    brandArrow.setImageResource(R.mipmap.icon_up);
                } else {
                    descExpanded = true;
                    brandIntroView.setMaxLines(2);
                    brandArrow.setImageResource(R.mipmap.icon_down);
                }
            }
        });
    }

    private void bindSortTabView(RecyclerViewHolder holder, int position) {
        // Kept so that getSortTabLayout can give callers the row; it stays null until the sort tab
        // has been bound once.
        sortTabLayout = (LinearLayout) holder.findView(R.id.ll_sort_tab);
        TextView mTvCategory = (TextView) holder.findView(R.id.tv_category);
        TextView mTvSort = (TextView) holder.findView(R.id.tv_sort);
        ImageView view = (ImageView) holder.findView(R.id.goods_category_down);
        ImageView view1 = (ImageView) holder.findView(R.id.goods_sort_down);
        ImageButton cbConvert = (ImageButton) holder.findView(R.id.goods_arrange);
        // Labels are only replaced when a value is set; otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(warehouse)) {
            mTvCategory.setText(warehouse);
        }
        if(!TextUtils.isEmpty(featured)){
            mTvSort.setText(featured);
        }
        // gridMode true shows ic_list; false shows ic_pinpu.
        if(gridMode){
            cbConvert.setImageResource(R.mipmap.ic_list);
        } else {
            cbConvert.setImageResource(R.mipmap.ic_pinpu);
        }
    }

    private void bindPlaceholderView(RecyclerViewHolder holder, int position) {

        TextView view = (TextView) holder.findView(R.id.tv_sorry);

    }

    /**
     * Passing null removes the brand header from the count; the full refresh rebuilds every row
     * against the new value.
     */
    public void  setBrandInfo(RecommendDetailEntityRes brandInfo){

        this.brandInfo = brandInfo;
        notifyDataSetChanged();

    }
    /**
     * Empty values are ignored, so the previous label stays. Nothing is refreshed here; the new
     * label only appears the next time the sort tab is bound.
     */
    public void setWarehouse(String wareHouse) {
        Log.e("setWareHouse","setWareHouse  "+wareHouse);
        if (!TextUtils.isEmpty(wareHouse)) {
            warehouse = wareHouse;
        }
    }

    public void setFeatured(String featured) {
        Log.e("setFeatured","setFeatured  "+featured);
        if(!TextUtils.isEmpty(featured)) {
            this.featured = featured;
        }
    }

    /**
     * Only the switch icon in the sort tab reacts, and only when it is next bound.
     */
    public void setGridMode(boolean grid){
        gridMode = grid;
    }

    /**
     * Returns null until a sort-tab row has been bound.
     */
    public LinearLayout getSortTabLayout(){
        return sortTabLayout;
    }

    /**
     * Returns the description to the two-line state and the down arrow. The view checks cover
     * calls made before any brand header has been bound.
     */
    public void resetBrandDescription(){
        descExpanded = true;
        if(brandIntroView!=null){
            brandIntroView.setMaxLines(2);
        }
        if(brandArrow!=null){
            brandArrow.setImageResource(R.mipmap.icon_down);
        }
    }


}
