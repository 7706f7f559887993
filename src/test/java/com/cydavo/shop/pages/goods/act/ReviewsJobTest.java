/*
 * Opens one goods item's detail page, selects its third tab, waits for StubShop's reviews of that
 * item and checks that each has five stars. It then walks every review's image strip, keeping the
 * last video tag and the last picture tag it finds, and clicks each one. The picture must open
 * ImageBrowseActivity on a single image. The video must open GoodsVideoPlayActivity with the
 * video's address, and that page's goods list must show the reviewed item.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.ImageBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reviews tab lists the stand-in's reviews with their stars, pictures and videos; a
 * picture opens the image browser, a video the video page with the reviewed goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ReviewsJobTest {

    @Test
    public void reviewsTabShowsStarsPicturesAndVideosThatOpen() {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tl_goods_detail_tabs);
        // Four tabs show once the goods load; index 2 is the reviews tab.
        StubShop.await("the reviews tab", () -> tabs.getTabCount() == 4);
        tabs.getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_feedback_comment);
        // Floral Summer Midi Dress: three reviews of five stars, two with a picture, one with a video
        StubShop.await("the reviews", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Ratings are floats, so they are compared with a 0.01 tolerance.
            assertEquals(5f, ((RatingBar) list.getChildAt(i).findViewById(R.id.rb_detail_quality_score)).getRating(), 0.01f);
        }
        View picture = null;
        View video = null;
        // A tag counts as a video when its video logo is visible and as a picture otherwise; when
        // several of a kind exist, the last one found is kept.
        for (int i = 0; i < 3; i++) {
            ViewGroup tags = (ViewGroup) list.getChildAt(i).findViewById(R.id.tfl_flow_comment_img_list);
            for (int j = 0; j < tags.getChildCount(); j++) {
                View tag = tags.getChildAt(j).findViewById(R.id.sdv_review_img);
                if (tags.getChildAt(j).findViewById(R.id.iv_video_logo).getVisibility() == View.VISIBLE) {
                    video = tag;
                } else {
                    picture = tag;
                }
            }
        }
        picture.performClick();
        shadowOf(getMainLooper()).idle();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        // The browser opens on the review's one picture, so its page tip reads 1/1.
        assertEquals("1/1", DetailJobs.text(browser, R.id.tv_goods_detail_indicator_page_tip));
        video.performClick();
        shadowOf(getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The video address reaches the video page in the video_entity extra.
        assertEquals("https://youtu.be/p2001review", play.getStringExtra("video_entity"));
        // The video page is built by hand from the recorded intent, and its goods list must load
        // and show the reviewed item by its title.
        RecyclerView goods = (RecyclerView) Robolectric.buildActivity(GoodsVideoPlayActivity.class, play).setup().get().findViewById(R.id.recycler_goods);
        StubShop.await("the reviewed goods under the video", () -> goods.getChildCount() > 0);
        assertNotNull(DetailJobs.find(goods.getChildAt(0), "Floral Summer Midi Dress"));
    }
}
