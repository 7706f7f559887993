/*
 * Presents the shopping cart: it loads cart contents and prices through CartApi, removes items,
 * and starts two checkout paths. Both checkout paths first reduce the given list to the entries
 * the user has ticked and keeps the result in cartGoods. The plain path then opens the
 * order-confirm screen, or the login screen when the user is logged out. The PayPal path builds an
 * order through a PaypalPresenter, whose callback later reads cartGoods again. Network callbacks
 * re-check view before use, so a reply that arrives after the view is gone does nothing.
 */
package com.cydavo.shop.presenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.DelCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetPriceByGoodReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.CartView;
import com.cydavo.shop.contracts.ProgressView;
import com.cydavo.shop.order.presenter.PaypalPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：购物车显示数据
 */
public class CartPresenter extends ViewPresenter<CartView> {
	private static final String TAG = CartPresenter.class.getSimpleName();

	/**
	 * Created in the constructor; checkout builds its own local Gson, which shadows this field.
	 */
	private Gson gson;

	/**
	 * Last filtered selection, replaced by every checkout call; the PayPal callback reads it when
	 * the order reply arrives, so it sees whatever selection is current at that moment.
	 */
	private List<CartGoodsEntity> cartGoods;
	/**
	 * Set only by checkoutWithPayPal, so it stays null if PayPal checkout never ran; onDestroy
	 * checks for that.
	 */
	private PaypalPresenter checkoutTask;

	public CartPresenter(CartView iCartView, BaseActivity activity) {
		super(iCartView, activity);
		gson = new Gson();
	}

	/**
	 * Loads the cart for the given request.
	 */
	public void syncCart(GetCartReqEntity reqEntity) {
		// Without a view, nothing is requested; a null request shows the empty cart and makes no
		// network call.
		if (view != null) {
			if (reqEntity != null) {
				CartApi.loadCart(reqEntity, new ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
					@Override
					public void onSuccess(InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
						Map<String, List<CartEntityRes>> list = data.getData();
						if (view != null) {
							// An empty grouped map is not shown as a cart; the server's message
							// and error code go to updateCartNumber instead.
							if (CollectionUtils.isEmpty(list)) {
								view.updateCartNumber(data.getErrMsg(), data.getErrCode());
							} else {
								view.showCart(list);
							}
						}
					}

					@Override
					public void onError(int re, int j, String msg, InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
						Logger.log(TAG, "re" + re + " msg" + msg);
						if (view != null) {
							// The server's error code is used only when both the body and its data
							// are present; otherwise the transport code re is passed on.
							if (data != null && data.getData() != null) {
								view.updateCartNumber(msg, data.getErrCode());
							} else {
								view.updateCartNumber(msg, re);
							}
						}
					}
				}, view.getPageTag());
			} else {
				view.showEmptyCart();
			}
		}
	}

	/**
	 * 过滤掉未勾选的
	 */
	private List<CartGoodsEntity> filterSelected(List<CartGoodsEntity> goods) {
		// Always returns a new list, never null, in the input order; null entries and warehouse
		// entries are dropped, and only items whose default-buy flag is "1" are kept.
		List<CartGoodsEntity> list = new ArrayList<>();
		if (CollectionUtils.isEmpty(goods)) {
			return list;
		}

		for (int i = 0; i < goods.size(); i++) {
			CartGoodsEntity entity = goods.get(i);
			if (entity != null && entity.isWarehouse() == false) {
				if (entity.getDefaultBuy().equals("1")) {
					list.add(entity);
				}
			}
		}
		return list;
	}

	public void checkout(List<CartGoodsEntity> list) {
		cartGoods = filterSelected(list);
		if (CollectionUtils.isEmpty(cartGoods)) {
			ToastUtil.show(activityRef.get().getString(R.string.cart_no_item_selected));
			return;
		}

		if (activityRef.get() != null) {
			activityRef.get().trackEvent("tt_checkout");
			// A logged-out user is sent to login and the selection is not carried along.
			if (!DataControl.getInstance().isLoggedIn()) {
				activityRef.get().openActivity(LoginOrRegistActivity.class, null);
			} else {
				Gson gson = new Gson();
				// The selection crosses to the confirm screen as JSON under "selected_carts_list";
				// its result comes back under request code 1911.
				String carts_json = gson.toJson(cartGoods);
				Bundle bundle = new Bundle();
				bundle.putString("selected_carts_list", carts_json);

				activityRef.get().openActivityForResult(ConfirmOrderActivity.class, bundle, 1911);
			}
		}
	}

	/**
	 * totalPrice is not recomputed here; it is passed unchanged to the payment page.
	 */
	public void checkoutWithPayPal(List<CartGoodsEntity> list, final double totalPrice) {
		cartGoods = filterSelected(list);
		if (CollectionUtils.isEmpty(cartGoods)) {
			ToastUtil.show(activityRef.get().getString(R.string.cart_no_item_selected));
			return;
		}

		if (activityRef.get() != null) {
			// The PaypalPresenter reports back through this callback: showProgressMessage is
			// handed a pay URL and an order id, and showProgress shows a failure toast.
			ProgressView progress = new ProgressView() {
				@Override
				public void showProgressMessage(String payUrl, String orderId) {
					// 把购物车的数据写入本地数据库
					boolean  is = DataControl.getInstance().isLoggedIn();
					if (is) {
						// Runs only for a logged-in user: isStored is called for each selected
						// item before the local cart is recounted.
						CartGoodsDao dbLocalCart = new CartGoodsDao();
						for (CartGoodsEntity c : cartGoods) {
							dbLocalCart.isStored(c);
						}
						UserEntity user = DataControl.getInstance().getUser();
						// The stored cart count for the user's email is written to the cached user
						// and saved, then listeners are told that the cart changed.
						int current = new CartGoodsDao().countByEmail(CartUtils.getUserEmail());
						user.setCartqty(current);
						user.saveCacheValue(TTApplication.getInstance());
						DataControl.getInstance().getDataCollection().notifyCartChange();
					}
					//消费
					if (activityRef.get() != null) {
						// Opens the payment page with the pay URL, the order id, the fixed
						// "key_pay_type", the current selection and the total.
						BrowseActivity.startForPaymentWithCart(activityRef.get(), activityRef.get().getStringById(R.string.payUrlTitle), payUrl, orderId, "key_pay_type", cartGoods, totalPrice);
					}
				}


				@Override
				public void showProgress() {
					ToastUtil.show(R.string.failure);
				}

				@Override
				public String getProgressTag() {
					return TAG;
				}
			};
			checkoutTask = new PaypalPresenter(progress, activityRef.get());
			// Each order line carries only the listing id and quantity, so one cart item becomes
			// one ProductReqEntity.
			List<ProductReqEntity> payPalOrderCarts = new ArrayList<>();
			for (CartGoodsEntity c : cartGoods) {
				ProductReqEntity cartItem = new ProductReqEntity();
				cartItem.setListingid(c.getListingId());
				cartItem.setQty(c.getQty());
				payPalOrderCarts.add(cartItem);
			}
			// The storage id comes from the first selected item alone; the early return above
			// guarantees that index 0 exists.
			checkoutTask.payWithPaypal(payPalOrderCarts, cartGoods.get(0).getStorageId());
		}
	}

	@Override
	public void onDestroy() {
		// Releases the PayPal presenter, if checkout started one, so its late reply does nothing,
		// before the base class tears down.
		if (checkoutTask != null) {
			checkoutTask.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Nothing happens when the view or the list is null; a reply is handled the same way as in
	 * syncCart.
	 */
	public void loadPrices(List<GetPriceByGoodReqEntity> entitys) {
		if (view != null && entitys != null) {
			CartApi.loadCartPrices(entitys, new ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
				@Override
				public void onSuccess(InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> cartEntityRes) {
					Map<String, List<CartEntityRes>> list = cartEntityRes.getData();
					if (view != null) {
						if (CollectionUtils.isEmpty(list)) {
							view.updateCartNumber(cartEntityRes.getErrMsg(), cartEntityRes.getErrCode());
						} else {
							view.showCart(list);
						}
					}
				}

				@Override
				public void onError(int re, int j, String msg, InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> cartEntityRes) {
					if (view != null) {
						// Unlike syncCart, only the body is checked here, not its data, before its
						// error code is preferred over re.
						if (cartEntityRes != null) {
							view.updateCartNumber(msg, cartEntityRes.getErrCode());
						} else {
							view.updateCartNumber(msg, re);
						}
					}
				}
			}, view.getPageTag());
		}
	}

	public void deleteCartItem(DelCartReqEntity delCartReqEntity) {
		// On success, the body's data string is shown as a message; on error, the body's data is
		// preferred over msg.
		CartApi.removeFromCart(delCartReqEntity, new ResultListener<InfoBaseJsonForNew<String>>() {
			@Override
			public void onSuccess(InfoBaseJsonForNew<String> stringInfoBaseJsonForNew) {
				if (view != null) {
					view.showMessage(stringInfoBaseJsonForNew.getData());
				}
			}

			@Override
			public void onError(int re, int j, String msg, InfoBaseJsonForNew<String> stringInfoBaseJsonForNew) {
				if (view != null) {
					if (stringInfoBaseJsonForNew != null) {
						view.showError(stringInfoBaseJsonForNew.getData());
					} else {
						view.showError(msg);
					}
				}
			}
		}, view.getPageTag());

	}
}
