/*
 * Builds and fills the overview part of a goods detail screen: title, prices and discount, flash
 * deals, warehouses, shipping and dispatch tips, reviews, matched goods and recommendations. The
 * host calls setHandler and setListener, then loadData runs initComponents, which reads the
 * arguments, binds the views and attaches the listeners. restoreState must come next: it creates
 * GoodsDetailPresenter2 with detailCallback and the two match presenters with matchCallback, and
 * it creates the match request that later refreshes rewrite. The chosen SKU (goodsAttr), the
 * chosen warehouse (selectedAttr, selectedIndex) and the flash-deal list are shared state.
 * refreshAttr, refreshFlashDeals, loadShipping and the buy panel all read and update it. Results
 * go back to the host as integer messages on the supplied Handler and as GoodsDataListener calls.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.base.entity.common.CommentStarEntity;
import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;
import com.cydavo.shop.base.entity.common.DetailImgEntity;
import com.cydavo.shop.base.entity.common.DetailVideoEntity;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.info.StarInfo;
import com.cydavo.shop.base.entity.request.DetailFreeOrFixedMatchGoodsReq;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.db.ScanHistoryDao;
import com.cydavo.shop.goods.dialog.FixedMatchPresenter;
import com.cydavo.shop.goods.dialog.FreeMatchPresenter;
import com.cydavo.shop.goods.dialog.GoodsAttrDialog;
import com.cydavo.shop.goods.dialog.GoodsDetailPresenter2;
import com.cydavo.shop.goods.dialog.ShipMethodPresenter;
import com.cydavo.shop.contracts.GoodsDetailView;
import com.cydavo.shop.contracts.MatchGoodsView;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.dialog.SelectDialog;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
import com.cydavo.shop.pages.goods.act.FixedCollocationActivity;
import com.cydavo.shop.pages.goods.act.FreeCollocationActivity;
import com.cydavo.shop.pages.goods.act.FullGiftGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.adapter.CommentListAdapter;
import com.cydavo.shop.pages.goods.adapter.FlashDealsDistanceAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.pages.goods.adapter.MatchFixedGoodAdapter;
import com.cydavo.shop.pages.goods.adapter.MatchFreeGoodAdapter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.GoodsSkuSelector;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.HtmlColorUtil;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.PriceTextUtil;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.utils.rating.StarRatingUtils;
import com.cydavo.shop.widgets.BounceBottomNestedView;
import com.cydavo.shop.widgets.MoreTouchCheckBox;
import com.cydavo.shop.widgets.listener.MoveListener;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.log.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @desc 详情概述
 */
public class GoodsOverviewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Search terms filled in by showTitle and shown by the search dialog.
     */
    private String[] searchTitles;
    /**
     * Image URL from the "img_url" argument. When it is not empty, showGoodsDetail stores it in
     * the scan-history record instead of the first detail image.
     */
    private String imageUrl;
    //gid
    private String listingId;
    //类型
    private int pageType;
    //预售活动id
    private String activityId;
    /**
     * From the "depot_id" argument, default 0. It goes to GoodsDetailPresenter2 and becomes the
     * depot of the first match request.
     */
    private int depotId;
    /**
     * Quantity last picked in the buy panel. It starts at 0 and is passed to loadShipMethods so
     * the shipping quote matches that count.
     */
    private int buyCount;
    /**
     * Set through detailCallback.setPriceRate. applyRate uses it to convert every flash-deal
     * price.
     */
    private double priceRate;
    /**
     * Read from the "addCart" argument.
     */
    private boolean addToCart = false;
    private BaseActivity activity;
    /**
     * Replaced with a new dialog each time initBuyPresenter runs. onDestroy releases the one held
     * at that moment.
     */
    private GoodsAttrDialog buyPresenter;
    /**
     * Created in restoreState. The warehouse chips and loadShipping call it, so restoreState has
     * to run before the user can reach those.
     */
    private GoodsDetailPresenter2 attrPresenter;
    private GoodsDetailReqEntity reqEntity;
    /**
     * The SKU currently shown. It is null until refreshAttr or the buy panel's selection listener
     * sets it, and most readers check it for null first.
     */
    private GoodsDetailAttrEntity goodsAttr;
    /**
     * Baseline for refreshAttr's "nothing changed" check. It is compared by listing id and storage
     * id only.
     */
    private GoodsDetailAttrEntity lastAttrEntity;
    /**
     * Full detail response saved by showGoodsDetailRes. The brand click and the buy panel read it.
     */
    private GoodsDetailRes goodsDetail;
    /**
     * Host handler. Every send in this class checks it for null, so without a handler the messages
     * are dropped.
     */
    private Handler handler;
    private GoodsDataListener listener;

    private ShipMethodPresenter shipMethodPresenter;
    private FreeMatchPresenter freeMatchPresenter;
    private FixedMatchPresenter fixedMatchPresenter;
    /**
     * Created in restoreState and rewritten by updateMatchRequest. The match presenters read it
     * back through matchCallback.getMatchRequest.
     */
    private DetailFreeOrFixedMatchGoodsReq matchRequest;
    /**
     * Country name, country code and option index from the last ship selection. loadShipping
     * passes them back so the next quote keeps that choice.
     */
    private String shipCountryName;
    private String shipCountryCode;
    private int selectedShipIndex;
    /**
     * Index into attrList of the chosen warehouse. showAttributes, the chip click handler and
     * refreshAttr all write it, and the chip adapter colours by it.
     */
    private int selectedIndex;
    /**
     * Chosen warehouse entry. Its key, parsed with NumberUtils.toInt, is the depot id used by
     * updateMatchRequest and loadShipping.
     */
    private AttrEntity selectedAttr;
    /**
     * Warehouse id and name pairs from showStorages. showWarehouse looks the ship-from name up
     * here.
     */
    private List<StorageEntityRes> storageList;
    /**
     * Flash deals for this listing. Their prices are converted in place by applyFlashPrices, and
     * the same list is handed to each buy dialog.
     */
    private List<DetailFlashDealsRes> flashDealsResList;
    /**
     * Deal that matches the current SKU, or null. resetFlashDeals clears it, and showFullTip's
     * click handler reads it at click time.
     */
    private FlashDealsEntity currentFlashDeal;

    /**
     * Warehouse options from showAttributes. refreshAttr searches it by storage name.
     */
    private List<AttrEntity> attrList;
    /**
     * Stays null until more than one warehouse is shown. refreshAttr calls notifyDataChanged on it
     * so the highlight follows selectedIndex.
     */
    private TagAdapter warehouseAdapter;
    private BounceBottomNestedView scrollView;
    private RatingBar ratingBar;
    private RelativeLayout commentLayout;
    private TextView reviewCountView;

    private RecyclerView commentList;
    private RecyclerView fixedMatchList;
    private RecyclerView relatedGoodsList;
    private TextView saveMoneyView;
    private TextView brandNameView;
    private ImageView searchView;
    private TextView newUsersPrivilegeView;
    private TextView shipToView;
    private TextView shipFromView;
    private TagFlowLayout warehouseFlowLayout;
    private TextView propertyView;
    private RecyclerView freeMatchList;
    private TextView fixedMatchTitle;
    private TextView freeMatchTitle;
    private TextView dispatchTipView;
    private TextView scrollTipView;
    private TextView qaJumpView;
    private TextView shortTitleView;
    private TextView titleView;
    private TextView decsPropertyView;
    private TextView nowPriceView;
    private TextView originalPriceView;
    private TextView offPercentView;
    private TextView appOnlyView;
    private TextView fullGiftView;
    private LinearLayout offTipLayout;
    private LinearLayout flashDealsLayout;
    private Space flashDivider;
    private TextView flashDistanceView;
    private TextView flashPriceView;
    private MoreTouchCheckBox selectAllCheckBox;
    private LinearLayout flashExpandLayout;
    private RecyclerView flashDealsList;
    private TextView policyView;
    private View flashDistanceRoot;
    private LinearLayout brandLayout;
    private TextView relatedTitleView;
    private ImageView feedbackView;

    /**
     * Caches the host for all later calls. The cast assumes a BaseActivity host; any other host
     * throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            activity = (BaseActivity) getActivity();
        }
    }

    /**
     * Releases every presenter that was created. Each is null-checked because restoreState or the
     * buy panel may not have run. Clearing detailCallback makes refreshAttr skip its price and
     * flash-deal steps from then on.
     */
    @Override
    public void onDestroy() {
        if (buyPresenter != null) {
            buyPresenter.onDestroy();
        }
        if (attrPresenter != null) {
            attrPresenter.onDestroy();
        }
        if (freeMatchPresenter != null) {
            freeMatchPresenter.onDestroy();
        }
        if (fixedMatchPresenter != null) {
            fixedMatchPresenter.onDestroy();
        }
        //释放回调接口
        detailCallback = null;
        super.onDestroy();
    }

    /**
     * Host callbacks for state shown outside this fragment. Every call site checks the listener
     * for null, so setting one is optional.
     */
    public interface GoodsDataListener {
        void onFlashDeals(FlashDealsEntity flashDeals);

        /**
         * starInfo is null when showReviews had no comments or no star data. The raw comment list
         * is still passed.
         */
        void onCommentsLoaded(StarInfo starInfo, List<DetailCommentEntityRes> comments, String sku, double score, int commentCount, List<LabelEntity> labelsNum);

        void onOpenUrl(String url, String title);

        /**
         * When isVideo is true, the first entry is a video URL and the rest are image URLs.
         */
        void onImagesChanged(List<String> images, boolean isVideo, String listingId);

        void onEndTime(String endTime);

        void onCountText(String text);

        void onWishChanged(boolean isWish);

        void onSkuChanged(String sku);

        /**
         * Receives the rounded percentage off from showPrices. It is sent even when it is 0,
         * negative or 100 or more, and the on-page tip is hidden in those cases.
         */
        void onDiscountChanged(int discount);

    }

    /**
     * Can be set at any time; callbacks fired before it is set are skipped.
     */
    public void setListener(GoodsDataListener listener) {
        this.listener = listener;
    }

    /**
     * Can be set at any time; messages sent before it is set are not queued.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private static final String TAG = GoodsOverviewFragment.class.getSimpleName();

    /**
     * 展示固定搭配商品
     */
    MatchGoodsView matchCallback = new MatchGoodsView() {
        // matchCallback is the view contract for FreeMatchPresenter and FixedMatchPresenter. This
        // method shows fixed-match goods or hides the whole fixed-match block when the list is
        // empty.
        @Override
        public void showFixedMatchGoods(List<DetailFixedGoodItemEntity> data, double totalPrice, final String title) {
            if (CollectionUtils.isEmpty(data)) {
                fixedMatchTitle.setVisibility(View.GONE);
                saveMoneyView.setVisibility(View.GONE);
                fixedMatchList.setVisibility(View.GONE);
            } else {
                fixedMatchTitle.setVisibility(View.VISIBLE);
                saveMoneyView.setVisibility(View.VISIBLE);
                fixedMatchList.setVisibility(View.VISIBLE);

                String saveStr = activity.getStringById(R.string.save_money_tip);
                // Saving equals the SKU's original price minus its current price plus totalPrice.
                // For example, original 30, now 25 and totalPrice 5 give a saving of 10. This
                // reads goodsAttr, which updateMatchRequest guarantees before it loads.
                saveMoneyView.setText(saveStr + "  " + PriceFormatter.formatPriceWithSymbol(activity,
                        goodsAttr.getOrigprice() - goodsAttr.getNowprice() + totalPrice));
                //固定搭配
                fixedMatchList.setAdapter(new MatchFixedGoodAdapter(activity, data));

                // The handler is replaced on each result, so a click uses the latest title.
                // goodsAttr is read at click time and serialised with Gson for the target screen.
                fixedMatchTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FixedCollocationActivity.start(activity, title, new Gson().toJson(goodsAttr));
                    }
                });
            }
        }

        // Same pattern as the fixed-match block, without a saving line. An empty list hides the
        // title and the list.
        @Override
        public void showFreeMatchGoods(List<DetailFreeMatchGoodsItemEntity> data, final String title) {
            if (CollectionUtils.isEmpty(data)) {
                freeMatchTitle.setVisibility(View.GONE);
                freeMatchList.setVisibility(View.GONE);
            } else {
                freeMatchTitle.setVisibility(View.VISIBLE);
                freeMatchList.setVisibility(View.VISIBLE);
                //自由搭配
                freeMatchList.setAdapter(new MatchFreeGoodAdapter(activity, data));

                freeMatchTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FreeCollocationActivity.start(activity, title, new Gson().toJson(goodsAttr));
                    }
                });
            }
        }

        // The presenters fetch the request from here, so changes made by updateMatchRequest apply
        // to their next load.
        @Override
        public DetailFreeOrFixedMatchGoodsReq getMatchRequest() {
            return matchRequest;
        }

        // Unlike detailCallback's version, this can return null when listingId is null.
        @Override
        public String getRequestTag() {
            return listingId;
        }
    };


    /**
     * View contract for GoodsDetailPresenter2. refreshAttr, refreshFlashDeals and showAttrText
     * also call it directly, and onDestroy sets it to null.
     */
    GoodsDetailView detailCallback = new GoodsDetailView() {
        @Override
        public String getRequestTag() {
            return listingId == null ? "" : listingId;
        }

        @Override
        public GoodsDetailReqEntity getDetailRequest() {
            return reqEntity;
        }

        // Forwards the presenter's image counter text unchanged.
        @Override
        public void showImageCount(final String countText) {
            if (listener != null) {
                listener.onCountText(countText);
            }
        }

        @Override
        public void setFavorite(boolean isFavoiurte) {
            if (listener != null) {
                listener.onWishChanged(isFavoiurte);
            }
        }

        @Override
        public void setFreeShipping(boolean freeShipping) {
            Logger.debug("isFreeShipping:" + freeShipping);
        }

        // Passes a promotion result and its short title to the host as a URL to open.
        @Override
        public void showPromotion(final String result, final String shortTitle) {
            if (listener != null) {
                listener.onOpenUrl(result, shortTitle);
            }
        }

        // Percent off is ((price − customatePrice) / price) × 100, rounded to a whole number. For
        // example, price 20 and customatePrice 15 give 25, shown as "-25%".
        @Override
        public void showPrices(double customatePrice, double price, boolean onlyForApp) {
            double hasDiscount = (price - customatePrice) / price * 100;
            int off = MathUtils.roundToInt(hasDiscount, 0);
            nowPriceView.setText(PriceFormatter.formatPriceWithSymbol(activity, customatePrice));
            // Only 1 to 99 percent shows the struck original price, the percent tip and the
            // app-only flag. Outside that range the whole tip row is hidden, and the original
            // price and app-only views keep their old content.
            if (off > 0 && off < 100) {
                originalPriceView.setText(TextFormatter.strikeThrough(PriceFormatter.formatPriceWithSymbol(activity, price)));
                offTipLayout.setVisibility(View.VISIBLE);
                // "%%" prints a literal percent sign after the number.
                offPercentView.setText(String.format("-%d%%", off));
                appOnlyView.setVisibility(onlyForApp ? View.VISIBLE : View.GONE);
            } else {
                offTipLayout.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onDiscountChanged(off);
            }
        }

        @Override
        public void showSaleEndDate(String saleEndDate) {
            if (listener != null) {
                listener.onEndTime(saleEndDate);
            }
        }

        @Override
        public void updateSaleStatus(boolean isPresale, int status) {
            // Runs before the one-shot check, so a delayed buy panel opens with the page type that
            // matches this status.
            updatePresaleType(isPresale, status);
            // addToCart is a one-shot flag from the arguments. It is cleared before posting, so
            // the buy panel opens once per fragment and not on every status update.
            if (addToCart) {
                addToCart = false;
                // The posted task checks isAdded because the fragment may be detached within the
                // 2000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            openByPageType();
                        }
                    }
                }, 2000);
            }
        }

        @Override
        public void showTitle(String title, String shortTitle, String sku) {
            // An empty short title hides its view instead of showing blank space.
            if (TextUtils.isEmpty(shortTitle)) {
                shortTitleView.setVisibility(View.GONE);
            } else {
                shortTitleView.setVisibility(View.VISIBLE);
                shortTitleView.setText(shortTitle);
            }

            // The title is shown as "title(sku)". An empty title leaves the view blank and drops
            // the SKU as well.
            titleView.setText(TextUtils.isEmpty(title) ? "" : title + "(" + sku + ")");
            String tit = PriceTextUtil.format(titleView.getText().toString());
            // The pattern splits on each run of whitespace and on each parenthesis. For "Red
            // Lamp(A12)" that gives Red, Lamp and A12, and String.split drops the empty piece
            // after the final ")".
            searchTitles = tit.split("\\s+|\\(|\\)");
        }

        // Marks the warehouse whose key equals storageid. If none matches, selectedIndex keeps its
        // previous value (0 at first), or 0 when that value lies past the end of the list. With one
        // warehouse or fewer the chooser is hidden, but the ship-from line is still filled in.
        @Override
        public void showAttributes(List<AttrEntity> list, int storageid) {
            // Stored even when empty, so refreshAttr's name search works with the latest list.
            attrList = list;
            if (!CollectionUtils.isEmpty(list)) {
                int size = attrList.size();
                // Keeps selectedIndex inside the new list before the search. A list shorter than
                // before resets it to 0.
                if (selectedIndex >= size) {
                    selectedIndex = 0;
                }
                for (int i = 0; i < size; i++) {
                    // Keys are parsed with NumberUtils.toInt. The loop does not break, so the last
                    // matching warehouse wins.
                    if (storageid == NumberUtils.toInt(attrList.get(i).getKey())) {
                        selectedIndex = i;
                    }
                }
                // Only the chosen entry is flagged here. The chip's checked state below comes from
                // this flag, and its colour comes from selectedIndex.
                attrList.get(selectedIndex).setCheck(true);
                selectedAttr = attrList.get(selectedIndex);

                // updateMatchRequest only acts when goodsAttr is set. Before the first refreshAttr
                // this step loads nothing.
                updateMatchRequest();
                showWarehouse(NumberUtils.toInt(selectedAttr.getKey()));

                if (attrList.size() <= 1) {
                    warehouseFlowLayout.setVisibility(View.GONE);
                } else {
                    warehouseFlowLayout.setVisibility(View.VISIBLE);
                    // Rebuilt on every call, so a new attribute list fully replaces the old chips.
                    warehouseAdapter = new TagAdapter<AttrEntity>(attrList) {
                        @Override
                        public View getView(FlowLayout parent, final int position, final AttrEntity entity) {
                            View convertView = LayoutInflater.from(getContext()).
                                    inflate(R.layout.item_goods_detail_warehouse, parent, false);
                            RadioButton rbProperty = (RadioButton) convertView.
                                    findViewById(R.id.rb_goods_detail_warehouse_item);
                            // Colour is decided at bind time from selectedIndex, so
                            // notifyDataChanged after a click moves the highlight to the tapped
                            // chip.
                            if (position == selectedIndex) {
                                rbProperty.setTextColor(activity.getResources().getColor(R.color.white));
                                rbProperty.setBackgroundResource(R.drawable.shape_circle_corner_light_red);
                            } else {
                                rbProperty.setTextColor(activity.getResources().getColor(R.color.gray_666666));
                                rbProperty.setBackgroundResource(R.drawable.linearlayout_border_corner_black);
                            }
                            rbProperty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click records the new warehouse and hands it, with the
                                    // current SKU, to attrPresenter. Then the chips are redrawn.
                                    reportEvent("goods_detail_wearhouse_choose");
                                    selectedAttr = entity;
                                    selectedIndex = position;
                                    attrPresenter.onAttrSelected(selectedAttr, goodsAttr);
                                    notifyDataChanged();
                                }
                            });
                            rbProperty.setText(entity.getValue());
                            rbProperty.setChecked(entity.isCheck());
                            return convertView;
                        }
                    };
                    warehouseFlowLayout.setAdapter(warehouseAdapter);
                }
            }
        }

        @Override
        public void showSelectedOptions(String attr) {
            // Falls back to the generic "product options" text when no option text is given.
            propertyView.setText(TextUtils.isEmpty(attr) ? activity.getStringById(R.string.product_options) : attr);
        }

        @Override
        public void showReviews(List<LabelEntity> labelEntityList, List<DetailCommentEntityRes> list, List<CommentStarEntity> starList, int count, double score, String sku) {
            // Reviews are shown only when both comments and star data are present. Otherwise the
            // block is hidden and the host still gets the list with a null starInfo.
            if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(starList)) {
                if (listener != null) {
                    listener.onCommentsLoaded(null, list, sku, score, count, labelEntityList);
                }
                commentLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
                List<DetailCommentEntityRes> shownComments;
                // At most three comments appear inline. For example, five comments show the first
                // three through a subList view of the original list. The host gets the full list.
                if (list.size() > 3) {
                    shownComments = list.subList(0, 3);
                } else {
                    shownComments = list;
                }
                // The third argument casts the host to GoodsDetailActivity, so this path needs
                // that exact host.
                CommentListAdapter commentAdapterForNew = new CommentListAdapter(activity, shownComments, (GoodsDetailActivity) activity);
                commentAdapterForNew.setCanExpandView(true);
                commentList.setAdapter(commentAdapterForNew);

                StarInfo starInfo = StarRatingUtils.buildStarInfo(starList, score, count);

                if (listener != null) {
                    listener.onCommentsLoaded(starInfo, list, sku, score, count, labelEntityList);
                }
                // The bar shows a whole-star value. For example, a score of 4.6 is drawn as 5.
                ratingBar.setRating(Math.round(starInfo.getScore()));
                String strReviewCount = getActivity().getResources().getString(R.string.goods_detail_reviews_count_tip);
                reviewCountView.setText(String.format(strReviewCount, count));
            }
        }

        @Override
        public void showGoodsDetailRes(GoodsDetailRes response) {
            // Shows the scroll view that bindListeners left invisible, so the page appears only
            // once detail data exists.
            scrollView.setVisibility(View.VISIBLE);
            goodsDetail = response;
            if (handler != null) {
                handler.sendEmptyMessage(100005);
            }
            if (listener != null) {
                // The host receives every non-empty SKU in the response, joined by commas through
                // joinSkus.
                listener.onSkuChanged(joinSkus(response));
            }

            if (!CollectionUtils.isEmpty(response.getPdbList())) {
                GoodsDetailEntity entity = response.getPdbList().get(0);
                // Only the first entry decides the brand row. A missing name or the literal
                // "other" hides it.
                if (entity != null && !TextUtils.isEmpty(entity.getBrandName()) && !entity.getBrandName().equals("other")) {
                    brandLayout.setVisibility(View.VISIBLE);
                    brandNameView.setText(entity.getBrandName());
                } else {
                    brandLayout.setVisibility(View.GONE);
                }
            } else {
                brandLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void showEmpty() {
            // Only notifies the host; the views are left as they are.
            if (handler != null) {
                handler.sendEmptyMessage(100006);
            }
        }

        @Override
        public void showDetailAttr(GoodsDetailAttrEntity attr) {
            Logger.debug("刷新当前商品实体");
            // refreshAttr may skip the redraw when the listing and storage ids have not changed.
            refreshAttr(attr);
        }

        @Override
        public void showGoodsDetail(final GoodsDetailEntity entity) {
            // Records the viewed goods in scan history. Nothing is saved when the entity is null.
            final ScanHistoryDao scanHistory = new ScanHistoryDao();
            if (entity != null) {
                //获取当前商品价格
                final GoodsEntity insertEntity = new GoodsEntity();
                insertEntity.setTitle(entity.getTitle());
                insertEntity.setListingId(entity.getListingId());
                insertEntity.setCollectNum(0);
                if (!CollectionUtils.isEmpty(entity.getWhouse())) {
                    // Price and free-shipping flag come from the first warehouse the map's
                    // iterator returns, so which one is used follows the map's iteration order.
                    Iterator<String> iterator = entity.getWhouse().keySet().iterator();
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        insertEntity.setNowprice(entity.getWhouse().get(key).getNowprice());
                        insertEntity.setOrigprice(entity.getWhouse().get(key).getOrigprice());
                        // The currency symbol comes from the app-wide data collection, not from
                        // the entity.
                        String symbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
                        insertEntity.setSymbol(symbol);
                        insertEntity.setFreeShipping(entity.getWhouse().get(key).isFreeShipping());
                    }
                }

                // The image passed in the arguments wins. Otherwise the first detail image is
                // used, and a null URL there is stored as "".
                if (!TextUtils.isEmpty(imageUrl)) {
                    insertEntity.setImageUrl(imageUrl);
                } else if (entity.getImgList() != null && !CollectionUtils.isEmpty(entity.getImgList())) {
                    String url = entity.getImgList().get(0).getImgUrl();
                    url = url == null ? "" : url;
                    insertEntity.setImageUrl(url);
                }


                // The database write runs on a new thread so it stays off the main thread.
                // insertEntity is not changed after this point.
                new Thread(new Runnable() {
                    public void run() {
                        scanHistory.save(insertEntity);
                    }
                }).start();

            }
        }

        @Override
        public void showStorages(List<StorageEntityRes> list) {
            // Only stored. The ship-from name appears at the next showWarehouse call, so it
            // depends on storages arriving before that call.
            storageList = list;
        }

        @Override
        public void showFlashDeals(List<DetailFlashDealsRes> res) {
            // The rate conversion must come before refreshFlashDeals, so that shown and passed-on
            // prices are already converted.
            flashDealsResList = res;
            applyFlashPrices();
            refreshFlashDeals();
        }

        @Override
        public void showRecommendations(List<GoodsEntity> list) {
            // An empty or null list changes nothing on screen.
            if (!CollectionUtils.isEmpty(list)) {
                relatedTitleView.setVisibility(View.VISIBLE);
                GoodsGridAdapter relatedGoodsAdapter;
                // At most six goods are shown. For example, a list of 10 shows items 0 to 5
                // through a subList view.
                if (list.size() >= 6) {
                    List<GoodsEntity> firstGoods = list.subList(0, 6);
                    relatedGoodsAdapter = new GoodsGridAdapter(activity, firstGoods);
                } else {
                    relatedGoodsAdapter = new GoodsGridAdapter(activity, list);
                }
                relatedGoodsList.setAdapter(relatedGoodsAdapter);
            }
        }

        @Override
        public void finishView() {
        }

        @Override
        public void setPriceRate(double rate) {
            priceRate = rate;
        }
    };


    public static GoodsOverviewFragment newInstance(String gid, int type, String aid, String imgUrl,
                                                    boolean addCart, int depotId, String keyType) {

        // The Bundle keys here must match those in readArguments, which supplies a default for
        // each missing key.
        GoodsOverviewFragment fragment = new GoodsOverviewFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putInt("type", type);
        args.putString("aid", aid);
        args.putString("img_url", imgUrl);
        args.putBoolean("addCart", addCart);
        args.putInt("depot_id", depotId);
        args.putString("key_type", keyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail_overview;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        // Views are built only while attached. The method reports true either way.
        if (this.isAdded()) {
            initComponents();
        }
        return true;
    }

    private void initComponents() {
        // readArguments must come first because bindListeners gives listingId to
        // ShipMethodPresenter. bindViews must come before bindListeners because the listeners
        // attach to the bound views.
        readArguments();
        bindViews();
        bindListeners();
        if (handler != null) {
            // Tells the host, with code 100007, that views and listeners are ready.
            handler.sendEmptyMessage(100007);
        }
    }

    private void bindListeners() {
        //配运选择器
        shipMethodPresenter = new ShipMethodPresenter(activity, listingId);
        // A null ship entity means no method reaches the country. The line then shows the shipping
        // label, a red can-not-ship tip and the country. The country, code and index are stored
        // either way.
        shipMethodPresenter.setShipSelectListener(new ShipMethodPresenter.OnShipSelectListener() {
            @Override
            public void onShipSelected(ShippingEntity shipEntity, String country, String countryCode, int selectedIndex) {
                shipCountryName = country;
                shipCountryCode = countryCode;
                selectedShipIndex = selectedIndex;
                if (shipEntity == null) {
                    String shippingTip = activity.getStringById(R.string.Shipping);
                    String tip = activity.getStringById(R.string.can_not_ship_tip);
                    shipToView.setText(Html.fromHtml(shippingTip
                            + HtmlColorUtil.colorText("#ff0000", tip) + " " + country));
                } else {
                    showShipping(shipEntity, country);
                }
            }
        });

        shipToView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportEvent("goods_detail_ship_to");
                // A tap passes false as the repeat flag, while refreshAttr passes true.
                loadShipping(false);
            }
        });

        //点击品牌跳转
        brandLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads goodsDetail at click time. The brand name is passed as both the title and
                // the name argument.
                if (!CollectionUtils.isEmpty(goodsDetail.getPdbList())) {
                    GoodsDetailEntity entity = goodsDetail.getPdbList().get(0);
                    if (entity != null && !TextUtils.isEmpty(entity.getBrandName())) {
                        BrandGoodsListActivity.start(activity, entity.getBrandName(), entity.getBrandName(), entity.getBrandId());
                    }
                }
            }
        });

        // Nested scrolling is off on each inner list so they scroll with the outer
        // BounceBottomNestedView and not on their own.
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(new LinearLayoutManager(activity));
        commentList.addItemDecoration(new ListSpacingDecoration(activity, R.dimen.default_vertical_margin));
        commentList.setNestedScrollingEnabled(false);

        fixedMatchList.setNestedScrollingEnabled(false);
        fixedMatchList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        freeMatchList.setNestedScrollingEnabled(false);
        freeMatchList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("goods_detail_click_all_reviews");
                if (handler != null) {
                    // Tapping the review summary only asks the host, with code 4098, to show all
                    // reviews.
                    handler.sendEmptyMessage(4098);
                }
            }
        });

        flashDealsList.setNestedScrollingEnabled(false);
        flashDealsList.setLayoutManager(new LinearLayoutManager(activity));
        flashDealsList.addItemDecoration(new ListSpacingDecoration(activity, R.dimen.list_item_divider));
        //活动展开可见
        flashExpandLayout.setVisibility(View.VISIBLE);

        // These two views are found here, not in bindViews, so they are only usable after
        // bindListeners.
        relatedTitleView = (TextView) findView(R.id.tv_overview_related);
        relatedGoodsList = (RecyclerView) findView(R.id.rv_goods_overview_related);
        relatedGoodsList.setNestedScrollingEnabled(false);
        relatedGoodsList.setLayoutManager(GridUtils.createGridLayoutManager(activity));
        // Columns come from GridUtils, with 6 dp spacing converted to pixels. The decoration is
        // mirrored for right-to-left layouts.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext())
                , DensityUtil.dpToPx(activity, 6.0F), true);
        if (AppUtils.isRtlLayout()) {
            decoration.setRtl(true);
        }
        relatedGoodsList.addItemDecoration(decoration);
        scrollView.setVisibility(View.INVISIBLE);
        // Pull states drive the bottom tip. Passing the minimum shows "continue dragging", passing
        // the maximum switches to "release", resetting or dropping below the minimum hides it, and
        // release sends 4099 to the host.
        scrollView.setMoveListener(new MoveListener() {
            @Override
            public void onReset() {
                scrollTipView.setVisibility(View.GONE);
            }

            @Override
            public void onPullAboveMin() {
                scrollTipView.setVisibility(View.VISIBLE);
                scrollTipView.setText(activity.getStringById(R.string.detail_continue_dragging_view_item_details));
            }

            @Override
            public void onPullBeyondMax() {
                scrollTipView.setText(activity.getStringById(R.string.detail_overview_release_description));
            }

            @Override
            public void onPullBelowMin() {
                scrollTipView.setVisibility(View.GONE);
            }

            @Override
            public void onReleaseTrigger() {
                if (handler != null) {
                    handler.sendEmptyMessage(4099);
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses searchTitles as filled by showTitle; before a title arrives the dialog gets
                // null.
                showSelectDialog();
                reportEvent("search_tag");
            }
        });


        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在线客服
                reportEvent("goods_detail_contact_customer_service");
                // Opens the customer service page in the in-app browser with the app name as its
                // title.
                BrowseActivity.startForCustomerService(activity, getStringRes(R.string.app_name_cydavo), "http://tb.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1", true);
            }
        });

        findView(R.id.tv_goods_overview_property).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("goods_detail_property_click");
                // The options row opens the buy panel chosen by pageType.
                openByPageType();
            }
        });

        flashDealsList.setVisibility(View.GONE);
        flashDistanceRoot.setOnClickListener(new View.OnClickListener() {
            // Expanded state belongs to this listener and starts false. Each tap flips it, shows
            // or hides the other tiers and mirrors it in the checkbox.
            private boolean isExpanded;

            @Override
            public void onClick(View v) {
                activity.trackEvent("scan_flash_deals_distance_in_goods_detail");
                isExpanded = !isExpanded;
                if (isExpanded) {
                    flashDealsList.setVisibility(View.VISIBLE);
                } else {
                    flashDealsList.setVisibility(View.GONE);
                }
                selectAllCheckBox.setChecked(isExpanded);
            }
        });

        //跳转到QA
        qaJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("qa_jump_list");
                if (handler != null) {
                    // Asks the host, with code 4112, to move to the Q&A section.
                    handler.sendEmptyMessage(4112);
                }
            }
        });
        //跳转产品属性
        decsPropertyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // Asks the host, with code 4103, to move to the product properties.
                    handler.sendEmptyMessage(4103);
                }
            }
        });

        // 产品保障
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the refund policy page for the currently selected currency.
                BrowseActivity.startWithOrder(activity,
                        getStringRes(R.string.policy_guarantees),
                        UrlUtils.refundPolicyUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()),
                        "");
            }
        });

    }

    private SelectDialog showSelectDialog() {
        SelectDialog selectDialog = new SelectDialog(activity, searchTitles);
        AppUtils.applyLayoutDirection(selectDialog.getContentView());
        // A failure in show is caught and printed, so the click does not crash. The dialog is
        // returned either way.
        try {
            selectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectDialog;
    }

    private void showShipping(ShippingEntity shipEntiy, String country) {
        String shippingTip = activity.getStringById(R.string.Shipping);
        String concatTip = activity.getStringById(R.string.ship_to_tip);
        String price;
        // A price of 0 or less is shown as green "free shipping"; anything above is an orange
        // formatted price. The parts are built as HTML and rendered with Html.fromHtml.
        if (shipEntiy.getPrice() <= 0) {
            String str = activity.getStringById(R.string.free_shipping);
            price = HtmlColorUtil.colorText("#60a917", str);
        } else {
            String str = PriceFormatter.formatPriceWithSymbol(activity, shipEntiy.getPrice());
            price = HtmlColorUtil.colorText("#ff6600", str);
        }
        String time = shipEntiy.getDescription();
        // ship_to_tip takes two values: the price text, and the country, method title and grey
        // delivery time.
        String format = String.format(concatTip, price, country + "  " + shipEntiy.getTitle() + "  "
                + HtmlColorUtil.colorText("#999999", time));
        shipToView.setText(Html.fromHtml(shippingTip + " " + format));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps pageType to the buy panel type. Types TYPE_ACTIVITY, TYPE_ACTIVITY_FLASH and
     * TYPE_ACTIVITY_PRESALE also pass the activity id. Any other pageType opens nothing.
     */
    private void openByPageType() {
        switch (pageType) {
            case GoodsDetailActivity.TYPE_ACTIVITY:
                showBuyPanelWithAid(4102, activityId);
                break;
            case GoodsDetailActivity.TYPE_PRESALE:
                showBuyPanel(40);
                break;
            case GoodsDetailActivity.TYPE_ACTIVITY_FLASH:
                showBuyPanelWithAid(4104, activityId);
                break;
            case GoodsDetailActivity.TYPE_NORMAL:
                showBuyPanel(4098);
                break;
            case GoodsDetailActivity.TYPE_ACTIVITY_PRESALE:
                showBuyPanelWithAid(4103, activityId);
                break;
            default:
                break;
        }
    }

    /**
     * 展示一个购买的属性对话框
     */
    public void showBuyPanel(int type) {
        // A new dialog is built on every open, so it always gets the latest flash deals, detail
        // response and SKU.
        initBuyPresenter();
        buyPresenter.showDetail(listingId, type);
    }

    /**
     * 展示一个购买的属性对话框
     */
    public void showBuyPanelWithAid(int type, String aid) {
        initBuyPresenter();
        buyPresenter.showDetail(listingId, type, aid);
    }

    /**
     * 初始化dialog
     */
    private void initBuyPresenter() {
        // Builds the buy dialog from the shared state. Its selection listener becomes the path by
        // which a SKU picked in the dialog redraws the page.
        buyPresenter = new GoodsAttrDialog(activity);
        buyPresenter.setFlashDealsData(flashDealsResList);
        buyPresenter.setShowWarehouse(true);
        buyPresenter.setGoodsDetailRes(goodsDetail);
        buyPresenter.setSelectGoodsListener(new GoodsSkuSelector.OnSelectGoodsListener() {
            @Override
            public void onSelectGoods(GoodsDetailAttrEntity chooseGoodsEntity, int count) {
                Logger.info(TAG, "buypresenter 回调：onSelect");
                // goodsAttr is replaced before refreshAttr runs. refreshAttr compares against
                // lastAttrEntity, so the change is still detected.
                buyCount = count;
                goodsAttr = chooseGoodsEntity;
                refreshAttr(goodsAttr);
            }

        });

        //默认选择
        if (goodsAttr != null) {
            buyPresenter.setAttrEntity(goodsAttr);
            if (selectedAttr != null) {
                buyPresenter.setStorageName(selectedAttr.getValue());
            }
        }
    }

    //刷新商品所有信息
    private boolean refreshAttr(GoodsDetailAttrEntity curentity) {
        // A redraw is skipped when both the listing id and the storage id match the last one
        // shown. For example, last "A" with storage 3 and new "A" with storage 5 redraws, while
        // "A" with storage 3 again returns false.
        if (lastAttrEntity != null && curentity != null) {
            Logger.debug("mLastChooseGoodsEntity:storageid " + lastAttrEntity.getStorageid() + "  gid:" + lastAttrEntity.getListingId());
            Logger.debug("curentity: storageid " + curentity.getStorageid() + "  gid:" + curentity.getListingId());
            if (lastAttrEntity.getListingId().equals(curentity.getListingId()) && lastAttrEntity.getStorageid() == curentity.getStorageid()) {
                Logger.debug("当前商品实体信息无变化，不更新界面！");
                return false;
            }
        }
        Logger.debug("刷新界面的商品所有信息！");
        if (curentity == null) {
            return false;
        }
        goodsAttr = curentity;
        // The clone becomes the baseline for the unchanged check above on the next call.
        lastAttrEntity = curentity.clone();
        if (handler != null) {
            Message tempMsg = handler.obtainMessage();
            // Tells the host, with code 4113, that the SKU changed, and carries the new SKU
            // string.
            tempMsg.what = 4113;
            tempMsg.obj = goodsAttr.getSku();
            handler.sendMessage(tempMsg);
        }
        if (listener != null) {
            List<DetailImgEntity> list = curentity.getImgList();
            List<DetailVideoEntity> videos = curentity.getVideos();
            List<String> imgList = new ArrayList<String>();
            boolean hasVideo = false;
            // At most one video is used, the first with a non-empty URL, and it is placed before
            // all the images.
            if (!CollectionUtils.isEmpty(videos)) {
                for (DetailVideoEntity video : videos) {
                    if (!TextUtils.isEmpty(video.getVideoUrl())) {
                        imgList.add(video.getVideoUrl());
                        hasVideo = true;
                        break;
                    }
                }
            }
            if (list != null) {
                for (DetailImgEntity img : list) {
                    imgList.add(img.getImgUrl());
                }
            }
            listener.onImagesChanged(imgList, hasVideo, curentity.getListingId());

            // With a video the counter starts at 2, otherwise at 1. For example, one video and
            // four images give a list of 5 and "2/5"; four images alone give "1/4".
            if (!CollectionUtils.isEmpty(imgList))
                listener.onCountText(String.format("%d/%d", hasVideo ? 2 : 1, imgList.size()));
        }
        // Skipped after onDestroy has cleared detailCallback.
        if (detailCallback != null) {
            // The base price must be shown first, because refreshFlashDeals may overwrite it with
            // a deal price.
            detailCallback.showPrices(curentity.getNowprice(), curentity.getOrigprice(), false);
            refreshFlashDeals();
            detailCallback.showSaleEndDate(curentity.getSaleEndTime());
            // Status 40 counts as presale for the page type.
            updatePresaleType(curentity.getStatus() == 40, curentity.getStatus());
            //切换及几仓
            if (!CollectionUtils.isEmpty(attrList)) {
                for (int i = 0; i < attrList.size(); i++) {
                    // The warehouse is matched by name against each option's value. The last match
                    // wins, and no match leaves selectedIndex and selectedAttr unchanged.
                    if (curentity.getStorageName() != null && curentity.getStorageName().equals(attrList.get(i).getValue())) {
                        selectedAttr = attrList.get(i);
                        selectedIndex = i;
                    }
                }
            }
        }
        if (warehouseAdapter != null) {
            warehouseAdapter.notifyDataChanged();
        }

        // Passes true as the repeat flag, while a tap on the ship-to line passes false.
        loadShipping(true);
        refreshDispatchTip(curentity);
        updateMatchRequest();
        showAttrText(curentity.getAttr());
        showWarehouse(curentity.getStorageid());
        return true;
    }

    private void refreshFlashDeals() {
        // Every call starts from a hidden, deal-free state, so a SKU without an active deal shows
        // no stale deal.
        resetFlashDeals();
        if (goodsAttr == null || CollectionUtils.isEmpty(flashDealsResList)) {
            return;
        }

        // Only a deal that matches the SKU and is currently active reaches the price logic below.
        currentFlashDeal = GoodsDetailPresenter2.findFlashDeal(goodsAttr, flashDealsResList);
        if (currentFlashDeal == null || !GoodsAttrDialog.isFlashDealActive(goodsAttr, currentFlashDeal)) {
            return;
        }
        if (listener != null) {
            listener.onFlashDeals(currentFlashDeal);
        }
        //以日期区间优惠的日期集合
        List<FlashDealsEntity.ActDistanceBean> actDateList = currentFlashDeal.getActDateList();

        //以数量优惠的数量集合
        List<FlashDealsEntity.ActDistanceBean> actCountList = currentFlashDeal.getActCountList();
        //计算一个最终价格
        double flashPrice = goodsAttr.getNowprice();
        // Types 1 and 5 use the deal price, and 5 also shows the new-user tag. Types 2 and 3 use
        // the active date or count tier. Types 6 to 8 show the full_down tip and 9 to 10 the
        // full_gift tip, keeping the current price. Any other type hides the flash layout.
        switch (currentFlashDeal.getActType()) {
            case 1:
                flashPrice = currentFlashDeal.getActPrice();
                break;
            case 2:
                flashPrice = computeFlashPrice(currentFlashDeal, actDateList);
                break;
            case 3:
                flashPrice = computeFlashPrice(currentFlashDeal, actCountList);
                break;
            case 5:
                newUsersPrivilegeView.setVisibility(View.VISIBLE);
                flashPrice = currentFlashDeal.getActPrice();
                break;
            case 6:
                showFullTip(activity.getStringById(R.string.full_down));
                break;
            case 7:
                showFullTip(activity.getStringById(R.string.full_down));
                break;
            case 8:
                showFullTip(activity.getStringById(R.string.full_down));
                break;
            case 9:
                showFullTip(activity.getStringById(R.string.full_gift));
                break;
            case 10:
                showFullTip(activity.getStringById(R.string.full_gift));
                break;
            default:
                setFlashDealsHidden(true);
                break;
        }
        // getAppPrice can be null. A non-null app price replaces any price computed above.
        boolean isAppPrice = currentFlashDeal.getAppPrice() == null ? false : true;
        if (isAppPrice) {
            flashPrice = currentFlashDeal.getAppPrice();
        }
        // No remaining stock puts the current price back. This check comes after the app price, so
        // it wins. For example, deal 8, app price 7 and lastCount 0 show the SKU's current price.
        if (currentFlashDeal.getLastCount() <= 0) {
            flashPrice = goodsAttr.getNowprice();
        }
        // This overwrites the base price that refreshAttr showed just before calling this method.
        // That is why refreshAttr must call showPrices before refreshFlashDeals.
        detailCallback.showPrices(flashPrice, goodsAttr.getOrigprice(), isAppPrice);
    }

    private void showFullTip(String name) {
        // The label is orange HTML followed by the deal description.
        fullGiftView.setVisibility(View.VISIBLE);
        String strHint = HtmlColorUtil.colorText("#ff5400", name);
        fullGiftView.setText(Html.fromHtml(strHint + ": " + currentFlashDeal.getActDesc()));
        fullGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads currentFlashDeal at click time, so it opens the deal that matches the SKU
                // shown then.
                FullGiftGoodsActivity.start(activity, currentFlashDeal.getActCode(), currentFlashDeal.getActDesc());
            }
        });
    }

    private void resetFlashDeals() {
        // Also tells the host there is no deal, so outside views clear too.
        currentFlashDeal = null;
        newUsersPrivilegeView.setVisibility(View.GONE);
        fullGiftView.setVisibility(View.GONE);
        setFlashDealsHidden(true);
        if (listener != null) {
            listener.onFlashDeals(null);
        }
    }

    private void setFlashDealsHidden(boolean isHide) {
        if (isHide) {
            flashDealsLayout.setVisibility(View.GONE);
            flashDivider.setVisibility(View.GONE);
        } else {
            flashDealsLayout.setVisibility(View.VISIBLE);
            flashDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 以数量或日期范围区间计算价格
     */
    private double computeFlashPrice(FlashDealsEntity actEntity, List<FlashDealsEntity.ActDistanceBean> actDistanceBeans) {
        // An empty tier list only hides the tier list and returns the plain deal price.
        double flashPrice = actEntity.getActPrice();
        if (CollectionUtils.isEmpty(actDistanceBeans)) {
            flashDealsList.setVisibility(View.GONE);
        } else {
            setFlashDealsHidden(false);
            // The presenter picks the active tier index. That tier's range and price fill the
            // header row, and its price is returned.
            int index = GoodsDetailPresenter2.getActiveFlashDealIndex(actEntity);
            FlashDealsEntity.ActDistanceBean bean = actDistanceBeans.get(index);
            flashDistanceView.setTextColor(activity.getColorById(R.color.black_333333));
            flashPriceView.setTextColor(activity.getColorById(R.color.orange_ff5400));
            if (actEntity.getActType() == 2) {
                // Type 2 shows a date range formatted as MM-dd HH:mm; type 3 shows a quantity
                // range such as "1  -  9".
                flashDistanceView.setText(formatTime(bean.getBeginTime()) + "  -  " + formatTime(bean.getEndTime()));
            } else if (actEntity.getActType() == 3) {
                flashDistanceView.setText(bean.getBeginCount() + "  -  " + bean.getEndCount());
            }
            flashPrice = bean.getPrice();
            flashPriceView.setText(PriceFormatter.formatPriceWithSymbol(activity, flashPrice));
            List<FlashDealsEntity.ActDistanceBean> otherBeans = new ArrayList<FlashDealsEntity.ActDistanceBean>();
            // Every tier except the active one goes into the expandable list as a clone. For
            // example, tiers A, B and C with index 1 show B in the header and A and C in the list.
            for (int i = 0, size = actDistanceBeans.size(); i < size; i++) {
                if (i != index) {
                    FlashDealsEntity.ActDistanceBean tempBean = actDistanceBeans.get(i).clone();
                    otherBeans.add(tempBean);
                }
            }
            flashDealsList.setAdapter(new FlashDealsDistanceAdapter(activity, otherBeans, actEntity.getActType()));
        }
        return flashPrice;
    }

    private String formatTime(String time) {
        return DateUtil.formatDateString(time, "MM-dd HH:mm");
    }

    //刷新库存状态，大约发货时间
    private void refreshDispatchTip(GoodsDetailAttrEntity curentity) {
        // Status 2 hides the tip. A non-oversold SKU hides it too, so only oversold SKUs show it.
        if (curentity.getStatus() == 2) {//不可售
            dispatchTipView.setVisibility(View.GONE);
            return;
        } else {
            dispatchTipView.setVisibility(View.VISIBLE);
        }
        String dispatch = activity.getStringById(R.string.overview_dispatch_tip);
        if (curentity.isOversold()) {
            String tip;
            dispatchTipView.setVisibility(View.VISIBLE);
            // In stock uses the in-stock ship time; out of stock uses the out-of-stock ship time.
            // A time of 0 or less hides the tip, but its text is still set.
            if (curentity.getQty() > 0) {//大于0，有货
                int day = curentity.getInStockShipTime();
                tip = formatShipDays(day);
                if (day <= 0) {
                    dispatchTipView.setVisibility(View.GONE);
                }
            } else {//缺货
                int day = curentity.getOutStockShipTime();
                tip = formatShipDays(day);
                if (day <= 0) {
                    dispatchTipView.setVisibility(View.GONE);
                }
            }
            String usuallyTip = activity.getStringById(R.string.usually_ship_tip);
            dispatch = String.format(dispatch, usuallyTip + tip);
            dispatchTipView.setText(dispatch);
        } else {
            dispatchTipView.setVisibility(View.GONE);
        }

    }

    private String formatShipDays(int day) {
        String tip;
        // More than three days is shown in days; otherwise in hours. For example, 5 gives " 5"
        // plus the days word, 2 gives " 48" plus the hours word, and 0 gives " 0" plus the hours
        // word.
        if (day > 3) {
            tip = " " + day + " " + activity.getStringById(R.string.dispatch_days);
        } else {
            int hour = day * 24;
            tip = " " + hour + " " + activity.getStringById(R.string.dispatch_hours);
        }
        return tip;
    }

    private void showAttrText(Map<String, String> attrMap) {
        // Returns early when detached, because resources and the callback are not reliable then.
        if (!isAdded()) return;
        String result = "";
        if (!CollectionUtils.isEmpty(attrMap)) {
            int size = attrMap.size();
            int i = 0;
            // Values are joined with ", " in the map's iteration order, without the keys.
            for (String key : attrMap.keySet()) {
                i++;
                if (i < size) {
                    result = result + attrMap.get(key) + ", ";
                } else {
                    result = result + attrMap.get(key);
                }
            }

            // Html.fromHtml strips markup before upper-casing. For example, values red and
            // <b>xl</b> become "RED, XL". An empty map leaves the options text unchanged.
            String resultText = Html.fromHtml(result).toString().toUpperCase();

            if (detailCallback != null) {
                detailCallback.showSelectedOptions(resultText);
            }
        }
    }

    /**
     * 绑定控件资源信息
     */
    private void bindViews() {
        // Must run before any callback touches a view, since the callbacks use these fields
        // without null checks.
        searchView = (ImageView) findView(R.id.iv_goods_detail_search);
        feedbackView = (ImageView) findView(R.id.iv_goods_detail_feedback);
        shortTitleView = (TextView) findView(R.id.tv_goods_detail_overview_short_title);
        titleView = (TextView) findView(R.id.tv_goods_detail_overview_title);
        nowPriceView = (TextView) findView(R.id.tv_goods_detail_now_price);
        originalPriceView = (TextView) findView(R.id.tv_goods_detail_original_price);
        offTipLayout = (LinearLayout) findView(R.id.ll_goods_detail_off_tip);
        offPercentView = (TextView) findView(R.id.tv_goods_detail_off_tip);
        appOnlyView = (TextView) findView(R.id.tv_app_only);
        fullGiftView = (TextView) findView(R.id.tv_goods_full);
        flashDistanceView = (TextView) findView(R.id.tv_detail_flash_deals_distance);
        flashPriceView = (TextView) findView(R.id.tv_detail_flash_deals_price);
        selectAllCheckBox = (MoreTouchCheckBox) findView(R.id.cb_detail_flash_deals_check);
        flashExpandLayout = (LinearLayout) findView(R.id.ll_flash_deals_expand);
        flashDealsList = (RecyclerView) findView(R.id.rv_overview_flash_deals);
        flashDealsLayout = (LinearLayout) findView(R.id.ll_overview_flash_deals);
        brandLayout = (LinearLayout) findView(R.id.ll_brand);
        flashDivider = (Space) findView(R.id.space_overview_flashdeals_divider);
        flashDistanceRoot = findView(R.id.include_detail_flash_distance_root);
        newUsersPrivilegeView = (TextView) findView(R.id.tv_overview_new_users_privilege);
        dispatchTipView = (TextView) findView(R.id.tv_overview_dispatch_tip);
        shipFromView = (TextView) findView(R.id.tv_goods_detail_warehouse_ship_from);
        shipToView = (TextView) findView(R.id.tv_goods_detail_ship_to_tip);
        warehouseFlowLayout = (TagFlowLayout) findView(R.id.tfl_flow_layout_warehouse);
        propertyView = (TextView) findView(R.id.tv_goods_overview_property);
        scrollView = (BounceBottomNestedView) findView(R.id.nsv_goods_detail_scroll);
        brandNameView = (TextView) findView(R.id.tv_brand);
        commentLayout = (RelativeLayout) findView(R.id.rl_goods_overview_comment);
        ratingBar = (RatingBar) findView(R.id.rb_goods_overview_ratingbar_whole);
        reviewCountView = (TextView) findView(R.id.tv_goods_detail_reviews_count);
        commentList = (RecyclerView) findView(R.id.rv_goods_overview_comment_list);
        fixedMatchList = (RecyclerView) findView(R.id.rv_detail_fixed_match);
        fixedMatchTitle = (TextView) findView(R.id.tv_goods_detail_fixed_match);
        saveMoneyView = (TextView) findView(R.id.tv_detail_save_money_price);
        freeMatchList = (RecyclerView) findView(R.id.rv_detail_free_match);
        freeMatchTitle = (TextView) findView(R.id.tv_goods_detail_free_match);
        scrollTipView = (TextView) findView(R.id.tv_overview_bottom_scroll_tip);
        qaJumpView = (TextView) findView(R.id.tv_qa_jump);
        policyView = (TextView) findView(R.id.tv_policy_guarantees);
        decsPropertyView = (TextView) findView(R.id.tv_goods_decs_property);

        // setTextDirection needs API 17, so older devices keep the layout's default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDir = DataControl.getInstance().getDataCollection().getOther().getLayoutDir();
            // 1 marks a right-to-left language
            if (layoutDir == 1) {
                propertyView.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                propertyView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }

    }

    public void restoreState() {
        // Uses listingId, depotId and activity, so it must run after initComponents. It starts the
        // detail request whose results arrive through detailCallback.
        attrPresenter = new GoodsDetailPresenter2(detailCallback, activity, depotId);
        attrPresenter.requestDetail();

        freeMatchPresenter = new FreeMatchPresenter(matchCallback, activity);
        fixedMatchPresenter = new FixedMatchPresenter(matchCallback, activity);
        // The match request is created here, so updateMatchRequest and both load methods need
        // restoreState to have run first.
        matchRequest = new DetailFreeOrFixedMatchGoodsReq();
        matchRequest.setDepotId(depotId);
        matchRequest.setListingId(listingId);
    }

    public void loadFreeMatchGoods() {
        // Loads from the presenter's cache using the request from getMatchRequest.
        freeMatchPresenter.loadFromCache();
    }

    public void loadFixedMatchGoods() {
        fixedMatchPresenter.loadFromCache();
    }

    private void updateMatchRequest() {
        // Acts only once a SKU is known. It moves the request to that SKU and the chosen
        // warehouse's parsed key, then reloads both match lists.
        if (goodsAttr != null) {
            matchRequest.setListingId(goodsAttr.getListingId());
            matchRequest.setDepotId(NumberUtils.toInt(selectedAttr.getKey()));
            loadFixedMatchGoods();
            loadFreeMatchGoods();
        }
    }

    /**
     * fragment 参数读取
     */
    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments nothing is set and reqEntity stays null.
        if (args != null) {
            pageType = args.getInt("type", GoodsDetailActivity.TYPE_ACTIVITY);
            activityId = args.getString("aid", "");
            imageUrl = args.getString("img_url", "");
            listingId = args.getString("gid", "");
            depotId = args.getInt("depot_id", 0);
            addToCart = args.getBoolean("addCart", false);
            // The request key is the listing id; its type defaults to "listingid".
            String keyType = args.getString("key_type", "listingid");
            reqEntity = new GoodsDetailReqEntity();
            reqEntity.setKey(listingId);
            reqEntity.setKeyType(keyType);
        }
    }

    @Override
    protected String createTag() {
        // Never returns null; a missing listing id becomes "".
        return listingId == null ? "" : listingId;
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onInvalidData() {
    }

    /**
     * 从商品集合中拼接sku到string中，用逗号分隔
     */
    private String joinSkus(GoodsDetailRes detailRes) {
        String skus = "";
        List<GoodsDetailEntity> list = detailRes.getPdbList();
        if (!CollectionUtils.isEmpty(list)) {
            for (GoodsDetailEntity entity : list) {
                // Empty SKUs are skipped without leaving extra commas. For example, "A1", "" and
                // "B2" join to "A1,B2".
                if (!TextUtils.isEmpty(entity.getSku())) {
                    if (skus.equals("")) {
                        skus = entity.getSku();
                    } else {
                        skus = skus + "," + entity.getSku();
                    }
                }
            }
        }
        return skus;
    }

    /**
     * Multiplies every flash-deal price by priceRate in place: the activity price and each tier of
     * the count and date lists. priceRate starts at 0, so setPriceRate must run before the deals
     * arrive or every deal price becomes 0. Worked example: rate 0.9 and an activity price of 10
     * gives 9.
     */
    private void applyFlashPrices() {
        if (CollectionUtils.isEmpty(flashDealsResList)) {
            return;
        }
        for (DetailFlashDealsRes item : flashDealsResList) {
            Map<String, List<FlashDealsEntity>> paMap = item.getPaMap();
            if (CollectionUtils.isEmpty(paMap)) {
                continue;
            }
            // Both tier lists of each deal are converted together with its deal price, so tier and
            // deal prices stay on the same scale.
            for (String key : paMap.keySet()) {
                List<FlashDealsEntity> flashDealsEntities = paMap.get(key);
                if (CollectionUtils.isEmpty(flashDealsEntities)) {
                    continue;
                }
                for (FlashDealsEntity flashDeal : flashDealsEntities) {
                    //活动价格转化
                    flashDeal.setActPrice(applyRate(flashDeal.getActPrice()));
                    //以数量优惠的数量集合价格转化
                    List<FlashDealsEntity.ActDistanceBean> actCountList = flashDeal.getActCountList();
                    if (!CollectionUtils.isEmpty(actCountList)) {
                        for (FlashDealsEntity.ActDistanceBean distance : actCountList) {
                            distance.setPrice(applyRate(distance.getPrice()));
                        }
                    }
                    //以日期区间优惠的日期集合价格转化
                    List<FlashDealsEntity.ActDistanceBean> actDateList = flashDeal.getActDateList();
                    if (!CollectionUtils.isEmpty(actDateList)) {
                        for (FlashDealsEntity.ActDistanceBean distance : actDateList) {
                            distance.setPrice(applyRate(distance.getPrice()));
                        }
                    }
                }
            }
        }
    }

    private void loadShipping(boolean isRepeat) {
        if (shipMethodPresenter != null) {
            // With a warehouse but no SKU yet, it first asks the presenter for one. The quote is
            // requested only once both are known.
            if (goodsAttr == null && selectedAttr != null) {
                attrPresenter.onAttrSelected(selectedAttr, null);
            }
            if (goodsAttr != null && selectedAttr != null) {
                // The price is cast to float, and the depot is the chosen warehouse's key parsed
                // to int.
                shipMethodPresenter.loadShipMethods(goodsAttr.getListingId(), (float) goodsAttr.getNowprice(), NumberUtils.toInt(selectedAttr.getKey()), shipCountryName, shipCountryCode, buyCount, selectedShipIndex, isRepeat);
            }
        }
    }

    /**
     * Without an activity id, presale switches to TYPE_PRESALE and otherwise keeps the current
     * pageType. With an activity id, it picks TYPE_ACTIVITY_PRESALE for presale or TYPE_ACTIVITY
     * otherwise.
     */
    private void updatePresaleType(boolean isPresale, int status) {
        if (TextUtils.isEmpty(activityId)) {
            pageType = isPresale ? GoodsDetailActivity.TYPE_PRESALE : pageType;
        } else {
            pageType = isPresale ? GoodsDetailActivity.TYPE_ACTIVITY_PRESALE : GoodsDetailActivity.TYPE_ACTIVITY;
        }
    }

    public void setPageType(int pageType) {
        // Set from outside. updatePresaleType may replace it at the next status update.
        this.pageType = pageType;
    }

    private void showWarehouse(int id) {
        String tip = activity.getStringById(R.string.ship_from_tip);
        // The ship-from line is first reset with an empty name, so an id missing from storageList
        // leaves just the label.
        String format = String.format(tip, "");
        shipFromView.setText(format);
        if (!CollectionUtils.isEmpty(storageList)) {
            for (StorageEntityRes res : storageList) {
                // The first storage with a matching id wins. Its name goes into the tip, followed
                // by the warehouse word.
                if (res.getId() == id) {
                    String warehouse = getStringRes(R.string.warehouse);
                    format = String.format(tip, res.getName());
                    shipFromView.setText(format + "  " + warehouse);
                    break;
                }
            }
        }
    }

    /**
     * Converts a price by the rate from setPriceRate. For example, 0.9 × 20.00 = 18.00.
     */
    private double applyRate(double price) {
        return priceRate * price;
    }
}
