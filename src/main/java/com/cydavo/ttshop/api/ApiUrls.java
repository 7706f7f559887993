/*
 * Holds every endpoint address as static strings built once, when the class initializes, by
 * appending a path to a base URL. The base comes from rootUrlOr, which returns the root URL saved
 * in the cached Other settings when one exists and the built-in host otherwise, so a saved root
 * redirects all derived endpoints at startup. The cart, member, search, loyalty and common bases
 * are all copies of mainApiUrl, and static initializers run top to bottom, so each derived URL is
 * fixed to the value its base had at that moment.
 */
package com.cydavo.ttshop.api;

import android.content.Context;
import android.text.TextUtils;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.ttshop.datacontrol.entity.Other;

/**
 * 接口地址常量类
 *
 */
public class ApiUrls {

    public static final String TAG = ApiUrls.class.getSimpleName();

    //app接口的基地址
    public static String apiBaseUrl = "http://app.shop.example/mobile/api/";

    //产品缩略图的基地址
    public static String productThumbUrl = "http://img.shop-cdn.example/product/xy/500/500/";
    //产品缩略图的基地址
    public static String productImageBaseUrl = "http://img.shop-cdn.example/product/xy/";
    //产品大图的基地址
    public static String productOriginalImageUrl = "http://img.shop-cdn.example/product/original/";

    /**
     * Only a fallback: mainApiUrl is taken from rootUrlOr at class load, and a saved root, when
     * present, replaces this host entirely rather than being combined with it.
     */
    public static String newApiHost = "http://appnewapi.shop.example/";

    //开发者选项保存的服务器地址(Other.rootUrl)在启动时替换内置地址
    public static String mainApiUrl = rootUrlOr(TTApplication.getInstance(), newApiHost);

    //购物车相关
    public static String cartApiUrl = mainApiUrl;

    //用户相关
    public static String memberApiUrl = mainApiUrl;

    //搜索相关
    public static String searchApiUrl = mainApiUrl;

    //优惠券相关
    public static String loyaltyApiUrl = mainApiUrl;

    //公共相关
    public static String commonApiUrl = mainApiUrl;

    //产品关键字检索
    public static String searchKeywordUrl = searchApiUrl + "ic/v1/home/search/keyword";

    /**
     * Address endpoints hang off memberApiUrl; each line fixes its own path version, so the detail
     * call is on v2 while the others stay on v1.
     */
    public static String addressAddUrl = memberApiUrl + "member/v1/address/add";//添加用户地址
    public static String addressUpdateUrl = memberApiUrl + "member/v1/address/update";//修改用户地址
    public static String addressDetailUrl = memberApiUrl + "member/v2/address/dtl";//地址详情
    public static String addressSettingUrl = memberApiUrl + "member/v1/address/setting";//设置为默认地址
    public static String addressDeleteUrl = memberApiUrl + "member/v1/address/delete";//删除地址
    public static String addressListUrl = memberApiUrl + "member/v1/address/list";//用户地址列表


    //Shipping calculation URL. Get the shipping price and method with parameters needed
    public static String shippingUrl = cartApiUrl + "shipping/";

    //Used coupons List
    public static String usedCouponsUrl = loyaltyApiUrl + "loyalty/v2/coupon/used/";
    //Unused coupons List
    public static String unusedCouponsUrl = loyaltyApiUrl + "loyalty/v2/coupon/unused/";

    //推荐
    public static String recommendUrl = cartApiUrl + "ic/v1/product/recommend";
    /**
     * Although these product paths sit under cartApiUrl, that base equals mainApiUrl, so they
     * reach the same host as every other group.
     */
    public static String appOnlyUrl = cartApiUrl + "ic/v1/product/app/only";

    //活动
    public static String actByCodeUrl = cartApiUrl + "ic/v1/product/act/by/code";

    /**
     * Concatenated once during class initialization: assigning a new value to cartApiUrl later
     * leaves cartPushUrl and the other cart URLs unchanged, so a changed base needs these
     * recomputed too.
     */
    public static String cartPushUrl = cartApiUrl + "cart/pushs";
    public static String cartFindUrl = cartApiUrl + "cart/find";
    public static String cartRemoveUrl = cartApiUrl + "cart/remove";
    public static String cartCallbackUrl = cartApiUrl + "cart/callback";
    public static String cartPriceUrl = cartApiUrl + "cart/price";
    public static String cartUpdateItemUrl = cartApiUrl + "cart/updatecartitem";
    public static String cartPlaceUrl = cartApiUrl + "cart/place";
    public static String cartPayUrl = cartApiUrl + "cart/dopay";
    public static String cartParamsUrl = cartApiUrl + "cart/params";


    /**
     * Order endpoints share the cart base; the path casing, e.g. confirmOrder, is sent exactly as
     * written.
     */
    public static String orderListUrl = cartApiUrl + "order/orderlist";
    public static String orderDeleteUrl = cartApiUrl + "order/delorders";
    public static String orderDetailUrl = cartApiUrl + "order/orderdetail";
    public static String orderQuantityUrl = cartApiUrl + "order/quantity";
    public static String orderConfirmUrl = cartApiUrl + "order/confirmOrder";

    /**
     * The path starts with lottery/v1 but reuses the cart base like the order group above.
     */
    public static String lotterySuccessUrl = cartApiUrl + "lottery/v1/order/success";


    /**
     * ===========================================新购物车接口=========================================
     */

    //兑换码
    public final static String promoApplyUrl = mainApiUrl + "loyalty/v2/promo/apply";
    //删除购物车
    public final static String cartRemoveGlobalUrl = mainApiUrl + "cart/remove";
    //保存购物车礼品
    public final static String cartSaveGiftUrl = mainApiUrl + "cart/saveGift";
    //删除购物车礼品
    public final static String cartDelGiftUrl = mainApiUrl + "cart/delGift";


    /**
     * ===========================================购物车接口结束=========================================
     */


    public static String qaListUrl = searchApiUrl + "qa/v1/list";//问答列表
    /**
     * Question endpoints use searchApiUrl, which after initialization holds the same string as
     * mainApiUrl.
     */
    public static String qaAddUrl = searchApiUrl + "qa/v1/add";// 提问


    /**
     * Password update sits on the member base with a user/v2 path, unlike the user/v1 login and
     * register paths below.
     */
    public static String pwdUpdateUrl = memberApiUrl + "user/v2/pwd/update";

    /**
     * final does not make this a compile-time constant, because mainApiUrl is itself computed; the
     * value is still worked out at class initialization, so a saved root URL applies to it too.
     */
    public final static String currencyV1Url = mainApiUrl + "base/currency/v1";//币种汇率
    //上传图片
    public final static String uploadBatchUrl = rootUrlOr(TTApplication.getInstance(), "http://img.api.shop.example/") + "file/v2/upload/batch";
    /**
     * The upload host goes through rootUrlOr on its own; when a root URL is saved, both upload
     * addresses move to that same root instead of their own built-in host.
     */
    public static String uploadUrl = rootUrlOr(TTApplication.getInstance(), "http://img.api.shop.example/") + "file/v2/upload";

    /**
     * SEO endpoints are built straight from mainApiUrl rather than through a group alias, which
     * gives the same result.
     */
    public static String seoHotWordsUrl = mainApiUrl + "seo/v2/hot/words";//热门关键词
    public static String seoRelatedWordsUrl = mainApiUrl + "seo/v1/related/words";//相关搜索词

    /**
     * Game endpoints, each a plain path under mainApiUrl with no trailing slash.
     */
    public static String gamePointListUrl = mainApiUrl + "game/point/list";//游戏积分兑换列表
    public static String gameTurnMaxTopUrl = mainApiUrl + "game/turn/max/top";//积分榜单
    public static String gameTurnPointAddUrl = mainApiUrl + "game/turn/point/add";//游戏分数上报
    public static String gameTurnCountUrl = mainApiUrl + "game/trun/count/by/user";//用户剩余可玩次数
    public static String gamePointExchangeUrl = mainApiUrl + "game/point/exchange";//游戏积分兑换
    public static String gamePointTotalUrl = mainApiUrl + "game/point/total";//游戏积分总数

    //产品详情页H5路径，商品id
    public static String productDescUrl = mainApiUrl + "ic/v3/product/desc?key=";


    /**
     * ResponseCallback compares requestUrl with this field by equals to skip its token-refresh
     * retry, so token requests must use this exact string.
     */
    public final static String unaccessTokenUrl = commonApiUrl + "unaccesstoken/app/new/get/token";
    /**
     * Country and the other base/ lookups use commonApiUrl; provinceUrl below ends with a slash so
     * a country ID can be appended.
     */
    public final static String countryUrl = commonApiUrl + "base/country/v2";

    //取省份信息的接口,传入国家ID
    public final static String provinceUrl = commonApiUrl + "base/province/v1/";
    //地址联想(街道查询),参数 input 和 country
    public final static String geocodeUrl = commonApiUrl + "base/geocode/v1/autocomplete";
    /**
     * Currency v2 lives here while currencyV1Url above keeps the v1 path; both resolve against the
     * same host.
     */
    public final static String currencyUrl = commonApiUrl + "base/currency/v2";
    public final static String languageUrl = commonApiUrl + "base/language/v2";
    public final static String brandRecommendUrl = commonApiUrl + "brand/v1/list/recommend";//推荐品牌
    public final static String brandTypeUrl = commonApiUrl + "brand/v1/type/agg";
    public final static String brandListUrl = commonApiUrl + "brand/v1/list";
    public final static String brandDetailUrl = commonApiUrl + "brand/v1/detail";
    /**
     * Comment media lookups; photos and videos differ only in the last path segment.
     */
    public final static String commentPhotosUrl = commonApiUrl + "comment/v1/photos";

    public final static String commentVideosUrl = commonApiUrl + "comment/v1/videos";

    /**
     * Loyalty endpoints place the version either before or after the resource name, e.g.
     * loyalty/v3/coupon/get versus loyalty/point/v2/all.
     */
    public static String couponGetUrl = loyaltyApiUrl + "loyalty/v3/coupon/get";//优惠券领取
    public static String pointApplyUrl = loyaltyApiUrl + "loyalty/v1/point/apply";//积分领取
    public static String pointAllV2Url = loyaltyApiUrl + "loyalty/point/v2/all";//积分可用列表V2
    public static String pointAllUrl = loyaltyApiUrl + "loyalty/point/v1/all";//积分可用列表

    //用户登录URL. Get the login token/access token/use info with parameters user name and password needed
    public static String doLoginUrl = memberApiUrl + "user/v1/doLogin";
    //用户完成注册URL
    public static String doRegisterUrl =  memberApiUrl + "user/v1/doRegister";
    //第三方登录类型集合
    public static String memberOtherTypeUrl =  memberApiUrl + "member/other/type";
    //第三方登录
    public static String memberOtherSignInUrl =  memberApiUrl + "member/other/v1/signIn";

    //找回密码
    public static String findPasswordSendUrl = cartApiUrl + "user/v1/findpwd/send";


    //加收藏
    public final static String collectAddUrl = mainApiUrl + "member/collect/v1/add";
    //个人资料
    public final static String profileUrl = mainApiUrl + "user/v2/center/profile";
    //会员修改
    public final static String profileUpdateUrl = mainApiUrl + "user/v2/center/profile/update";

    //收藏列表
    public static String collectListUrl = memberApiUrl + "member/collect/v1/list";
    //个人中心首页
    public static String centerCountUrl = memberApiUrl + "member/v3/center/count";
    //google 用token换 idToken
    public static String googleIdTokenUrl = memberApiUrl + "member/other/v1/idtoken/google/get";
    //收藏SPU
    public static String collectSpuListUrl = memberApiUrl + "member/v2/collect/spu/list";
    //取消收藏
    public static String collectDeleteUrl = memberApiUrl + "member/collect/v1/delete";


    //搜索关键字
    public static String searchKeywordProductUrl = searchApiUrl + "ic/v3/product/search/keyword/";

    //产品基本信息
    public final static String productBaseUrl = mainApiUrl + "ic/v5/product/base";

    //Category search
    public static String searchCategoryUrl = searchApiUrl + "ic/v3/product/search/category";


    //首页每日特惠
    public static String dailyDealUrl = searchApiUrl + "ic/v2/home/dailyDeal";

    //搜索关键字自动提示
    public static String keywordAutocompleteUrl = searchApiUrl + "ic/v1/home/search/keyword/autocomplete";

    //产品视频列表
    public final static String videoListUrl = mainApiUrl + "ic/v1/product/video/list";

    //视频带出产品列表
    public final static String videoProductsUrl = mainApiUrl + "ic/v1/video/products";

    //产品图集接口
    public final static String productImagesUrl = mainApiUrl + "ic/v1/product/images";


    /**
     * ================================静态数据通用查询===============================================
     */

    //产品无限级分类
    public final static String categoriesUrl = mainApiUrl + "ic/v2/categories";

    /**
     * Product list endpoints under ic/v1/product; each field maps to one path segment after that
     * prefix.
     */
    public final static String clearanceProductsUrl = mainApiUrl + "ic/v1/product/clearance";//清仓产品列表

    public final static String dealsProductsUrl = mainApiUrl + "ic/v1/product/deals";//交易产品列表

    /**
     * Same path as specialNewListUrl further down, so both fields hold equal strings.
     */
    public final static String specialNewProductsUrl = mainApiUrl + "ic/v1/product/special/new";//特别新品产品列表

    public final static String newProductsUrl = mainApiUrl + "ic/v1/product/new";//新品产品列表

    /**
     * bp/ paths cover the photo wall: template images, product detail, likes and categories.
     */
    public final static String printImageListUrl = mainApiUrl + "bp/v1/photo/printimg/list";//打印的所有模版图片

    public final static String photoProductDetailUrl = mainApiUrl + "bp/v1/photo/product/dtl";

    public final static String photoLikeAddUrl = mainApiUrl + "bp/v1/photo/like/add";//点赞

    public final static String photoCategoryListUrl = mainApiUrl + "bp/v1/photo/category/list";//照片墙分类集合

    /**
     * ================================最新数据接口===============================================
     */

    public final static String freeShippingProductsUrl = mainApiUrl + "ic/v1/product/freeshipping";//免运费产品列表




    /**
     * These final fields cannot be reassigned at runtime, unlike the non-final group bases such as
     * cartApiUrl.
     */
    public final static String topSellersUrl = mainApiUrl + "ic/v1/product/topsellers";//畅销产品列表

    public final static String presaleProductsUrl = mainApiUrl + "ic/v1/product/presale";//预售产品列表

    /**
     * This sign-in path has no service prefix and starts directly with v1.
     */
    public final static String twitterSignInUrl = mainApiUrl + "v1/signIn/twitter";//推特登录



    /**
     * Comment endpoints for list, permit check, labels, add, own comments and, below, append all
     * share the comment/v1 prefix.
     */
    public final static String commentListUrl = mainApiUrl + "comment/v1/list";//产品评论列表

    public final static String commentPermitAddUrl = mainApiUrl + "comment/v1/permitAdd";//判断该订单号是否允许添加评论

    public final static String commentLabelsUrl = mainApiUrl + "comment/v1/product/labels";//产品评论的标签数量

    public final static String commentAddUrl = mainApiUrl + "comment/v1/comment/add";//评价订单

    public final static String myCommentsUrl = mainApiUrl + "comment/v1/my/comments";//用户的评价列表


    /**
     * The bundling paths differ only in the final free or fixed segment.
     */
    public final static String bundlingFreeUrl = mainApiUrl + "ic/v1/product/bundling/free";//赠品捆绑产品


    public final static String bundlingFixedUrl = mainApiUrl + "ic/v1/product/bundling/fixed";//打包产品


    public final static String commentAppendUrl = mainApiUrl + "comment/v1/comment/append";//评论追评


    /**
     * Email activation and the parameter query sit under user/v1 and base/parameter/v1
     * respectively.
     */
    public final static String activateEmailUrl = mainApiUrl + "user/v1/activate/email";

    public final static String parameterWhereUrl = mainApiUrl + "base/parameter/v1/where";


    /**
     * Categories have two sources: this storage path and categoriesUrl on ic/v2 above.
     */
    public final static String categoriesStorageUrl = mainApiUrl + "ic/v1/categories/storage";//静态无限级分类

    public final static String flashDealsUrl = mainApiUrl + "ic/v1/product/flash/deals";//首页闪购

    public final static String newUserPrivilegeUrl = mainApiUrl + "ic/v1/product/newuser/privilege";//新用户专享

    public final static String specialNewListUrl = mainApiUrl + "ic/v1/product/special/new";//首页特别新品

    /**
     * Home banners and topic pages; bannersContentUrl and bannersContentV2Url differ only in the
     * v1 or v2 segment.
     */
    public final static String recentBannersUrl = mainApiUrl + "ic/v1/banners/recent";//首页滚动图片

    public final static String bannersContentUrl = mainApiUrl + "ic/v1/base/banners_content";//专题页

    public final static String bannersContentV2Url = mainApiUrl + "ic/v2/base/banners_content";//专题页

    public final static String winnerImageUrl = mainApiUrl + "bp/v1/winner/img";//照片墙图集

    /**
     * The root URL saved in the developer options, or the built-in address when none is saved.
     */
    public static String rootUrlOr(Context context, String builtIn) {
        // Loads the cached Other settings through the context on every call; with a null context
        // rootUrl is the empty string, so the built-in value wins.
        String rootUrl = context == null ? "" : new Other().getCacheValue(context).getRootUrl();
        // TextUtils.isEmpty treats null and empty alike, so a missing or empty saved value gives
        // builtIn, and any non-empty saved root is returned unchanged for callers to append paths
        // to.
        return TextUtils.isEmpty(rootUrl) ? builtIn : rootUrl;
    }
}
