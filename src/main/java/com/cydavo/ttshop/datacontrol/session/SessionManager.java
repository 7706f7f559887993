/*
 * Applies account changes to the cached user. login marks the user as logged in and saves it.
 * saveUser moves the local cart to the user's email, caches the user and publishes it to
 * DataCollection. logout clears the cached user. Observers get CARTCHANGE after a save or a
 * logout, and also INVALID after a logout.
 */
package com.cydavo.ttshop.datacontrol.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.observe.MessageType;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.log.Logger;

public class SessionManager {
    /**
     * 功能描述:会话管路管理
     * 功能：
     * 1.管理账户登录时账户数据处理 设置为登录状态
     */
    public static void login(UserEntity user, Context context) {
        if (user != null) {
            user.setIsLogin(1);
            saveUser(user, context);
        } else {
            Logger.log("loginuser is null ");
        }
    }

    /**
     * 保存账户信息
     */
    public static void saveUser(UserEntity user, Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_share");
        // The email goes to the separate app_share file before the DataCollection check, so it is
        // kept even when DataControl has not been initialized.
        SharedPrefsUtil.putString(sp, "last_user", user.getEmail());
        DataCollection dataCollection = DataControl.getInstance().getDataCollection();

        if (dataCollection != null) {
            try {
                // 将本地的购物车信息导入, 设置购物车数量
                CartGoodsDao dbLocalCart = new CartGoodsDao();
                String email = user.getEmail();
                // Reassigns the local cart rows to this email and then counts them. If either step
                // throws, cartqty keeps its old value, but the user is still cached and published.
                dbLocalCart.transferToEmail(email);
                user.setCartqty(dbLocalCart.countByEmail(email));
            } catch (Exception e) {
                e.printStackTrace();
            }

            user.saveCacheValue(context);
            dataCollection.setUser(user);
            // 只触发购物车改变
            dataCollection.notifyCartChange();
        }
    }


    public static void logout(Context context) {
        DataCollection dataCollection = DataControl.getInstance().getDataCollection();
        UserEntity user = dataCollection.getUser();
        if (user != null) {
            user.clearVal();
            user.saveCacheValue(context);
            // 只触发购物车改变
            dataCollection.notifyCartChange();
            // 触发observer无效
            dataCollection.notifyObservers(MessageType.INVALID);
        }
    }
}
