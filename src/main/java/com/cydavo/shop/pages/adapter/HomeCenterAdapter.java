/*
 * Binds a home-screen RecyclerView whose rows are HomeEntity objects; each row's integer type
 * picks both the layout inflated in newViewHolder and the binder run by bindHomeEntity, covering a
 * banner carousel, three ad slots, an App Only / Flash Deals strip and goods tiles. The strip is a
 * nested horizontal list reusing one HomeImageAdapter and one saved scroll position across
 * rebinds. Goods tiles show price, discount and presale marks, open details on tap and an image
 * browser on long press, and join the wish list after an animation. Each goods bind rewrites
 * shared fields such as baseActivity and freeShippingDepot that later helpers and listeners read.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.HomeEntity;
import com.cydavo.shop.base.entity.responsenew.HomeOthersEntity;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.FlashGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsVideoActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.ImageCycleView;
import com.cydavo.shop.widgets.customAdLayout.AdvertisingLayout;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeCenterAdapter extends DataRecyclerAdapter {
    /**
     * Pixel size passed to UrlUtils.resolveImageUrl for banner images that are not type 7; it
     * stays 0 until setImageWidth is called.
     */
    private int imageWidth;
    /**
     * When true, every goods tile gets tag 40, which selects the small detail transition, and the
     * presale icon is hidden; see bindPresale.
     */
    private boolean isPresale = false;
    /**
     * When true, the image browser receives the fixed label "GoodsDetailActivity" where other
     * callers pass the listing id.
     */
    private boolean isFromGoodsDetail = false;
    /**
     * When true, tapping a goods image also records the basic_search_none event.
     */
    private boolean fromSearch;
    /**
     * Checked before freeShippingDepot in setShippingIcon, and puts the free-shipping icon on the
     * left of the price instead of the right.
     */
    private boolean isFreeShippingAll = false;
    /**
     * First depot of the goods tile most recently bound; bindPresale resets and refills it for
     * each tile, so it must be read straight after that call.
     */
    private DepotEntity freeShippingDepot;
    /**
     * Depot of the last tile bound or long-pressed; the image browser callbacks read it only when
     * the fetch finishes.
     */
    private int goodsDepotId;
    private String pageTitle = "";
    private boolean showWishIcon = true;
    private BaseActivity baseActivity;
    /**
     * Shared by every goods image; its height is one column width, computed once in the
     * constructor.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Left edge and adapter position of the first visible child in the App Only / Flash Deals
     * strip, saved on scroll-state changes and reapplied after its data is replaced; both return
     * to 0 when the user switches tab.
     */
    private int scrollOffsetX;
    private int scrollPosition;
    /**
     * Created lazily on the first bind of the strip and then kept, so rebinding the row reuses the
     * same adapter and its data.
     */
    private HomeImageAdapter subItemAdapter;
    /**
     * Remembers the selected strip tab across rebinds; the strip starts on App Only.
     */
    private boolean isAppOnlyTab = true;

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Every element of the data list must be a HomeEntity, since this cast and the one in
        // getItemViewType assume it.
        bindHomeEntity(holder, (HomeEntity) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to newViewHolder, which inflates the layout for the type returned by
        // getItemViewType.
        RecyclerViewHolder vh = newViewHolder(parent, viewType);
        return vh;
    }

    public HomeCenterAdapter(Context context, List dataList) {
        super(context, dataList);
        // Tile height is fixed here from the screen width stored in DataControl, so it reflects
        // the width known when the adapter is built.
        initItemLayoutParams();
        // This presenter is only queried through isInWishList while binding goods; collectGoods
        // saves through a separate WishPresenter of its own.
        wishPresenter = new WishPresenter();
    }

    private void initItemLayoutParams() {
        int columnCount = 2;
        int width = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int widthDP = DensityUtil.pxToDp(getContext(), DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        // Screens wider than 600 dp get three columns, others two. For example 1080 px at a
        // density of 3 is 360 dp, so two columns and a tile height of 1080 / 2 = 540 px; the same
        // width at density 1.5 is 720 dp, giving three columns and 360 px.
        if (widthDP > 600) {
            columnCount = 3;
        }
        int height = width / columnCount;
        itemLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * The entity type picks the binder here and the layout in newViewHolder, through
     * getItemViewType. All three must stay in step. Types other than 1 to 6 bind nothing.
     */
    protected void bindHomeEntity(RecyclerViewHolder holder, HomeEntity entity, int position) {
        if (entity != null) {
            switch (entity.getType()) {
                case 1:
                    // A null payload skips the carousel, but the category entrances are still
                    // wired.
                    if (entity.getObj() != null) {
                        bindBanner(holder, ((HomeOthersEntity) entity.getObj()).getBanner());
                    }
                    bindEntranceClicks(holder);

                    break;
                case 2:
                    AdvertisingLayout mAlBannerTop = holder.findView(R.id.al_home_banner_top);
                    // A null payload still reaches bindAdvertising, which then hides the slot so a
                    // recycled view does not keep earlier banners.
                    if (entity.getObj() != null) {
                        bindAdvertising(((HomeOthersEntity) entity.getObj()).getADTop(), mAlBannerTop);
                    } else {
                        bindAdvertising(null, mAlBannerTop);
                    }
                    break;
                case 3:
                    // The payload reaches bindAppOnlyAndFlash without a null check, so type 3 rows
                    // need a HomeOthersEntity.
                    bindAppOnlyAndFlash(holder, (HomeOthersEntity) entity.getObj());
                    break;
                case 4:
                    AdvertisingLayout mAlBannerCenter = holder.findView(R.id.al_home_banner_center);
                    if (entity.getObj() != null) {
                        bindAdvertising(((HomeOthersEntity) entity.getObj()).getADCenter(), mAlBannerCenter);
                    } else {
                        bindAdvertising(null, mAlBannerCenter);
                    }
                    break;

                case 5:
                    bindBottomAds(holder, (HomeOthersEntity) entity.getObj(), position);
                    break;
                case 6:
                    // Type 6 rows carry a GoodsEntity rather than a HomeOthersEntity.
                    bindGoodsItem(holder, (GoodsEntity) entity.getObj(), position);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindBottomAds(RecyclerViewHolder holder, HomeOthersEntity entity, int position) {
        AdvertisingLayout mAlBannerBottom = holder.findView(R.id.al_home_banner_bottom);
        TextView view = holder.findView(R.id.tv_home_bottom_considers);

        // Only the bottom ad slot is filled here; a null payload hides it.
        if (entity != null) {
            bindAdvertising(entity.getADBottom(), mAlBannerBottom);
        } else {
            bindAdvertising(null, mAlBannerBottom);
        }
        if (this.getItemCount() > position + 1) {
        }

    }

    /**
     * Fills one goods tile and wires three interactions: a tap opens the detail screen, a long
     * press fetches and browses all images, and a tap on the wish area calls collectGoods.
     */
    private void bindGoodsItem(RecyclerViewHolder holder, GoodsEntity entity, int position) {
        SimpleDraweeView goodsImage = holder.findView(R.id.img_goodsIamge);
        TextView tvTitle = holder.findView(R.id.tv_grid_adapter_title);
        ImageView ivPresale = holder.findView(R.id.iv_goods_presale);
        TextView tvGoodsPrice = holder.findView(R.id.tv_goodsPrice);
        TextView tvCollectNum = holder.findView(R.id.tv_collect_num);
        LinearLayout llIsWish = holder.findView(R.id.ll_iswish);
        final CheckBox cbWish = holder.findView(R.id.cb_goods_wish);
        RelativeLayout rlOff = holder.findView(R.id.rl_off_layout);
        TextView tvOff = holder.findView(R.id.tv_off);
        // Kept in the field because setShippingIcon, collectGoods and showGoodsImages read
        // baseActivity, so at least one goods bind must come before them; the adapter's context
        // must be a BaseActivity.
        baseActivity = (BaseActivity) getContext();

        tvTitle.setText(entity.getTitle() == null ? "" : entity.getTitle());
        // Must run before the discount maths below, which reads the prices this call may fill in.
        fillPriceFromDepot(entity);

        tvGoodsPrice.setTextColor(baseActivity.getResources().getColor(R.color.orange_ff6600));
        // All tiles share the same params, so every goods image has the same height.
        goodsImage.setLayoutParams(itemLayoutParams);
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), goodsImage, 500);
            // setTransitionName exists only from Lollipop; each image is named by its URL, and
            // goodsImage is handed to GoodsDetailActivity on tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goodsImage.setTransitionName(entity.getImageUrl());
            }
        }

        llIsWish.setVisibility(showWishIcon ? View.VISIBLE : View.GONE);
        //获取列表是否被收藏
        if (wishPresenter != null) {
            // The box shows checked if the entity is marked collected or the presenter's wish list
            // holds the listing id.
            cbWish.setChecked(entity.isCollect() || wishPresenter.isInWishList(entity.getListingId()));
        } else {
            cbWish.setChecked(entity.isCollect());
        }

        // Read from the adapter row at position rather than from entity. Below 1000 the count is
        // shown as is; for 12345, 12345 / 1000.0 gives 12.345, which is rounded to one place and
        // shown with a K suffix.
        int collectNum = ((GoodsEntity) ((HomeEntity) getItem(position)).getObj()).getCollectNum();
        if (collectNum < 1000) {
            tvCollectNum.setText("" + collectNum);
        } else {
            double num = MathUtils.round(collectNum / 1000.0, 1);
            tvCollectNum.setText(num + "K");
        }
        //判断特卖版本, 如果是,则隐藏预售icon
        int goodsTag = bindPresale(entity, ivPresale);
        // Reads freeShippingDepot, which bindPresale just above has reset and refilled for this
        // tile.
        setShippingIcon(tvGoodsPrice);
        // Discount percent from the two prices: original 50 and now 35 give (15 / 50) * 100 = 30,
        // shown as 30% beside the now price. Outside 1 to 99, such as no discount, a higher now
        // price, or a now price of 0 giving 100, the badge is hidden and the original price is
        // shown.
        double off = ((entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice()) * 100;
        int intOff = MathUtils.roundToInt(off, 0);
        if (intOff > 0 && intOff < 100) {
            rlOff.setVisibility(View.VISIBLE);
            tvOff.setText(String.format("%d%%", intOff));
            // Without a symbol the formatter's default symbol is used; otherwise the entity's own
            // symbol is passed.
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), entity.getNowprice()));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), entity.getNowprice(), entity.getSymbol()));
            }
        } else {
            rlOff.setVisibility(View.GONE);
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), entity.getOrigprice()));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), entity.getOrigprice(), entity.getSymbol()));
            }

        }
        // Final copy for the listener; collectGoods uses it to find the row again in the adapter
        // data.
        final int itemPosition = position;

        llIsWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectGoods(entity.getListingId(), tvCollectNum, cbWish, itemPosition);
            }
        });
        // storageId wins when non-zero, else the first depot's id, else 0; with storageId 0 and a
        // first depot id of 12 this yields 12.
        final int depotId = entity.getStorageId() != 0 ? entity.getStorageId() :
                (CollectionUtils.isEmpty(entity.getDlist()) ? 0 : entity.getDlist().get(0).getDepotId());
        // Written on each bind, so the field holds the last tile bound until a long press sets it
        // again.
        goodsDepotId = depotId;
        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromSearch) {
                    baseActivity.trackEvent("basic_search_none");
                }
                // Tag 40, from presale mode or a presale depot, uses the small-transition entry;
                // tag 4097 uses the normal one.
                if (goodsTag == 40) {
                    GoodsDetailActivity.startWithTransitionSmall(baseActivity, entity.getListingId(), entity.getImageUrl(),
                            entity.getCollectNum(), 500, true, goodsImage, depotId);
                } else {
                    GoodsDetailActivity.startWithTransition(baseActivity, entity.getListingId(), entity.getImageUrl(),
                            entity.getCollectNum(), 500, true, goodsImage, depotId);
                }
            }
        });
        goodsImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                baseActivity.trackEvent("long_click_large_image");
                // Set again here because later binds overwrite the field; the browser callbacks
                // read it only once the fetch returns.
                goodsDepotId = depotId;
                showGoodsImages(entity, goodsImage);
                // Returning true consumes the long press, so the view's click handling does not
                // also run when the finger lifts.
                return true;
            }
        });
    }

    /**
     * Fetches the listing's extra image URLs and opens the image browser on them, with the cover
     * and, when present, the video in front. The loading indicator shown here is hidden in both
     * callbacks.
     */
    private void showGoodsImages(final GoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        AllImagesReqEntity reqEntity = new AllImagesReqEntity();
        reqEntity.setKey(goodsEntity.getListingId());
        baseActivity.showLoading();
        GoodsApi.fetchAllImages(reqEntity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                baseActivity.hideLoading();
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                // A null or empty result falls back to a new list, so the browser still gets the
                // cover.
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }
                //添加封面图
                imagesUrl.add(0, goodsEntity.getImageUrl());
                // The video goes in front of the cover, e.g. [video, cover, img1, img2]; the start
                // index hasVideo ? 1 : 0 then points at the cover in either case.
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                // From the detail screen the fixed label is passed where other callers pass the
                // listing id.
                if (isFromGoodsDetail) {
                    ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, hasVideo ? 1 : 0,
                            500, 500, true, goodsImage,
                            30, hasVideo, "GoodsDetailActivity",
                            goodsEntity.getCollectNum(), goodsDepotId);
                } else {
                    ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, hasVideo ? 1 : 0,
                            500, 500, true, goodsImage,
                            30, hasVideo, goodsEntity.getListingId(),
                            goodsEntity.getCollectNum(), goodsDepotId);
                }
            }

            @Override
            public void onError(int code, int subcode, String msg, ArrayBaseJson<String> data) {
                baseActivity.hideLoading();
                // On failure the browser opens with just the cover, plus the video in front when
                // there is one, using the same start index rule.
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    hasVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                if (isFromGoodsDetail) {
                    ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, hasVideo ? 1 : 0,
                            500, 500, true, goodsImage,
                            30, hasVideo, "GoodsDetailActivity",
                            goodsEntity.getCollectNum(), goodsDepotId);
                } else {
                    ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, hasVideo ? 1 : 0,
                            500, 500, true, goodsImage,
                            30, hasVideo, goodsEntity.getListingId(),
                            goodsEntity.getCollectNum(), goodsDepotId);
                }
            }
        }, "HomeCenterAdapter");
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first.
     * isFreeShippingAll puts the icon left of the price, a free-shipping depot puts it right, and
     * otherwise any icon left on a recycled view is cleared.
     */
    private void setShippingIcon(TextView tvGoodsPrice) {
        if (isFreeShippingAll) {
            Drawable freeShipping = baseActivity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            freeShipping.setBounds(0, 0, freeShipping.getMinimumWidth(), freeShipping.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(freeShipping, null, null, null);
        } else if (freeShippingDepot != null && freeShippingDepot.isFreeShipping()) {
            Drawable freeShipping = baseActivity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            freeShipping.setBounds(0, 0, freeShipping.getMinimumWidth(), freeShipping.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(null, null, freeShipping, null);
        } else {
            tvGoodsPrice.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Returns 40 for presale tiles and 4097 for the rest, and shows the presale icon only when
     * presale mode is off and the first depot's status is 40.
     */
    private int bindPresale(GoodsEntity entity, ImageView ivPresale) {
        int goodsTag;
        // Cleared first so a tile without depots does not inherit the previous tile's depot in
        // setShippingIcon.
        freeShippingDepot = null;
        // In presale mode the depot stays null, so only isFreeShippingAll can show a shipping
        // icon.
        if (isPresale) {
            ivPresale.setVisibility(View.GONE);
            goodsTag = 40;
        } else {
            // Only the first depot decides the presale state and becomes freeShippingDepot.
            if (!(CollectionUtils.isEmpty(entity.getDlist()))
                    && entity.getDlist().get(0) != null) {
                freeShippingDepot = entity.getDlist().get(0);
                int status = freeShippingDepot.getStatus();
                // 40 预售
                if (status == 40) {
                    goodsTag = 40;
                    ivPresale.setVisibility(View.VISIBLE);
                } else {
                    goodsTag = 4097;
                    ivPresale.setVisibility(View.GONE);
                }
            } else {
                goodsTag = 4097;
                ivPresale.setVisibility(View.GONE);
            }
        }
        return goodsTag;
    }

    /**
     * Read by bindGoodsItem and assigned in the constructor.
     */
    private WishPresenter wishPresenter;
    /**
     * Shared by the five entrance views bound in bindEntranceClicks; the clicked view's id picks
     * the event and the screen. The int given to ShoppeAreaActivity.launch is 0 for presale, 2 for
     * new arrivals and 1 for top sellers, while the strip's App Only overscroll uses 5.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_videos:
                    //首页videos事件上报
                    AppUtil.trackEvent("home_center_videos");
                    AppUtil.trackEvent("video_list");
                    ((BaseActivity) getContext()).openActivity(GoodsVideoActivity.class, null);
                    break;
                case R.id.ll_presale:
                    //首页预售事件上报
                    AppUtil.trackEvent("home_center_resale");
                    ShoppeAreaActivity.launch(((BaseActivity) getContext()), 0);
                    break;
                case R.id.ll_new_arrivals:
                    //首页new arrivals事件上报
                    AppUtil.trackEvent("home_center_new_arrivals");
                    ShoppeAreaActivity.launch(((BaseActivity) getContext()), 2);
                    break;
                case R.id.ll_top_sellers:
                    //首页top sellers事件上报
                    AppUtil.trackEvent("home_center_top_sellers");
                    ShoppeAreaActivity.launch(((BaseActivity) getContext()), 1);
                    break;
                case R.id.ll_forum:
                    //首页forum事件上报
                    AppUtil.trackEvent("home_center_forum");
                    BrowseActivity.startForCustomerService(getContext(), "Store Forum", "https://forum.shop.example/", false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logged-out users go to the login screen, and an already checked box only shows a toast.
     * Otherwise the box is checked at once, a save request is built and sent from the animation's
     * repeat callback, and the result either updates the row's entity or unchecks the box.
     */
    private void collectGoods(String gid, final TextView tvCollectNum,
                              final CheckBox cbWish, final int position) {
        if (!DataControl.getInstance().isLoggedIn()) {
            baseActivity.openActivity(LoginOrRegistActivity.class, null);
        } else {
            if (cbWish.isChecked()) {
                ToastUtil.show(R.string.save_collected);
            } else {

                // Checked before the request so a second tap during the animation lands in the
                // already-collected branch.
                cbWish.setChecked(true);
                final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
                wishRequest.setListingId(gid);
                // Without a stored user the request is sent with no email set.
                UserEntity user = DataControl.getInstance().getUser();
                if (user != null) {
                    wishRequest.setEmail(user.getEmail());
                }

                // A presenter local to this call, separate from the field, whose view only reacts
                // to save results; the other callbacks are left empty.
                final WishPresenter wishPresenter = new WishPresenter(new WishView() {
                    @Override
                    public DelWishEntityReq getDelWishRequest() {
                        return null;
                    }

                    @Override
                    public void onSaveResult(boolean isSuccess, int errorSort, String msg) {

                        // On success the entity at the captured position is marked collected and
                        // its count raised by one, so a later rebind shows the same values; 41
                        // becomes 42 on screen and in the data.
                        if (isSuccess) {
                            ToastUtil.show(R.string.addWishSuccess);
                            ((GoodsEntity) ((HomeEntity) getItem(position)).getObj()).setCollect(true);
                            cbWish.clearAnimation();
                            int collectNum = ((GoodsEntity) ((HomeEntity) getItem(position)).getObj()).getCollectNum() + 1;
                            tvCollectNum.setText(collectNum + "");
                            ((GoodsEntity) ((HomeEntity) getItem(position)).getObj()).setCollectNum(collectNum);
                            AppUtils.trackEventOnly(baseActivity.getApplicationContext(), "af_add_to_wishlist");
                            AnalyticsTracker.getInstance().trackAddToWishlist("", "", "",
                                    ((GoodsEntity) ((HomeEntity) getItem(position)).getObj()).getNowprice());
                        } else {
                            // On failure the early check is undone and the server message, or an
                            // empty string, is shown.
                            ToastUtil.show(msg == null ? "" : msg);
                            cbWish.setChecked(false);
                            cbWish.clearAnimation();
                        }
                    }

                    @Override
                    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> data) {

                    }

                    @Override
                    public void showWishList(List<GoodsEntity> goodsEntityList) {

                    }

                    @Override
                    public void showRefreshedWishList(List<GoodsEntity> entityList) {

                    }

                    @Override
                    public void showLoadError(String error) {

                    }

                    @Override
                    public void appendWishList(List<GoodsEntity> entityList) {

                    }

                    @Override
                    public void showLoadMoreError(String error) {

                    }

                    @Override
                    public void showLoginRequired(String error) {

                    }

                    @Override
                    public void showError(int code, String result) {

                    }

                    @Override
                    public String getTag() {
                        return "save_wish";
                    }
                });

                //收藏动画开始
                RepeatAnimFactory anim = new RepeatAnimFactory();
                AnimationSet animationSet = anim.createAnimationSet();

                // A one-element array lets the anonymous listener flip the flag, so addToWish runs
                // once even though onRepeat keeps firing.
                final boolean[] isCommit = {false};
                anim.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                    @Override
                    public void onRepeat(int repeatCount) {
                        // The request waits until the repeat count reaches 3, so it goes out
                        // during the animation rather than at the tap.
                        if (repeatCount >= 3 && !isCommit[0]) {
                            wishPresenter.addToWish(wishRequest);
                            isCommit[0] = true;
                        }
                    }
                });
                // The result callback calls clearAnimation, which stops this animation once the
                // save settles.
                cbWish.startAnimation(animationSet);
            }
        }
    }

    /**
     * Missing prices, zero or negative, are copied from the first depot: a now price of 0 with a
     * depot now price of 19.9 becomes 19.9. The entity itself is changed, so later binds and the
     * wish tracking see the filled value; prices above 0 are kept.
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
     * Hidden first so an empty list or a failing setBanners leaves the slot hidden; it becomes
     * visible only after setBanners returns. A null or empty list also clears the padding.
     */
    private void bindAdvertising(final List<BannerEntityRes> mHomeBanners, AdvertisingLayout advertisingLayout) {
        advertisingLayout.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(mHomeBanners)) {
            advertisingLayout.setPadding(0, 0, 0, 0);
        } else {
            try {
                advertisingLayout.setBanners(mHomeBanners);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            advertisingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the strip only if App Only or Flash Deals has items, then loads the selected tab's
     * list. A tab tap switches highlight, underline and data only when its list is non-empty, and
     * clears the saved scroll so the new list starts at its first item.
     */
    private void bindAppOnlyAndFlash(RecyclerViewHolder holder, final HomeOthersEntity entity) {
        final TextView appOnly = holder.findView(R.id.tv_app_only);
        final TextView flashDeal = holder.findView(R.id.tv_flash_deal);

        final View app_bottom = holder.findView(R.id.view_app_only_bottom);
        final View flash_bottom = holder.findView(R.id.view_flash_deals_bottom);

        RecyclerView recyclerView = holder.findView(R.id.rv_home_free_shipping);
        LinearLayout llAppOnly = holder.findView(R.id.ll_app_only);
        if (CollectionUtils.isEmpty(entity.getAppOnly()) &&
                CollectionUtils.isEmpty(entity.getFlashDeals())) {
            llAppOnly.setVisibility(View.GONE);
        } else {
            llAppOnly.setVisibility(View.VISIBLE);

            if (subItemAdapter == null) {
                subItemAdapter = new HomeImageAdapter(getContext(), new ArrayList<HomeImageEntity>(), 3);
            }
            // Runs on every bind; setupHorizontalList drops old scroll listeners so they do not
            // pile up on the recycled list.
            setupHorizontalList(recyclerView, subItemAdapter, 3);
            //默认加载

            if (isAppOnlyTab) {
                // The tab comes from isAppOnlyTab, so a rebind keeps the user's last choice.
                loadSubItems(entity.getAppOnly(), subItemAdapter, recyclerView);
                appOnly.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                flashDeal.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                app_bottom.setVisibility(View.VISIBLE);
                flash_bottom.setVisibility(View.INVISIBLE);
            } else {
                flashDeal.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                appOnly.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                app_bottom.setVisibility(View.INVISIBLE);
                flash_bottom.setVisibility(View.VISIBLE);
                loadSubItems(entity.getFlashDeals(), subItemAdapter, recyclerView);
            }

            appOnly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CollectionUtils.isEmpty(entity.getAppOnly())) {
                        appOnly.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                        flashDeal.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                        app_bottom.setVisibility(View.VISIBLE);
                        flash_bottom.setVisibility(View.INVISIBLE);
                        // Cleared before loadSubItems, whose restoreScrollState would otherwise
                        // move the new list to the old tab's position.
                        scrollOffsetX = 0;
                        scrollPosition = 0;
                        isAppOnlyTab = true;
                        loadSubItems(entity.getAppOnly(), subItemAdapter, recyclerView);
                    }
                }

            });

            flashDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CollectionUtils.isEmpty(entity.getFlashDeals())) {
                        flashDeal.setTextColor(getContext().getResources().getColor(R.color.default_bt_color));
                        appOnly.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                        app_bottom.setVisibility(View.INVISIBLE);
                        flash_bottom.setVisibility(View.VISIBLE);
                        scrollOffsetX = 0;
                        scrollPosition = 0;
                        isAppOnlyTab = false;
                        loadSubItems(entity.getFlashDeals(), subItemAdapter, recyclerView);
                    }
                }

            });
        }
    }

    /**
     * Adds a trailing entry of item type 1 unless the list already ends with one, then hands the
     * list to the adapter and restores scroll. The entry goes into the entity's own list, so later
     * rebinds find it and do not add a second one. A null or empty list leaves the strip hidden.
     */
    private void loadSubItems(List<HomeImageEntity> appOnly, HomeImageAdapter subImageAdapter,
                              RecyclerView recyclerView) {
        // Hidden first so an empty list shows nothing rather than the previous tab's items.
        recyclerView.setVisibility(View.GONE);

        if (!CollectionUtils.isEmpty(appOnly)) {
            if (appOnly.get(appOnly.size() - 1).getItemType() != 1) {
                HomeImageEntity homeImageEntity = new HomeImageEntity();
                homeImageEntity.setItemType(1);
                appOnly.add(appOnly.size(), homeImageEntity);
            }
            subImageAdapter.replaceAll(appOnly);
            recyclerView.setVisibility(View.VISIBLE);
            // Restoring must follow replaceAll so the saved position refers to the new data.
            restoreScrollState(recyclerView);
        }
    }

    private void setupHorizontalList(RecyclerView rv,
                                     final HomeImageAdapter adapter, int jumpType) {

        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        // Rebinding calls this again on the same view, so older listeners are dropped before the
        // new one is added.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per listener, so it starts false each time the row is rebound. The first scroll
            // event that finds the end reached appends a type 2 entry and sets this; the next such
            // event opens the listing screen, then appends another entry and sets it again.
            private boolean hasPendingLoad;

            @Override
            public void onScrolled(RecyclerView rc, int dx, int dy) {
                super.onScrolled(rc, dx, dy);
                if (canLoadMore(rc)) {
                    if (hasPendingLoad) {
                        hasPendingLoad = false;
                        // A first entry of item type 100 leads to FlashGoodsActivity; anything
                        // else leads to ShoppeAreaActivity with 5.
                        if (adapter.getData().get(0).getItemType() == 100) {
                            ((BaseActivity) getContext()).openActivity(FlashGoodsActivity.class, null);
                            AppUtil.trackEvent("home_center_flash_deals");
                        } else {
                            AppUtil.trackEvent("home_center_app_only");
                            ShoppeAreaActivity.launch(((BaseActivity) getContext()), 5);
                        }
                    }
                    HomeImageEntity homeImageEntity = new HomeImageEntity();
                    homeImageEntity.setItemType(2);
                    adapter.add(homeImageEntity);
                    hasPendingLoad = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    // Each scroll-state change stores the first visible item so loadSubItems can
                    // restore it after the data is replaced.
                    saveScrollState(recyclerView);
                }
            }
        });

    }

    // 已滑到最后一项、不能继续滑动且数据多于两项时返回true
    private boolean canLoadMore(RecyclerView rc) {
        // With 5 items, last visible index 4 and no room to scroll further this returns true; with
        // 2 items it returns false whatever the scroll state.
        boolean isDoneAutoLoadMore = true;
        LinearLayoutManager lm = (LinearLayoutManager) rc.getLayoutManager();
        int lastVisibleItemPos = lm.findLastVisibleItemPosition();
        // In right-to-left layouts the list's end lies on the left, so the scroll check uses
        // direction -1 instead of 1.
        if (AppUtils.isRtlLayout()) {
            if (ViewCompat.canScrollHorizontally(rc, -1) || lastVisibleItemPos != rc.getAdapter().getItemCount() - 1
                    || rc.getAdapter().getItemCount() <= 2) {
                isDoneAutoLoadMore = false;
            }
        } else if (ViewCompat.canScrollHorizontally(rc, 1) || lastVisibleItemPos != rc.getAdapter().getItemCount() - 1
                || rc.getAdapter().getItemCount() <= 2) {
            isDoneAutoLoadMore = false;
        }
        return isDoneAutoLoadMore;
    }

    /**
     * Every entrance shares categoryClickListener, which tells them apart by view id.
     */
    private void bindEntranceClicks(RecyclerViewHolder holder) {
        holder.findView(R.id.ll_presale).setOnClickListener(categoryClickListener);
        holder.findView(R.id.ll_new_arrivals).setOnClickListener(categoryClickListener);
        holder.findView(R.id.ll_top_sellers).setOnClickListener(categoryClickListener);
        holder.findView(R.id.ll_videos).setOnClickListener(categoryClickListener);
        holder.findView(R.id.ll_forum).setOnClickListener(categoryClickListener);

    }

    /**
     * Optional; while unset, banner taps only record the market_banner event.
     */
    private BannerClickCallback bannerClickCallback;

    public void setBannerClickCallback(BannerClickCallback callBack) {
        this.bannerClickCallback = callBack;
    }

    public interface BannerClickCallback {
        void onBannerClick(BannerEntityRes bannerEntity);
    }

    /**
     * Sizes the carousel, builds its image URLs and sets its scrolling; with a null or empty list
     * the view is left as it was.
     */
    private void bindBanner(RecyclerViewHolder holder, final List<BannerEntityRes> banners) {
        ImageCycleView mIcvBanner = holder.findView(R.id.icv_home_banner);
        int bannerLayoutWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        // Half the screen width, but at least 180 dp: 1080 px gives 540 px, while 600 px on a
        // density of 2 gives 300, which is raised to 360.
        int mIcvBannerHeight = bannerLayoutWidth / 2;
        int minHeight = DensityUtil.dpToPx(getContext(), 180.0F);

        if (mIcvBannerHeight < minHeight) {
            mIcvBannerHeight = minHeight;
        }

        if (!CollectionUtils.isEmpty(banners)) {
            mIcvBanner.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mIcvBannerHeight));

            final ArrayList<String> urlStr = new ArrayList<String>();
            int count = banners.size();
            for (int i = 0; i < count; i++) {
                // Banners of type 7 keep their URL unchanged; the others go through
                // UrlUtils.resolveImageUrl sized by imageWidth.
                if (banners.get(i).getType() != 7) {
                    urlStr.add(UrlUtils.resolveImageUrl(banners.get(i).getImgUrl(),
                            imageWidth, imageWidth));
                } else {
                    urlStr.add(banners.get(i).getImgUrl());
                }
            }
            mIcvBanner.getViewPager().setPageTransformer(false, new ScalePageTransformer());
            boolean isSetAutoScroll = true;
            // A single banner gets no auto-scroll or indicator, and isSetAutoScroll is then passed
            // as false to setImageUrls.
            if (banners.size() <= 1) {
                mIcvBanner.setIsAutoScrollEnable(false);
                mIcvBanner.showIndicator(false);
                isSetAutoScroll = false;
            } else {
                // Right-to-left layouts turn off the infinite loop before auto-scroll starts.
                if (AppUtils.isRtlLayout()) {
                    mIcvBanner.disableInfiniteLoop();
                }
                mIcvBanner.setIsAutoScrollEnable(true);
                mIcvBanner.showIndicator(true);

                mIcvBanner.setStayDuration(4000);
                mIcvBanner.setAutoScrollDuration(500);
                mIcvBanner.startAutoScroll();
            }
            mIcvBanner.setImageUrls(isSetAutoScroll, urlStr, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onItemClick(int position, int realPosition, View imageView) {
                    handleBannerClick(position, realPosition, (SimpleDraweeView) imageView);
                }

                @Override
                public void loadImage(String imageURL, View view, int imagePostion) {
                    loadBannerImage(imageURL, (SimpleDraweeView) view, imagePostion);
                }

                @Override
                public View createItemView() {
                    return createImageView();
                }

                public void loadBannerImage(String imageURL, final SimpleDraweeView imageView,
                                            int postion) {
                    ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
                }

                public void handleBannerClick(int position, int realPositon,
                                              final SimpleDraweeView simpleDraweeView) {
                    if (!CollectionUtils.isEmpty(banners)) {
                        // Indexes banners by position, not by realPosition.
                        BannerEntityRes bannerInfo = banners.get(position);
                        //首页事件上报
                        AppUtil.trackEvent("market_banner");

                        if (bannerClickCallback != null) {
                            bannerClickCallback.onBannerClick(bannerInfo);
                        }
                    }
                }

                public SimpleDraweeView createImageView() {
                    SimpleDraweeView imageView = new SimpleDraweeView(getContext());
                    return imageView;
                }
            });
        }
    }

    /**
     * Must be set before the banner row binds; otherwise resolveImageUrl receives 0.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = null;
        // Must cover each type that getItemViewType returns; types 1 to 6 match the row kinds
        // handled in bindHomeEntity.
        switch (viewType) {
            case 1:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_home_banner, parent, false);
                break;
            case 2:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_home_ad_top, parent, false);
                break;
            case 3:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_home_part, parent, false);
                break;
            case 4:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_home_ad_center, parent, false);
                break;
            case 5:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_home_other, parent, false);
                break;
            case 6:
                viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_grid_home, parent, false);
                break;
            default:
                break;
        }

        RecyclerViewHolder viewholder = new RecyclerViewHolder(viewHolder);
        return viewholder;
    }

    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(getData())
                && position < getData().size()) {
            // Positions past the data fall back to the base class's type, which has no case in
            // newViewHolder.
            return ((HomeEntity) getData().get(position)).getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Records the first attached child and its left edge, which is negative when partly scrolled
     * off, e.g. position 3 at -40. Nothing is saved when the list has no children.
     */
    private void saveScrollState(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            scrollOffsetX = topView.getLeft();
            scrollPosition = layoutManager.getPosition(topView);
        }
    }

    /**
     * Skips when no layout manager is set; with the stored 3 and -40 the list is put back with
     * item 3 shifted 40 px left.
     */
    private void restoreScrollState(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() != null) {
            if (scrollPosition >= 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(scrollPosition, scrollOffsetX);
            }
        }
    }

}
