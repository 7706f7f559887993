/*
 * Listens on the phone for messages and data events from a paired Wear device. A GoogleApiClient
 * for the Wearable API is connected in onCreate and disconnected in onDestroy. Each message
 * carries a JSON WearGoodInfo. The message path decides whether the listing is added to the wish
 * list or a goods detail page opens in normal or buy mode. Data events go to WearManager with
 * dataCallback after a blocking connect.
 */
package com.cydavo.shop.services;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.WearGoodInfo;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.contracts.ContentView;
import com.cydavo.shop.presenter.cart.WishSavePresenter;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.WishListActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.WearManager;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.log.Logger;

import java.util.concurrent.TimeUnit;

public class ConnectWearService extends WearableListenerService {

    private static final String TAG = ConnectWearService.class.getSimpleName();
    private GoogleApiClient googleApiClient;
    /**
     * Passed to GoodsDetailActivity as its page type: TYPE_PRESALE when the message type is 0,
     * otherwise TYPE_NORMAL. Instance field that each goods-detail message overwrites before it is
     * used.
     */
    int pageType = GoodsDetailActivity.TYPE_NORMAL;
    @Override
    public void onCreate() {
        super.onCreate();
        // connect() is asynchronous, so callbacks can arrive before the client is connected;
        // onDataChanged covers this with a blocking connect.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {
            // Blocks the calling thread for up to 30 seconds; if the connect fails, the error code
            // is logged and this batch of events is dropped.
            ConnectionResult result = googleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            if (!result.isSuccess()) {
                Logger.log(TAG, "DataLayerListenerService failed to connect to GoogleApiClient, error code: " + result.getErrorCode());
                return;
            }
            // All three dataCallback methods have empty bodies, so events dispatched here are not
            // acted on by this service.
            WearManager.getInstance().dispatchDataEvents(dataEventBuffer, dataCallback);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        WearGoodInfo data = null;
        if (messageEvent != null && messageEvent.getData() != null) {
            // The payload bytes are decoded with the platform default charset and parsed into
            // WearGoodInfo; when there is no payload, data stays null and every path below does
            // nothing.
            data = new Gson().fromJson(new String(messageEvent.getData()), WearGoodInfo.class);
        }
        if (messageEvent.getPath().equals("/start-wish-activity")) {
            if (null != data) {
                saveWish(data.getId());
            }
        } else if (messageEvent.getPath().equals("/start-goodsdetail-activity")) {
            if (null != data) {
                // Existing goods detail pages are finished through the application's activity
                // stack before the new page is started.
                TTApplication.getInstance().getActivityStack().finishAllOf(GoodsDetailActivity.class);
                if (data.getType() == 0) {
                    pageType = GoodsDetailActivity.TYPE_PRESALE;
                } else {
                    pageType = GoodsDetailActivity.TYPE_NORMAL;
                }
                // Opens the detail page with the listing's image url and count; the buy path below
                // passes null for the image and true instead of false.
                GoodsDetailActivity.startGoodsDetailWithImage(this, data.getId(), data.getImgUrl(), data.getCount(), pageType, false, 0);
            }
        } else if (messageEvent.getPath().equals("/start-goodsdetailbuy-activity")) {
            if (null != data) {
                // The buy path finishes goods detail through finishTopOf, not finishAllOf.
                TTApplication.getInstance().getActivityStack().finishTopOf(GoodsDetailActivity.class);
                if (data.getType() == 0) {
                    pageType = GoodsDetailActivity.TYPE_PRESALE;
                } else {
                    pageType = GoodsDetailActivity.TYPE_NORMAL;
                }
                GoodsDetailActivity.startGoodsDetailWithImage(this, data.getId(), null, data.getCount(), pageType, true, 0);
            }
        }
    }

    private void saveWish(String id) {
        if (!DataControl.getInstance().isLoggedIn()) {
            // With no one logged in, the wish cannot be saved. The top login page is finished and
            // a fresh one is started with NEW_TASK, which a start from a non-activity context
            // requires.
            TTApplication.getInstance().getActivityStack().finishTopOf(LoginOrRegistActivity.class);
            Intent startIntent = new Intent(this, LoginOrRegistActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        } else {
            // Builds the request object that the view below hands back through getContent.
            SaveWishReqEntity wishRequest = new SaveWishReqEntity();
            wishRequest.setListingId(id);
            // The email is set only when a user object is available; otherwise the request carries
            // the listing id alone.
            UserEntity user = DataControl.getInstance().getUser();
            if (user != null) {
                wishRequest.setEmail(user.getEmail());
            }

            //save wish-list
            WishSavePresenter mSaveWishPresenter = new WishSavePresenter(new ContentView<SaveWishReqEntity>() {

                @Override
                public String getRequestTag() {
                    return "save_wish";
                }

                @Override
                public SaveWishReqEntity getContent() {
                    return getWishRequest();
                }

                @Override
                public void showContent() {
                    // On success, open wish list pages are finished and a new one is started with
                    // CLEAR_TOP and NEW_TASK, so a fresh list page opens.
                    TTApplication.getInstance().getActivityStack().finishAllOf(WishListActivity.class);
                    Intent startIntent = new Intent(ConnectWearService.this, WishListActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    ConnectWearService.this.startActivity(startIntent);
                }

                @Override
                public void showError(int code, String msg) {
                    // Only error code -80001 gets the same navigation as success; every other
                    // error is dropped without feedback.
                    if (code == -80001) {
                        TTApplication.getInstance().getActivityStack().finishAllOf(WishListActivity.class);
                        Intent startIntent = new Intent(ConnectWearService.this,WishListActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        ConnectWearService.this.startActivity(startIntent);
                    }
                }

                public SaveWishReqEntity getWishRequest() {
                    return wishRequest;
                }
            });
            mSaveWishPresenter.saveWish();
        }
    }


    /**
     * Listener handed to WearManager in onDataChanged.
     */
    WearManager.OnDataReceiveListener dataCallback = new WearManager.OnDataReceiveListener() {
        @Override
        public void onMapReceived(DataMap map, String dataPath) {

        }

        @Override
        public void onDataDeleted(String dataPath) {

        }

        @Override
        public void onImageReceived(Bitmap bitmap, String dataPath) {

        }

    };
}
