/*
 * Runs a timed spinner game screen where the user taps play, spins a RotatView until a countdown
 * ends, and has the last progress value sent as a score. GamePresenter loads ranks, turns left,
 * point records, point totals and redeem results, and answers through the GamePointView callbacks
 * that fill the rank list, the points dialog and the result dialog. Two counts gate each play:
 * turnCount from the server and a locally stored turn count in HalloweenPrefs. showProgress keeps
 * the newest progress in lastProgress, and the countdown's onFinish reports it, saves it and uses
 * up a local turn. Play, the points dialog, the chances dialog and redeeming first check login and
 * email activation, opening the login screen or an activation dialog when either is missing.
 * refreshState runs on every resume and after every result dialog so the labels and the rank list
 * are reloaded.
 */
package com.cydavo.shop.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.responsenew.GamePointEntityRes;
import com.cydavo.shop.base.entity.responsenew.GamePointTotalRes;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;
import com.cydavo.shop.pages.adapter.BlackFiveTaskAdapter;
import com.cydavo.shop.pages.adapter.GamePointAdapter;
import com.cydavo.shop.pages.adapter.GameRankAdapter;
import com.cydavo.shop.pages.goods.act.CameraImageActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.user.ActivateEmailActivity;
import com.cydavo.shop.presenter.game.GamePresenter;
import com.cydavo.shop.contracts.GamePointView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.HalloweenPrefs;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.widgets.BounceBottomNestedView;
import com.cydavo.shop.widgets.NumberProgressView;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackFiveActivity extends BaseToolbarActivity implements View.OnClickListener, GamePointView, ProgressListener {
    private BounceBottomNestedView scrollView;
    private ImageView playButton, changeButton;
    private TextView timeView, turnNumView, turnFrequencyView, totalScoreView, cydavoPointsView, mallView;
    private ImageView backgroundImage;
    private NumberProgressView progressBar;
    /**
     * Server count of turns left, written only by showTurnsLeft. It starts at 0, so playGame
     * refuses to start until a positive count has arrived, and that request is made only for
     * logged-in users.
     */
    public int turnCount;
    private RotatView rotatView;
    private LinearLayout chancesLayout, firstPrizeLayout, secondPrizeLayout, thirdPrizeLayout, totalLayout;
    private RecyclerView rankRecyclerView, scoreRecyclerView;
    private Button myPointsButton;
    private GameRankAdapter rankAdapter;
    private GamePointAdapter pointAdapter;
    private GamePresenter presenter;
    /**
     * Becomes true once a non-empty list of point records arrives, and nothing in this class sets
     * it back to false. showPointTotal uses it to choose between the redeemed message and the
     * numbers.
     */
    private boolean pointsLoaded = false;
    /**
     * Static, so every instance shares it. startCountDown resets it to 0, showProgress overwrites
     * it, and the timer's onFinish reports it and saves it.
     */
    private static int lastProgress = 0;
    /**
     * Holds the most recent task dialog so that dismissTaskDialog can close it. Each call to
     * showTaskDialog replaces it.
     */
    private AlertDialog taskDialog;
    /**
     * Kept so that onDestroy can cancel the running countdown. Only the most recently started
     * timer is held here.
     */
    private CountDownTimer countDownTimer;

    /**
     * Opens this screen with an empty extras bundle, so the screen reads no arguments from its
     * intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BlackFiveActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        HalloweenPrefs.refreshActivityState();
        rotatView.setTimeStart(true);
    }

    @Override
    protected void onResume() {
        // Reloads counts and ranks each time the screen comes back, for example after the login or
        // activation screens close.
        super.onResume();
        refreshState();

    }

    /**
     * Shows the locally stored turn count. The timer label reads 15s when at least one turn
     * remains and 0s otherwise. The presenter is created lazily here, and because onResume runs
     * this before any click, the click handlers that use presenter find it already set.
     */
    private void refreshState() {
        turnFrequencyView.setText(HalloweenPrefs.getActivityNum() + "");
        if (HalloweenPrefs.getActivityNum() < 1) {
            timeView.setText("0s");
        } else {
            timeView.setText("15s");
        }
        if (presenter == null) {
            presenter = new GamePresenter(this);
        }
        presenter.loadGameRank();
        if (DataControl.getInstance().isLoggedIn()) {
            // Turns left are only asked for a logged-in user.
            presenter.loadTurnsLeft();
        }
    }

    /**
     * Returns true only for a logged-in, activated user while the game is active and both turn
     * counts are positive; only that branch unlocks the spinner. Every other branch sets
     * canAnimator to false. For example, a user with turnCount 1 but a local count of 0 gets the
     * task dialog and the method returns false.
     */
    public boolean playGame() {
        boolean playable = false;
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
            rotatView.canAnimator = false;
        } else if (DataControl.getInstance().getUser().isBactivated()) {
            if (isGameActive()) {
                // turnCount comes from showTurnsLeft and is the server's count. Remaining turns
                // are kept locally; both must be positive.
                if (turnCount > 0) {
                    if (HalloweenPrefs.getActivityNum() > 0) {
                        // Keeps the scroll view from taking the drag gestures that spin the wheel.
                        setSpinnerTouchPriority(true);
                        playButton.setVisibility(View.GONE);
                        // Lifts the spinner and its background from the dimmed 0.2 alpha set in
                        // initView to full opacity.
                        rotatView.setAlpha(1f);
                        backgroundImage.setAlpha(1f);
                        rotatView.canAnimator = true;
                        playable = true;
                    } else {
                        showTaskDialog();
                        rotatView.canAnimator = false;
                    }
                } else {
                    ToastUtil.show("Your chance has been used today，please try again tomorrow.");
                    rotatView.canAnimator = false;
                }
            } else {
                ToastUtil.show("The game time will be from 2017/11/22—2017/11/26，please try again at that time.");
                rotatView.canAnimator = false;
            }
        } else {
            showActivateDialog();
            rotatView.canAnimator = false;
        }
        return playable;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_black_five);
    }

    @Override
    protected void initView() {
        // The spinner starts dimmed and locked (canAnimator false), and the play button unlocks it
        // through playGame.
        scrollView = findViewById(R.id.sc_all);
        playButton = findViewById(R.id.iv_game_play);
        backgroundImage = findViewById(R.id.imageView7);
        backgroundImage.setAlpha(0.2f);
        playButton.setOnClickListener(this);
        rotatView = findViewById(R.id.myRotatView);
        rotatView.setRotatDrawableResource(R.mipmap.ic_spinner);
        rotatView.setOnClickListener(this);
        rotatView.setCallBackNum(this, this);
        rotatView.setAlpha(0.2f);
        rotatView.canAnimator = false;
        chancesLayout = findViewById(R.id.rle_get_chances);
        chancesLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        // Restores the progress bar from the value that the last countdown's onFinish saved.
        progressBar.setProgress(HalloweenPrefs.getTurnCount());
        turnNumView = findViewById(R.id.tv_turn_num);
        turnFrequencyView = findViewById(R.id.tv_turn_frequency);
        timeView = findViewById(R.id.tv_time);
        changeButton = findViewById(R.id.btn_change);
        myPointsButton = findViewById(R.id.btn_my_points);
        myPointsButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        isRedeemTime();
        rankRecyclerView = findViewById(R.id.rc_rank);
        firstPrizeLayout = findViewById(R.id.ll_prize_ft);
        firstPrizeLayout.setOnClickListener(this);
        secondPrizeLayout = findViewById(R.id.ll_prize_sd);
        secondPrizeLayout.setOnClickListener(this);
        thirdPrizeLayout = findViewById(R.id.ll_prize_th);
        thirdPrizeLayout.setOnClickListener(this);
        getContentLayout().setLayoutState(2);
        setToolBarRightView(null);
        setTitle(getString(R.string.str_festival_title));

    }

    /**
     * Asked at click time, so the redeem button follows the stored activity period each time it is
     * tapped.
     */
    private boolean isRedeemTime() {
       return HalloweenPrefs.isInActivityPeriod();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rle_get_chances:
                trackEvent("festival_1l_chance");
                if (!DataControl.getInstance().isLoggedIn()) {
                    openActivity(LoginOrRegistActivity.class, null);
                } else if (DataControl.getInstance().getUser().isBactivated()) {
                    showTaskDialog();
                } else {
                    showActivateDialog();
                }
                break;
            case R.id.btn_my_points:
                trackEvent("festival_1l_my_points");
                if (!DataControl.getInstance().isLoggedIn()) {
                    openActivity(LoginOrRegistActivity.class, null);
                } else if (DataControl.getInstance().getUser().isBactivated()) {
                    showMyPointsDialog();
                } else {
                    showActivateDialog();
                }
                break;

            case R.id.btn_change:
                trackEvent("festival_1l_redeem");
                // The redeem period is checked before login, so a logged-out user outside the
                // period sees the toast rather than the login screen.
                if (!isRedeemTime()) {
                    ToastUtil.show("The redeem time will be from 2017/11/29 to 2017/12/03，please try again at that time.");
                } else if (!DataControl.getInstance().isLoggedIn()) {
                    openActivity(LoginOrRegistActivity.class, null);
                } else if (DataControl.getInstance().getUser().isBactivated()) {
                    // The result comes back through showExchangedPoints, which opens the result
                    // dialog in its point-amount mode.
                    presenter.exchangePoints();
                } else {
                    showActivateDialog();

                }

                break;
            case R.id.iv_game_play:
                trackEvent("festival_1l_play_game");
                playGame();
                break;
            case R.id.ll_prize_ft:
                trackEvent("festival_1l_headset");
                // Each prize row opens the goods detail screen for a fixed goods id, with an empty
                // second argument.
                GoodsDetailActivity.startGoodsDetail(this, "222978c2-0a94-499d-a978-c20a94f99da1", "");
                break;

            case R.id.ll_prize_sd:
                trackEvent("festival_1l_wireless_keyboard");
                GoodsDetailActivity.startGoodsDetail(this, "9abb0a77-9e5d-4b80-bb0a-779e5d3b8057", "");
                break;

            case R.id.ll_prize_th:
                trackEvent("festival_1l_spinner");
                GoodsDetailActivity.startGoodsDetail(this, "780a0e5c-856b-4b0a-8a0e-5c856b2b0ab9", "");
                break;
            default:
                break;

        }
    }

    /**
     * Requests records and the total before the dialog is built. The inflated views are stored in
     * fields because the asynchronous callbacks showPointRecords and showPointTotal write into
     * them. The height comes from a dimension resource and the width is the full screen width.
     */
    private void showMyPointsDialog() {
        presenter.loadGamePoints();
        presenter.loadPointTotal();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_score, null);
        totalScoreView = view.findViewById(R.id.tv_total_score);
        cydavoPointsView = view.findViewById(R.id.tv_cydavo_points);
        mallView = view.findViewById(R.id.tv_mall);
        totalLayout = view.findViewById(R.id.ll_total);
        scoreRecyclerView = view.findViewById(R.id.rc_my_score);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        layoutParams.height = (int) getResources().getDimension(R.dimen.dialog_height);
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Builds a new dialog on each call with three fixed task lines and keeps it in taskDialog. It
     * is opened from the chances button and from playGame when the local turn count has run out.
     */
    public void showTaskDialog() {
        BlackFiveTaskAdapter taskAdapter;
        List<String> listData = new ArrayList<>();
        taskAdapter = new BlackFiveTaskAdapter(this);
        listData.add("You can search anything you wanna buy to gain 1 more chance.");
        listData.add("Let's share the campaign to our friends!");
        listData.add("You can buy some interesting goods for this holiday to unlock the final mission.");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_task, null);
        RecyclerView taskRecyclerView = view.findViewById(R.id.rv_task);
        builder.setView(view);
        taskDialog = builder.create();
        Window dialogWindow = taskDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dialogWindow.setWindowAnimations(R.style.animation_bottomDialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;//宽度
        lp.height = view.getMeasuredHeight();//高度
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        taskRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setItems(listData);
        taskAdapter.notifyDataSetChanged();
        taskDialog.show();
    }

    /**
     * The null check covers a call made before any task dialog has been shown.
     */
    public void dismissTaskDialog() {
        if (taskDialog != null) {
            taskDialog.dismiss();
        }
    }

    /**
     * The positive button asks for camera and storage permission with request code 11. The
     * listener opens ActivateEmailActivity on grant, and onRequestPermissionsResult sends a system
     * result with code 11 to the same screen.
     */
    private void showActivateDialog() {
        final ConfirmDialog materialDialog = new ConfirmDialog(this);
        materialDialog.setTitle(R.string.msg_title);
        materialDialog.setMessage(getResources().getString(R.string.activate_email));
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.game_task_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.checkCameraAndStoragePermissions(BlackFiveActivity.this, new PermissionUtils.PermissionListener() {

                    @Override
                    public void onGranted() {
                        BlackFiveActivity.this.startActivity(new Intent(BlackFiveActivity.this, ActivateEmailActivity.class));
                    }
                }, 11);
                // The dialog closes as soon as the permission check starts, whatever its outcome.
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    @Override
    public void showProgress(int num) {
        progressBar.setProgress(num);
        lastProgress = num;
    }

    @Override
    public void showRanks(List<GameRankEntityRes> result) {
        if (!CollectionUtils.isEmpty(result)) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rankRecyclerView.setNestedScrollingEnabled(true);
            rankRecyclerView.setHasFixedSize(true);
            rankRecyclerView.setLayoutManager(manager);
            rankAdapter = new GameRankAdapter(this, result);
            rankRecyclerView.setAdapter(rankAdapter);
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPointRecords(List<GamePointEntityRes> result) {
        if (!CollectionUtils.isEmpty(result)) {
            if (!CollectionUtils.isEmpty(result)) {
                pointsLoaded = true;
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                scoreRecyclerView.setNestedScrollingEnabled(true);
                scoreRecyclerView.setHasFixedSize(true);
                scoreRecyclerView.setLayoutManager(manager);
                pointAdapter = new GamePointAdapter(this, result);
                scoreRecyclerView.setAdapter(pointAdapter);
                pointAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showMessage(String result) {
        showWinningDialog(result, false);
    }

    /**
     * When flag is true, result is a CYDAVO point amount and the continue button is hidden. When
     * false, result must be integer text, because Integer.parseInt throws on anything else. Values
     * below 1 show the thank-you message instead of a gain. Every call ends with refreshState,
     * which reloads the turns and ranks.
     */
    private void showWinningDialog(String result, boolean flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_winning, null);
        TextView pointsMessageView = view.findViewById(R.id.bottom_dialog_points);
        Button continueButton = view.findViewById(R.id.btn_continue);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        if (flag) {
            continueButton.setVisibility(View.GONE);
            pointsMessageView.setText("Congratulations，you gained " + result + " CYDAVO points !");
        } else {
            continueButton.setVisibility(View.VISIBLE);
            if (Integer.parseInt(result) < 1) {
                pointsMessageView.setText("Thank you for participating!");
            } else {
                pointsMessageView.setText("Congratulations，you gained " + result + " Game points!");
            }

        }
        dialog.show();
        // When flag is true this button is hidden, so that dialog is closed only by back or an
        // outside touch, which AlertDialog allows by default.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Reloads the labels so that they reflect the turn just used or the points just redeemed.
        refreshState();


    }

    @Override
    public void showError(String msg) {
        rotatView.canAnimator = false;
        ToastUtil.show(msg);
    }

    @Override
    public void showTurnsLeft(Integer result) {
        turnCount = result;
        if (turnCount < 1) {
            turnFrequencyView.setText("0");
        }

    }

    /**
     * Fills the views that showMyPointsDialog inflated. Because of the short-circuit, getMallPoint
     * is read only on a non-null total, and a null total that arrives before records have loaded
     * changes nothing.
     */
    @Override
    public void showPointTotal(GamePointTotalRes result) {
        // The "redeemed" message appears only after point records have loaded and the total is
        // missing or has zero mall points. Every other case with a total reads from result.
        if ((result == null || result.getMallPoint() == 0) && pointsLoaded) {
            totalLayout.setVisibility(View.GONE);
            mallView.setVisibility(View.GONE);
            cydavoPointsView.setText("Your points have been redeemed.");
        } else if (result != null) {
            totalLayout.setVisibility(View.VISIBLE);
            mallView.setVisibility(View.VISIBLE);
            totalScoreView.setText(result.getGamePoint() + "");
            cydavoPointsView.setText(result.getMallPoint() + "");

        }

    }

    @Override
    public void showExchangedPoints(Integer result) {
        showWinningDialog(result + "", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework handler runs first, then the request code chooses the follow-up.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 leads to sharing. Code 11, used by the activation dialog, opens
        // ActivateEmailActivity. Every other code goes to the camera handler, which opens
        // CameraImageActivity.
        if (requestCode == 1) {
            // Only code 1 uses the account permission handler. The other two codes share the
            // camera handler and differ only in the screen they open.
            PermissionUtils.handleAccountPermissionResult(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onGranted() {
                    AppUtils.shareContent(BlackFiveActivity.this.getContext(), BlackFiveActivity.this.getResources().getString(R.string.shareContent) + " #CYDAVO");
                }
            }, permissions, grantResults);
        } else if (requestCode == 11) {
            PermissionUtils.handleCameraPermissionResult(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onGranted() {
                    BlackFiveActivity.this.startActivity(new Intent(BlackFiveActivity.this, ActivateEmailActivity.class));
                }
            }, permissions, grantResults);
        } else {
            PermissionUtils.handleCameraPermissionResult(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onGranted() {
                    BlackFiveActivity.this.startActivity(new Intent(BlackFiveActivity.this, CameraImageActivity.class));
                }
            }, permissions, grantResults);
        }
    }

    // While flag is set, touches on the spinner keep the scroll view from intercepting them
    private void setSpinnerTouchPriority(final boolean flag) {
        // Both listeners return false, so the views still handle the touches themselves; only the
        // scroll view's interception changes.
        rotatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(flag);
                return false;
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(!flag);
                return false;
            }
        });
    }

    /**
     * Both arguments are in milliseconds, as CountDownTimer expects. lastProgress is reset so that
     * a previous round's value is not reported.
     */
    public void startCountDown(long altogetherTime, long spacingTime) {
        lastProgress = 0;
        countDownTimer = new CountDownTimer(altogetherTime, spacingTime) {
            //计时中
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates to whole seconds. For example, 14,600 ms left shows
                // "14s".
                timeView.setText((millisUntilFinished / 1000) + "s");
            }

            //时间完了
            @Override
            public void onFinish() {
                timeView.setText("0s");
                playButton.setVisibility(View.VISIBLE);
                // Replaces the listener set by setSpinnerTouchPriority so the scroll view can take
                // touches on the spinner again.
                rotatView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        scrollView.requestDisallowInterceptTouchEvent(false);

                        return false;
                    }
                });
                // Returns the spinner and background to the dimmed state they had before playGame.
                rotatView.setAlpha(0.2f);
                backgroundImage.setAlpha(0.2f);
                // The local turn is used up here, when the countdown ends, and not when play is
                // tapped.
                HalloweenPrefs.decrementActivityNum();
                turnFrequencyView.setText(HalloweenPrefs.getActivityNum() + "");
                if (HalloweenPrefs.getActivityNum() < 1) {
                    rotatView.canAnimator = false;
                }
                rotatView.setTimeEnd(true);
                rotatView.setTimeStart(true);
                rotatView.canAnimator = false;
                // Sends the last reported progress to the server and saves it locally; initView
                // restores the progress bar from the saved value on the next launch.
                presenter.reportScore(lastProgress);
                HalloweenPrefs.setTurnCount(lastProgress);
            }
        }.start();

    }

    public boolean isGameActive() {
        // The start flag is set only while now lies between the game's start and end, so the
        // game is closed before the start and after the end.
        return HalloweenPrefs.isHalloweenStarted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (presenter != null) {
            presenter.release();
        }

    }
}
