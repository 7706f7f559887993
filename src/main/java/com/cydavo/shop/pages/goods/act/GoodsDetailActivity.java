/*
 * Shows one goods item: it reads the launch extras, shows the list image at once, and starts a
 * pager that holds only the overview fragment. That fragment loads the goods and reports back in
 * two ways: through the GoodsDataListener callbacks (images, flash deal, end time, discount, SKUs,
 * wish state, comments, page url) and through Handler messages (switch tab, SKU change, content
 * loading state). The first onOpenUrl appends the details, reviews and Q&A fragments. Comment and
 * SKU data that arrives before its fragment can take it is held in pending fields and applied from
 * createTabs, onCommentsLoaded, onSkuChanged or onResume. The bottom bar toggles the wish list
 * through user requests and WishDao, and asks the overview fragment to show a buy panel chosen
 * from the page type.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseGoodsDetailActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.StarInfo;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.db.WishDao;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.adapter.ImageVideoCommentAdapter;
import com.cydavo.shop.pages.goods.adapter.TabFragmentAdapter;
import com.cydavo.shop.pages.goods.fragment.GoodsCommentFragment;
import com.cydavo.shop.pages.goods.fragment.GoodsOverviewFragment;
import com.cydavo.shop.pages.goods.fragment.GoodsQaFragment;
import com.cydavo.shop.pages.goods.fragment.GoodsWebFragment;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.ImageVideoCycleView;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.DisableViewPager;
import com.cydavo.ttutil.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: header gallery, four tabs (overview, details, reviews, Q&A) and the bottom bar
 * (wish, add to cart, buy now).
 */
public class GoodsDetailActivity extends BaseGoodsDetailActivity implements ImageVideoCommentAdapter.VideoPlayListener,
        GoodsOverviewFragment.GoodsDataListener {

    /**
     * Returned as the page tag and passed as the request tag of both wish requests.
     */
    private static final String TAG = GoodsDetailActivity.class.getSimpleName();

    /**
     * Page types: goods of an activity (aid), presale, flash goods of an activity, normal goods,
     * presale goods of an activity. The overview fragment maps them to its buy panel types.
     */
    public static final int TYPE_ACTIVITY = 4097;
    public static final int TYPE_PRESALE = 8193;
    public static final int TYPE_ACTIVITY_FLASH = 8195;
    /**
     * The default when the extras carry no type and no activity id.
     */
    public static final int TYPE_NORMAL = 12289;
    public static final int TYPE_ACTIVITY_PRESALE = 16385;

    /**
     * Buy panel types of GoodsAttrDialog.
     */
    private static final int PANEL_ADD_CART = 4097;
    private static final int PANEL_BUY_NOW = 4100;
    /**
     * Used only by buyNow for TYPE_PRESALE pages.
     */
    private static final int PANEL_PRESALE = 40;
    private static final int PANEL_ACTIVITY_BUY_NOW = 4102;
    private static final int PANEL_ACTIVITY_PRESALE = 4103;
    private static final int PANEL_ACTIVITY_ADD_CART = 4104;

    /**
     * Messages the fragments send to the handler.
     */
    private static final int MSG_SHOW_COMMENTS = 4098;
    private static final int MSG_SHOW_DETAILS = 4099;
    /**
     * Handled the same as MSG_SHOW_DETAILS: both select the details tab.
     */
    private static final int MSG_SHOW_PROPERTY = 4103;
    /**
     * Acts only when arg1 is 1; any other arg1 leaves the current tab.
     */
    private static final int MSG_BACK_TO_OVERVIEW = 4105;
    private static final int MSG_SHOW_QA = 4112;
    private static final int MSG_SKU_CHANGED = 4113;
    /**
     * These three come from the overview fragment: two set the content layout's state, and the
     * third marks the overview as ready.
     */
    private static final int MSG_DETAIL_LOADED = 100005;
    private static final int MSG_GOODS_EMPTY = 100006;
    private static final int MSG_OVERVIEW_READY = 100007;

    /**
     * Indices follow the order of the fragments list. The overview is added in initView and the
     * other three in createTabs, so tabs 1 to 3 exist only after createTabs.
     */
    private static final int TAB_OVERVIEW = 0;
    private static final int TAB_DETAILS = 1;
    private static final int TAB_REVIEWS = 2;
    private static final int TAB_QA = 3;

    private String listingId;
    private String activityId;
    private String imageUrl;
    /**
     * Passed on to the image browser when a gallery image is tapped.
     */
    private int collectNum;
    /**
     * Size hint for the first image; readExtras falls back to 500 when the launcher did not send
     * one.
     */
    private int imageSize;
    private int depotId;
    private int pageType;
    /**
     * Passed to the overview fragment, which is told by the starter to open the buy panel once the
     * goods are shown.
     */
    private boolean addCart;

    /**
     * False until onWishChanged reports otherwise; it picks whether a tap deletes or saves the
     * wish.
     */
    private boolean isWish;
    /**
     * Set by MSG_OVERVIEW_READY; until then the retry callback does nothing.
     */
    private boolean overviewReady;
    /**
     * Blocks further wish taps while a request is in flight; both the success and error callbacks
     * clear it.
     */
    private boolean wishRequesting;
    /**
     * Latest SKU from MSG_SKU_CHANGED; it is kept even while the Q&A fragment does not exist yet,
     * so createTabs can hand it over.
     */
    private String currentSku;
    /**
     * SKU text from onSkuChanged; qaSkuPending stays true until refreshQaSku delivers it to an
     * added Q&A fragment.
     */
    private String totalSkus;
    private boolean qaSkuPending;
    /**
     * Replaced by a copy on each onImagesChanged; the gallery and image browser read it by
     * position.
     */
    private ArrayList<String> images = new ArrayList<>();
    private boolean hasVideo;

    // comments waiting for the reviews tab to have its views
    private boolean commentsPending;
    /**
     * Last comment data from onCommentsLoaded; a newer call overwrites an older one that was not
     * yet shown.
     */
    private StarInfo pendingStarInfo;
    private List<DetailCommentEntityRes> pendingComments;
    private String pendingCommentSku;
    private double pendingScore;
    private int pendingCommentCount;
    private List<LabelEntity> pendingLabels;

    private DisableViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * The same list backs the pager adapter, so appending to it and notifying the adapter adds
     * pages.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private GoodsOverviewFragment overviewFragment;
    private GoodsWebFragment webFragment;
    private GoodsCommentFragment commentFragment;
    private GoodsQaFragment qaFragment;

    private SimpleDraweeView transitionImage;
    private ImageVideoCycleView<SimpleDraweeView> cycleView;
    private TextView imageCountText;
    private TextView discountText;
    private TextView flashTitleText;
    private TextView endTimeText;
    private ImageView wishView;
    private Button addCartButton;
    private Button buyNowButton;
    private View shareView;
    /**
     * Null until the first onOpenUrl, and the share click ignores taps until then.
     */
    private String shareUrl;
    private String shareTitle;

    /**
     * Created on the main thread as an activity field, so fragments can post to it and the
     * messages run on the UI thread. It returns true for every message, unknown ones included.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_COMMENTS:
                    selectTab(TAB_REVIEWS);
                    break;
                case MSG_SHOW_DETAILS:
                case MSG_SHOW_PROPERTY:
                    selectTab(TAB_DETAILS);
                    break;
                case MSG_BACK_TO_OVERVIEW:
                    if (msg.arg1 == 1) {
                        selectTab(TAB_OVERVIEW);
                    }
                    break;
                case MSG_SHOW_QA:
                    selectTab(TAB_QA);
                    break;
                case MSG_SKU_CHANGED:
                    // msg.obj must be a String. Before createTabs qaFragment is null, and only
                    // currentSku is updated.
                    currentSku = (String) msg.obj;
                    if (qaFragment != null) {
                        qaFragment.setSku(currentSku);
                    }
                    break;
                case MSG_DETAIL_LOADED:
                    getContentLayout().setLayoutState(2);
                    break;
                case MSG_GOODS_EMPTY:
                    getContentLayout().setLayoutState(4);
                    break;
                case MSG_OVERVIEW_READY:
                    // From now on a retry from the content layout calls restoreState on the
                    // overview.
                    overviewReady = true;
                    overviewFragment.restoreState();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public static void startWithTransition(BaseActivity activity, String gid, String imageUrl, int collectNum,
                                           int imageSize, boolean withTransition, View shareView, int depotId) {
        // Normal goods with no activity id, so activityId reads as empty.
        openDetail(activity, gid, imageUrl, collectNum, imageSize, withTransition, shareView, depotId, TYPE_NORMAL);
    }

    /**
     * Presale goods (status 40).
     */
    public static void startWithTransitionSmall(BaseActivity activity, String gid, String imageUrl, int collectNum,
                                                int imageSize, boolean withTransition, View shareView, int depotId) {
        openDetail(activity, gid, imageUrl, collectNum, imageSize, withTransition, shareView, depotId, TYPE_PRESALE);
    }

    /**
     * From links and notifications: with an activity id the goods open as activity goods.
     */
    public static void startGoodsDetail(Context context, String gid, String aid) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("aid", aid);
        // Example: a null or empty aid gives TYPE_NORMAL, and "12" gives TYPE_ACTIVITY.
        bundle.putInt("type", TextUtils.isEmpty(aid) ? TYPE_NORMAL : TYPE_ACTIVITY);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as an application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * From the watch: type is the page type, addCart opens the buy panel once the goods are shown.
     */
    public static void startGoodsDetailWithImage(Context context, String gid, String imageUrl, int collectNum,
                                                 int type, boolean addCart, int depotId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("img_url", imageUrl);
        bundle.putInt("collect_num", collectNum);
        bundle.putInt("type", type);
        bundle.putBoolean("addCart", addCart);
        // No image_size is put here, so readExtras uses 500.
        bundle.putInt("depot_id", depotId);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shared by the two list starters. Only these two put image_size, and neither puts an aid.
     */
    private static void openDetail(BaseActivity activity, String gid, String imageUrl, int collectNum, int imageSize,
                              boolean withTransition, View shareView, int depotId, int type) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("img_url", imageUrl);
        bundle.putInt("collect_num", collectNum);
        bundle.putInt("image_size", imageSize);
        bundle.putInt("depot_id", depotId);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        // The shared image carries the image url as its transition name.
        if (withTransition && shareView != null && Build.VERSION.SDK_INT >= 21) {
            // A view with no transition name still gets a transition, under an empty name.
            String name = shareView.getTransitionName() == null ? "" : shareView.getTransitionName();
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, name).toBundle();
            ActivityCompat.startActivity(activity, intent, options);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_detail);
        // The tab strip, header and share button come from the base activity's inflate helpers
        // rather than from the main layout.
        View tabView = inflateTabView(R.layout.goods_detail_tabs);
        tabLayout = (TabLayout) tabView.findViewById(R.id.tl_goods_detail_tabs);
        inflateBackgroundContent(R.layout.goods_detail_header);
        shareView = inflateShareStub(R.layout.goods_detail_share);
    }

    @Override
    public void initView() {
        // Must run first: the fields it fills feed the image, the button text and the overview
        // fragment below.
        readExtras();
        viewPager = (DisableViewPager) findViewById(R.id.vp_goods_detail);
        wishView = (ImageView) findViewById(R.id.iv_goods_detail_wish);
        addCartButton = (Button) findViewById(R.id.btn_goods_detail_add_to_cart);
        buyNowButton = (Button) findViewById(R.id.btn_goods_detail_buy_now);
        transitionImage = (SimpleDraweeView) findViewById(R.id.sdv_goods_detail_transition_image);
        cycleView = (ImageVideoCycleView<SimpleDraweeView>) findViewById(R.id.icv_goods_detail_images);
        imageCountText = (TextView) findViewById(R.id.tv_goods_detail_image_count);
        discountText = (TextView) findViewById(R.id.tv_goods_detail_discount);
        flashTitleText = (TextView) findViewById(R.id.tv_goods_detail_flash_title);
        endTimeText = (TextView) findViewById(R.id.tv_goods_detail_end_time);

        // The image of the list item shows at once, in the size the list asked for, until the
        // gallery has the goods images.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Uses the same url the list side is expected to use as its transition name, so
                // the shared image can animate into this view.
                transitionImage.setTransitionName(imageUrl);
            }
            ImageLoader.getInstance().displayBigImage(imageUrl, transitionImage, imageSize);
        }
        // Both presale types label the buy button as presale. Every other type says buy now.
        buyNowButton.setText(isPresaleType() ? R.string.goods_detail_presale : R.string.goods_detail_buy_now);
        // isWish is still false here, so the icon starts as not wished until the overview reports
        // the wish state.
        updateWishView();

        tabTitles.add(getString(R.string.goods_detail_tab_overview));
        tabTitles.add(getString(R.string.goods_detail_tab_details));
        tabTitles.add(getString(R.string.goods_detail_tab_reviews));
        tabTitles.add(getString(R.string.goods_detail_tab_qa));
        // At start the pager has only this page; the other three are added in createTabs.
        overviewFragment = GoodsOverviewFragment.newInstance(listingId, pageType, activityId, imageUrl, addCart, depotId, "listingid");
        overviewFragment.setHandler(handler);
        overviewFragment.setListener(this);
        fragments.add(overviewFragment);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // A limit of 3 keeps all four pages alive, so the reviews and Q&A fragments keep their
        // views while other tabs are shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The tabs follow the adapter's pages and titles, so they grow to four when createTabs
        // notifies the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        wishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWish();
            }
        });
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flash pages use the activity add-cart panel with the activity id; all other
                // types use the plain cart panel.
                if (pageType == TYPE_ACTIVITY_FLASH) {
                    overviewFragment.showBuyPanelWithAid(PANEL_ACTIVITY_ADD_CART, activityId);
                } else {
                    overviewFragment.showBuyPanel(PANEL_ADD_CART);
                }
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyNow();
            }
        });
        // Shares the goods' title and page once the overview has them.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shareUrl)) {
                    AppUtils.shareContent(GoodsDetailActivity.this, shareTitle + " " + shareUrl);
                }
            }
        });
        cycleView.setIndicatorChangeListener(new ImageVideoCycleView.IndicatorChangeListener() {
            @Override
            public void onIndicatorChanged(int position) {
                // Example: the first of 5 images shows "1/5".
                imageCountText.setText(String.format("%d/%d", position + 1, images.size()));
            }
        });
        // A failed or empty page goes back to loading on retry, which asks for the goods again.
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                // Before the overview is ready a retry does nothing, because the fragment has not
                // signalled that it can reload.
                if (overviewReady) {
                    overviewFragment.restoreState();
                }
            }
        });
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initData() {
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the defaults below apply: empty ids, an image size of 500 and
        // TYPE_NORMAL.
        if (bundle == null) {
            bundle = new Bundle();
        }
        listingId = bundle.getString("gid", "");
        activityId = bundle.getString("aid", "");
        imageUrl = bundle.getString("img_url", "");
        collectNum = bundle.getInt("collect_num", 0);
        imageSize = bundle.getInt("image_size", 500);
        depotId = bundle.getInt("depot_id", 0);
        addCart = bundle.getBoolean("addCart", false);
        // An explicit type wins. Without one, the type depends on aid: an empty aid gives
        // TYPE_NORMAL, otherwise TYPE_ACTIVITY.
        pageType = bundle.getInt("type", TextUtils.isEmpty(activityId) ? TYPE_NORMAL : TYPE_ACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries any comments and SKU that came before their fragments had views or were added.
        applyPendingComments();
        refreshQaSku();
    }

    @Override
    protected void onDestroy() {
        // Drops queued fragment messages so none touch the page after it is gone, and stops the
        // gallery's auto scroll.
        handler.removeCallbacksAndMessages(null);
        if (cycleView != null) {
            cycleView.stopAutoScroll();
        }
        super.onDestroy();
    }

    private boolean isPresaleType() {
        return pageType == TYPE_PRESALE || pageType == TYPE_ACTIVITY_PRESALE;
    }

    private void selectTab(int index) {
        // Before createTabs the adapter has one page, so requests for tabs 1 to 3 are ignored
        // instead of moving the pager.
        if (viewPager != null && index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    private void buyNow() {
        // TYPE_NORMAL and TYPE_ACTIVITY_FLASH both fall to default and open PANEL_BUY_NOW. The two
        // activity types pass the activity id.
        switch (pageType) {
            case TYPE_PRESALE:
                overviewFragment.showBuyPanel(PANEL_PRESALE);
                break;
            case TYPE_ACTIVITY:
                overviewFragment.showBuyPanelWithAid(PANEL_ACTIVITY_BUY_NOW, activityId);
                break;
            case TYPE_ACTIVITY_PRESALE:
                overviewFragment.showBuyPanelWithAid(PANEL_ACTIVITY_PRESALE, activityId);
                break;
            default:
                overviewFragment.showBuyPanel(PANEL_BUY_NOW);
                break;
        }
    }

    /**
     * Adds the goods to the wish list, or takes them off when already there. Needs a login.
     */
    private void toggleWish() {
        // A guest goes to the login page and no request is sent.
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
            return;
        }
        if (wishRequesting) {
            return;
        }
        // Set before either request starts; a second tap returns above until the callback clears
        // it.
        wishRequesting = true;
        // With no stored user the request is sent without an email.
        UserEntity user = DataControl.getInstance().getUser();
        if (isWish) {
            DelWishEntityReq request = new DelWishEntityReq();
            if (user != null) {
                request.setEmail(user.getEmail());
            }
            request.setIds(listingId);
            UserRequests.deleteWish(request, new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<EmptyEntity> content) {
                    wishRequesting = false;
                    // The local wish table is changed only after the server succeeds, so a failure
                    // leaves both it and the icon as they were.
                    new WishDao().deleteWishes(listingId);
                    onWishChanged(false);
                    ToastUtil.show(R.string.goods_detail_wish_removed);
                }

                @Override
                public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJsonForNew<EmptyEntity> data) {
                    wishRequesting = false;
                    // Shows the server's message when there is one, and the generic failure text
                    // otherwise.
                    ToastUtil.show(TextUtils.isEmpty(errorMsg) ? getString(R.string.goods_detail_wish_failed) : errorMsg);
                }
            }, TAG);
        } else {
            SaveWishReqEntity request = new SaveWishReqEntity();
            if (user != null) {
                request.setEmail(user.getEmail());
            }
            request.setListingId(listingId);
            UserRequests.saveWish(request, new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<EmptyEntity> content) {
                    wishRequesting = false;
                    WishGoodEntityRes entity = new WishGoodEntityRes();
                    entity.setListingId(listingId);
                    new WishDao().save(entity);
                    onWishChanged(true);
                    ToastUtil.show(R.string.goods_detail_wish_added);
                }

                @Override
                public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJsonForNew<EmptyEntity> data) {
                    wishRequesting = false;
                    ToastUtil.show(TextUtils.isEmpty(errorMsg) ? getString(R.string.goods_detail_wish_failed) : errorMsg);
                }
            }, TAG);
        }
    }

    private void updateWishView() {
        wishView.setImageResource(isWish ? R.drawable.ic_goods_detail_wished : R.drawable.ic_goods_detail_wish);
    }

    /**
     * The other tabs are made when the overview has the goods; the description tab shows the
     * goods' description page (the url is the goods' own page, which share sends).
     */
    private void createTabs(String url, String title) {
        // The description page is built from ApiUrls.productDescUrl and the listing id; only the
        // title comes from the caller.
        webFragment = GoodsWebFragment.newInstance(ApiUrls.productDescUrl + listingId, title);
        webFragment.setHandler(handler);
        commentFragment = GoodsCommentFragment.newInstance(listingId, "");
        commentFragment.setHandler(handler);
        // currentSku may still be null here if no SKU message has arrived yet.
        qaFragment = GoodsQaFragment.newInstance(currentSku);
        fragments.add(webFragment);
        fragments.add(commentFragment);
        fragments.add(qaFragment);
        // Adds the three new pages to the pager and the tab strip.
        pagerAdapter.notifyDataSetChanged();
        if (currentSku != null) {
            qaFragment.setSku(currentSku);
        }
        // Both calls act only if the new fragments are already added or have views. Otherwise the
        // data stays pending until the next onResume or the next callback.
        refreshQaSku();
        applyPendingComments();
    }

    private void refreshQaSku() {
        // The fragment makes its request object in onCreate.
        if (qaSkuPending && qaFragment != null && qaFragment.isAdded()) {
            qaSkuPending = false;
            qaFragment.refreshSku(totalSkus);
        }
    }

    private void applyPendingComments() {
        // The comment fragment must have its views, since showStarInfo and showSkuComments fill
        // them. The flag is cleared first, so each batch is shown once.
        if (commentsPending && commentFragment != null && commentFragment.getView() != null) {
            commentsPending = false;
            commentFragment.showStarInfo(pendingStarInfo, pendingScore, pendingCommentCount, pendingLabels);
            commentFragment.showSkuComments(pendingCommentSku, pendingComments);
        }
    }

    private void showImages() {
        // The gallery gets its own copy, so a later onImagesChanged does not change the list it
        // shows.
        ArrayList<String> list = new ArrayList<>(images);
        cycleView.setData(false, hasVideo, list, new ImageVideoCycleView.ImageCycleViewListener<SimpleDraweeView>() {
            @Override
            public void loadImage(String imageURL, SimpleDraweeView image, int position) {
                ImageLoader.getInstance().displayBigImage(imageURL, image, 500);
            }

            @Override
            public void onImageItemClick(int position, int index, SimpleDraweeView imageView) {
                // The browser gets the field list, which holds the images of the last
                // onImagesChanged.
                ImageBrowseActivity.launchWithVideo(GoodsDetailActivity.this, images, position, 500, 500, true,
                        imageView, 30, hasVideo, "GoodsDetailActivity", collectNum, depotId);
            }

            @Override
            public void onVideoItemClick(int position, int index) {
                // For a video item the entry at that position is the video url itself.
                playVideoUrl(images.get(position));
            }
        });
        // The placeholder from the list is hidden once the gallery has data.
        transitionImage.setVisibility(View.GONE);
    }

    private void playVideoUrl(String videoUrl) {
        Intent intent = new Intent(this, GoodsVideoPlayActivity.class);
        intent.putExtra("video_entity", videoUrl);
        startActivity(intent);
    }

    /**
     * A video of a review: played on the video page.
     */
    @Override
    public void onVideoPlay(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            // The review's video id is turned into a full video link before it is played.
            playVideoUrl("https://youtu.be/" + videoId);
        }
    }

    @Override
    public void onFlashDeals(FlashDealsEntity flashDeals) {
        // With no deal the flash title is hidden and the cart button is shown again.
        if (flashDeals == null) {
            flashTitleText.setVisibility(View.GONE);
            addCartButton.setVisibility(View.VISIBLE);
        } else {
            // An empty deal title hides the line.
            flashTitleText.setVisibility(TextUtils.isEmpty(flashDeals.getActTitle()) ? View.GONE : View.VISIBLE);
            flashTitleText.setText(flashDeals.getActTitle());
            // A deal that stops the cart can only be bought at once.
            addCartButton.setVisibility(flashDeals.getIsStopCart() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCommentsLoaded(StarInfo starInfo, List<DetailCommentEntityRes> comments, String sku, double score,
                                 int commentCount, List<LabelEntity> labelsNum) {
        // Stored first and then applied, so data that cannot be shown yet waits for createTabs or
        // onResume.
        commentsPending = true;
        pendingStarInfo = starInfo;
        pendingComments = comments;
        pendingCommentSku = sku;
        pendingScore = score;
        pendingCommentCount = commentCount;
        pendingLabels = labelsNum;
        applyPendingComments();
    }

    @Override
    public void onOpenUrl(String url, String title) {
        shareUrl = url;
        shareTitle = title;
        // Only the first call creates the tabs; later calls only update the shared title and url.
        if (webFragment == null) {
            createTabs(url, title);
        }
    }

    @Override
    public void onImagesChanged(List<String> images, boolean isVideo, String listingId) {
        // An empty list is stored, but the gallery and the placeholder image are left as they
        // were.
        this.images = new ArrayList<>(images);
        this.hasVideo = isVideo;
        if (!this.images.isEmpty()) {
            showImages();
        }
    }

    @Override
    public void onEndTime(String endTime) {
        // A null or empty end time hides the line.
        if (TextUtils.isEmpty(endTime)) {
            endTimeText.setVisibility(View.GONE);
        } else {
            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText(String.format(getString(R.string.goods_detail_sale_end_tip), endTime));
        }
    }

    @Override
    public void onCountText(String text) {
        imageCountText.setText(text);
    }

    @Override
    public void onWishChanged(boolean isWish) {
        this.isWish = isWish;
        updateWishView();
    }

    @Override
    public void onSkuChanged(String sku) {
        // Each new SKU text marks the Q&A fragment as needing a refresh, which runs now if the
        // fragment is added and otherwise on a later retry.
        totalSkus = sku;
        qaSkuPending = true;
        refreshQaSku();
    }

    @Override
    public void onDiscountChanged(int discount) {
        // Only 1 to 99 are shown. For example, 20 shows "-20%", while 0, 100 or more hide the
        // label.
        if (discount > 0 && discount < 100) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(String.format("-%d%%", discount));
        } else {
            discountText.setVisibility(View.GONE);
        }
    }
}
