package com.cydavo.shop.pages.goods.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseGoodsDetailActivity;
import com.cydavo.shop.pages.goods.adapter.ImageVideoCommentAdapter;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseGoodsDetailActivity implements ImageVideoCommentAdapter.VideoPlayListener {

    private static final String TAG = GoodsDetailActivity.class.getSimpleName();

    /**
     * Page types: goods of an activity (aid), presale, flash goods of an activity, normal goods,
     * presale goods of an activity.
     */
    public static final int TYPE_ACTIVITY = 4097;
    public static final int TYPE_PRESALE = 8193;
    public static final int TYPE_ACTIVITY_FLASH = 8195;
    public static final int TYPE_NORMAL = 12289;
    public static final int TYPE_ACTIVITY_PRESALE = 16385;

    public static void startWithTransition(BaseActivity activity, String gid, String imageUrl, int collectNum,
                                           int imageSize, boolean withTransition, View shareView, int depotId) {
        start(activity, gid, imageUrl, collectNum, imageSize, withTransition, shareView, depotId, TYPE_NORMAL);
    }

    /**
     * Presale goods (status 40).
     */
    public static void startWithTransitionSmall(BaseActivity activity, String gid, String imageUrl, int collectNum,
                                                int imageSize, boolean withTransition, View shareView, int depotId) {
        start(activity, gid, imageUrl, collectNum, imageSize, withTransition, shareView, depotId, TYPE_PRESALE);
    }

    public static void startGoodsDetail(Context context, String gid, String aid) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("aid", aid);
        bundle.putInt("type", TextUtils.isEmpty(aid) ? TYPE_NORMAL : TYPE_ACTIVITY);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startGoodsDetailWithImage(Context context, String gid, String imageUrl, int collectNum,
                                                 int type, boolean addCart, int depotId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("img_url", imageUrl);
        bundle.putInt("collect_num", collectNum);
        bundle.putInt("type", type);
        bundle.putBoolean("addCart", addCart);
        bundle.putInt("depot_id", depotId);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void start(BaseActivity activity, String gid, String imageUrl, int collectNum, int imageSize,
                              boolean withTransition, View shareView, int depotId, int type) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("img_url", imageUrl);
        bundle.putInt("collect_num", collectNum);
        bundle.putInt("image_size", imageSize);
        bundle.putBoolean("with_transition", withTransition);
        bundle.putInt("depot_id", depotId);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        if (withTransition && shareView != null && Build.VERSION.SDK_INT >= 21) {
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
    public void onVideoPlay(String videoId) {
    }
}
