/*
 * Drives a RecyclerView of a brand's goods: a brand info row at position 0, then a sort tab (or an
 * empty-data header when there are no goods), then one row per entry of goodsList, then one
 * trailing footer slot. getItemViewType picks each row's layout and also sets headerOffset, which
 * getGoodsAt then uses to map adapter positions to list indexes. Because of this, the binders rely
 * on the type lookup that onBindViewHolder does first. Goods rows open detail or image-browse
 * screens and add wishes through WishPresenter. The brand, sort and banner rows keep their views
 * in fields so that the setters and resetBrandIntro can change them later.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.anim.RepeatAnimFactory;
import com.cydavo.shop.base.adapter.BaseRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.activity.BaseActivity;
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
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.UrlUtils;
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

/**品牌专场页面的适配器
 */

public class GoodsListAdapter2 extends BaseRecyclerAdapter {
    /**
     * Tag passed to Logger and to the image request in showAllImages.
     */
    private static final String TAG = GoodsAdapter.class.getSimpleName();
    private Context context;
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds the same list object the caller passed in. setGoodsList, appendGoods and
     * addTypedHeader change it in place, so the caller sees those changes too.
     */
    private List<GoodsEntity> goodsList;
    /**
     * Read by getItemViewType and bindBanner; an empty or null list skips the banner branch of the
     * type lookup.
     */
    private List<BannerEntityRes> banners;

    // 商品列表之前的头部条目数
    private int headerOffset;

    //获取仓库名字
    private String wareHouse ;
    //获取排序方法
    private String sortName ;

    private LinearLayout sortTabLayout;
    private String title;
    private boolean showFreeShippingIcon = false;
    /**
     * When true, updateShippingIcon puts the free-shipping icon on the left of every price,
     * whatever the row's depot says.
     */
    private boolean freeShipping = false;
    /**
     * Shows the per-row buy-now button and, when true, skips the shipping icon update in
     * bindGoods.
     */
    private boolean buyNowVisible = false;
    /**
     * Scratch value that bindGoods overwrites for each row and updateShippingIcon reads right
     * after; it only holds the depot of the row being bound.
     */
    private DepotEntity depot;

    /**
     * Captured in bindBrandInfo so that the arrow listener and resetBrandIntro can change the
     * intro's line limit later.
     */
    private TextView brandIntroView;
    private ImageView brandArrowView;
    /**
     * Starts as an empty object, so the brand row counts and shows until setBrandInfo passes null.
     */
    private RecommendDetailEntityRes brandInfo = null;
    /**
     * Used only to ask whether a listing is already wished; toggleWish builds its own presenter
     * for the save request.
     */
    private WishPresenter wishPresenter;
    private boolean gridMode = true;
    /**
     * True means the intro is limited to two lines; flipped by the arrow click and set back by
     * resetBrandIntro.
     */
    private boolean brandIntroCollapsed = true;
    private CheckBox wishCheckBox = null;
    /**
     * Shared between binds and the long press. bindGoods writes it for each row and showAllImages
     * reads it when it is called.
     */
    private int depotId;

    /**
     * The context must be a BaseActivity, because the cast fails otherwise. The list references
     * are kept rather than copied.
     */
    public GoodsListAdapter2(Context context, List<GoodsEntity> goodsList, List<BannerEntityRes> banners) {
        super(context);
        this.context=context;
        this.activity = (BaseActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.banners=banners;
        this.goodsList = goodsList;
        this.brandInfo = new RecommendDetailEntityRes();
        this.wishPresenter = new WishPresenter();
    }

    /**
     * Drops every existing placeholder of this type and then inserts one new placeholder at index
     * 0. After a call, exactly one item of that type is in the list, shown at adapter position
     * headerOffset. The adapter is not notified here.
     */
    public void addTypedHeader(int type) {
        removeItemsOfType(type);
        GoodsEntity dummyHeaderForRemoval = new GoodsEntity();
        dummyHeaderForRemoval.setAdapterItemType(type);
        goodsList.add(0, dummyHeaderForRemoval);
    }

    public void removeItemsOfType(int type) {

        if (!CollectionUtils.isEmpty(goodsList)) {
            // Removes through the iterator, so deleting while walking the list does not throw a
            // concurrent modification error.
            Iterator<GoodsEntity> iterator = goodsList.iterator();
            GoodsEntity item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Replaces the contents only when the current list exists and does not already contain every
     * new item. An empty or null argument just logs a warning. Clearing also drops any typed
     * placeholders. The adapter is not notified, so the caller must refresh it.
     */
    public void setGoodsList(List<GoodsEntity> goodsList) {
        if (CollectionUtils.isEmpty(goodsList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            // Example: the current list is [A,B] and the argument is [A]. containsAll is true, so
            // nothing changes. With [A,C], the list becomes [A,C].
            if (this.goodsList != null &&  !this.goodsList.containsAll(goodsList)) {
                this.goodsList.clear();
                this.goodsList.addAll(goodsList);
            }
        }
    }

    /**
     * Appends the batch unless every item is already present, using the same containsAll check as
     * setGoodsList. Empty input only logs. The caller must notify the adapter.
     */
    public void appendGoods(List<GoodsEntity> goodsList) {
        if (CollectionUtils.isEmpty(goodsList)) {
            Logger.warn(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
        } else {
            if (this.goodsList != null && !this.goodsList.containsAll(goodsList)) {
                this.goodsList.addAll(goodsList);
            }
        }
    }



    /**
     * Kept as a single instance so bindBanner can remove it before adding it again, which keeps it
     * attached to the pager only once.
     */
    private final ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener();

    /**
     * Maps the view types returned by getItemViewType to layouts. Type 0 and any unknown value
     * fall through to the goods row layout.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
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
            convertView = inflater.inflate(R.layout.item_goods_list, parent, false);
        }
        return new RecyclerViewHolder(convertView);
    }

    /**
     * Dispatches on the type lookup, which also refreshes headerOffset before any binder calls
     * getGoodsAt.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int type = this.getItemViewType(position);
        switch (type) {
            case 0:
                bindGoods(holder, position);
                break;
            case 1:
                bindSorryView(holder, position);
                break;
            // Rows of type 2 show their inflated layout with no data bound.
            case 2:
                break;
            case 3:
                bindBanner(holder, position);
                break;
            case 4:
                bindBrandInfo(holder, position);
                break;
            case 5:
                bindSortTab(holder, position);
                break;
            case 6:
                bindEmptyHeader(holder, position);
                break;
            default:
                bindGoods(holder, position);
                break;
        }

    }

    /**
     * Example: 3 goods and a brand give 3 + 1 + 1 = 5 positions. Positions 0 and 1 are the brand
     * row and the sort tab, and positions 2 to 4 are goods 0 to 2.
     */
    @Override
    public int getItemCount() {
        return goodsCount() + brandItemCount() + footerItemCount();
    }

    private int goodsCount() {
        int count = 0;
        if (!CollectionUtils.isEmpty(goodsList)) {
            count = goodsList.size();
        }
        return count;
    }

    /**
     * Counts the brand row only while brandInfo is non-null, which matches the branch in
     * getItemViewType that sets headerOffset to 2.
     */
    private int brandItemCount() {
        return brandInfo != null ? 1 : 0;
    }

    /**
     * One extra slot always follows the goods. It maps to the sort tab, empty header or goods
     * layout like any other position.
     */
    private int footerItemCount() {
        return 1;
    }

    /**
     * Sets headerOffset as a side effect. If there are banners it becomes 1, and if brandInfo is
     * non-null it becomes 2, which overrides the banner value. Position 0 returns 4 in either
     * branch. When neither applies, the offset keeps its last value.
     */
    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(banners)) {
              headerOffset = 1;
            if (position == 0) {
                return 4;
            }
        }
        // This branch runs after the banner branch, so with a brand present the goods always start
        // at position 2.
        if (brandInfo != null ) {
            headerOffset = 2;
            if (position == 0) {
                return 4;
            }
        }

        // 第二个条目是排序栏，没有商品时显示空数据提示
        if (position == 1) {
            return CollectionUtils.isEmpty(goodsList) ? 6 : 5;
        }

        // Positions outside the goods range, such as the trailing footer slot, get the plain goods
        // type. bindGoods then finds no entity and binds nothing.
        if (getGoodsAt(position) == null) return 0;

        int type = getGoodsAt(position).getAdapterItemType();
        if (type == 1) return 1;
        if (type == 2) return 2;
        return 0;
    }

    /**
     * Returns null for positions before headerOffset, positions past the last good, or an empty
     * list. Otherwise position 5 with offset 2 gives goodsList index 3.
     */
    private GoodsEntity getGoodsAt(int position) {
        return position >= headerOffset && position < (goodsList.size() + headerOffset) && !CollectionUtils.isEmpty(goodsList) ? goodsList.get(position - headerOffset) : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds the "not found" message with the title in it, colors the title part, and pads the
     * text vertically to center it in the screen.
     */
    private void bindSorryView(RecyclerViewHolder holder, int position) {
        TextView tvSorry = holder.findView(R.id.tv_sorry);
        // A null title is replaced so that the format call, indexOf and length below never see
        // null. The replacement stays in the field.
        if(title ==null){
            title=" ";
        }
        String tittleSorry = String.format(context.getString(R.string.sorry_not_find), title);
        // Finds the first occurrence of the title in the formatted string so the color span covers
        // exactly the title's characters.
        int index = tittleSorry.indexOf(title);
        SpannableStringBuilder style = new SpannableStringBuilder(tittleSorry);
        style.setSpan(new ForegroundColorSpan(0xFFFF5A00), index, index + title.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSorry.setText(style);
        // Uses half the screen height halved again for each side. Example: a 1920 px screen gives
        // 960, so 480 px above and 480 px below.
        int mHalfHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 2;
        int padding = (int) context.getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
        tvSorry.setPadding(padding, mHalfHeight/2, padding, mHalfHeight/2);
    }

    /**
     * Fills one goods row from the entity at this position and wires its click handlers. Every
     * view state is set on both branches because rows are recycled and would otherwise keep values
     * from an earlier good.
     */
    private void bindGoods(RecyclerViewHolder holder, int position) {
        final GoodsEntity entity = getGoodsAt(position);
        if (entity != null) {
            RelativeLayout llGoods = holder.findView(R.id.ll_goods);
            final SimpleDraweeView imgGoods = holder.findView(R.id.img_goodsIamge);
            TextView tvGoodsName = holder.findView(R.id.tv_goodsName);
            LinearLayout llRating = holder.findView(R.id.ll_rating);
            RatingBar ratingBar = holder.findView(R.id.rating_goods_overview);
            TextView tvBar = holder.findView(R.id.tv_goods_overview);
            TextView tvGoodsPrice = holder.findView(R.id.tv_goodsPrice);
            TextView tvCollectNum = holder.findView(R.id.tv_collect_num);
            Button btBuyNow = holder.findView(R.id.bt_goods_list_buy_now);
            final CheckBox cbWish = holder.findView(R.id.cb_goods_wish);
            LinearLayout llIsWish = holder.findView(R.id.ll_iswish);
            RelativeLayout rlOffLayout = holder.findView(R.id.rl_off_layout);
            TextView tvOff = holder.findView(R.id.tv_off);
            TextView tvOriginalPrice = holder.findView(R.id.tv_goodsOriginal_price);
            ImageView ivPresale = holder.findView(R.id.iv_goods_pre);

            //预售商品
            final int type;
            // Comes before the buy-now check further down, which skips the shipping icon when the
            // button is shown.
            btBuyNow.setVisibility(buyNowVisible ? View.VISIBLE : View.GONE);
            // Fills a missing current or original price from the first depot. The entity is
            // changed, so the discount math below sees the filled prices.
            updatePrice(entity);
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), imgGoods, 500);
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    imgGoods.setTransitionName(entity.getImageUrl());
                }
            }
            // A row shows as wished if the entity says so or if the presenter's wish list holds
            // its listing id.
            if (wishPresenter != null) {
                cbWish.setChecked(entity.isCollect() || wishPresenter.isInWishList(entity.getListingId()));
            } else {
                cbWish.setChecked(entity.isCollect());
            }
            int num = entity.getCollectNum();

            // Counts below 1000 show as they are. Otherwise num/1000.0 goes to MathUtils.round
            // with 1 and gets a K suffix, so 1500 shows "1.5K".
            if (num < 1000) {
                tvCollectNum.setText(num + "");
            } else {
                double d = MathUtils.round(num / 1000.0, 1);
                String s = d + "K";
                tvCollectNum.setText(s);
            }
            tvGoodsName.setText(entity.getTitle());
            int reviewCount = entity.getReviewCount();
            llRating.setVisibility(reviewCount == 0 ? View.GONE : View.VISIBLE);
            ratingBar.setRating((float) entity.getAvgScore());
            String barNum = String.format("(%d)", reviewCount);
            tvBar.setText(barNum);

            // A missing or null first depot gives type 4097 and hides the presale icon. Otherwise
            // status 40 gives type 40, which picks the small transition on click.
            if (CollectionUtils.isEmpty(entity.getDlist()) || entity.getDlist().get(0) == null) {
                type = 4097;
                depot = null;
                ivPresale.setVisibility(View.GONE);
            } else {
                depot = entity.getDlist().get(0);
                int depotStatus = depot.getStatus();
                type = depotStatus == 40 ? 40 : 4097;
                ivPresale.setVisibility(depotStatus == 40 ? View.VISIBLE : View.GONE);
            }
            // Must run after the depot block, because updateShippingIcon reads the depot field set
            // just above.
            if (!buyNowVisible)
                updateShippingIcon(tvGoodsPrice);

            // Discount percent. Original 20 and current 15 give (5/20)*100 = 25, shown as "25%"
            // with the struck-through original price.
            double per = ((entity.getOrigprice() - entity.getNowprice()) / entity.getOrigprice()) * 100;
            int sale = MathUtils.roundToInt(per, 0);
            // Only discounts strictly between 0 and 100 show the badge. Otherwise the original
            // price is made INVISIBLE, so it keeps its space.
            if (sale > 0 && sale < 100) {
                rlOffLayout.setVisibility(View.VISIBLE);
                tvOff.setText(String.format("%d%%", sale));
                tvOriginalPrice.setVisibility(View.VISIBLE);
                String price1 = PriceFormatter.formatPrice(context, entity.getOrigprice() <= 0 ? 0 : entity.getOrigprice());
                tvOriginalPrice.setText(TextFormatter.strikeThrough(price1));
            } else {
                rlOffLayout.setVisibility(View.GONE);
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            }
            // An empty symbol uses the formatter's default currency symbol; otherwise the entity's
            // own symbol is passed.
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(context, entity.getNowprice()));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(context, entity.getNowprice(), entity.getSymbol()));
            }
            //收藏点击事件
            llIsWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this bind's position. toggleWish looks the good up again by that
                    // position when the click happens.
                    toggleWish(entity.getListingId(), tvCollectNum, cbWish, position);
                }
            });
            //立即购买按钮
            if(entity.getStorageId() != 0){
                depotId = entity.getStorageId();
            }else{
                if(CollectionUtils.isEmpty(entity.getDlist())){
                    depotId = 0;
                }else {
                    depotId = entity.getDlist().get(0).getDepotId();
                }
            }
            // The depot id is the storage id when it is nonzero, else the first depot's id, else
            // 0. A final copy is taken because the field is overwritten by the next bind while
            // these listeners keep this row's value.
            final int itemDepotId = depotId;
            // Buy-now does the same as tapping the image, so it opens the detail screen with the
            // image transition.
            btBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgGoods.performClick();
                }
            });
            // Tapping anywhere on the row opens the same detail screen as tapping the image: the
            // small transition for type 40, the normal one otherwise.
            llGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 40){
                        GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }else{
                        GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }
                }
            });
            imgGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 40){
                        GoodsDetailActivity.startWithTransitionSmall(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }else{
                        GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(),
                                entity.getCollectNum(), 500, true, imgGoods, itemDepotId);
                    }
                }
            });
            // The long press returns true, so it consumes the event and no click follows.
            imgGoods.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.showLoading();
                    // Puts this row's depot id back into the shared field, because showAllImages
                    // reads the field rather than taking the id as a parameter.
                    depotId = itemDepotId;
                    showAllImages(entity, imgGoods);
                    return true;
                }
            });
        }
    }

    /**
     * Uses the first depot's prices only where the entity's own price is zero or below. With no
     * depots the entity is left unchanged.
     */
    private void updatePrice(GoodsEntity entity) {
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
     * Rows are recycled, so each path sets the compound drawables, including clearing them when no
     * icon applies.
     */
    private void updateShippingIcon(TextView tvGoodsPrice) {
        if (freeShipping) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsPrice.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Without the adapter-wide flag, the icon depends on the row's first depot and goes to
            // the right of the price instead of the left.
            if (depot != null && depot.isFreeShipping()) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_free_shipping);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvGoodsPrice.setCompoundDrawables(null, null, drawable, null);
            } else {
                tvGoodsPrice.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * 切换点击
     */
    private void toggleWish(final String gid, final TextView tvCollectNum, final CheckBox cbWish, final int position) {
        // A checked box only shows the "already collected" toast; there is no path here that
        // removes a wish.
        if (cbWish.isChecked()) {
            ToastUtil.show(R.string.save_collected);
        } else {
            // Not logged in opens the login screen and leaves the box unchanged.
            if (!DataControl.getInstance().isLoggedIn()) {
                activity.openActivity(LoginOrRegistActivity.class, null);
            } else {
                // Looks up the good by the position captured at bind time. The success callback
                // below updates that entity.
                final GoodsEntity goods = getGoodsAt(position);
                // The box is checked before the request is sent. The failure callback unchecks it
                // again.
                cbWish.setChecked(true);
                final SaveWishReqEntity wishRequest = new SaveWishReqEntity();
                wishRequest.setListingId(gid);
                UserEntity userEntity = DataControl.getInstance().getUser();
                if (userEntity != null) {
                    wishRequest.setEmail(userEntity.getEmail());
                }
                // A separate presenter that handles only this save. Apart from the save result,
                // every view callback is left empty.
                final WishPresenter wishPresenter = new WishPresenter(new WishView() {
                    @Override
                    public String getTag() {
                        return "save_wish";
                    }

                    @Override
                    public void onSaveResult(boolean success, int errCode, String msg) {
                        if (success) {
                            ToastUtil.show(R.string.addWishSuccess);
                            goods.setCollect(true);
                            cbWish.clearAnimation();
                            // Increments the entity's own count and writes it as a plain integer,
                            // not in the K form that bindGoods uses.
                            int num = goods.getCollectNum() + 1;
                            tvCollectNum.setText(num + "");
                            goods.setCollectNum(num);
                            //af_add_to_wishlist
                            AppUtils.trackEvent(activity.getApplicationContext(), "af_add_to_wishlist");
                            AnalyticsTracker.getInstance().trackAddToWishlist("", "", "", goods.getNowprice());
                        } else {
                            msg = msg == null ? "" : msg;
                            ToastUtil.show(msg);
                            // Reverts the checkbox when the save fails; the entity and count are
                            // left as they were.
                            cbWish.setChecked(false);
                            cbWish.clearAnimation();
                        }
                    }

                    @Override
                    public void showLoginRequired(String msg) {

                    }

                    @Override
                    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> infoBaseJsonForNew) {

                    }

                    @Override
                    public void showLoadError(String msg) {

                    }

                    @Override
                    public void showLoadMoreError(String msg) {

                    }

                    @Override
                    public void showWishList(List<GoodsEntity> entity) {

                    }

                    @Override
                    public void appendWishList(List<GoodsEntity> entity) {

                    }

                    @Override
                    public void showRefreshedWishList(List<GoodsEntity> entity) {

                    }

                    @Override
                    public void showError(int code, String msg) {

                    }

                    @Override
                    public DelWishEntityReq getDelWishRequest() {
                        return null;
                    }
                });
                // The request is sent from the animation's repeat callback rather than right away,
                // so it goes out once the animation has repeated enough times.
                RepeatAnimFactory factory = new RepeatAnimFactory();
                AnimationSet animationSet = factory.createAnimationSet();
                // A one-element array gives the anonymous listener a value it can change. It makes
                // sure addToWish is sent once, even though count stays at or above 3 on later
                // repeats.
                final boolean commit[] = new boolean[1];
                factory.setRepeatListener(new RepeatAnimFactory.RepeatListener() {
                    @Override
                    public void onRepeat(int count) {
                        // The first repeat with count at least 3 sends the request; later repeats
                        // see commit[0] set and do nothing.
                        if (count >= 3 && !commit[0]) {
                            wishPresenter.addToWish(wishRequest);
                            commit[0] = true;
                        }
                    }
                });
                cbWish.startAnimation(animationSet);
            }
        }
    }

    //显示所有的图片列表
    public void showAllImages(final GoodsEntity goodsEntity, final SimpleDraweeView imgGoods) {
        // Asks the server for all images of the listing and opens the image browser with them. On
        // error it still opens the browser with just the main image and the video.
        AllImagesReqEntity entityReq = new AllImagesReqEntity();
        entityReq.setKey(goodsEntity.getListingId());
        // Reads the shared depotId now, so the callbacks use the value from the time of the call
        // and not a later bind's value.
        final int imageDepotId = depotId;

        activity.showLoading();
        GoodsApi.fetchAllImages(entityReq, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> result) {
                activity.hideLoading();
                // Casts the response data to ArrayList. An empty or null result is replaced with a
                // fresh list so the inserts below have a list to work on.
                ArrayList<String> mList = (ArrayList<String>)result.getData();
                if(CollectionUtils.isEmpty(mList)){
                    mList = new ArrayList<>();
                }
                // The row's main image always goes first, ahead of the server images.
                mList.add(0,goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if(!TextUtils.isEmpty(goodsEntity.getVideoUrl())){
                    hasVideo = true;
                    // A video goes in front of the main image, giving [video, main, others…].
                    // Start index 1 then opens the browser on the main image.
                    mList.add(0,goodsEntity.getVideoUrl());
                }
                // The start index is 1 with a video and 0 without; in both cases the browser opens
                // on the main image.
                ImageBrowseActivity.launchWithVideo(activity, mList,hasVideo ? 1 : 0, 500, 500, true, imgGoods,
                        30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(),imageDepotId);
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> error) {
                activity.hideLoading();
                // The error path builds its list from the entity alone, with the same video-first
                // order and start index as the success path.
                ArrayList<String> mList = new ArrayList<>();
                mList.add(goodsEntity.getImageUrl());
                boolean hasVideo = false;
                if(!TextUtils.isEmpty(goodsEntity.getVideoUrl())){
                    hasVideo = true;
                    mList.add(0,goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(activity, mList,hasVideo ? 1 : 0, 500, 500, true, imgGoods,
                        30, hasVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(),imageDepotId);
            }

        }, TAG);
    }




    /**
     * 显示BANNER
     */
    private void bindBanner(RecyclerViewHolder holder, int position) {

        // Sets the banner height, builds the image list, and sets up looping and auto-scroll
        // according to how many banners there are.
        ImageCycleView mCvBanner = holder.findView(R.id.icv_banner);
        // The height is a fifth of the screen, but at least 100 dp. Example: 1920 px gives 384 px.
        int bannerHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 5;
        int mWidthPixels = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int minHeight = DensityUtil.dpToPx(context, 100);
        if(bannerHeight < minHeight){
            bannerHeight = minHeight;
        }
        mCvBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        ArrayList<String> mStrings = new ArrayList<>();
        final int realImageSize = banners.size();
        for (int i = 0; i < realImageSize; i++) {
            // Banners of type 7 use their URL unchanged. All others go through
            // UrlUtils.resolveImageUrl with the screen width.
            if (banners.get(i).getType() != 7)
                mStrings.add(UrlUtils.resolveImageUrl(banners.get(i).getImgUrl(), mWidthPixels, mWidthPixels));
            else {
                mStrings.add(banners.get(i).getImgUrl());
            }
        }
        // Removing before adding keeps one copy of the listener on the pager when the row is bound
        // again.
        mCvBanner.getViewPager().removeOnPageChangeListener(bannerPageListener);
        mCvBanner.getViewPager().addOnPageChangeListener(bannerPageListener);
        mCvBanner.getViewPager().setPageTransformer(false, new ScalePageTransformer());
        boolean isLoop = true;
        // A single banner or none turns off looping, auto-scroll and the indicator. More than one
        // stays 4000 ms on each page with a 500 ms scroll.
        if(banners.size() <=1){
            isLoop=false;
            mCvBanner.setIsAutoScrollEnable(false);
            mCvBanner.setIndicatorVisible(false);
        }else{
            mCvBanner.setIsAutoScrollEnable(true);
            mCvBanner.setIndicatorVisible(true);
            //设置banner播放时间
            mCvBanner.setStayDuration(4000);
            mCvBanner.setAutoScrollDuration(500);
            mCvBanner.startAutoScroll();
        }

        // Each page view is a new SimpleDraweeView. Loading and clicks are routed through the
        // listener below.
        mCvBanner.setData(isLoop, mStrings, new ImageCycleView.ItemListener<SimpleDraweeView>() {
            @Override
            public SimpleDraweeView createView() {
                return new SimpleDraweeView(activity);
            }

            @Override
            public void onItemLoad(String imageURL, SimpleDraweeView imageView, int position) {
                ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
            }

            @Override
            public void onItemClick(int position, int realPositon, SimpleDraweeView simpleDraweeView) {
                if (!CollectionUtils.isEmpty(banners)) {
                    // Looks the banner up by the first callback argument; each banner type then
                    // opens a different screen with the banner URL.
                    BannerEntityRes info = banners.get(position);
                    AppUtil.trackEvent("market_banner");
                    switch (info.getType()) {
                        case 1:
                             GoodsDetailActivity.startWithTransition(activity, info.getUrl(), "",0,60,false,null,0);
                            break;
                        case 2:
                            Bundle b2 = new Bundle();
                            b2.putString("url", info.getUrl());
                            activity.openActivity(BrowseActivity.class, b2);
                            break;
                        case 3:
                            GoodsListActivity.launchCategory(activity, info.getUrl(), info.getUrl(), "");
                            break;
                        // Type 4 is tracked as a banner click but opens nothing.
                        case 4:
                            break;
                        case 5:
                            GoodsListActivity.launchSearch(activity, info.getUrl(), info.getUrl());
                            break;
                        case 6:
                            Bundle b3 = new Bundle();
                            b3.putString("url", info.getUrl());
                            activity.openActivity(VersionCheckActivity.class, b3);
                            break;
                        case 7:
                            activity.openActivity(NewUserPrivilegeViewActivity.class, null);
                            AppUtil.trackEvent("home_click_new_user_privilege");
                            break;
                        // Any type not listed opens the shoppe area screen with 2.
                        default:
                            ShoppeAreaActivity.launch(activity, 2);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Fills the brand row when brandInfo is set and wires the arrow that expands or collapses the
     * intro.
     */
    private void bindBrandInfo(RecyclerViewHolder holder, int position) {
        SimpleDraweeView mIvBrand = holder.findView(R.id.iv_brand);
        // The arrow and intro views are kept in fields so the listener and resetBrandIntro can
        // reach the currently bound brand row.
        brandArrowView = holder.findView(R.id.iv_arrow);
        TextView mTvBrandName = holder.findView(R.id.tv_brand_name);
        TextView mTvScore = holder.findView(R.id.tv_comment_score);
        TextView mTvScoreNum = holder.findView(R.id.tv_comment_num);
        brandIntroView = holder.findView(R.id.tv_brand_introduce);
        if (brandInfo != null) {
            mTvBrandName.setText(brandInfo.getName());
            brandIntroView.setText(brandInfo.getDescription());
            mTvScore.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.brand_score), brandInfo.getAverageScore())));
            mTvScoreNum.setText(String.format(context.getResources().getString(R.string.brand_reviews), String.valueOf(brandInfo.getTotalReviews())));
            ImageLoader.getInstance().displayImageAuto(brandInfo.getLogoUrl(), mIvBrand);
            GenericDraweeHierarchy mTopCategoryHierarchy = mIvBrand.getHierarchy();
            mTopCategoryHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // The listener is attached even when brandInfo is null. Each tap flips between no line
        // limit with an up icon and two lines with a down icon.
        brandArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brandIntroCollapsed) {
                    brandIntroCollapsed = false;
                    brandIntroView.setMaxLines(Integer.MAX_VALUE);
                    brandArrowView.setImageResource(R.mipmap.icon_up);
                } else {
                    brandIntroCollapsed = true;
                    brandIntroView.setMaxLines(2);
                    brandArrowView.setImageResource(R.mipmap.icon_down);
                }
            }
        });
    }

    /**
     * Stores the sort tab container so getSortTabLayout can return it. It fills in the warehouse
     * and sort labels and the layout-mode icon.
     */
    private void bindSortTab(RecyclerViewHolder holder, int position) {
        sortTabLayout = holder.findView(R.id.ll_sort_tab);
		TextView mTvCategory = holder.findView(R.id.tv_category);
		TextView mTvSort = holder.findView(R.id.tv_sort);
		ImageView categoryDownIcon = holder.findView(R.id.goods_category_down);
		ImageView sortDownIcon = holder.findView(R.id.goods_sort_down);
		ImageButton cbConvert = holder.findView(R.id.goods_arrange);
		
		// The labels are only overwritten when a value has been set; otherwise the layout's
		// default text shows.
		if(!TextUtils.isEmpty(wareHouse)){
		mTvCategory.setText(wareHouse);
		}
		if(!TextUtils.isEmpty(sortName)){
		mTvSort.setText(sortName);
		}

        // When gridMode is true the button shows the list icon; otherwise it shows the other icon.
        if (gridMode) {
            cbConvert.setImageResource(R.mipmap.ic_list);
        } else {
            cbConvert.setImageResource(R.mipmap.ic_pinpu);

        }
    }
	
    /**
     * Only looks up the message view; the row shows its layout's default content.
     */
    private void bindEmptyHeader(RecyclerViewHolder holder, int position) {
        TextView tvHeader = holder.findView(R.id.tv_sorry);

    }

    /**
     * The brand row may come, go or change, so the whole list is refreshed.
     */
    public void setBrandInfo(RecommendDetailEntityRes manufacturerInfo) {
        this.brandInfo = manufacturerInfo;
        notifyDataSetChanged();
    }
	
    /**
     * Empty values are ignored, so an earlier warehouse name stays. The new value appears the next
     * time the sort tab is bound.
     */
    public void setWareHouse(String wareHouse) { 
        Log.e("setWareHouse","setWareHouse  "+wareHouse);
        if(!TextUtils.isEmpty(wareHouse)){
            this.wareHouse = wareHouse;
        }
    }
	
    /**
     * Empty names are ignored, like the warehouse name, and the change appears the next time the
     * sort tab is bound.
     */
    public void setSortName(String name) {
        if(!TextUtils.isEmpty(name)){
        sortName=name;
        }
	}

    /**
     * Does not refresh the adapter; the icon changes the next time the sort tab is bound.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * Null until the sort tab row has been bound once.
     */
    public LinearLayout getSortTabLayout() {
        return sortTabLayout;
    }

    /**
     * Collapses the intro state and the currently captured views. Before the brand row is bound
     * the views are null, and only the flag changes.
     */
    public void resetBrandIntro() {
        brandIntroCollapsed = true;
        if (brandIntroView != null) brandIntroView.setMaxLines(2);
        if (brandArrowView != null) brandArrowView.setImageResource(R.mipmap.icon_down);
    }
	
}
