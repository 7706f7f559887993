/*
 * Lists the logged-in user's reviews with paging and plays review videos inline. Users who are not
 * logged in are sent to the login page, and this page closes. The loading callback fetches page 1.
 * showComments then inflates either the list stub or the empty stub. Pull-to-refresh resets pageNo
 * to 1 and load-more raises it. A reply either replaces the list or is appended to it, and pageNo
 * is stepped back after an empty page or a cancelled load-more. Videos play in a
 * YouTubePlayerFragment placed in video_box. The back key leaves fullscreen, closes the video or
 * closes the page, in that order.
 */
package com.cydavo.shop.pages.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.responsenew.UserCommentEntityRes;
import com.cydavo.shop.presenter2.ReviewListPresenter;
import com.cydavo.shop.contracts.UserCommentView;
import com.cydavo.shop.pages.adapter.UserCommentAdapter;
import com.cydavo.shop.pages.goods.adapter.ImageVideoCommentAdapter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.List;

/**
 * 更新描述：我的评论
 */

public class MyReviewsActivity extends BaseToolbarActivity implements YouTubePlayer.OnFullscreenListener,
        UserCommentView,
        UserCommentAdapter.OnAddReviewListener,
        ImageVideoCommentAdapter.VideoPlayListener{


    /**
     * Also returned as this page's request tag.
     */
    private static final String TAG = MyReviewsActivity.class.getSimpleName();


    private RecyclerView reviewsRecycler;
    private UserCommentAdapter reviewsAdapter;
    /**
     * appendComments and refreshComments edit this list and then notify the adapter that was built
     * from it.
     */
    private List<UserCommentEntityRes> reviews;

    private ViewStub emptyStub;
    private ViewStub existStub;
    private View emptyView;
    private View myReviewsView;
    private BGARefreshLayout refreshLayout;

    private ReviewListPresenter presenter;
    /**
     * True for pull-to-refresh or a reload, false for load-more. onRefresh reads it to decide
     * whether to step pageNo back.
     */
    private boolean isRefresh;
    /**
     * The 1-based page number of the most recent request.
     */
    private int pageNo = 1;
    private String userId;

    // Video
    private boolean isFullscreen;
    private View videoBox;
    private ImageView closeButton;
    private VideoPlayerFragment videoFragment;
    private int currentPosition;

    /**
     * This field holds the player from the most recent successful initialization. onKeyDown
     * uses it to leave fullscreen.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    public void initData() {
        // Created before the login check, because the loading callback below uses it.
        presenter = new ReviewListPresenter(this);

        // When not logged in, no loading callback is set and userId stays null.
        if (!DataControl.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginOrRegistActivity.class));
            finish();
        } else {
            userId = CartUtils.getUserEmail();
            getContentLayout().setCallback(new LoadingCallback() {
                @Override
                public void onLoading() {
                    presenter.loadRecentReviews(userId,1);
                }
            });
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_reviews);
        setTitle(getResources().getString(R.string.myReviews));
        hideSearchIcon();
    }

    @Override
    protected void initView() {
        emptyStub = (ViewStub) findViewById(R.id.vs_reviews_empty);
        existStub = (ViewStub) findViewById(R.id.vs_reviews_exist);
    }




    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void showComments(ArrayBaseJson2<UserCommentEntityRes> data) {
        getContentLayout().setLayoutState(2);
        reviews = data.getData();
        // A null or empty list shows the empty stub instead of the list.
        if (!CollectionUtils.isEmpty(reviews)) {
            showReviews();
        } else {
            showEmptyView();
        }
    }

    private void showReviews() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused when the
        // reviews come back later.
        if (myReviewsView == null) {
            myReviewsView = existStub.inflate();
        }

        myReviewsView.setVisibility(View.VISIBLE);
        reviewsRecycler = (RecyclerView) myReviewsView.findViewById(R.id.rv_my_reviews);
        // A new adapter is built from the current list each time the reviews are shown.
        reviewsAdapter = new UserCommentAdapter(this, reviews,this,this);
        reviewsRecycler.setLayoutManager(new LinearLayoutManager(this));
        reviewsRecycler.setAdapter(reviewsAdapter);
        getBackTopView().setBackTopHelper(new BackToTopHelper2(reviewsRecycler));

        refreshLayout = (BGARefreshLayout) myReviewsView.findViewById(R.id.srl_wish_list_refresh);
        //设置加载样式
        RefreshHelper.initRefreshLayout(refreshLayout,this,true);
        // Refresh starts again from page 1. Load-more asks for the next page, for example going
        // from 1 to 2.
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                isRefresh = true;
                pageNo = 1;
                presenter.loadAllReviews(userId,pageNo);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                isRefresh = false;
                pageNo += 1;
                presenter.loadMoreReviews(userId,pageNo);
                return true;
            }

        });
        // The video box and its close button come from the activity layout, not from the inflated
        // stub.
        videoBox = findViewById(R.id.video_box);
        closeButton = (ImageView) findViewById(R.id.iv_close_video);
        // Closing brings back the back-to-top button and pauses the player. It then slides the box
        // down by its own height over 300 ms and hides it when the animation ends.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBackTop();
                if (videoFragment!=null){
                    videoFragment.releasePlayer();
                }
                ViewPropertyAnimator animator = videoBox.animate().translationY(videoBox.getHeight()).setDuration(300);
                animateHide(animator, new Runnable() {
                    @Override
                    public void run() {
                        videoBox.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

    }
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }
    @Override
    public void showEmpty() {
        getContentLayout().setLayoutState(3);
    }
    @Override
    public void appendComments(ArrayBaseJson2<UserCommentEntityRes> data) {
        RefreshHelper.endRefreshing(refreshLayout);
        // The list is cleared first, so afterwards it holds only the items in this reply.
        reviews.clear();
        reviews.addAll(data.getData());
        reviewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshComments(ArrayBaseJson2<UserCommentEntityRes> data) {
        RefreshHelper.endRefreshing(refreshLayout);
        // An empty page undoes the increment: after a load-more from page 1 to 2 returns nothing,
        // pageNo goes back to 1, so the next load-more asks for page 2 again.
        if (CollectionUtils.isEmpty(data.getData())) {
            ToastUtil.show(getString(R.string.no_data));
            pageNo -= 1;
        } else {
            // Scrolls to the first new row. For example, 10 rows before and 5 added gives showSize
            // 5 and a scroll to position 10.
            int currentSize = reviewsAdapter.getItemCount();
            reviews.addAll(data.getData());
            reviewsAdapter.notifyDataSetChanged();
            int showSize = reviewsAdapter.getItemCount() - currentSize;
            if (showSize >= 1) {
                reviewsRecycler.scrollToPosition(currentSize);
            }
        }
    }

    @Override
    public void onRefresh() {
        RefreshHelper.endRefreshing(refreshLayout);
        // Only a load-more raised pageNo, so only that case is stepped back. A refresh keeps page
        // 1.
        if (!isRefresh){
            pageNo -= 1;
        }
    }

    @Override
    protected void initListener() {

    }
    /**
     * 视频播放
     */
    @Override
    public void onVideoPlay(String videoId) {
        // One fragment is created and kept for the life of the page.
        if (videoFragment == null) {
            videoFragment = VideoPlayerFragment.newInstance();
        }

        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.video_box, videoFragment);
        fragmentTransaction.commit();
        // The back-to-top button is hidden while a video is showing. The close button brings it
        // back.
        removeBackTop();
        // The video id is recorded even if the player is not ready yet, so it can be cued once
        // initialization finishes.
        videoFragment.cueVideo(videoId);

        if (videoBox.getVisibility() != View.VISIBLE) {
            // In portrait, the box is first pushed below its own height so that it can slide up.
            // In landscape it appears in place.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoBox.setTranslationY(videoBox.getHeight());
            }
            videoBox.setVisibility(View.VISIBLE);
        }
        // Slides the box up to its resting position over 300 ms.
        if (videoBox.getTranslationY() > 0) {
            videoBox.animate().translationY(0).setDuration(300);
        }
    }

    /**
     * Animate the videoView hiding by in a safe way with some backward compatibility.
     */
    private void animateHide(ViewPropertyAnimator animator, final Runnable runnable) {
        // Are we running on Jelly Bean or higher?
        if (Build.VERSION.SDK_INT >= 16) {
            // withEndAction is available from API 16 onward. Older versions run the same runnable
            // from an animation listener.
            animator.withEndAction(runnable);
        } else {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runnable.run();
                }
            });
        }
    }
    @Override
    public void onFullscreen(boolean isFullscreen) {
        // The flag is stored first because updateVideoLayout reads it.
        this.isFullscreen = isFullscreen;
        updateVideoLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Every back press is consumed. It leaves fullscreen first, otherwise closes a visible
        // video, otherwise closes the page. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullscreen) {
                youTubePlayer.setFullscreen(false);
                isHandled = true;
            } else {
                if (videoBox != null && videoBox.getVisibility() == View.VISIBLE) {
                    closeButton.performClick();
                    isHandled = true;
                } else {
                    finish();
                    isHandled = true;
                }
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
    /**
     * In fullscreen the box fills its parent and the app bar and the close
     * button are hidden. Leaving fullscreen restores them and wraps the box height.
     */
    private void updateVideoLayout() {
        if (isFullscreen) {
            getAppBarLayout().setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) videoBox.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoBox.setLayoutParams(lp);
        } else {
            getAppBarLayout().setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) videoBox.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            videoBox.setLayoutParams(lp);
        }
    }


    @Override
    public void onAddReview(int position) {
        // 记录选择评论的位置
        currentPosition = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 after any result that is RESULT_OK and carries data. The request code is
        // not checked.
        if (resultCode == RESULT_OK && data != null) {
            isRefresh = true;
            pageNo = 1;
            presenter.loadAllReviews(userId,pageNo);
        }
    }

    public static final class VideoPlayerFragment extends YouTubePlayerFragment
            implements YouTubePlayer.OnInitializedListener{

        /**
         * Set by casting the host activity in onCreate, so this fragment works only inside
         * MyReviewsActivity.
         */
        private MyReviewsActivity activity;
        private YouTubePlayer player;
        private String videoId;
        public static VideoPlayerFragment newInstance() {
            return new VideoPlayerFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (MyReviewsActivity) getActivity();
            // Initialization is asynchronous. It ends in onInitializationSuccess or
            // onInitializationFailure.
            initialize("YOUR_YOUTUBE_API_KEY", this);
        }
        @Override
        public void onDestroy() {
            // The player is released before the fragment itself is destroyed.
            if (player != null) {
                player.release();
            }
            super.onDestroy();
        }
        public void cueVideo(String videoId) {
            // A null id, or the id already cued, is ignored. A new id is stored even without a
            // player, so it can be cued after initialization.
            if (videoId != null && !videoId.equals(this.videoId)) {
                this.videoId = videoId;
                if (player != null) {
                    try {
                        player.cueVideo(videoId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Only pauses playback. The player itself is released in onDestroy.
         */
        public void releasePlayer() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
            activity.youTubePlayer = player;
            this.player = player;
            player.setFullscreenControlFlags(8);
            // Makes the activity the fullscreen listener, so fullscreen changes reach onFullscreen
            // and resize the video box.
            player.setOnFullscreenListener(activity);
            // A restored player keeps its own state. Otherwise the id saved earlier by cueVideo is
            // cued now.
            if (!restored && videoId != null) {
                try {
                    player.cueVideo(videoId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            // With no player, cueVideo only records ids and releasePlayer does nothing.
            player = null;
            if (result.isUserRecoverableError()) {
                // For a recoverable error, the platform's dialog is shown with request code 1. Any
                // other error shows a toast instead.
                int requestCode = 1;
                result.getErrorDialog(activity, requestCode).show();
            } else {
                ToastUtil.show(activity.getString(R.string.error_player));
            }
        }
    }

}
