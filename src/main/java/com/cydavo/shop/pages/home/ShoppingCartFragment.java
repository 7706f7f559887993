/*
 * Shows the shopping cart, using the server cart for logged-in users and a locally saved cart
 * otherwise, and switches between a cart list and an empty view of recommended goods. getRequest
 * starts each load. When logged in, it asks CartNumPresenter for the cart number, and
 * showCartNumber then pushes local items to the server, stores the returned cart id and requests
 * the cart. When logged out, or when that request fails, loadLocalCart asks CartPresenter for
 * prices of the saved goods. Deletions go through confirmation dialogs, and for logged-in users
 * through a server request whose reply in showMessage removes the rows. The static cartLoaded flag
 * gates reloads from onResume and refreshCart.
 */
package com.cydavo.shop.pages.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.DelCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetPriceByGoodReqEntity;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.base.entity.responsenew.HomeOthersEntity;
import com.cydavo.shop.base.entity.responsenew.UserLoginCallBackCartNumberRes;
import com.cydavo.shop.base.fragment.HomeBaseFragment;
import com.cydavo.shop.presenter.CartNumPresenter;
import com.cydavo.shop.contracts.CheckableView;
import com.cydavo.shop.contracts.CartView;
import com.cydavo.shop.contracts.OperationView;
import com.cydavo.shop.contracts.CartNumberView;
import com.cydavo.shop.presenter.CartPresenter;
import com.cydavo.shop.presenter.cart.CartGiftPresenter;
import com.cydavo.shop.pages.adapter.ShoppingCartAdapter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.FlashGoodsActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.pages.goods.adapter.GridSpacingDecoration;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.ClickThrottle;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.PriceTextUtil;
import com.cydavo.shop.utils.SurveyUtils;
import com.cydavo.shop.widgets.CartDirectorDialog;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.Closeable;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>购物车</p>
 */
public class ShoppingCartFragment extends HomeBaseFragment implements CheckableView, CartView, OperationView, CartNumberView {

    /**
     * Returned both as the fragment tag by createTag and as the page tag by getPageTag.
     */
    private static final String TAG = ShoppingCartFragment.class
            .getSimpleName();

    /**
     * Static, so one value is shared by every instance of this fragment; loadData sets it to 1
     * once the base views are bound.
     */
    private static int viewInitialized = 0; // view initialized
    /**
     * Static, so it outlives a single fragment instance. showCart and the empty branch of
     * loadLocalCart set it, and while it is false onResume and refreshCart do not reload.
     */
    private static boolean cartLoaded = false; // data loaded
    /**
     * Set in onAttach by casting the host context, so the fragment must be attached to a
     * BaseActivity.
     */
    private BaseActivity activity;
    private View cartView; // general view for shopping cart
    private View emptyView; // empty view
    private ImageView surveyButton;  // survey
    /**
     * Refreshed in every onResume; the survey button does nothing while it is empty.
     */
    private String surveyUrl; // survey url

    private CartPresenter cartRequester;

    private LinearLayout storageTipLayout; // tip
    private ImageView tipCloseButton; // close tip
    private ImageView returnButton; // back button

    private TextView subtotalText; // total price
    private TextView discountText; // off price
    private LinearLayout discountLayout;
    private TextView priceText; // current total price
    private TextView originPriceText; // original total count
    private Button checkoutButton; // checkout button
    private ImageView paypalButton; // paypal button

    /* data from net */
    private BGARefreshLayout refreshLayout;
    /**
     * Set by the pull-to-refresh delegate before reloading, so showCart and updateCartNumber know
     * to end the refresh animation.
     */
    private boolean pullRefreshing; // pulling down data
    private LoadLayout loadLayout;
    /**
     * Decides in loadData whether the back button is shown and wired to finish the host.
     */
    private boolean fromHomeTab;

    /**
     * Reloaded from DataControl on every logged-in getRequest; its login token drives the cart
     * number request.
     */
    private UserEntity user;

    /**
     * Created only on the logged-in path of getRequest; confirmDeleteItems uses it to delete gifts
     * and onDestroy releases it.
     */
    private CartGiftPresenter cartStoragePresenter;
    /**
     * Created lazily on the first logged-in getRequest and reused for later loads.
     */
    private CartNumPresenter cartSyncPresenter; // sync cart number after login


    // general
    private ImageView cartBackground;
    /**
     * Last selected total from onSummaryChanged, passed to the PayPal checkout.
     */
    private double selectedPrice;
    /**
     * Last discount from onSummaryChanged; updatePrice reads it to show or hide the discount row.
     */
    private double discountPrice;


    /**
     * A HomeTabActivity host marks the fragment as a home tab, which hides the back button; any
     * other BaseActivity host shows it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
        if (activity instanceof HomeTabActivity) {
            fromHomeTab = true;
        } else {
            fromHomeTab = false;
        }
    }

    // post show cart content
    @Override
    public void onResume() {
        super.onResume();
        // Show cart view
        if (cartLoaded) {
            // A resume before any load has finished does nothing here, so the first fetch must
            // come from setChecked, refreshCart or the retry callback.
            getRequest();
        }
        // Stores the URL that SurveyUtils returns while it updates the button, so the click
        // handler can open it later.
        surveyUrl = SurveyUtils.updateSurveyVisibility(surveyButton, "survey_cart", "survey_cart", "survey_cart_click");
    }

    /**
     * Uses an empty argument bundle; nothing is passed in.
     */
    public static ShoppingCartFragment newInstance() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    /**
     * Binds only the views that exist before any cart data: back button, background, load layout
     * and survey button. The cart and empty layouts are ViewStubs inflated later by
     * showCartContent and showEmptyView.
     */
    @Override
    protected boolean loadData() {
        returnButton = (ImageView) findView(R.id.ic_return);
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        if (fromHomeTab) {
            returnButton.setVisibility(View.INVISIBLE);
        } else {
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        cartBackground = (ImageView) findView(R.id.img_cart_bg);

        loadLayout = (LoadLayout) findView(R.id.loadlayout);
        // The retry callback hides the loading indicator and starts a full reload through
        // getRequest.
        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                hideLoading();
                getRequest();
            }
        });
        surveyButton = (ImageView) findView(R.id.iv_survey);
        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until onResume has supplied a non-empty survey URL.
                if (!TextUtils.isEmpty(surveyUrl)) {
                    reportEvent("survey_cart");
                    SurveyUtils.dismissSurvey(surveyButton, "survey_cart_click");
                    BrowseActivity.start(getContext(), "Storefront Survey", surveyUrl);
                }
            }
        });
        viewInitialized = 1;
        // State 2 is the same state that showCart and the empty-cart paths set.
        loadLayout.setLayoutState(2);
        return true;
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    // active to refresh cart page
    @Override
    public void refreshCart() {
        // Does nothing until a first load has finished; after that it shows the loading indicator
        // and reloads.
        if (cartLoaded) {
            showLoading();
            getRequest();
        }
    }

    // send request
    private void getRequest() {
        // Created once and reused by every later load; onDestroy tears it down.
        if (cartRequester == null) {
            cartRequester = new CartPresenter(this, activity);
        }
        // Logged-in users take the server path: the cart number reply arrives in showCartNumber,
        // which then requests the cart itself.
        if (DataControl.getInstance().isLoggedIn()) {
            user = DataControl.getInstance().getUser();
            // sync cartitem number
            if (cartSyncPresenter == null) {
                cartSyncPresenter = new CartNumPresenter(this);
            }
            // Sends the current login token, so the token must be read from the freshly loaded
            // user above.
            cartSyncPresenter.loadCartNumber(user.getLoginToken());
            // gift presenter
            if (cartStoragePresenter == null) {
                cartStoragePresenter = new CartGiftPresenter(this);
            }
        } else {
            // Logged-out users go straight to the local cart.
            loadLocalCart();
        }
    }

    // load locally cart when not logged or failure
    private void loadLocalCart() {
        // 重置用户id
        CartUtils.refreshCartQty();
        // Builds one price request per locally saved item. With any items, CartPresenter fetches
        // their prices; with none, the empty view is shown at once.
        List<GetPriceByGoodReqEntity> getPriceByGoodReqEntities = CartUtils.toPriceRequests();
        if(!CollectionUtils.isEmpty(getPriceByGoodReqEntities)){
            cartRequester.loadPrices(getPriceByGoodReqEntities);
        }else {
            loadLayout.setLayoutState(2);
            hideLoading();
            // Marking the cart as loaded here lets onResume and refreshCart reload an empty cart
            // later.
            cartLoaded = true;
            showEmptyCart();
        }
    }

    @Override
    public void onCartChanged() {

    }

    // show empty cart
    @Override
    public void showEmptyCart() {
        showEmptyView();
    }

    // load local cart
    @Override
    public void showCart(Map<String, List<CartEntityRes>> storages) {

        // Set first, so any later resume or refreshCart reloads, whether this result is empty or
        // not.
        cartLoaded = true;
        hideLoading();
        loadLayout.setLayoutState(2);
        // Ends the pull-to-refresh animation only when this load came from a pull.
        if (pullRefreshing) {
            stopRefresh();
        }
        // Flattens the grouped response into one list of cart rows.
        List<CartGoodsEntity> carts = CartUtils.buildCartGoodsFromMap(storages);
        if (CollectionUtils.isEmpty(carts)) {
            // An empty result still refreshes the stored cart quantity before the empty view is
            // shown.
            CartUtils.refreshCartQty();
            showEmptyCart();
        } else {
            // Applies the local default buy state to the rows before they reach the adapter.
            List<CartGoodsEntity> entityList = CartUtils.applyLocalDefaultBuy(carts);
            // Must run before setupCartAdapter, because the recycler view is only looked up when
            // the cart ViewStub is inflated; on the first load cartRecyclerView would still be
            // null otherwise.
            showCartContent();
            setupCartAdapter(entityList);
            // Only logged-in carts are saved locally. The goods saved are those with no activity
            // that are neither gifts nor warehouse items, stored under the current user's email.
            if(DataControl.getInstance().isLoggedIn()){
                // Copies the rows into a new list before filtering and saving them.
                List<CartGoodsEntity> list = new ArrayList<>();
                list.addAll(entityList);

                CartUtils.saveCartForEmail(filterNormalGoods(list),
                        CartUtils.getUserEmail());
            }

        }

    }


    /**
     * Shows nowPrice as the total and the formatted originPrice as the subtotal. The discount
     * comes from the discountPrice field, so callers set that first: 3.5 shows the discount row
     * with its formatted value, while 0 or a negative value hides it.
     */
    public void updatePrice(String nowPrice, String originPrice) {
        priceText.setText(nowPrice);

        subtotalText.setText(PriceTextUtil.format(originPrice));

        if (discountPrice <= 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            String str = PriceFormatter.formatPrice(getContext(), discountPrice);
            discountText.setText(PriceTextUtil.format(str));
        }
    }

    @Override
    public void showMessage(String msg) {
        // Handles the success reply of a server delete. After a single swipe delete (pendingDelete
        // true) it removes the row at deletePosition and clears the flag. Otherwise it removes all
        // checked goods, which matches confirmDeleteItems.
        hideLoading();
        if (cartAdapter != null) {
            if (pendingDelete) {
                cartAdapter.deleteItem(deletePosition);
                pendingDelete = false;
            } else {
                cartAdapter.removeCheckedGoods();
            }
        }
    }

    @Override
    public void showError(String msg) {
        // Hands the error message to the adapter with code 0 after hiding the loading indicator.
        hideLoading();
        if (cartAdapter != null) {
            cartAdapter.showFailure(0, msg);
        }
    }

    @Override
    public void updateCartNumber(String msg, int code) {

        // Ends the loading and pull-refresh states first. Code -10001 shows the empty view in
        // layout state 2; any other code sets state 3.
        CartUtils.refreshCartQty();
        hideLoading();
        if (pullRefreshing) stopRefresh();
        if (code == -10001) {
            loadLayout.setLayoutState(2);
            showEmptyView();
        } else {
            loadLayout.setLayoutState(3);
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    // release resource
    @Override
    public void onDestroy() {
        // Releases only the presenters that were created; either may still be null if no load ran.
        if (cartRequester != null) {
            cartRequester.onDestroy();
        }
        if (cartStoragePresenter != null) {
            cartStoragePresenter.release();
        }
        super.onDestroy();
    }

    /* show cart content */
    // show cart content view
    private void showCartContent() {

        // Clears the empty flag that showEmptyView sets, since the cart list is about to replace
        // it.
        emptyShown = false;
        cartBackground.setVisibility(View.VISIBLE);
        // A ViewStub can be inflated only once, so all view lookups and listeners are set up on
        // the first call and reused afterwards.
        if (cartView == null) {
            ViewStub vs = (ViewStub) findView(R.id.vs_shopping_cart_exsit_product);
            cartView = vs.inflate();

            // instant view
            cartRecyclerView = (SwipeMenuRecyclerView) findView(R.id.rcv_product);
            priceText = (TextView) findView(R.id.tv_shoppingcart_price_price_count);
            subtotalText = (TextView) findView(R.id.tv_subtotal);
            discountText = (TextView) findView(R.id.tv_discount);
            discountLayout = (LinearLayout) findView(R.id.ll_discount_total);
            originPriceText = (TextView) findView(R.id.tv_shoppingcart_origin_price);
            paypalButton = (ImageView) findView(R.id.iv_shoppingcart_paypal);
            checkoutButton = (Button) findView(R.id.bt_shoppingcart_checkout);
            storageTipLayout = (LinearLayout) findView(R.id.ll_storage_cart_tip);
            tipCloseButton = (ImageView) findView(R.id.iv_tip_close);
            refreshLayout = (BGARefreshLayout) findView(R.id.srl_home_refresh);

            // initialized refresh layout
            RefreshHelper.initRefreshLayout(refreshLayout, activity, true);
            // refresh
            RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

                @Override
                public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                    // The flag is set before reloading so the reply handlers know to call
                    // stopRefresh.
                    pullRefreshing = true;
                    getRequest();
                }

                @Override
                public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                    // Returning false turns off load-more, since the cart is fetched in one piece.
                    return false;
                }
            });

            // Runs only once, together with the first inflation, so listeners are never attached
            // twice.
            setClickListeners();
        }
        cartView.setVisibility(View.VISIBLE); // show cart view
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // control express button visibilty
        if (DataControl.getInstance().isLoggedIn()) {
            paypalButton.setVisibility(View.GONE);
        } else {
            paypalButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also gives the cart list its linear layout manager, which must be set before
     * setupCartAdapter attaches the adapter.
     */
    private void setClickListeners() {
        cartRecyclerView.setHasFixedSize(false);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a different event depending on whether the user is logged in.
                if (DataControl.getInstance().isLoggedIn()) {
                    reportEvent("basic_cart_checkout_login");
                } else {
                    reportEvent("basic_cart_checkout_no_login");
                }
                if (cartAdapter != null) {
                    // Checks out only goods that have no activity and are neither gifts nor
                    // warehouse items.
                    cartRequester.checkout(filterAvailableGoods(cartAdapter.getCartGoods()));
                }
            }
        });
        paypalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is ignored unless ClickThrottle.isClickAllowed(2500L) allows it. selectedPrice is
                // the last value from onSummaryChanged and stays 0 until the first summary
                // arrives.
                if (ClickThrottle.isClickAllowed(2500L)) {
                    reportEvent("basic_cart_fast_paypal");
                    if (cartAdapter != null) {
                        cartRequester.checkoutWithPayPal(filterAvailableGoods(cartAdapter.getCartGoods()), selectedPrice);
                    }
                }


            }
        });

        storageTipLayout.setOnClickListener(new View.OnClickListener() {
            // The preferences are looked up once, when the listener is created, and reused on
            // every tap.
            final SharedPreferences prefs = PreferenceUtils.getPrefs(activity, "cart_storage_tip");

            @Override
            public void onClick(View v) {
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                        .setMessage(activity.getResources().getString(R.string.cart_tip))
                        .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Persists the choice, so onCartInitialized keeps the tip hidden
                                // on later loads.
                                PreferenceUtils.putBoolean(prefs, "show_cart_tip", false);
                                dialog.dismiss();
                                storageTipLayout.setVisibility(View.GONE);
                            }
                        }).setCancelable(true)
                        .create();
                dialog.show();
            }
        });

        tipCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip only for now; the preference is unchanged, so the next
                // onCartInitialized shows it again.
                storageTipLayout.setVisibility(View.GONE);
            }
        });

        // delete checked items
        cartBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartAdapter != null) {
                    confirmDeleteItems(cartAdapter.getCheckedGoods());
                }

            }
        });
    }

    /**
     * Returns a new list, in the original order, of goods with no activity that are neither gifts
     * nor warehouse items; the input list is not changed. Example: [normal, gift, warehouse] gives
     * [normal], and an empty input gives an empty list.
     */
    private List<CartGoodsEntity> filterAvailableGoods(List<CartGoodsEntity>
                                                               data) {
        List<CartGoodsEntity> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CartGoodsEntity cartGoodsEntity = data.get(i);
            if (cartGoodsEntity.getActivity() == null && !cartGoodsEntity.isGift() && !cartGoodsEntity.isWarehouse()) {
                list.add(data.get(i));
            }
        }
        return list;
    }

    /**
     * Applies the same test as filterAvailableGoods; showCart uses it to pick which logged-in
     * goods are saved under the user's email.
     */
    private List<CartGoodsEntity> filterNormalGoods(List<CartGoodsEntity>
                                                               data) {
        List<CartGoodsEntity> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CartGoodsEntity cartGoodsEntity = data.get(i);
            if (cartGoodsEntity.getActivity() == null && !cartGoodsEntity.isGift() && !cartGoodsEntity.isWarehouse()) {
                list.add(data.get(i));
            }
        }
        return list;
    }

    /**
     * Builds a new adapter on every call, replacing the previous one and its checked state. Its
     * listener reports an empty cart, price summaries and the end of initialisation back to this
     * fragment.
     */
    private void setupCartAdapter(List<CartGoodsEntity> storages) {
        cartAdapter = new ShoppingCartAdapter(activity, storages, new ShoppingCartAdapter.CartChangeListener() {
            @Override
            public void onCartEmpty() {
                showEmptyView();
            }

            @Override
            public void onSummaryChanged(String nowPrice, String originPrice, double disprice, double price) {
                // Every summary change also sets the show_star_save flag in the "setting"
                // preferences.
                SharedPrefsUtil.putBoolean(activity, "setting", "show_star_save", true);
                selectedPrice = price;
                discountPrice = disprice;
                updatePrice(nowPrice, originPrice);
            }

            @Override
            public void onCartInitialized() {
                // The flag defaults to true and is only cleared by confirming the tip dialog.
                boolean flagShowTip = PreferenceUtils.getBoolean(PreferenceUtils.getPrefs
                        (activity, "cart_storage_tip"), "show_cart_tip", true);
                if (flagShowTip) {
                    storageTipLayout.setVisibility(View.VISIBLE);
                } else {
                    storageTipLayout.setVisibility(View.GONE);
                }
            }
        }, this);

        cartRecyclerView.setHasFixedSize(false);
        cartRecyclerView.setFocusable(false);
        // The swipe menu creator and listener are set before the adapter, so rows get their menus
        // when they are first bound.
        cartRecyclerView.setSwipeMenuCreator(swipeMenuCreator); // menu creator
        cartRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener); // menu listener
        cartRecyclerView.setAdapter(cartAdapter);

        SharedPreferences sp = PreferenceUtils.getPrefs(activity, "cart_storage_tip");
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp, "show_cart_director", true);
        // The flag is written false before the dialog is shown, so the director dialog appears
        // only once, even if it is dismissed straight away.
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_cart_director", false);
            CartDirectorDialog directorDialog = new CartDirectorDialog(activity);
            directorDialog.show();
        }
    }


    /**
     * Menu click item listener.
     */
    OnSwipeMenuItemClickListener swipeMenuItemClickListener = new
            OnSwipeMenuItemClickListener() {
                // Closes the swiped row first. Only direction -1, the right-hand menu, is handled,
                // and only its item 0, the single delete item that swipeMenuCreator adds; every
                // other combination is ignored.
                @Override
                public void onItemClick(Closeable closeable, final SwipeMenuItem
                                                swipeMenuItem,
                                        final int adapterPosition, int menuPosition,
                                        int direction) {
                    closeable.smoothCloseMenu(); // close the swiped menu
                    // right menu
                    if (direction == -1) {
                        switch (menuPosition) {
                            case 0: // delete
                                if (cartAdapter != null) {
                                    confirmDeleteItem(adapterPosition);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };

    /**
     * Menu Creator.
     */
    SwipeMenuCreator swipeMenuCreator = new
            SwipeMenuCreator() {

                // Only view types other than 0, 2 and 3 get a delete item, so rows of those types
                // cannot be deleted by swiping. Item height follows screen width in dp: 360dp uses
                // the normal height, while 320dp falls below 340 and uses the small-screen height.
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                              int viewType) {
                    // don't show in gift
                    if (viewType != 0
                            && viewType != 3 &&
                            viewType != 2) {
                        int height;

                        if (DensityUtil.pxToDp(getContext(), DataControl
                                .getInstance().getDataCollection().getOther().getWidthPixels()) >= 340) {
                            height = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_height);
                        } else {
                            height = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_height_small_screen);
                        }

                        int width = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_width);

                        // add item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                                .setBackgroundDrawable(R.drawable.cart_item_delete_bg)
                                .setImage(R.mipmap.icon_delete_white)
                                .setWidth(width).setHeight(height);
                        swipeRightMenu.addMenuItem(deleteItem); // 添加侧滑菜单右
                    }
                }
            };

    // bottom inventory goods
    private ShoppingCartAdapter cartAdapter;
    private SwipeMenuRecyclerView cartRecyclerView;
    /**
     * True from a confirmed swipe delete until its server reply reaches showMessage, which then
     * removes just that row; confirmDeleteItems clears it so the reply removes the checked goods
     * instead.
     */
    boolean pendingDelete = false;
    /**
     * Adapter position of the row awaiting server deletion, read by showMessage.
     */
    int deletePosition;

    /**
     * Tracks the event when the dialog opens, not on confirmation. On confirm, a logged-in user
     * sends the row's lid with a trailing comma (lid 42 becomes "42,") and waits for showMessage;
     * a logged-out user has the row removed from the adapter at once.
     */
    public void confirmDeleteItem(int itemPosition) {

        AppUtils.trackEvent(activity, "basic_cart_delete");
        final ConfirmDialog materialDialog = new ConfirmDialog(getContext());
        materialDialog.setTitle(R.string.msg_title);
        materialDialog.setMessage(R.string.delete_cart_item);
        materialDialog.setCancelable(true);
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // Both values are stored before the request, so the reply handler knows which row
                // to remove.
                pendingDelete = true;
                deletePosition = itemPosition;
                // The row is read by the adapter position captured when the swipe menu was
                // clicked.
                CartGoodsEntity cartGoodsEntity = cartAdapter.getCartGoods().get(itemPosition);
                if (DataControl.getInstance().isLoggedIn()) {
                    showLoading();
                    String s = cartGoodsEntity.getLid() + ",";
                    UserEntity userEntity = DataControl.getInstance().getUser();
                    DelCartReqEntity delCartReqEntity = new DelCartReqEntity();
                    delCartReqEntity.setItemid("" + s);
                    delCartReqEntity.setUserid(userEntity.getCartId());
                    cartRequester.deleteCartItem(delCartReqEntity);
                } else {
                    cartAdapter.deleteItem(itemPosition);
                }
            }
        });
        materialDialog.setCancelable(true);
        materialDialog.show();
    }

    /* recommend goods view */
    private NestedScrollView emptyScrollView;
    /**
     * The views below belong to the empty layout and are looked up again on every showEmptyView
     * call.
     */
    private RecyclerView goodsRecyclerView;
    private GoodsGridAdapter emptyGoodsAdapter;
    /**
     * Set true by showEmptyView and false by showCartContent, recording which of the two views was
     * shown last.
     */
    private boolean emptyShown = false;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingDecoration gridSpacingDecoration;
    /**
     * Home data parsed from the cached home JSON, which is the source of the recommended goods.
     */
    private HomeOthersEntity homeData;


    /**
     * Inflates the empty layout only once, but re-binds its views, builds a new adapter and
     * re-attaches all listeners on every call.
     */
    private void showEmptyView() {
        emptyShown = true;
        if (emptyView == null) {
            cartBackground.setVisibility(View.INVISIBLE);
            ViewStub vs = (ViewStub) findView(R.id.vs_shopping_cart_empty);
            emptyView = vs.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            cartBackground.setVisibility(View.INVISIBLE);
        }
        emptyScrollView = (NestedScrollView) findView(R.id.scv_empty_car);
        goodsRecyclerView = (RecyclerView) findView(R.id.rcv_goods_grid);
        goodsRecyclerView.setFocusable(false);
        Button btnAppOnly = (Button) findView(R.id.btn_go_apponly);
        Button btnFlashDetails = (Button) findView(R.id.btn_go_flash);

        // The grid layout manager is created once and reused by later calls.
        if (gridLayoutManager == null) {
            // grid layout
            gridLayoutManager = GridUtils.createGridLayoutManager(activity);
        }

        List<GoodsEntity> list = new ArrayList<>();
        // Each call starts from a new, empty adapter; the cached recommendations are filled in
        // below.
        emptyGoodsAdapter = new GoodsGridAdapter(activity, list);
        // item spacing decoration
        if (gridSpacingDecoration == null) {
            // Holds 12 when there is no context, and otherwise 6dp converted to pixels.
            int dp = 12;
            if (getContext() != null) {
                dp = DensityUtil.dpToPx(getContext(), 6.0F);
            }
            gridSpacingDecoration = new GridSpacingDecoration(GridUtils.getColumnCount
                    (getContext()), dp,
                    true);
            goodsRecyclerView.addItemDecoration(gridSpacingDecoration);
        }

        // add decoration : right to left mode
        if (AppUtils.isRtlLayout()) {
            // Only ever switched on here, never back off.
            gridSpacingDecoration.setRightToLeft(true);
        }

        goodsRecyclerView.setHasFixedSize(false);
        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setAdapter(emptyGoodsAdapter);

        // Reads the cached home JSON from the "app_share" preferences, defaulting to an empty
        // string.
        String homeDataStr = SharedPrefsUtil.getString(activity, "app_share", "cache_home", "");
        try {
            homeData = (HomeOthersEntity) new Gson().fromJson(homeDataStr, new TypeToken<HomeOthersEntity>() {
                }.getType());
        } catch (Exception ignored) {
        }
        // buildRecommendList runs twice and reshuffles on each call; the first call only tests for
        // emptiness, and the shown order comes from the second.
        if (!CollectionUtils.isEmpty(buildRecommendList(homeData))) {
            emptyGoodsAdapter.replaceAll(buildRecommendList(homeData));
        }

        // Items of type 1 are removed before the adapter is attached again.
        emptyGoodsAdapter.removeItemsOfType(1);
        goodsRecyclerView.setAdapter(emptyGoodsAdapter);

        emptyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires on finger lift only when scrolled to the very bottom. For example, with a
                // child 2000 px tall, a view 800 px tall and scrollY 1200, the difference equals
                // the scroll position, so the activity opens.
                if (event.getAction() == MotionEvent.ACTION_UP && (emptyScrollView.getChildAt(0).getHeight() - emptyScrollView.getHeight() == emptyScrollView.getScrollY())) {
                    ShoppeAreaActivity.launch((BaseActivity) getContext(), 2);
                }
                // Returning false leaves the touch to the scroll view, so normal scrolling still
                // works.
                return false;
            }
        });

        btnFlashDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("cart_to_flash");
                activity.openActivity(FlashGoodsActivity.class, null);
            }
        });
        btnAppOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportEvent("cart_to_only");
                ShoppeAreaActivity.launch(activity, 5);
            }
        });
    }

    /**
     * An empty or null selection only shows a toast; otherwise a confirmation dialog decides
     * between a server delete and a local one.
     */
    public void confirmDeleteItems(final List<CartGoodsEntity> checkGoodsList) {
        if (!CollectionUtils.isEmpty(checkGoodsList)) {
            AppUtils.trackEvent(activity, "delete_cart_list");
            final ConfirmDialog materialDialog = new ConfirmDialog(getContext());
            materialDialog.setTitle(R.string.msg_title);
            materialDialog.setMessage(R.string.delete_cart_item);
            materialDialog.setCancelable(true);
            materialDialog.setNegativeButton(R.string.cancel, new View
                    .OnClickListener() {
                @Override
                public void onClick(View
                                            v) {
                    materialDialog.dismiss();
                }
            });
            materialDialog.setPositiveButton(R.string.confirm, new View
                    .OnClickListener() {
                @Override
                public void onClick(View
                                            v) {
                    materialDialog.dismiss();
                    if (DataControl.getInstance().isLoggedIn()) {
                        showLoading();
                        StringBuilder stringBuilder = new StringBuilder();
                        // The ids are taken from the adapter's checked goods at the moment of
                        // confirming; the parameter list is used only for the emptiness check
                        // above.
                        List<CartGoodsEntity> checkGoodsList = cartAdapter
                                .getCheckedGoods();
                        for (CartGoodsEntity cartGoodsEntity :
                                checkGoodsList) {
                            // Joins the lids with trailing commas, so lids 7 and 9 become "7,9,".
                            stringBuilder.append(cartGoodsEntity.getLid() + ",");
                        }
                        UserEntity userEntity = DataControl.getInstance
                                ().getUser();
                        DelCartReqEntity delCartReqEntity = new
                                DelCartReqEntity();
                        delCartReqEntity.setItemid(stringBuilder.toString());
                        delCartReqEntity.setUserid(userEntity.getCartId());
                        // Cleared so the server reply in showMessage removes all checked goods
                        // rather than a single row.
                        pendingDelete = false;
                        cartRequester.deleteCartItem(delCartReqEntity);
                        // The gift delete is sent alongside the item delete and needs
                        // cartStoragePresenter, which only a logged-in getRequest creates.
                        cartStoragePresenter.deleteGift(cartAdapter.buildDelGiftRequest
                                (userEntity.getCartId()));
                    } else {
                        // Logged-out users lose the checked goods from the adapter at once, with
                        // no request.
                        cartAdapter.removeCheckedGoods();
                    }
                }
            });
            materialDialog.setCancelable(true);
            materialDialog.show();
        } else {
            ToastUtil.show(activity.getString(R.string.delete_cart_items));
        }
    }

    @Override
    public void setChecked(boolean flag) {
        // Only true triggers a load; false is ignored.
        if (flag) {
            getRequest();
        }
    }

    @Override
    public void onDataChanged() {
        // Sent by the lazy-load observer when the cart page is shown and its view is loaded.
        setChecked(true);
    }

    @Override
    public String getOperationTag() {
        return null;
    }

    @Override
    public void showSuccess(int code, String msg) {
    }

    @Override
    public void showFailure(int re, String msg) {
    }

    /* helper method */
    private void stopRefresh() {
        // Clears the pull flag and ends the refresh animation if the layout has been inflated.
        if (pullRefreshing) {
            pullRefreshing = false;
        }
        if (refreshLayout != null) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
    }

    @Override
    public void onPause() {
        // Ends the refresh animation when pausing but leaves pullRefreshing as it is, so a pending
        // reply still calls stopRefresh.
        if (refreshLayout != null) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
        super.onPause();
    }

    @Override
    public void showCartNumber(UserLoginCallBackCartNumberRes userNum) {
        // 替换本地的用户id
        List<CartGoodsEntity> list = CartUtils.loadLocalCart();
        // Local items are pushed to the server under the returned user id only when both are
        // present.
        if(!CollectionUtils.isEmpty(list) && userNum != null){
            CartUtils.addCartToServer(list,userNum.getUserid());
        }
        // 更新登录的用户id
        UserEntity userEntity = DataControl.getInstance().getUser();
        // When the reply carries a user id, it becomes the user's cart id, is saved to the cache
        // and is announced to observers of the data collection.
        if (userNum != null && userNum.getUserid() != null) {
            userEntity.setCartId(userNum.getUserid());
            userEntity.saveCacheValue(TTApplication.getInstance());
            DataControl.getInstance().getDataCollection().notifyChange();
        }
        //getCart
        GetCartReqEntity cartReqEntity = new GetCartReqEntity();
        // Uses the user's cart id, which is still the old value when the reply had no user id.
        cartReqEntity.setUserid(userEntity.getCartId());
        cartRequester.syncCart(cartReqEntity);
    }

    @Override
    public void showCartError(int re, String msg, int errCode) {
        // Falls back to the local cart whenever the server cart request fails.
        loadLocalCart();
    }

    /**
     * Shuffles the recommend and new-arrival lists in place inside the home data, then
     * concatenates recommend first and new arrivals after. Example: 3 recommended and 2 new items
     * give 5 goods, each group in random order. Null data gives an empty list.
     */
    private List<GoodsEntity> buildRecommendList(HomeOthersEntity
                                                         mHomeData) {
        List<GoodsEntity> list = new ArrayList<>();
        if (mHomeData != null) {
            List<GoodsEntity> recommend = mHomeData.getRecommend();
            List<GoodsEntity> newArrivals = mHomeData.getNewArrivals();
            if (!CollectionUtils.isEmpty(recommend)) {
                // show items in random order
                Collections.shuffle(recommend);
                list.addAll(recommend);
            }
            if (!CollectionUtils.isEmpty(newArrivals)) {
                Collections.shuffle(newArrivals);
                list.addAll(newArrivals);
            }
        }
        return list;
    }
}
