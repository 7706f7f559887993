/*
 * Shows one horizontal strip of home-page cells: product thumbnails with price and discount badge,
 * brand logos or video thumbnails, plus a "see more" space cell and an empty footer.
 * getItemViewType picks the cell kind from each entity's item type. newViewHolder inflates a
 * layout for that kind and, for image cells, for the current jumpType. bindItem fills the cell and
 * wires its taps to detail, list, player or image-browser screens. The jumpType field is shared by
 * these three steps and is reset by every bound image cell, so it decides which layout later
 * holders get and where the space cell leads.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.goods.dialog.GoodsDetailPresenter2;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
import com.cydavo.shop.pages.goods.act.BrandListActivity;
import com.cydavo.shop.pages.goods.act.FlashGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsVideoActivity;
import com.cydavo.shop.pages.goods.act.GoodsVideoPlayActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter extends DataRecyclerAdapter<HomeImageEntity> {

    /**
     * 首页图片类型
     */
    public static class HomeImageType {
        /**
         * View-type codes returned by getItemViewType and switched on in bindItem and
         * newViewHolder.
         */
        public static final int HOME_IMAGE_TYPE = 0;
        public static final int HOME_SPACE_TYPE = 1;
        public static final int HOME_LIST_FOOTER_TYPE = 2;
    }

    private static final String TAG = HomeImageAdapter.class.getSimpleName();
    /**
     * Assigned in bindItem just before the product-cell listeners are attached.
     * loadImagesAndBrowse and those listeners depend on that assignment.
     */
    private BaseActivity activity;
    /**
     * Square size of a product image cell, computed once in the constructor.
     */
    private FrameLayout.LayoutParams itemParams;
    /**
     * Same width as itemParams but full height, applied to the space cell so it lines up with the
     * image cells.
     */
    private final LinearLayout.LayoutParams rowParams;

    // 100: flash deals, 101: video, 102: brand, 5: app only
    private int jumpType = 0;

    private JumpMarker jumpMarker;

    /**
     * jumpType chosen here picks the image-cell layout in newViewHolder. It also picks the list
     * page opened from the space cell.
     */
    public HomeImageAdapter(Context context, List<HomeImageEntity> mDataList, int jumpType) {
        super(context, mDataList);
        this.jumpType = jumpType;
        // Cell size is the screen width minus 16dp and two 12dp gaps, divided so 3.5 cells fit
        // (4.5 when GridUtils reports a width of at least 600). For example, a width of 1080 with
        // 16dp = 48px and 12dp = 36px gives 960, then 960 / 3.5 = 274px per side.
        float itemSize = DataControl.getInstance().getDataCollection().getOther()
                .getWidthPixels();
        itemSize = itemSize - DensityUtil.dpToPx(context, 16.0f)
                - DensityUtil.dpToPx(context, 12.0f) * 2;
        if (GridUtils.isWidthAtLeast(getContext(), 600)) {
            itemSize = itemSize / 4.5f;
        } else {
            itemSize = itemSize / 3.5f;
        }
        itemParams = new FrameLayout.LayoutParams((int) itemSize, (int) itemSize);
        rowParams = new LinearLayout.LayoutParams((int) itemSize, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.jumpType == 101)
            jumpMarker = new JumpMarker();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, final HomeImageEntity entity, final int position) {

        // Space cell: clicking opens the full list that matches jumpType as it stands at click
        // time. That is the item type of the last image cell bound, not necessarily the
        // constructor value.
        if (viewHolder.getItemViewType() == HomeImageType.HOME_SPACE_TYPE) {
            viewHolder.itemView.setLayoutParams(rowParams);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity context = (BaseActivity) getContext();
                    //跳转flash deals页面
                    if (jumpType == 100) {
                        AppUtil.trackEvent("home_center_flash_deals");
                        context.openActivity(FlashGoodsActivity.class, null);
                    } else if (jumpType == 101) {
                        context.openActivity(GoodsVideoActivity.class, null);
                    } else if (jumpType == 102) {

                        context.openActivity(BrandListActivity.class, null);
                    } else {
                        AppUtil.trackEvent("home_center_app_only");
                        // Any type other than 100, 101 or 102 goes to ShoppeAreaActivity with that
                        // type, for example 5.
                        ShoppeAreaActivity.launch(context, jumpType);
                    }

                }
            });
            return;
        } else if (viewHolder.getItemViewType() == HomeImageType.HOME_LIST_FOOTER_TYPE) {
            //什么事情都不用干
            return;
        } else {
            if (entity == null)
                return;
            final SimpleDraweeView img;
            // The field is overwritten with the bound entity's item type. From here on the
            // space-cell click handler and newViewHolder read this last bound value.
            jumpType = entity.getItemType();

            // Video cell: the YouTube id is taken from the entity URL to build a thumbnail, shown
            // centred with a placeholder. Tapping it passes the raw URL to the player under
            // "video_entity".
            if (jumpType == 101) {
                final SimpleDraweeView thumbnail = viewHolder.findView(R.id.thumbnail);
                com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = thumbnail.getHierarchy();
                hierarchy.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                String videoId = UrlUtils.getYoutubeVideoId(entity.getUrl());
                thumbnail.setImageURI(UrlUtils.getYoutubeThumbnailUrl(getContext(), videoId));
                RelativeLayout rlVideo = viewHolder.findView(R.id.rl_home_video);
                rlVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GoodsVideoPlayActivity.class);
                        intent.putExtra("video_entity", entity.getUrl());
                        getContext().startActivity(intent);
                    }
                });

            } else {
                img = viewHolder.findView(R.id.sdv_home_item_img);
                // Brand cell: the logo is fitted whole, and a tap opens that brand's goods list
                // using the entity name for both title arguments along with the brand id.
                if (jumpType == 102) {
                    final com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = img.getHierarchy();
                    hierarchy.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                    img.setImageURI(entity.getLogoUrl());
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BrandGoodsListActivity.start((BaseActivity) getContext(), entity.getName(), entity.getName(), entity.getBrandId());
                        }
                    });
                } else {


                    TextView tvPrice = viewHolder.findView(R.id.tv_home_item_price);
                    final TextView tvOff = viewHolder.findView(R.id.tv_off);
                    final RelativeLayout rlOff = viewHolder.findView(R.id.rl_off_layout);
                    img.setLayoutParams(itemParams);
                    activity = (BaseActivity) getContext();
                    // Price and depot start at zero. When the entity has no positive own price,
                    // the first depot entry supplies the current price, the original price and the
                    // depot id. Otherwise the entity's own prices are used, and its storage id
                    // only when it is non-zero.
                    double finalPrice = 0;
                    double costPrice = 0;
                    int depotId = 0;
                    List<DepotEntity> depotEntities = entity.getDlist();
                    if (entity.getNowprice() <= 0) {
                        if (!CollectionUtils.isEmpty(depotEntities)) {
                            finalPrice = depotEntities.get(0).getNowprice();
                            costPrice = depotEntities.get(0).getOrigprice();
                            depotId = depotEntities.get(0).getDepotId();
                        }
                    } else {
                        finalPrice = entity.getNowprice();
                        costPrice = entity.getOrigprice();
                        if (entity.getStorageId() != 0)
                            depotId = entity.getStorageId();
                    }
                    //flash deal活动
                    FlashDealsEntity pa = entity.getPa();
                    //flash deals
                    if (jumpType == 100 && pa != null) {
                        //reset depotId
                        depotId = pa.getStorageId();
                        if (!CollectionUtils.isEmpty(pa.getActCountList())) {
                            int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                            if (currentFlashDealsDistance != -1) {
                                finalPrice = pa.getActCountList().get(currentFlashDealsDistance).getPrice();
                            }
                        } else if (!CollectionUtils.isEmpty(pa.getActDateList())) {
                            int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                            if (currentFlashDealsDistance != -1) {
                                finalPrice = pa.getActDateList().get(currentFlashDealsDistance).getPrice();
                            }
                        } else {
                            finalPrice = pa.getActPrice();
                        }
                    }
                    //App Only 价格
                    if (jumpType == 5 && pa != null) {
                        if (pa.getAppPrice() != null) {
                            finalPrice = pa.getAppPrice();
                        }
                    }

                    // Discount is the share of the original price that was removed, rounded to a
                    // whole percent. For example, original 20 and final 15 give 5 / 20 * 100 = 25,
                    // shown as "25%". The badge stays visible only for 1 to 99 percent, so no
                    // discount or a full or negative one hides it.
                    double temp = costPrice - finalPrice;
                    double percentage = (temp / costPrice) * 100;
                    int off = MathUtils.roundToInt(percentage, 0);

                    tvOff.setText(String.format("%d%%", off));
                    if (off > 0 && off < 100) {
                        rlOff.setVisibility(View.VISIBLE);
                    } else {
                        rlOff.setVisibility(View.GONE);
                    }

                    // With no currency symbol on the entity, the formatter applies its own symbol.
                    // Otherwise the entity's symbol is used.
                    if (TextUtils.isEmpty(entity.getSymbol())) {
                        tvPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), finalPrice));
                    } else {
                        tvPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), finalPrice, entity.getSymbol()));
                    }
                    ImageLoader.getInstance().displayBigImage(entity.getImageUrl(),
                            img, 500);
                    // The image URL doubles as the shared-element transition name, matching the
                    // img view handed to startWithTransition below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        img.setTransitionName(entity.getImageUrl());
                    }
                    // Copied into a final local so the click and long-click listeners can capture
                    // the depot chosen above.
                    final int finalDepotId = depotId;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.trackEvent("goods_detail_also_like");
                            if (jumpType == 100)
                                activity.trackEvent("flash_deals_list_jump_to_goods_detail_click");
                            GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(), entity.getCollectNum(), 500, true, img, finalDepotId);
                        }
                    });
                    // Long press opens the image browser for this product. Returning true stops
                    // the press from also firing the click.
                    img.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            activity.trackEvent("long_click_large_image");
                            loadImagesAndBrowse(entity, img, finalDepotId);
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the loading indicator, then fetches every image of the listing by its listing id. Both
     * the success and the error path hide the indicator and open the browser with the depot id
     * passed through. The list starts with the product's main image and, when the product has a
     * video URL, puts that URL in front of it. The start index is then 1 so the browser opens on
     * the main image rather than the video.
     */
    private void loadImagesAndBrowse(final HomeImageEntity goodsEntity, final SimpleDraweeView goodsImage, final int finalDepotId) {
        final AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {

            @Override
            public void onSuccess(ArrayBaseJson<String> arrayBaseJson) {
                activity.hideLoading();

                // An empty or absent server list is replaced by a new list so the main image can
                // still be prepended.
                ArrayList<String> data = (ArrayList<String>) arrayBaseJson.getData();
                if (CollectionUtils.isEmpty(data)) {
                    data = new ArrayList<String>();
                }
                data.add(0, goodsEntity.getImageUrl());

                boolean isVideoUrl = false;
                // check video
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideoUrl = true;
                    data.add(0, goodsEntity.getVideoUrl());
                }
                // browse image
                ImageBrowseActivity.launchWithVideo(activity, data, isVideoUrl ? 1 : 0, 500, 500,
                        true, goodsImage, 30, isVideoUrl, goodsEntity.getListingId(), goodsEntity.getCollectNum(), finalDepotId);
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> response) {
                activity.hideLoading();
                // On failure the browser still opens, with just the main image and the optional
                // video.
                ArrayList<String> data = new ArrayList<String>();
                data.add(goodsEntity.getImageUrl());
                boolean isVideoUrl = false;
                // check video
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideoUrl = true;
                    data.add(0, goodsEntity.getVideoUrl());
                }
                // browse image
                ImageBrowseActivity.launchWithVideo(activity, data, isVideoUrl ? 1 : 0, 500, 500,
                        true, goodsImage, 30, isVideoUrl, goodsEntity.getListingId(), goodsEntity.getCollectNum(), finalDepotId);
            }

        }, TAG);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or item type 2 is a footer, type 1 is the space cell, and any other type is
        // an image cell.
        return getItem(position) == null ? HomeImageType.HOME_LIST_FOOTER_TYPE : getItem(position).getItemType() == 1 ?
                HomeImageType.HOME_SPACE_TYPE : getItem(position).getItemType() == 2 ? HomeImageType.HOME_LIST_FOOTER_TYPE : HomeImageType
                .HOME_IMAGE_TYPE;
    }

    /**
     * Layout is chosen by view type, and image cells also branch on jumpType: 101 gives the video
     * layout, 102 the brand layout and anything else the goods layout.
     */
    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == HomeImageType.HOME_IMAGE_TYPE) {
            if (jumpType == 101) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_video, parent, false);
            } else if (jumpType == 102) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_brand_iamge_layout, parent, false);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_iamge_goods_layout, parent, false);
            }
        } else if (viewType == HomeImageType.HOME_LIST_FOOTER_TYPE) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_space_item, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_list_footer, parent, false);
        }
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(convertView);
        return viewHolder;
    }

    private final class JumpMarker {
    }
}
