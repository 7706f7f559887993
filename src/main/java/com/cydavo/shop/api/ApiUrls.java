/*
 * Holds the app's server endpoint addresses as static strings, most of them formed at class
 * initialization by appending a path to one base read from shared preferences. That base is the
 * "setting" preference stored under this class's simple name, and it falls back to appApiBaseUrl.
 * The seven service-base aliases all copy it, so every address derived from them shares one host.
 * Java runs these static initializers once, top to bottom, so each base must be declared above its
 * users, and a newly saved base only takes effect in a fresh process. A few addresses are built on
 * fixed hosts and ignore the setting.
 */
package com.cydavo.shop.api;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.ttutil.SharedPrefsUtil;

public class ApiUrls {

    /**
     * Besides serving as a tag, the simple name "ApiUrls" is the preference key under which an
     * overriding base URL is read.
     */
    public static final String TAG = ApiUrls.class.getSimpleName();
    /**
     * These fixed hosts are not changed by the stored setting, and each ends with a slash so that
     * a path can be appended directly.
     */
    public static String apiBaseUrl = "http://app.shop.example/mobile/api/";
    public static String productImage500Url = "http://img.shopcdn.example/product/xy/500/500/";
    public static String productImageBaseUrl = "http://img.shopcdn.example/product/xy/";
    public static String originalImageBaseUrl = "http://img.shopcdn.example/product/original/";
    public static String classIconBaseUrl = "http://d.shop.example/cydavo/class_icon/";
    public static String appApiBaseUrl = "http://appapi.shop.example/";
    /**
     * Read once during class initialization from the "setting" preferences, falling back to
     * appApiBaseUrl. TTApplication.getInstance() must therefore already return the running
     * application when ApiUrls is first touched, and an exception here leaves the whole class
     * unusable for the rest of the process.
     */
    public static String settingBaseUrl = SharedPrefsUtil.getString(TTApplication.getInstance().getApplicationContext(), "setting", TAG, appApiBaseUrl);

    public static String mobileBaseUrl = settingBaseUrl;
    public static String memberBaseUrl = settingBaseUrl;
    public static String icBaseUrl = settingBaseUrl;
    public static String loyaltyBaseUrl = settingBaseUrl;
    public static String orderBaseUrl = settingBaseUrl;
    public static String baseBaseUrl = settingBaseUrl;
    /**
     * Reassigning any base later does not rebuild the addresses below, because each was
     * concatenated into a new string when the class initialized.
     */
    public static String commonBaseUrl = settingBaseUrl;

    //token加密
    public static String handshakeUrl = mobileBaseUrl.concat("handshake");
    //邮箱结尾补全
    public static String emailSuffixUrl = mobileBaseUrl.concat("getemailsuffix");
    //国家
    public static String countryUrl = baseBaseUrl.concat("base/country/v1");
    //省份
    public static String provinceUrl = baseBaseUrl.concat("base/province/v1");
    //语言
    public static String languageUrl = baseBaseUrl.concat("base/language/v2");
    //货币
    public static String currencyUrl = baseBaseUrl.concat("base/currency/v1");
    //个人信息设置
    public static String settingModifyUrl = mobileBaseUrl.concat("setting/modify");
    //联系我们
    public static String contactUrl = mobileBaseUrl.concat("contact");

    //检查更新
    public static String appVersionUrl = mobileBaseUrl.concat("appvs");
    //获取某分类下的商品
    public static String categoryProductUrl = mobileBaseUrl.concat("category/product");
    //获取商品信息（商品信息总接口）
    public static String productViewUrl = mobileBaseUrl.concat("product/view");
    //获取商品的评论(评论信息总接口)
    public static String productReviewsUrl = mobileBaseUrl.concat("product/reviews");

    // 商品推荐列表
    public static String productRecommendUrl = mobileBaseUrl.concat("product/recommend");
    //关键词翻页查询商品:
    public static String productKeywordSearchUrl = icBaseUrl.concat("ic/v3/product/search/keyword/");
    //Header选中categoryID检索
    public static String productCategorySearchUrl = icBaseUrl.concat("ic/v3/product/search/category");
    //关键词搜索
    public static String homeKeywordSearchUrl = icBaseUrl.concat("ic/v1/home/search/keyword");
    /**
     * Non-final like its neighbours, so it can be reassigned at runtime, but nothing in this class
     * recomputes it from a changed base.
     */
    public static String productTopUrl = mobileBaseUrl.concat("product/top");
    //新品推荐
    public static String productNewUrl = mobileBaseUrl.concat("product/new");

    //搜索关键词的提议
    public static String homeKeywordAutocompleteUrl = icBaseUrl.concat("ic/v1/home/search/keyword_autocomplete");
    //简单商品列表
    public static String productSimpleUrl = mobileBaseUrl.concat("product/simple");
    //免费商品列表
    public static String productFreeUrl = mobileBaseUrl.concat("product/free");
    //精选商品列表
    public static String productFeaturedUrl = mobileBaseUrl.concat("product/featured");
    //超级有料列表
    public static String productSuperDealUrl = mobileBaseUrl.concat("product/superdeal");
    //根分类处理
    public static String categoryRootUrl = mobileBaseUrl.concat("category/root");
    //分类处理
    public static String categoryChildrenUrl = mobileBaseUrl.concat("category/children");
    //首页
    public static String indexUrl = mobileBaseUrl.concat("index");
    //每日新推接口。
    public static String dailyDealUrl = mobileBaseUrl.concat("index/dailyDeal");

    //添加商品到购物车
    public static String cartAddUrl = mobileBaseUrl.concat("cart/add");

    //购物车展示
    public static String cartShowUrl = mobileBaseUrl.concat("cart/show");

    //删除购物车商品:
    public static String cartDeleteUrl = mobileBaseUrl.concat("cart/delete");

    //购物车商品Update
    public static String cartUpdateUrl = mobileBaseUrl.concat("cart/update");

    //积分使用:
    public static String mobilePointApplyUrl = mobileBaseUrl.concat("loyalty/v1/point/apply/");

    //删除已使用的积分 check/delpoint
    public static String checkDeletePointUrl = mobileBaseUrl.concat("check/delpoint");
    //查询所有优惠券信息:
    public static String checkAllCouponUrl = mobileBaseUrl.concat("check/allcp");

    //check/usecp
    public static String checkUseCouponUrl = mobileBaseUrl.concat("check/usecp");
    //check/delcp
    public static String checkDeleteCouponUrl = mobileBaseUrl.concat("check/delcp");
    //cart/simple
    public static String cartSimpleUrl = mobileBaseUrl.concat("cart/simple");
    //cart/ships 购物车商品运送清单
    public static String cartShipsUrl = mobileBaseUrl.concat("cart/ships");

    //收获地址新增
    public static String addressAddUrl = memberBaseUrl.concat("member/v1/address/add");
    //收货地址更新
    public static String addressUpdateUrl = memberBaseUrl.concat("member/v1/address/update");
    //address/dtl 收货地址详情
    public static String addressDetailUrl = memberBaseUrl.concat("member/v1/address/dtl");
    //地址默认设置
    public static String addressSettingUrl = memberBaseUrl.concat("member/v1/address/setting");
    //删除地址接口
    public static String addressDeleteUrl = memberBaseUrl.concat("member/v1/address/delete");
    //默认Shipping地址
    public static String addressShowDefaultUrl = memberBaseUrl.concat("address/showdefault");
    //地址列表
    public static String addressListUrl = memberBaseUrl.concat("member/v1/address/list");
    //订单状态
    public static String orderStatusUrl = orderBaseUrl.concat("order/status");

    //订单列表
    public static String orderListUrl = orderBaseUrl.concat("order/orderlist");

    //订单详情
    public static String orderDetailUrl = orderBaseUrl.concat("order/orderdetail");
    //order/withoutcomment
    public static String orderWithoutCommentUrl = orderBaseUrl.concat("order/withoutcomment");

    // order/quantity/ 订单数量
    public static String orderQuantityUrl = orderBaseUrl.concat("order/quantity/");

    //订单下单。
    public static String orderPlaceUrl = orderBaseUrl.concat("order/place");

    //payment/paypal/checkstatus 获取PayPal支付结果
    public static String paypalCheckStatusUrl = orderBaseUrl.concat("payment/paypal/checkstatus");

    //支付方式接口
    public static String payDoUrl = orderBaseUrl.concat("payment/dopay");

    //删除订单 order/delorders
    public static String deleteOrdersUrl = orderBaseUrl.concat("order/delorders");

    //删除已取消订单  order/delod
    public static String deleteOrderUrl = mobileBaseUrl.concat("order/delod");
    //恢复已删除的订单 order/restoreod
    public static String restoreOrderUrl = mobileBaseUrl.concat("order/restoreod");

    //订单确认收货 /order/comfirod
    public static String confirmOrderUrl = mobileBaseUrl.concat("order/comfirod");

    //mobile/shipping 获取运费
    public static String mobileShippingUrl = mobileBaseUrl.concat("mobile/shipping");
    //物流信息
    public static String shippingUrl = mobileBaseUrl.concat("shipping/");
    //登陆
    public static String loginUrl = memberBaseUrl.concat("member/v2/login");
    //登出
    public static String logoutUrl = memberBaseUrl.concat("member/loginout");
    //注册接口
    public static String registerUrl = memberBaseUrl.concat("member/v2/register");
    //发送密码修改邮件 发送验证码 findpwd/v1/send    忘记密码（第一步）
    public static String findPwdSendUrl = mobileBaseUrl.concat("findpwd/v1/send");
    //接口参数检测  findpwd/v1/alert     忘记密码（第一步）
    public static String findPwdAlertUrl = mobileBaseUrl.concat("findpwd/v1/alert");
    //重置密码接口
    public static String findPwdUpdateUrl = mobileBaseUrl.concat("findpwd/v2/pwd/update");
    //认证类别接口
    public static String authUrl = mobileBaseUrl.concat("auth");

    /**
     * 用户相关请求地址
     */
    //认证用户信息  auth/userinfo
    public static String authUserInfoUrl = mobileBaseUrl.concat("auth/userinfo");
    //其它平台登陆
    public static String otherLoginUrl = mobileBaseUrl.concat("other_login/");
    //member/userdtl  获取用户详情接口
    public static String memberUserInfoUrl = mobileBaseUrl.concat("member/userdtl");
    //coupon/used   个人中心优惠券已使用
    public static String usedCouponUrl = loyaltyBaseUrl.concat("loyalty/v2/coupon/used/");
    //个人中心优惠券未使用
    public static String unusedCouponUrl = loyaltyBaseUrl.concat("loyalty/v2/coupon/unused/");
    //用户中心积分
    public static String userPointInfoUrl = loyaltyBaseUrl.concat("loyalty/v1/userPointInfo");
    //用户可用 loyalty/v1/point
    public static String pointUrl = loyaltyBaseUrl.concat("loyalty/v1/point");
    //个人中心积分已使用记录:
    public static String usedPointUrl = loyaltyBaseUrl.concat("loyalty/v1/point/used/");
    //个人中心积分所有记录:
    public static String allPointUrl = loyaltyBaseUrl.concat("loyalty/v1/point/all/");
    //积分使用接口:
    public static String loyaltyPointApplyUrl = loyaltyBaseUrl.concat("loyalty/v1/point/apply/");
    //获取用户基本信息接口
    public static String memberBaseInfoUrl = memberBaseUrl.concat("member/v1/memberbase");
    //更新用户信息
    public static String memberBaseUpdateUrl = memberBaseUrl.concat("member/v2/memberbase/update");
    //获取短消息列表
    public static String memberMsgListUrl = mobileBaseUrl.concat("member/msglist");
    //短消息详情：
    public static String memberMsgDetailUrl = mobileBaseUrl.concat("member/msgdtl");
    //用户图片上传接口
    public static String uploadUserImageUrl = mobileBaseUrl.concat("member/uploaduserimg");
    /**
     * Built on a fixed image-API host rather than the stored base; the leading empty string adds
     * nothing, so the result is just host plus path.
     */
    public static String fileUploadUrl = "".concat("http://img.api.shop.example/").concat("file/v2/upload");
    //member/v1/memberphoto/update 上传用户头像
    public static String memberPhotoUpdateUrl = memberBaseUrl.concat("member/v1/memberphoto/update");
    //感兴趣标签。
    public static String interestTagsUrl = mobileBaseUrl.concat("interest/tags");
    //更新用户的感兴趣的Tags
    public static String interestAddTagUrl = mobileBaseUrl.concat("interest/addtag");

    //商品收藏管理接口.
    public static String addWishUrl = mobileBaseUrl.concat("member/addwish");
    //收藏删除  collect/v1/collects/delete
    public static String collectDeleteUrl = memberBaseUrl.concat("collect/v1/collects/delete");
    //用户收藏  ic/v1/user/collect
    public static String userCollectUrl = icBaseUrl.concat("ic/v1/user/collect");
    //谷歌登陆接口
    public static String googleAuthUrl = mobileBaseUrl.concat("auth/google");


    /**
     * These finals still depend on settingBaseUrl at class initialization. Because they come from
     * a concat call they are not compile-time constants, so other classes read the value at
     * runtime instead of inlining it.
     */
    public static final String freeShippingUrl = baseBaseUrl.concat("ic/v1/product/freeshipping");
    public static final String topSellersUrl = baseBaseUrl.concat("ic/v1/product/topsellers");
    public static final String dealsUrl = baseBaseUrl.concat("ic/v1/product/deals");
    public static final String newProductsV2Url = baseBaseUrl.concat("ic/v2/product/new");
    public static final String presaleUrl = baseBaseUrl.concat("ic/v1/product/presale");
    public final static String productBaseUrl = baseBaseUrl.concat("ic/v3/product/base");
    /**
     * Ends in an open query parameter, so a caller appends only the listing id value; for example
     * 123 yields an address ending in desc?listingid=123.
     */
    public final static String productDescUrl = baseBaseUrl.concat("ic/v3/product/desc?listingid=");
    public final static String reviewListUrl = baseBaseUrl.concat("ic/v1/product/review/list");
    /**
     * The trailing slash means an appended value becomes a further path segment, as with the other
     * slash-terminated addresses in this class.
     */
    public final static String reviewStartUrl = baseBaseUrl.concat("ic/v1/product/review/start/");
    public final static String collectAddUrl = baseBaseUrl.concat("ic/v1/product/collect/add");
    public final static String alsoViewedUrl = baseBaseUrl.concat("ic/v3/product/alsoViewed");
    public final static String youMayLikeUrl = baseBaseUrl.concat("ic/v3/product/youMayLike");
    public final static String productCollectUrl = baseBaseUrl.concat("ic/v1/product/collect/");
    public final static String storageCategoriesUrl = baseBaseUrl.concat( "ic/v1/categories/storage");
    public final static String cartPriceUrl = baseBaseUrl.concat( "cart-api/price");
    /**
     * Because all bases are equal, this resolves to the same string as indexUrl, just as
     * orderPlaceIcUrl matches orderPlaceUrl.
     */
    public final static String indexIcUrl = baseBaseUrl.concat( "index");
    public final static String categoriesV2Url = baseBaseUrl.concat( "ic/v2/categories");
    /**
     * Resolves to exactly the same string as categoriesV2Url; each is built separately, so
     * changing one leaves the other as it is.
     */
    public final static String categoriesListUrl = baseBaseUrl.concat( "ic/v2/categories");
    public final static String categoriesByLevelOneUrl = baseBaseUrl.concat( "ic/v2/categoriesByLevelOne");
    public final static String confirmOrderV2Url = baseBaseUrl.concat("order/v2/confirmOrder");
    public final static String orderPlaceIcUrl = baseBaseUrl.concat("order/place");
    public final static String promoApplyUrl = baseBaseUrl.concat( "loyalty/v2/promo/apply/");
    /**
     * With the shared base, this equals mobilePointApplyUrl and loyaltyPointApplyUrl character for
     * character.
     */
    public final static String pointApplyFullUrl = baseBaseUrl.concat("loyalty/v1/point/apply/");
    public final static String reviewAddUrl = baseBaseUrl.concat("member/v2/review/add");

    /**
     * The path is joined to the base directly, with v1 as its first segment and no service prefix
     * in front of it.
     */
    public final static String twitterSignInUrl = baseBaseUrl.concat("v1/signIn/twitter");

    /**
     * The comment addresses from here on share the comment/v1 prefix on the common base, so moving
     * that service means changing each of them.
     */
    public final static String commentListUrl = baseBaseUrl.concat( "comment/v1/list");

    public final static String commentUsefulUrl = baseBaseUrl.concat( "comment/v1/selectIsUseful");
    public final static String commentPermitAddUrl = baseBaseUrl.concat( "comment/v1/permitAdd");
    public final static String commentPermitAppendUrl = baseBaseUrl.concat( "comment/v1/permitAppend");
    public final static String productLabelsUrl = baseBaseUrl.concat("comment/v1/product/labels");
    public final static String commentAddUrl = baseBaseUrl.concat("comment/v1/comment/add");
    public final static String myCommentsUrl = baseBaseUrl.concat( "comment/v1/my/comments");

    public final static String mobileShippingSpacedUrl = baseBaseUrl.concat( "mobile/shipping ");
    public final static String bundlingFreeUrl = baseBaseUrl.concat( "ic/v1/product/bundling/free");
    public final static String bundlingFixedUrl = baseBaseUrl.concat( "ic/v1/product/bundling/fixed");
    /**
     * Shares the fixed image-API host with fileUploadUrl and adds a batch segment after the same
     * upload path.
     */
    public final static String fileUploadBatchUrl = "".concat("http://img.api.shop.example/").concat("file/v2/upload/batch");

    public final static String commentAppendUrl = baseBaseUrl.concat( "comment/v1/comment/append");
    //激活邮箱接口
    public final static String activateEmailUrl = baseBaseUrl.concat("member/v1/activate/email");
    //配置Lottery地址。
    public final static String lotteryUrl = "".concat("http://app.api.shop.example/").concat("lottery/v1/lottery");
    /**
     * The lottery and task addresses all use a fixed app-API host, so a changed stored base URL
     * does not move them.
     */
    public final static String myLotteryUrl = "".concat("http://app.api.shop.example/").concat("lottery/v1/lottery/my");
    public final static String myTaskUrl = "".concat("http://app.api.shop.example/").concat("lottery/v1/task/my");
    public final static String doTaskUrl = "".concat("http://app.api.shop.example/").concat("lottery/v1/task/do");
    public final static String receiveTaskTimeUrl = "".concat("http://app.api.shop.example/").concat("lottery/v1/task/time/receive");


    /**
     * Uses its own fixed base-API host and does not depend on settingBaseUrl.
     */
    public final static String cmsDetailUrl = "".concat("http://base.api.shop.example/").concat("base/cms/v1/deails");

    /**
     * Non-final and built from mobileBaseUrl like the earlier check/ addresses, so it follows the
     * stored base.
     */
    public static String checkPointUrl = mobileBaseUrl.concat("check/point");

    /**
     * Ends with a slash on the fixed app-API host, so an appended image path becomes a segment
     * under img/.
     */
    public static String imgUrl = "".concat("http://app.api.shop.example/").concat("img/");
    //商品问题列表
    public static final String qaListUrl = baseBaseUrl.concat("qa/v1/list");
    //商品提问新增接口
    public static final String qaAddUrl = baseBaseUrl.concat("qa/v1/add");
    //搜索参数列表：parameter/v1/where
    public static final String parameterWhereUrl = baseBaseUrl.concat("base/parameter/v1/where");
    //活动列表
    public static final String activityUrl = baseBaseUrl.concat("ic/v1/product/activity");
    //FLASH活动：
    public static final String flashDealsUrl = baseBaseUrl.concat("ic/v1/product/flash/deals");
    //Super活动：
    public static final String superDealsUrl = baseBaseUrl.concat("ic/v1/product/super/deals");
    //颜色区域活动
    public static final String specialNewUrl = baseBaseUrl.concat("ic/v1/product/special/new");


     //品牌详情
    public static final String brandDetailUrl = baseBaseUrl.concat("brand/v1/detail");
     //品牌列表
    public static final String brandListUrl = baseBaseUrl.concat("brand/v1/list");

    //Hot sales：recent.
    public static final String recentBannersUrl = baseBaseUrl.concat("ic/v1/banners/recent");

    //获取轮播图
    public static final String bannersContentUrl = baseBaseUrl.concat("ic/v1/base/banners_content");
    /**
     * Differs from the v1 banner address above only in its version segment, on the same base.
     */
    public static final String bannersContentV2Url = baseBaseUrl.concat("ic/v2/base/banners_content");

    //获取Review相关图片：
    public static final String productImagesUrl = baseBaseUrl.concat("ic/v1/product/images");

    //视频列表
    public static final String videoListUrl = baseBaseUrl.concat("ic/v1/product/video/list");

    //Videos相关的商品列表：
    public static final String videoProductsUrl = baseBaseUrl.concat("ic/v1/video/products");


    //币种选择相关接口
    public static final String currencyHostUrl = baseBaseUrl.concat("base/currency/v1");//获取支持的币种。
}
