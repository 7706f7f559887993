/*
 * Walks from the home tab's videos entry to one video's play page in a single test, rebuilding
 * each activity from the Intent the previous one started. Awaits on child counts sit between the
 * steps, because each list fills only after its data answer has arrived.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's videos entry lists the stand-in's goods videos; a video's page shows its
 * goods (the YouTube stand-in plays nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class VideosJobTest {

    @Test
    public void videoListOpensAVideoPageWithItsGoods() {
        Application app = RuntimeEnvironment.getApplication();
        // DetailJobs.home supplies the home activity that the journey starts from.
        Activity home = DetailJobs.home();
        StubShop.await("the videos entry", () -> home.findViewById(R.id.ll_videos) != null);
        home.findViewById(R.id.ll_videos).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The click may start other activities first, so the loop throws away queued intents until
        // it reaches the one for GoodsVideoActivity.
        while (!GoodsVideoActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity videos = Robolectric.buildActivity(GoodsVideoActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recycler_video);
        // The child count rises only once rows are bound, so this waits for real rows and not just
        // for an adapter.
        StubShop.await("the videos", () -> list.getChildCount() > 0);
        // the data file's three goods videos, the earbuds' first
        assertEquals(3, list.getAdapter().getItemCount());
        // the first answer ends the "Refreshing…" header that the screen showed at its start
        assertFalse(RefreshHelper.isRefreshing((BGARefreshLayout) videos.findViewById(R.id.goods_video_refresh)));
        // Tapping the first row starts the play page, and the "video_entity" extra of that intent
        // carries the video's link.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("https://youtu.be/p1006demo01", play.getStringExtra("video_entity"));
        Activity page = Robolectric.buildActivity(GoodsVideoPlayActivity.class, play).setup().get();
        // The play page's goods list is checked through its first laid-out child, which must show
        // the earbuds' title.
        RecyclerView goods = (RecyclerView) page.findViewById(R.id.recycler_goods);
        StubShop.await("the video's goods", () -> goods.getChildCount() > 0);
        assertNotNull(DetailJobs.find(goods.getChildAt(0), "Sport Earbuds, Sweatproof, 24 h Battery"));
    }
}
