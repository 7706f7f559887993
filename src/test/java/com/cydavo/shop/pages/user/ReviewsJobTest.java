/*
 * Drives one newly registered account through Robolectric from order to review. It places an
 * order, marks it paid and completed on the shop server, writes a review from the order detail,
 * then adds a video to that review from My Reviews. The static helpers rate and videoField act on
 * whichever screen is current, and AccountSteps supplies the sign-up, ordering, idle and started
 * helpers. The steps must run in this order: the review button appears only on a completed order,
 * and My Reviews is expected to list exactly the one review just sent.
 */
package com.cydavo.shop.pages.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A review written for an ordered product (its rules: 20 characters, YouTube links), shown
 * under My Reviews in the Account menu, and a video added to it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsJobTest {

    /**
     * Calls the screen's own listener with fromUser true after setting the stars, so the change
     * reaches the screen as if made by touch and not only as a programmatic rating.
     */
    private static void rate(WriteReviewActivity screen, int id, int stars) {
        RatingBar bar = screen.findViewById(id);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    /**
     * Returns the text field of the last row in the screen's video list, which is the row most
     * recently added. idle() runs pending layout first so a row added by the click just before is
     * already a child. It takes any Activity so it serves both the write and the add screens.
     */
    private static EditText videoField(android.app.Activity screen) {
        RecyclerView videos = screen.findViewById(R.id.rv_video_url);
        idle();
        // With no rows, getChildAt(-1) returns null and this throws, so a row must have been added
        // or shown first.
        return videos.getChildAt(videos.getChildCount() - 1).findViewById(R.id.et_write_review_video);
    }

    @Test
    public void writeAReviewAndAddAVideoToIt() throws Exception {
        // The home controller is kept so its Account tab can open My Reviews at the end, after the
        // review is sent.
        ActivityController<HomeTabActivity> home = accountTab();
        registerFromAccountTab(home, "review");
        String number = placeOrder("L1001-1");

        // paid and completed by test code alone, the order's detail offers "write a review" for its
        // line, which opens the screen with the line's listing, and no longer offers to pay
        shopserver.ShopServer server = StubShop.start(app());
        // With && a failed markPaid skips markCompleted, and the assertion fails either way.
        assertTrue(shopserver.TestPayments.markPaid(server, number) && shopserver.TestPayments.markCompleted(server, number));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app(), OrderDetailActivity.class).putExtra("orderId", number)).setup().get();
        RecyclerView lines = detail.findViewById(R.id.rv_products);
        // The order lines load from the server asynchronously, so the clicks below wait for the
        // first row.
        StubShop.await("the completed order's line", () -> lines.getChildCount() > 0);
        assertTrue(lines.getChildAt(0).findViewById(R.id.btn_write_review).isShown());
        assertFalse(detail.findViewById(R.id.btn_paypal).isShown());
        lines.getChildAt(0).findViewById(R.id.btn_write_review).performClick();
        WriteReviewActivity screen = started(WriteReviewActivity.class);
        assertEquals("L1001-1", screen.getIntent().getStringExtra("mListingId"));
        // All four ratings are set, so the next rejection can only come from the content.
        for (int id : new int[]{R.id.rb_price, R.id.rb_quality, R.id.rb_usefulness, R.id.rb_shipping}) {
            rate(screen, id, 4);
        }
        ((EditText) screen.findViewById(R.id.et_review_content)).setText("Too short to send");
        // "Too short to send" has 17 characters, under the 20 required, so the submit stops at the
        // content tip toast.
        screen.findViewById(R.id.btn_submit_review).performClick();
        assertEquals(screen.getString(R.string.review_content_check_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_review_content)).setText("Fits well and the grip is good, happy with it.");
        screen.findViewById(R.id.ll_add_review_video).performClick();
        videoField(screen).setText("my holiday video");
        screen.findViewById(R.id.btn_submit_review).performClick();
        assertEquals(screen.getString(R.string.input_video_link), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // An emptied video row does not block submission, so the review goes through without a
        // video.
        videoField(screen).setText("");
        screen.findViewById(R.id.btn_submit_review).performClick();
        // Submitting is asynchronous; the screen finishing marks the server's acceptance, and the
        // success toast is checked only after it.
        StubShop.await("review sent", screen::isFinishing);
        assertEquals(screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        RecyclerView menu = home.get().findViewById(R.id.rv_user_center_menu);
        // Position 3 of the Account menu is the item that opens MyReviewsActivity, as the next
        // line checks.
        menu.getLayoutManager().findViewByPosition(3).performClick();
        MyReviewsActivity mine = started(MyReviewsActivity.class);
        // The list view may not exist yet while the screen loads, so it is null-checked before
        // counting its single row.
        StubShop.await("my review listed", () -> mine.findViewById(R.id.rv_my_reviews) != null
                && ((RecyclerView) mine.findViewById(R.id.rv_my_reviews)).getChildCount() == 1);
        RecyclerView reviews = mine.findViewById(R.id.rv_my_reviews);
        reviews.getChildAt(0).findViewById(R.id.iv_add_review).performClick();
        AddReviewActivity add = started(AddReviewActivity.class);
        assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.ll_videos).getVisibility());
        videoField(add).setText("https://youtu.be/zyxwvutsrqp");
        add.findViewById(R.id.btn_submit_review).performClick();
        StubShop.await("video added", () -> add.getString(R.string.add_review_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
