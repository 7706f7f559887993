/*
 * Turns a push payload into navigation. The payload is a BannerEntityRes parcelled under the
 * "push" extra, and the broadcast is ignored when it is missing. If the application's activity
 * stack is empty, a preference flag is set and SplashActivity and HomeTabActivity are started
 * first. The payload type then picks the target screen and its extras. Every start uses
 * FLAG_ACTIVITY_NEW_TASK because a receiver context has no activity task to join.
 */
package com.cydavo.shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.NewUserPrivilegeViewActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.shop.pages.splash.SplashActivity;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.SharedPrefsUtil;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intentService) {
        if (intentService != null) {
            Bundle build = intentService.getExtras();
            if (build != null) {
                BannerEntityRes entity = build.getParcelable("push");
                if (entity != null) {
                    //app在后台时
                    if (TTApplication.getInstance().getActivityStack().size() <= 0) {
                        // Records in the "setting" preferences that this launch came from a
                        // notification; the value is written before SplashActivity is started.
                        SharedPrefsUtil.putBoolean(context, "setting", "is_notification_start_activity", true);
                        Intent intent = new Intent();
                        intent.setClass(context, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // HomeTabActivity is started right after the splash screen and before the
                        // switch target, so both launch ahead of the pushed page.
                        Intent intent2 = new Intent();
                        intent2.setClass(context, HomeTabActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                    // Types 1, 2, 3, 5, 6 and 7 are handled; any other type starts nothing beyond
                    // the optional splash and home screens.
                    switch (entity.getType()) {
                        case 1: {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            // For goods detail, the entity's url field carries the goods id and is
                            // passed as "gid", alongside "aid".
                            bundle.putString("aid", entity.getAid());
                            bundle.putString("gid", entity.getUrl());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                        case 2: {
                            Intent intent = new Intent(context, BrowseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", entity.getUrl());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                        case 3: {
                            Intent intent = new Intent(context, GoodsListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            // Type 3 opens the goods list by path: the url goes into both
                            // "check_path" and "title", with list type 4.
                            bundle.putString("check_path", entity.getUrl());
                            bundle.putString("title", entity.getUrl());
                            bundle.putInt("type", 4);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                        case 5: {
                            Intent intent = new Intent(context, GoodsListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            // Type 5 reuses GoodsListActivity as a search: the url is both the
                            // search text and the title, with list type 1.
                            bundle.putString("search", entity.getUrl());
                            bundle.putString("title", entity.getUrl());
                            bundle.putInt("type", 1);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                        case 6: {
                            Intent intent = new Intent(context, VersionCheckActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", entity.getUrl());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                        case 7: {
                            //跳转会员页
                            Intent intent = new Intent(context, NewUserPrivilegeViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Tracks the event "home_click_new_user_privilege" once the page start
                            // has been requested.
                            AppUtil.trackEvent("home_click_new_user_privilege");
                        }
                        break;
                    }

                }
            }

        }
    }
}
