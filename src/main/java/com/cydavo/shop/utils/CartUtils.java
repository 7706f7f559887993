/*
 * Converts between the locally stored cart, kept as CartGoodsDao rows keyed by email, and the
 * server's cart responses, and keeps the cached cart count in step. getUserEmail supplies the key
 * everywhere and falls back to a guest address when no user or email is cached, so guest and
 * signed-in carts are stored apart. Local rows become price requests. Server responses grouped by
 * warehouse are flattened by buildCartGoodsFromMap and toCartGoods into one display list of
 * header, activity, product and gift rows. saveCartForEmail and the server add callback write
 * through the DAO and then call refreshCartQty, which updates the cached user's count and notifies
 * DataControl listeners.
 */
package com.cydavo.shop.utils;

import android.text.TextUtils;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.GetPriceByGoodReqEntity;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.base.entity.responsenew.CartProductEntityRes;
import com.cydavo.shop.base.entity.responsenew.GiftsEntityRes;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartUtils {

    /**
     * 获得当前用户邮箱
     */
    public static String getUserEmail() {
        // A user with an empty email is treated the same as no user, so such a user's rows fall
        // under the guest key.
        UserEntity userEntity = DataControl.getInstance().getUser();
        String email = "guest@shop.example";
        if (userEntity != null) {
            if (!TextUtils.isEmpty(userEntity.getEmail())) {
                email = userEntity.getEmail();
            }
        }
        return email;
    }

    /**
     * 将本地购物车转换获取价格的请求
     */
    public static List<GetPriceByGoodReqEntity> toPriceRequests() {
        // Returns null, not an empty list, when the current email has no rows. Otherwise it builds
        // one request per stored row with its listing id, quantity and storage id as a decimal
        // string, for example storage 3 becomes "3".
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        String email = getUserEmail();
        int cartLen = dbLocalCart.countByEmail(email);
        if (cartLen <= 0) {
            return null;
        }

        List<CartGoodsEntity> carts = dbLocalCart.listByEmail(email);
        List<GetPriceByGoodReqEntity> requests = new ArrayList<>();
        GetPriceByGoodReqEntity temp;
        for (CartGoodsEntity cart : carts) {
            temp = new GetPriceByGoodReqEntity();
            temp.setListingid(cart.getListingId());
            temp.setQty(cart.getQty());
            temp.setStorageid(cart.getStorageId() +"");
            requests.add(temp);
        }
        return requests;
    }

    /**
     * 将服务器响应的购物车分仓库数据转换为可以直接使用的购物车列表数据
     */
    public static List<CartGoodsEntity> buildCartGoodsFromMap(Map<String, List<CartEntityRes>> mapCarts) {
        // An empty map gives a new empty list.
        if (CollectionUtils.isEmpty(mapCarts.values())) {
            return new ArrayList<>();
        }
        List<CartGoodsEntity> cartGoodsEntities = new ArrayList<>();
        for (Map.Entry<String, List<CartEntityRes>> entry : mapCarts.entrySet()) {
            // Each warehouse first gets a header row flagged as a warehouse. It carries the map
            // key as its storage name and the storage id of the warehouse's first group, so every
            // warehouse list must hold at least one group.
            CartGoodsEntity entityWhere = new CartGoodsEntity();
            entityWhere.setWarehouse(true);//仓库标记
            entityWhere.setStorageName(entry.getKey());
            List<CartEntityRes> carts = entry.getValue();//获取某个仓库的商品数据
            entityWhere.setStorageId(carts.get(0).getStorageid());
            cartGoodsEntities.add(entityWhere);
            for (int i = 0; i < carts.size(); i++) {
                CartEntityRes cart = carts.get(i);
                CartGoodsEntity entity = new CartGoodsEntity();
                String code = "";
                double discount = 0;
                // Only groups with an activity get an activity row. Its code is passed to each
                // product row. For codes containing "MANJIAN" the group's gather discount is
                // passed too, otherwise the discount stays 0.
                if (cart.getActivity() != null) {

                    entity.setActivity(cart.getActivity());
                    // Range data, the current and gathered range prices and the chosen quantity
                    // are copied only when the group has manzeng ranges.
                    if (!CollectionUtils.isEmpty(cart.getManzengRanges())) {
                        entity.setManzengRanges(cart.getManzengRanges());
                        entity.getActivity().setCurrentRangePrice(cart.getCurrentRangePrice());
                        entity.getActivity().setGatherCurrentPrice(cart.getGatherCurrentPrice());
                        entity.setCollectNum(cart.getChoiceQuantity());
                    }
                    code = cart.getActivity().getCode();
                    if (cart.getActivity().getCode().contains("MANJIAN")) {
                        discount = cart.getGatherDiscount();
                    }
                    entity.setStorageId(cart.getStorageid());
                    cartGoodsEntities.add(entity);
                }
                List<CartGoodsEntity> carEntities = toCartGoods(cart.getGoods(), cart.getStorageid(), code, discount);

                // A single group whose goods convert to nothing throws away everything built so
                // far and returns an empty list.
                if (CollectionUtils.isEmpty(carEntities)) {
                    cartGoodsEntities = new ArrayList<>();
                    return cartGoodsEntities;
                }

                // Element 0 is always the header of the first warehouse processed, so this test
                // holds only for the first warehouse in the map's iteration order. That warehouse
                // is marked as default, and each of its product rows is set to default-buy "1".
                // The map's order therefore decides the default warehouse.
                if (cartGoodsEntities.get(0).getStorageName().equals(entityWhere.getStorageName())) {
                    entity.setDefaultBuy("1");
                    entityWhere.setDefaultStorage("1");
                    for (CartGoodsEntity item : carEntities) {
                        if (item != null) {
                            item.setDefaultBuy("1");
                        }
                    }
                }
                cartGoodsEntities.addAll(carEntities);
                List<GiftsEntityRes> giftsEntityResList = cart.getGifts();
                if (!CollectionUtils.isEmpty(giftsEntityResList)) {
                    // Gift rows copy price, image, title and ids from the gift and take the
                    // group's storage id. The activity code goes into the email field and the
                    // gift's integtal value into isSync. The code is read from entity's activity,
                    // so a group with gifts is expected to carry an activity.
                    for (GiftsEntityRes giftsEntity : giftsEntityResList) {
                        CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
                        cartGoodsEntity.setNowprice(giftsEntity.getPrice());
                        cartGoodsEntity.setImageUrl(giftsEntity.getImageUrl());
                        cartGoodsEntity.setTitle(giftsEntity.getTitle());
                        cartGoodsEntity.setStorageId(cart.getStorageid());
                        cartGoodsEntity.setListingId(giftsEntity.getListingid());
                        cartGoodsEntity.setLid(giftsEntity.getId());
                        cartGoodsEntity.setIsSync(giftsEntity.getIntegtal());
                        cartGoodsEntity.setGift(true);
                        cartGoodsEntity.setEmail(entity.getActivity().getCode());
                        cartGoodsEntities.add(cartGoodsEntity);
                    }
                }
            }
        }
        return cartGoodsEntities;
    }

    /**
     * 应用本地的默认商品选择
     */
    public static List<CartGoodsEntity> applyLocalDefaultBuy(List<CartGoodsEntity> cartList) {
        // Copies defaultBuy from local rows onto server rows with the same listing id, and changes
        // and returns the same list. When several local rows share a listing id, the last one
        // wins. With no local rows for the current email the list is returned unchanged. Each row
        // in cartList needs a non-null listing id for the equals call.
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        String email = getUserEmail();
        int cartLen = dbLocalCart.countByEmail(email);
        if (cartLen > 0) {
            List<CartGoodsEntity> localCartEntity = dbLocalCart.listByEmail(email);
            for (CartGoodsEntity loc : cartList) {
                for (CartGoodsEntity cloc : localCartEntity) {
                    if (loc.getListingId().equals(cloc.getListingId())) {
                        loc.setDefaultBuy(cloc.getDefaultBuy());
                    }
                }
            }
        }
        return cartList;
    }

    /**
     * A type of "NORMAL" gives status 0. A type containing "MANJIAN" gives status 1, with the
     * activity code in spu and the discount in avgScore. A type containing "MANZENG" gives status
     * 2, with the code in spu. Any other type leaves the entity's default status. For example
     * "MANJIAN_X" with code "A1" and discount 5.0 gives status 1, spu "A1" and avgScore 5.0. A
     * null input list gives an empty list.
     */
    public static List<CartGoodsEntity> toCartGoods(List<CartProductEntityRes> cartProductEntityResList, int storageId, String actCode, double disPrice) {
        List<CartGoodsEntity> cartGoodsEntities = new ArrayList<>();
        if (cartProductEntityResList != null) {
            for (CartProductEntityRes cartProductEntityRes : cartProductEntityResList) {
                CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
                cartGoodsEntity.setTitle(cartProductEntityRes.getTitle());
                cartGoodsEntity.setImageUrl(cartProductEntityRes.getImageUrl());
                cartGoodsEntity.setListingId(cartProductEntityRes.getListingId());
                cartGoodsEntity.setOrigprice(cartProductEntityRes.getOrigprice());
                cartGoodsEntity.setNowprice(cartProductEntityRes.getNowPrice());
                cartGoodsEntity.setQty(cartProductEntityRes.getQty());
                cartGoodsEntity.setStorageId(storageId);
                cartGoodsEntity.setLid(cartProductEntityRes.getId());
                cartGoodsEntity.setStock(cartProductEntityRes.getStock());
                cartGoodsEntity.setAttributeMap(cartProductEntityRes.getAttributeMap());
                if (!"NORMAL".equals(cartProductEntityRes.getType())) {
                    if (cartProductEntityRes.getType().contains("MANJIAN")) {
                        cartGoodsEntity.setStatus(1);
                        cartGoodsEntity.setSpu(actCode);
                        cartGoodsEntity.setAvgScore(disPrice);
                    } else if (cartProductEntityRes.getType().contains("MANZENG")) {
                        cartGoodsEntity.setStatus(2);
                        cartGoodsEntity.setSpu(actCode);
                    }
                } else {
                    cartGoodsEntity.setStatus(0);
                }
                cartGoodsEntities.add(cartGoodsEntity);
            }
        }
        return cartGoodsEntities;
    }

    /**
     * 加载本地购物车的数据
     */
    public static List<CartGoodsEntity> loadLocalCart() {
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        // Returns whatever listUnsynced yields. The cached count and listeners are not touched.
        return dbLocalCart.listUnsynced();
    }

    /**
     * 保存本地的购物车数据
     */
    public static void saveLocalCart(List<CartGoodsEntity> list) {
        // Null or empty input writes nothing. Otherwise the DAO marks the rows synced and saves
        // them, but the count is not refreshed here, so callers such as the add-to-cart callback
        // call refreshCartQty themselves.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        dbLocalCart.markSyncedAndSave(list);
    }

    /**
     * 保存本地的购物车数据
     */
    public static void saveCartForEmail(List<CartGoodsEntity> list,String emails) {
        // Null or empty input writes nothing. Otherwise replaceForEmail uses the given email,
        // which may differ from the current user's, but the following refreshCartQty counts rows
        // for the current email.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        dbLocalCart.replaceForEmail(list,emails);
        refreshCartQty();
    }

    /**
     * 更新购物车的数量
     */
    public static void refreshCartQty() {
        UserEntity cacheUser = DataControl.getInstance().getUser();
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        // The count is stored only when a user is cached. It comes from countByEmail for the
        // current email. It is persisted before listeners are notified.
        if (cacheUser != null) {
            cacheUser.setCartqty(dbLocalCart.countByEmail(getUserEmail()));
            cacheUser.saveCacheValue(TTApplication.getInstance());
        }
        DataControl.getInstance().getDataCollection().notifyCartChange();
    }

    /**
     * 请求后台加入购物车
     */
    public static void addCartToServer(final List<CartGoodsEntity> cartGoodsList, String cartId) {
        // 请求服务器加入购物车
        CartPresenter mAddCartPresenter = new CartPresenter(cartGoodsList, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object value) {
                // 保存本地
                saveLocalCart(cartGoodsList);
                refreshCartQty();
            }

            @Override
            public void showError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
        mAddCartPresenter.uploadEntities(cartId);
    }

    /**
     * 保存或者更新
     */
    public static void saveLocalCartItem(CartGoodsEntity cartGoodsEntity) {
        // 保存本地
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        // The current email is stamped first so updateDefaultBuy acts on this user's row. Null
        // input does nothing.
        if(cartGoodsEntity!=null){
            cartGoodsEntity.setEmail(getUserEmail());
            dbLocalCart.updateDefaultBuy(cartGoodsEntity);
        }
    }
}
