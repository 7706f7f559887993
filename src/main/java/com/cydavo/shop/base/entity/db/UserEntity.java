/*
 * Holds the signed-in user's profile, counters and session data, and moves them between memory and
 * two SharedPreferences files named app_user_share and app_config_share. getCacheValue loads the
 * stored fields and infers the login state from the stored password, and saveCacheValue writes
 * them back. The copy methods and clearVal change only the in-memory copy, and their changes reach
 * storage only when saveCacheValue runs. The public String constants double as preference keys,
 * and String getters map null to an empty string.
 */
package com.cydavo.shop.base.entity.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.ttutil.log.Logger;
import com.cydavo.ttutil.SharedPrefsUtil;

/**
 * 用户类
 */
public class UserEntity {
    /**
     * These are the login-state values held in isLogin. getCacheValue only ever sets STATE_LOGIN
     * or STATE_LOGOUT, and clearVal sets 0, the same as STATE_LOGOUT.
     */
    public static final int STATE_LOGOUT = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_OTHER_LOGIN = 2;
    /**
     * 登录状态
     */
    public static final String IS_LOGIN = "is_login";
    /**
     * 用户邮箱
     */
    public static final String EMAIL = "email";
    /**
     * 用户密码
     */
    public static final String PASSWORD = "password";
    /**
     * 我的页面数量--消息
     */
    public static final String MSGQTY = "msgqty";
    /**
     * 我的页面数量--购物车
     */
    public static final String CART_QTY = "cart_qty";
    /**
     * 我的页面数量--订单
     */
    public static final String OR_QTY = "or_qty";
    /**
     * 账号ID
     */
    public static final String ACCOUNT_ID = "account_id";
    /**
     * 用户保存购物车id
     */
    public static final String CART_ID = "cart_id";
    /**
     * 用户名称
     */
    public static final String NAME = "name";
    /**
     * 商城切换
     */
    public static final String LANGUAGE = "language";
    /**
     * 商城切换
     */
    public static final String COUNTRY = "country";
    /**
     * 商城切换
     */
    public static final String CURRENCY = "currency";
    /**
     * 用户ID
     */
    public static final String UUID = "uuid";
    /**
     * 是否激活
     */
    public static final String ACTIVATED = "bactivated";
    /**
     * The cache methods never use this key, and modtime is not persisted: each new UserEntity
     * takes System.currentTimeMillis() at construction and keeps it unless setModtime is called.
     */
    public static final String MODIFY_TIME = "modify_time";
    /**
     * token
     */
    public static final String TOKEN = "token";
    /**
     * 用户first name
     */
    public static final String CFIRSTNAME = "cfirstname";

    /**
     * 用户last name
     */
    public static final String CLASTNAME = "clastname";

    /**
     * 用户生日
     */
    public static final String DBIRTH = "dbirth";

    /**
     * 用户性别
     */
    public static final String IGENDER = "igender";
    /**
     * 税号
     */
    public static final String TAX_NUM = "taxNum";
    /**
     * 第三方登录的返回的token
     */
    private static final String TOKEN_LOGIN = "token_login";
    /**
     * 用户类型
     */
    private static final String GROUP_ID = "group_id";
    /**
     * Along with NICKNAME, TOKEN_LOGIN and GROUP_ID, these keys are private, so only this class
     * refers to those entries by constant.
     */
    private static final String AVATAR_URL = "avatar_url";
    /**
     * 昵称
     */
    private static final String NICKNAME = "nickname";
    /**
     * 用户邮箱
     */
    private String email;
    /**
     * 用户名称
     */
    private String name;
    /**
     * 用户用户类型
     */
    private int groupId;
    /**
     * 商城切换
     */
    private String country;
    /**
     * 商城切换
     */
    private String currency;
    /**
     * 商城切换
     */
    private String language;
    /**
     * 我的页面数量--消息
     */
    private int msgqty;
    /**
     * 我的页面数量--订单
     */
    private int orqty;
    /**
     * 我的页面数量--购物车
     */
    private int cartqty;
    /**
     * 是否登录
     */
    private int isLogin;
    /**
     * 用户密码
     */
    private String password;
    /**
     * 时间戳
     */
    private long modtime = System.currentTimeMillis();

    /**
     * id
     */
    private long id;
    /**
     * 用户ID
     */
    private String uuid;
    /**
     * 是否激活
     */
    private boolean bactivated;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户HeaderUrl
     */
    private String avatarUrl;
    /**
     * 第三方登录 返回 token
     */
    private String loginToken;
    /**
     * 生日
     */
    private long birth;
    /**
     * 名字
     */
    private String firstName;
    /**
     * 姓
     */
    private String lastName;

    /**
     * 性别
     */
    private int gender;
    /**
     * 购物车id
     */
    private String cartId;

    /**
     * 税号
     */
    private String taxNum;

    /**
     * Overwrites this instance's fields from the two preference files and returns this for
     * chaining, as in new UserEntity().getCacheValue(ctx). Missing keys fall back to empty
     * strings, 0, 0L or false, so a device with nothing saved yields an empty, logged-out user.
     * modtime is not loaded and keeps whatever it held before the call.
     */
    public UserEntity getCacheValue(Context context) {

        // The user file holds credentials, locale, counters, ids and group, while the config file
        // holds nickname, avatar, names, birth, gender, cart id and tax number. The split must
        // stay the same as in saveCacheValue, or values will be read from the wrong file.
        SharedPreferences sharedPreferences = SharedPrefsUtil.getPreferences(context, "app_config_share");
        SharedPreferences userSharedPreferences = SharedPrefsUtil.getPreferences(context, "app_user_share");

        //第三方登录token
        loginToken = SharedPrefsUtil.getString(userSharedPreferences, TOKEN_LOGIN, "");
        //用户邮箱
        email = SharedPrefsUtil.getString(userSharedPreferences, EMAIL, "");
        //用户密码
        password = SharedPrefsUtil.getString(userSharedPreferences, PASSWORD, "");
        //用户国家
        country = SharedPrefsUtil.getString(userSharedPreferences, COUNTRY, "");
        //用户货币符号
        currency = SharedPrefsUtil.getString(userSharedPreferences, CURRENCY, "");
        //语言
        language = SharedPrefsUtil.getString(userSharedPreferences, LANGUAGE, "");
        //消息数量
        msgqty = SharedPrefsUtil.getInt(userSharedPreferences, MSGQTY, 0);

        //购物车数量
        cartqty = SharedPrefsUtil.getInt(userSharedPreferences, CART_QTY, 0);
        //用户id
        id = SharedPrefsUtil.getLong(userSharedPreferences, ACCOUNT_ID, 0L);
        //UUID
        uuid = SharedPrefsUtil.getString(userSharedPreferences, UUID, "");
        //激活状态
        bactivated = SharedPrefsUtil.getBoolean(userSharedPreferences, ACTIVATED, false);
        //用户名称
        name = SharedPrefsUtil.getString(userSharedPreferences, NAME, "");
        //用户订单数量
        orqty = SharedPrefsUtil.getInt(userSharedPreferences, OR_QTY, 0);
        //昵称
        nickName = SharedPrefsUtil.getString(sharedPreferences, NICKNAME, "");

        //用户头像
        avatarUrl = SharedPrefsUtil.getString(sharedPreferences, AVATAR_URL, "");

        //类型
        groupId = SharedPrefsUtil.getInt(userSharedPreferences, GROUP_ID, 0);

        //根据密码自动判断isLogin状态
        String password = getPassword();
        // Login is inferred, not stored: a password longer than five characters means logged in. A
        // stored password of six characters sets STATE_LOGIN, while five characters or an empty
        // string sets STATE_LOGOUT. The check depends on the password read above, so it must stay
        // below that read.
        if (!TextUtils.isEmpty(password) && password.length() > 5) {
            setIsLogin(STATE_LOGIN);
        } else {
            setIsLogin(STATE_LOGOUT);
        }
        // These reads come from app_config_share, matching where saveCacheValue stores them.
        firstName = SharedPrefsUtil.getString(sharedPreferences, CFIRSTNAME, "");
        lastName = SharedPrefsUtil.getString(sharedPreferences, CLASTNAME, "");
        birth = SharedPrefsUtil.getLong(sharedPreferences, DBIRTH, 0L);
        gender = SharedPrefsUtil.getInt(sharedPreferences, IGENDER, 0);
        cartId = SharedPrefsUtil.getString(sharedPreferences, CART_ID, "");
        taxNum = SharedPrefsUtil.getString(sharedPreferences, TAX_NUM, "");
        return this;
    }

    /**
     * Writes the stored fields to the same two files and keys that getCacheValue reads. isLogin
     * and modtime are not written, and login is recomputed from the password on the next load.
     */
    public void saveCacheValue(Context context) {
        SharedPreferences sharedPreferences = SharedPrefsUtil.getPreferences(context, "app_config_share");
        SharedPreferences userSharedPreferences = SharedPrefsUtil.getPreferences(context, "app_user_share");

        //第三方登录token
        SharedPrefsUtil.putString(userSharedPreferences, TOKEN_LOGIN, loginToken);
        //用户邮箱
        SharedPrefsUtil.putString(userSharedPreferences, EMAIL, getEmail());
        //用户密码
        SharedPrefsUtil.putString(userSharedPreferences, PASSWORD, getPassword());
        //用户名称
        SharedPrefsUtil.putString(userSharedPreferences, NAME, getName());
        //用户国家
        SharedPrefsUtil.putString(userSharedPreferences, COUNTRY, getCountry());
        //用户货币符号
        SharedPrefsUtil.putString(userSharedPreferences, CURRENCY, getCurrency());
        //语言
        SharedPrefsUtil.putString(userSharedPreferences, LANGUAGE, getLanguage());
        //消息数量
        SharedPrefsUtil.putInt(userSharedPreferences, MSGQTY, getMsgqty());
        //用户订单数量
        SharedPrefsUtil.putInt(userSharedPreferences, OR_QTY, getOrqty());
        //购物车数量
        SharedPrefsUtil.putInt(userSharedPreferences, CART_QTY, getCartqty());
        //用户id
        SharedPrefsUtil.putLong(userSharedPreferences, ACCOUNT_ID, getId());
        //UUID
        SharedPrefsUtil.putString(userSharedPreferences, UUID, getUuid());
        //激活状态
        SharedPrefsUtil.putBoolean(userSharedPreferences, ACTIVATED, isBactivated());
        //昵称
        SharedPrefsUtil.putString(sharedPreferences, NICKNAME, getNickName());
        //用户头像
        SharedPrefsUtil.putString(sharedPreferences, AVATAR_URL, getAvatarUrl());

        SharedPrefsUtil.putInt(userSharedPreferences, GROUP_ID, getGroupId());
        // Logs via toString, which leaves out uuid, id, the tokens, nickname, avatar, names,
        // birth, gender, cart id and tax number, so only the listed profile and counter fields
        // reach the log.
        Logger.log(toString());

        // These six are passed as raw fields rather than through the null-to-empty getters used
        // above, so after clearVal it is a null value that SharedPrefsUtil receives.
        SharedPrefsUtil.putString(sharedPreferences, CFIRSTNAME, firstName);
        SharedPrefsUtil.putString(sharedPreferences, CLASTNAME, lastName);
        SharedPrefsUtil.putLong(sharedPreferences, DBIRTH, birth);
        SharedPrefsUtil.putInt(sharedPreferences, IGENDER, gender);
        SharedPrefsUtil.putString(sharedPreferences, CART_ID, cartId);
        SharedPrefsUtil.putString(sharedPreferences, TAX_NUM, taxNum);
    }

    /**
     * Copies every field except modtime from another instance, including isLogin and the login
     * token; a null argument leaves this object unchanged. Strings are taken through the getters,
     * so a null field in the source arrives here as an empty string.
     */
    public void copyFromUserEntity(UserEntity entity) {
        if (entity != null) {
            setEmail(entity.getEmail());
            setName(entity.getName());
            setCountry(entity.getCountry());
            setCurrency(entity.getCurrency());
            setLanguage(entity.getLanguage());
            setMsgqty(entity.getMsgqty());
            setOrqty(entity.getOrqty());
            setCartqty(entity.getCartqty());
            setPassword(entity.getPassword());
            setId(entity.getId());
            setUuid(entity.getUuid());
            setBactivated(entity.isBactivated());
            // isLogin is copied as it is, not recomputed from the password as getCacheValue does.
            setIsLogin(entity.getIsLogin());
            setGroupId(entity.getGroupId());
            setAvatarUrl(entity.getAvatarUrl());
            setNickName(entity.getNickName());
            setFirstName(entity.getFirstName());
            setLastName(entity.getLastName());
            setGender(entity.getGender());
            setBirth(entity.getBirth());
            setCartId(entity.getCartId());
            setTaxNum(entity.getTaxNum());
            setLoginToken(entity.getLoginToken());
            Logger.log(toString());
        }
    }

    /**
     * Takes profile fields from a server user-details response: account becomes name, imageUrl
     * becomes avatarUrl, and isActivated becomes bactivated. Password, login state, counters, ids,
     * cart id, currency and language are left as they were, so a profile refresh keeps the current
     * session fields. saveCacheValue has to run afterwards for the result to be stored.
     */
    public void copyFromUserDetailsEntityRes(UserDetailsEntityRes entity){
        if (entity != null) {
            setName(entity.getAccount());
            setEmail(entity.getEmail());
            setFirstName(entity.getFirstName());
            setLastName(entity.getLastName());
            setGender(entity.getGender());
            setBirth(entity.getBirth());
            setCountry(entity.getCountry());
            setAvatarUrl(entity.getImageUrl());
            setBactivated(entity.isActivated());
            setTaxNum(entity.getTaxNum());
        }
    }

    /**
     * Resets the in-memory user to the logged-out state with nulls, zeros and false, leaving only
     * modtime untouched. It does not touch the preference files, so stored values remain until
     * saveCacheValue runs on the cleared object.
     */
    public void clearVal() {
        setEmail(null);
        setName(null);
        setCountry(null);
        setCurrency(null);
        setLanguage(null);
        setMsgqty(0);
        setOrqty(0);
        setCartqty(0);
        setPassword(null);
        setId(0);
        setUuid(null);
        setBactivated(false);
        setNickName(null);
        setAvatarUrl(null);
        setLoginToken(null);
        setGroupId(0);
        setBirth(0);
        setFirstName(null);
        setLastName(null);
        setCartId(null);
        setTaxNum(null);
        setGender(0);
        // 0 equals STATE_LOGOUT.
        setIsLogin(0);
        Logger.log(toString());

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country != null ? country : "";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getMsgqty() {
        return msgqty;
    }

    public void setMsgqty(int msgqty) {
        this.msgqty = msgqty;
    }

    /**
     * Returns "" for null, which the login-length check in getCacheValue relies on.
     */
    public String getPassword() {
        return password != null ? password : "";
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getOrqty() {
        return orqty;
    }

    public void setOrqty(int orqty) {
        this.orqty = orqty;
    }

    public int getCartqty() {
        return cartqty;
    }

    public void setCartqty(int cartqty) {
        this.cartqty = cartqty;
    }

    /**
     * Holds one of the STATE_ values; within this class it is set by getCacheValue,
     * copyFromUserEntity or clearVal and is never read from storage.
     */
    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Defaults to the creation time in milliseconds and is not persisted by the cache methods.
     */
    public long getModtime() {
        return modtime;
    }

    public void setModtime(long modtime) {
        this.modtime = modtime;
    }

    public long getId() {
        return id;
    }

    /**
     * id is a long stored with putLong under ACCOUNT_ID; uuid is a separate String identifier.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid != null ? uuid : "";
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isBactivated() {
        return bactivated;
    }

    public void setBactivated(boolean bactivated) {
        this.bactivated = bactivated;
    }

    public String getNickName() {
        return nickName != null ? nickName : "";
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl != null ? avatarUrl : "";
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getLoginToken() {
        return loginToken != null ? loginToken : "";
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * birth is a long stored with putLong, and it defaults to 0 when unset.
     */
    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getFirstName() {
        return firstName != null ? firstName : "";
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName != null ? lastName : "";
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCartId() {
        return cartId != null ? cartId : "";
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getTaxNum() {
        return taxNum != null ? taxNum : "";
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    /**
     * Prints the raw fields, so unset strings show as null rather than as the empty string the
     * getters give.
     */
    @Override
    public String toString() {
        // 密码不输出，toString 会被写入日志
        return "UserEntity{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", currency='" + currency + '\'' +
                ", language='" + language + '\'' +
                ", msgqty=" + msgqty +
                ", orqty=" + orqty +
                ", cartqty=" + cartqty +
                ", groupId=" + groupId +
                ", isLogin=" + isLogin +
                '}';
    }
}
