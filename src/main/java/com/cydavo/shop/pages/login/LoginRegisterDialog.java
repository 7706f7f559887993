/*
 * A dialog owned by LoginOrRegistActivity that shows an email login card and, after a card-flip
 * animation, a registration card. It is also the view for both LoginPresenter and RegistPresenter.
 * Clicks go through ClickHandler to login() or register(). Each checks the input, keeps a pending
 * Google Credential, shows the activity's loading state and hands off to a presenter, which
 * answers through showLoginResult, showLoginError or showRegisterError. The thirdPartyLogin flag,
 * set by whichever action ran last, decides which password a success stores and whether a failure
 * counts toward the captcha. Login failures are counted per date key in shared preferences, and
 * once a day's count reaches captchaThreshold a SeekBar-driven swipe captcha must be passed before
 * login() sends anything.
 */
package com.cydavo.shop.pages.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.credentials.Credential;
import com.cydavo.shop.R;
import com.cydavo.shop.account.DataSyncManager;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.account2.LoginPresenter;
import com.cydavo.shop.account2.RegistPresenter;
import com.cydavo.shop.anim.FlipAnimation;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.request.RegisterEntityReq;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.contracts.LoginView;
import com.cydavo.shop.contracts.RegisterView;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.DateUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.CustomEditText;
import com.cydavo.shop.widgets.EmailAutoText;
import com.cydavo.shop.widgets.VerificationCodeDialog;
import com.cydavo.shop.widgets.swipcaptchaview.SwipeCaptchaView;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;
import com.cydavo.ttutil.NetworkUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.Arrays;
import java.util.List;

public class LoginRegisterDialog extends Dialog implements LoginView, RegisterView {
    private static final String LOG_TAG = LoginRegisterDialog.class.getSimpleName();

    private Context context;
    /**
     * The same object as context, cast once in the constructor; it is used to show and hide
     * loading, set the result, finish, save credentials and handle third-party clicks.
     */
    private LoginOrRegistActivity activity;
    private View rootView;
    private ImageView iv_close;
    private EmailAutoText et_email;
    private CustomEditText et_password;
    private TextView tv_rg_login;
    private TextView tv_back;
    private Button btn_register_register;
    private String dateKey;                 //每日需要保存的key
    private SharedPreferences loginPrefs;   //用户登录存储对象
    private CheckBox cb_is_show_password;
    private TextView tv_forgot_password;
    /**
     * Set true after the login button or an ID-token login and false after the register button.
     * showLoginResult uses it to pick the login or the register password, and showLoginError
     * counts failures only when it is true.
     */
    private boolean thirdPartyLogin = false;
    private RelativeLayout rl_register_agreement;
    private CheckBox cb_register_agreement;
    private CheckBox cb_register_subscrib;
    private EmailAutoText et_register_email;
    private CustomEditText et_register_password;
    private CheckBox cb_register_is_show_password;

    //订阅标识
    private String subscribeFlag = "1";

    /**
     * Receives the whole third-party list from showThirdPartyLogins, including entries that get no
     * icon slot.
     */
    private ThirdInterfaceCallback thirdInterfaceCallback;

    /**
     * Tracks which face of the card is visible: tv_back finishes the activity on the login face
     * and flips back on the register face.
     */
    private boolean showingFront = true;
    private FlipAnimation flipToRegisterAnim;
    private FlipAnimation flipToLoginAnim;
    private CardView cardView;

    private LinearLayout ll_register;
    private LinearLayout ll_login;
    private LinearLayout ll_third_party;
    private Button btn_login_login;
    private List<ThirdInterfaceInfo> thirdInterfaceInfos;

    /**
     * Pivot of the flip, half the card's width and height, recomputed at the start of every
     * toggleFlip.
     */
    private int centerX;
    private int centerY;
    /**
     * Depth and duration in milliseconds passed to each FlipAnimation half; a full flip runs two
     * halves back to back, so it takes about 500 ms.
     */
    private int zDepth = 300;
    private int animDuration = 250;
    /**
     * False while the next flip goes to the register face; it only changes when a flip actually
     * starts.
     */
    private boolean flipped = false;
    private long lastClickTime = 0;

    /**
     * Set by showUserInfo only for users with a non-empty email, and read once in onCreate to
     * prefill the login email.
     */
    private UserEntity cachedUser; // 缓存用户信息

    /**
     * Reused across registrations and refilled from the current fields by getRegisterRequest.
     */
    private RegisterEntityReq registerRequest;
    /**
     * Copy of the register password taken in getRegisterRequest; the register branch of
     * showLoginResult stores it in the user entity.
     */
    private String registerPassword;
    /**
     * Email and password built just before a login or registration request. Each result or error
     * callback clears it, and it reaches the activity only with a non-null login response.
     */
    private Credential pendingCredential;

    private RegistPresenter registerPresenter;
    private LoginPresenter loginPresenter;
    private SwipeCaptchaView ttCaptchaView;
    private SeekBar seekBar;
    /**
     * Shared limit for two counts: the daily login failures that reveal the captcha, and the
     * consecutive captcha mismatches before a new puzzle is drawn.
     */
    private final int captchaThreshold = 3;
    private int captchaFailCount = 0;
    /**
     * Set by a successful match; login() refuses to send while the captcha is shown and this is
     * false.
     */
    private boolean passed = false;

    public LoginRegisterDialog(final Context context, ThirdInterfaceCallback setThirdInterfaceList) {
        super(context);
        this.context = context;
        this.thirdInterfaceCallback = setThirdInterfaceList;
        // The context must be a LoginOrRegistActivity, or this cast throws ClassCastException.
        this.activity = ((LoginOrRegistActivity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The presenter is created only once, so a repeated onCreate does not reload the last
        // email, the third-party links or the country list.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this);
            loginPresenter.loadLastUserEmail();
            loginPresenter.loadThirdLinks();

            DataSyncManager.getInstance().syncCountries(null);
        }

        // The prefill happens after initViews because et_email exists only from then on.
        // dismissDropDown closes any suggestion list that setText may open.
        initViews();
        if (cachedUser != null && !TextUtils.isEmpty(cachedUser.getEmail())) {
            et_email.setText(cachedUser.getEmail());
            et_email.setSelection(cachedUser.getEmail().length());
            et_email.dismissDropDown();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        // The layout is inflated with no parent and set as the content first; the window width and
        // height are then applied from fixed dimension resources.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rg_login, null);
        cardView = ((CardView) rootView.findViewById(R.id.cv_card));
        AppUtils.applyLayoutDirection(cardView);
        setContentView(rootView);
        // 获取对话框当前的参数值
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        //宽高可设置具体大小
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.login_with_330);
        lp.height = context.getResources().getDimensionPixelOffset(R.dimen.login_height_430);
        dialogWindow.setAttributes(lp);// 将属性设置给窗体
        setCanceledOnTouchOutside(false);// 按对话框以外的地方不起作用。按对话框以内的地方不起作用！
        setCancelable(true); // 设置可以用“返回键”关闭对话框

        //返回
        tv_back = (TextView) rootView.findViewById(R.id.tv_back);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        tv_back.setOnClickListener(new ClickHandler());
        iv_close.setOnClickListener(new ClickHandler());

        ll_register = (LinearLayout) rootView.findViewById(R.id.ll_register);
        ll_login = (LinearLayout) rootView.findViewById(R.id.ll_login);

        // Looked up through the dialog rather than rootView, which works because setContentView
        // has already run.
        ll_third_party = (LinearLayout) findViewById(R.id.ll_login_other2);
        //邮箱
        et_email = (EmailAutoText) findViewById(R.id.et_login_email);
        //密码
        et_password = (CustomEditText) findViewById(R.id.et_login_password);
        // Caps password input at 20 characters; login() separately rejects fewer than 6, so the
        // accepted lengths are 6 to 20.
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        tv_rg_login = (TextView) rootView.findViewById(R.id.tv_rg_login);
        tv_rg_login.setOnClickListener(new ClickHandler());
        //登录
        btn_login_login = (Button) findViewById(R.id.btn_login_login);
        btn_login_login.setOnClickListener(new ClickHandler());
        cb_is_show_password = (CheckBox) findViewById(R.id.cb_login_is_show_password);
        cb_is_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_password.setSelection(et_password.getText().length());
            }
        });

        // 验证码
        ttCaptchaView = (SwipeCaptchaView) findViewById(R.id.swipeCaptchaView);
        seekBar = (SeekBar) findViewById(R.id.dragBar);
        // Failures are read under the key for the current date only. For example, a stored count
        // of 3 for that key shows the captcha as soon as the dialog opens.
        loginPrefs = PreferenceUtils.getPrefs(context, "login_share");
        dateKey = DateUtils.getDateBefore(0);
        if (PreferenceUtils.getInt(loginPrefs, dateKey, 0) >= captchaThreshold) {
            ttCaptchaView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            showCaptchaDirectorIfNeeded();
            // 在第一次layout后再播放动画
            ttCaptchaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!captchaShown) {
                        AppUtils.trackEvent(context, "verification_code_appear");
                        ttCaptchaView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_code_pictuer));
                        ttCaptchaView.createCaptcha();
                        captchaShown = true;
                    }
                }
            });
        }
        if (AppUtils.isRtlLayout()) {
            et_email.setTextDirection(View.TEXT_DIRECTION_RTL);
            et_password.setTextDirection(View.TEXT_DIRECTION_RTL);
            et_password.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            et_email.setRTL(true);
            et_password.setRTL(true);
        }

        //忘记密码
        tv_forgot_password = (TextView) findViewById(R.id.tv_login_forgot_password);
        tv_forgot_password.setOnClickListener(new ClickHandler());
        // Rebinds the login and forgot-password views to one shared handler, replacing the
        // listeners set above, and wires the captcha and slider callbacks.
        bindCaptchaListeners();
    }

    /**
     * Checks run in order: the email must be non-empty and pass NumberUtils.isEmail, the password
     * must be at least 6 characters, and any visible captcha must be passed. Each failing check
     * shows a toast and sends nothing.
     */
    private void login() {
        String loginEmail = getLoginEmail();
        String password = getLoginPassword();
        if (!TextUtils.isEmpty(loginEmail) && NumberUtils.isEmail(loginEmail)) {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(context.getResources().getString(R.string.password_illegal));
                return;
            } else {
                if (password.length() < 6) {
                    ToastUtil.show(context.getResources().getString(R.string.password_illegal));
                    return;
                }
            }

            if (captchaShown && !passed) {
                ToastUtil.show(context.getResources().getString(R.string.verification_code_failed));
                return;
            }

            //登录调用
            if (loginPresenter == null) {
                loginPresenter = new LoginPresenter(this);
            }
            // The credential is kept until the server answers, and is saved only if the login
            // succeeds.
            pendingCredential = new Credential.Builder(loginEmail)
                    .setPassword(password).build();

            // 显示等待框
            activity.showLoading();
            //请求参数
            LoginEntityReq reqEntity = new LoginEntityReq();
            reqEntity.setEmail(loginEmail);
            reqEntity.setPwd(password);

            loginPresenter.login(reqEntity);
        } else {
            ToastUtil.show(context.getResources().getString(R.string.email_more_illegal));
        }

    }

    /**
     * Reads the live field on each call. showLoginResult also reads it for the stored password, so
     * it stores whatever the field holds when the answer arrives.
     */
    public String getLoginEmail() {
        return et_email.getText().toString();
    }

    public String getLoginPassword() {
        return et_password.getText().toString();
    }

    /**
     * 登录成功
     *
     * @param mData
     */
    @Override
    public void showLoginResult(UserEntityRes mData) {
        // Both branches hide loading and set RESULT_OK even when mData is null; only a non-null
        // response logs the user in through DataControl.
        if (thirdPartyLogin) {
            activity.hideLoading();
            if (mData != null) {
                UserEntity loginEntity = UserMapper.toUserEntity(mData);
                // The login branch stores the current text of the login password field on the
                // mapped entity.
                loginEntity.setPassword(getLoginPassword());
                loginEntity.setNickName(loginEntity.getNickName());
                DataControl.getInstance().login(loginEntity, true);
            }

            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.hideLoading();
            if (mData != null) {
                UserEntity registerEntity = UserMapper.toUserEntity(mData);
                // The register branch stores the password captured in getRegisterRequest instead
                // of the login field.
                registerEntity.setPassword(registerPassword);
                DataControl.getInstance().login(registerEntity, true);

                //邀请码——注册成功统计
                AppUtils.trackEventOnly(context.getApplicationContext(), "af_invite");
                AnalyticsTracker.getInstance().track("");
            }

            activity.setResult(Activity.RESULT_OK);
        }
        // The credential is saved only with a non-null response and is cleared either way, so a
        // later callback cannot save it again.
        if (mData != null && pendingCredential != null) {
            activity.saveCredential(pendingCredential);
        }
        pendingCredential = null;
        // Binds the token of whichever user DataControl holds now; with a null mData that is any
        // user already logged in before this request.
        if (DataControl.getInstance().isLoggedIn()) {
            String loginToken = DataControl.getInstance().getUser().getLoginToken();
            activity.bindLoginToken(loginToken);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void showLoginError(int code, String msg) {
        activity.hideLoading();
        pendingCredential = null;
        activity.showErrorMessage(code, msg, -9999);
        if (thirdPartyLogin) {
            Logger.log(LOG_TAG, "LOGIN FAILURE");
            // 显示验证码的逻辑处理
            // 获取SharedPreferences中缓存的日期与记录
            int count = PreferenceUtils.getInt(loginPrefs, dateKey, 0);
            // 累计记录
            count++;
            // Example: with 2 failures stored for the current date, this failure makes count 3,
            // which reaches captchaThreshold and reveals the captcha.
            if (count >= captchaThreshold) {
                // 如果达到验证码阈值，显示验证码并开始最新的动画
                ttCaptchaView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                showCaptchaDirectorIfNeeded();
                // 在第一次layout后再播放动画
                ttCaptchaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!captchaShown) {
                            AppUtils.trackEvent(context, "verification_code_appear");
                            ttCaptchaView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_code_pictuer));
                            ttCaptchaView.createCaptcha();
                            captchaShown = true;
                        }
                        // This listener removes itself after its first layout pass.
                        ttCaptchaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            // When a captcha is already up, each further failure draws a new puzzle, resets and
            // re-enables the slider and clears passed, so the user must solve it again.
            if (captchaShown) {
                // 每次登录失败后都更新新的动画效果
                // 背景需要显示新的图片，动画从头开始
                ttCaptchaView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_code_pictuer));
                ttCaptchaView.createCaptcha();
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                passed = false;
            }
            // 保存当前日期的登录错误次数
            PreferenceUtils.putInt(loginPrefs, dateKey, count);

            // 删除前一天的输入错误次数
            String preDate = DateUtils.getDateBefore(1);
            int preDateValue = PreferenceUtils.getInt(loginPrefs, preDate, 0);
            if (preDateValue != 0) {
                PreferenceUtils.remove(loginPrefs, preDate);
            }
        }
    }

    @Override
    public RegisterEntityReq getRegisterRequest() {
        if (registerRequest == null) {
            registerRequest = new RegisterEntityReq();
        }
        registerRequest.setEmail(getRegisterEmail());
        registerRequest.setPwd(getRegisterPassword());
        registerRequest.setSubscribeFlag(subscribeFlag);
        registerPassword = getRegisterPassword();

        // Falls back to US both when the preference is missing and when it is stored as an empty
        // string.
        String countryShortstring = PreferenceUtils.getString(context, "Country", "US");
        if (TextUtils.isEmpty(countryShortstring)) {
            registerRequest.setCountryShort("US");
        } else {
            registerRequest.setCountryShort(countryShortstring);
        }
        return registerRequest;
    }


    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void showThirdPartyLogins(final List<ThirdInterfaceInfo> data) {
        if (data == null || context == null) {
            return;
        }

        thirdInterfaceInfos = data;
        if (thirdInterfaceInfos != null) {
            thirdInterfaceCallback.onThirdInterfacesLoaded(thirdInterfaceInfos);
            int i = 0;
            if (thirdInterfaceInfos.size() > 4) {
                for (final ThirdInterfaceInfo itemInfo : thirdInterfaceInfos) {
                    if (i < 3) {
                        addThirdPartyIcon(i, itemInfo.getType());
                        i++;
                    } else {
                        setThirdPartyMore(i);
                        break;
                    }
                }
            } else {
                for (final ThirdInterfaceInfo itemInfo : thirdInterfaceInfos) {
                    addThirdPartyIcon(i, itemInfo.getType());
                    i++;
                }
            }
        }
    }

    /**
     * 更多
     *
     * @param currentPos
     */
    private void setThirdPartyMore(final int currentPos) {
        // Each child of the third-party row must be a LinearLayout whose first child is the
        // SimpleDraweeView, and the row needs a child at currentPos.
        LinearLayout ll = (LinearLayout) ll_third_party.getChildAt(currentPos);
        SimpleDraweeView iv = (SimpleDraweeView) ll.getChildAt(0);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.more);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The icon URL is a fixed base followed by the type key and .png.
     */
    private void addThirdPartyIcon(final int currentPos, final String key) {
        StringBuffer urlBF = new StringBuffer();
        urlBF.append("http://d.shop.example/other_login/").append(key).append(".png");

        LinearLayout ll = (LinearLayout) ll_third_party.getChildAt(currentPos);
        SimpleDraweeView iv = (SimpleDraweeView) ll.getChildAt(0);
        iv.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImageAuto(urlBF.toString(), iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The facebook key starts the Facebook SDK login from the activity with
                // public_profile and user_friends read permissions. Any other key goes to the
                // activity by slot position, which equals the list index because slots are filled
                // in list order.
                if ("facebook".equals(key)) {
                    LoginManager.getInstance().logInWithReadPermissions((LoginOrRegistActivity) context, Arrays.asList("public_profile", "user_friends"));
                } else {
                    activity.onThirdPartyItemClick(currentPos);
                }
            }
        });
    }

    @Override
    public void showRegisterError(int code, String msg) {
        pendingCredential = null;
    }

    @Override
    public void showUserInfo(UserEntity mData) {
        if (mData != null && !TextUtils.isEmpty(mData.getEmail())) {
            cachedUser = mData;
        }
    }

    /**
     * One handler for all the dialog's clickable views, dispatched by view id; it holds no state,
     * so several instances behave the same.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    if (context != null) {
                        activity.finish();
                    }
                    break;
                case R.id.btn_register_register:
                    register();
                    // Set after the call; showLoginResult and showLoginError read it when the
                    // presenter answers.
                    thirdPartyLogin = false;
                    break;
                case R.id.btn_login_login:
                    //如果登录输入失败3次后弹出要滑动验证
                    login();
                    thirdPartyLogin = true;
                    break;
                case R.id.tv_login_forgot_password:
                    // Forgot-password needs a valid email in the login field and passes it to the
                    // reset screen.
                    String email = getLoginEmail();
                    if (TextUtils.isEmpty(email) || !NumberUtils.isEmail(email)) {
                        ToastUtil.show(context.getResources().getString(R.string.email_more_illegal));
                        return;
                    }

                    //忘记密码
                    ResetPasswordforNewActivity.start(context, email);
                    break;
                case R.id.tv_rg_login:
                    toggleFlip();
                    break;
                case R.id.tv_back:
                    if (showingFront) {
                        if (context != null) {
                            activity.finish();
                        }
                        break;
                    } else {
                        toggleFlip();
                    }
                    break;
                case R.id.tv_regitst_statement:
                    Bundle extras = new Bundle();
                    // Opens the terms page in BrowseActivity with a localized title and a URL
                    // chosen from the currency of the current language setting.
                    extras.putString("title", LoginRegisterDialog.this.context.getResources().getString(R.string.terms_of_use));
                    extras.putString("url", UrlUtils.termsConditionsUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()));

                    Intent intent = new Intent();
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    intent.setClass(context, BrowseActivity.class);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First half of the flip to the register face: it turns the card from 0 to 90 degrees. At its
     * end it swaps the visible layout, relabels the toggle as login, binds the register views, and
     * runs a second half from 270 to 360 so the card finishes a full turn.
     */
    private FlipAnimation buildFlipToRegister() {
        flipToRegisterAnim = new FlipAnimation(context, 0, 90, centerX, centerY, zDepth, true);
        flipToRegisterAnim.setDuration(animDuration);
        flipToRegisterAnim.setFillAfter(true);
        flipToRegisterAnim.setInterpolator(new AccelerateInterpolator());
        flipToRegisterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_register.setVisibility(View.VISIBLE);
                ll_login.setVisibility(View.GONE);
                tv_rg_login.setText(context.getResources().getString(R.string.login));
                // Runs on every flip to register, so the register listeners are rebound each time.
                initRegisterViews();
                //旋转显示注册界面
                final FlipAnimation rotation = new FlipAnimation(context, 270, 360, centerX, centerY, zDepth, false);
                rotation.setDuration(animDuration);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                cardView.startAnimation(rotation);
            }
        });
        return flipToRegisterAnim;
    }

    /**
     * The register views are looked up only here, so getRegisterEmail, getRegisterPassword and
     * getRegisterRequest need at least one finished flip to the register face first.
     */
    private void initRegisterViews() {
        ClickHandler onRgClickListener;
        onRgClickListener = new ClickHandler();
        et_register_email = ((EmailAutoText) findViewById(R.id.et_register_email));
        et_register_password = (CustomEditText) findViewById(R.id.et_register_password);
        et_register_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        btn_register_register = (Button) findViewById(R.id.btn_register_register);
        cb_register_agreement = (CheckBox) findViewById(R.id.cb_register_agreement);
        cb_register_subscrib = (CheckBox) findViewById(R.id.cb_register_subscribe);
        rl_register_agreement = (RelativeLayout) findViewById(R.id.rl_register_agreement);
        cb_register_is_show_password = (CheckBox) findViewById(R.id.cb_register_is_show_password);
        cb_register_is_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                et_register_password.setSelection(et_register_password.getText().length());
            }
        });
        TextView tv_regitst_statement = (TextView) findViewById(R.id.tv_regitst_statement);
        tv_regitst_statement.setOnClickListener(onRgClickListener);
        TextView tv_regitst_subscribe = (TextView) findViewById(R.id.tv_regitst_subscribe);
        tv_regitst_subscribe.setOnClickListener(onRgClickListener);
        et_register_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus it shows the right icon for a password of at least 6 characters
                // and the wrong icon otherwise; both layout directions use the same icons.
                if (!hasFocus) {
                    String pwd = et_register_password.getText().toString();
                    if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
                        if (AppUtils.isRtlLayout()) {
                            et_register_password.setDrawable(context.getResources().getDrawable(R.mipmap.icon_right));
                        } else {
                            et_register_password.setDrawable(context.getResources().getDrawable(R.mipmap.icon_right));
                        }
                    } else {
                        if (AppUtils.isRtlLayout()) {
                            et_register_password.setDrawable(context.getResources().getDrawable(R.mipmap.icon_wrong));
                        } else {
                            et_register_password.setDrawable(context.getResources().getDrawable(R.mipmap.icon_wrong));
                        }
                    }
                }
            }
        });
        if (AppUtils.isRtlLayout()) {
            et_register_password.setTextDirection(View.TEXT_DIRECTION_RTL);
            et_register_email.setTextDirection(View.TEXT_DIRECTION_RTL);
            et_register_password.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            et_register_password.setRTL(true);
            et_register_email.setRTL(true);
        }
        btn_register_register.setOnClickListener(onRgClickListener);
        // Clickability starts from the agreement checkbox; the listener below then keeps it and
        // the button background in step with the box.
        btn_register_register.setClickable(cb_register_agreement.isChecked());
        rl_register_agreement.setOnClickListener(onRgClickListener);
        cb_register_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //绑定协议
                if (isChecked) {
                    btn_register_register.setClickable(true);
                    btn_register_register.setBackgroundResource(R.drawable.default_button_bg);
                } else {
                    btn_register_register.setClickable(false);
                    btn_register_register.setBackgroundResource(R.color.unenable_color);
                }
            }
        });

        // subscribeFlag starts as 1 and changes only when this box changes, to 1 when checked and
        // 0 when unchecked.
        cb_register_subscrib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subscribeFlag = "1";
                } else {
                    subscribeFlag = "0";
                }
            }
        });
    }

    public String getRegisterEmail() {
        return et_register_email.getText().toString();
    }

    public String getRegisterPassword() {
        return et_register_password.getText().toString();
    }

    /**
     * 注册
     */
    private void register() {
        String regitest_email = getRegisterEmail();
        String password = getRegisterPassword();

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context.getResources().getString(R.string.net_work_is_unavailable));
        } else {
            if (TextUtils.isEmpty(regitest_email) || !NumberUtils.isEmail(regitest_email)) {
                ToastUtil.show(context.getResources().getString(R.string.email_illegal));
                et_register_email.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                ToastUtil.show(context.getResources().getString(R.string.password_illegal));
                et_register_password.requestFocus();
                return;
            }

            if (registerPresenter == null) {
                registerPresenter = new RegistPresenter(this);
            }

            pendingCredential = new Credential.Builder(regitest_email)
                    .setPassword(password).build();

            // 显示等待框
            activity.showLoading();
            Log.i("getReqEntity", "us");
            registerPresenter.register();
        }
    }

    /**
     * The reverse of buildFlipToRegister: it turns the card from 360 to 270, shows the login
     * layout and relabels the toggle as register, then runs a second half from 90 to 0.
     */
    private FlipAnimation buildFlipToLogin() {
        flipToLoginAnim = new FlipAnimation(context, 360, 270, centerX, centerY, zDepth, true);
        flipToLoginAnim.setDuration(animDuration);
        flipToLoginAnim.setFillAfter(true);
        flipToLoginAnim.setInterpolator(new AccelerateInterpolator());
        flipToLoginAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_register.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
                tv_rg_login.setText(context.getResources().getString(R.string.register));
                //旋转显示登录界面
                final FlipAnimation rotation = new FlipAnimation(context, 90, 0, centerX, centerY, zDepth, false);
                rotation.setDuration(animDuration);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                cardView.startAnimation(rotation);
            }
        });
        return flipToLoginAnim;
    }

    /**
     * Becomes true when the first layout pass after the captcha appears creates the puzzle.
     * Nothing resets it, so once true the captcha stays required for the rest of this dialog.
     */
    private boolean captchaShown = false;
    /**
     * Shows the VerificationCodeDialog guide only once: the preference defaults to true and is set
     * to false before the dialog is shown.
     */
    private void showCaptchaDirectorIfNeeded() {
        SharedPreferences sp = PreferenceUtils.getPrefs(context, "cart_storage_tip");
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp, "show_verification_director", true);
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_verification_director", false);
            VerificationCodeDialog directorDialog = new VerificationCodeDialog(context);
            directorDialog.show();
        }
    }

    private void bindCaptchaListeners() {
        ClickHandler onWidgetClickListener = new ClickHandler();
        btn_login_login.setOnClickListener(onWidgetClickListener);
        tv_forgot_password.setOnClickListener(onWidgetClickListener);
        ttCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
                ToastUtil.show(context.getResources().getString(R.string.verification_code_success));
                AppUtils.trackEvent(context, "verification_code_success");
                // Disables the slider so further drags cannot change a passed captcha.
                seekBar.setEnabled(false);

                passed = true;
                captchaFailCount = 0;
            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
                ToastUtil.show(context.getResources().getString(R.string.verification_code_failed));
                AppUtils.trackEvent(context, "verification_code_appear");
                seekBar.setProgress(0);
                passed = false;
                // Example: the first and second mismatches reset the same puzzle; the third
                // reaches captchaThreshold, draws a new puzzle and restarts the count at 0.
                captchaFailCount++;
                if (captchaFailCount >= captchaThreshold) {
                    // 如果重试三次后失败，需要重新生成一张图
                    ttCaptchaView.createCaptcha();
                    captchaFailCount = 0;
                } else {
                    swipeCaptchaView.resetCaptcha();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ttCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The slider's maximum is set to the captcha's maximum swipe value at every touch,
                // so its progress maps directly onto the swipe offset.
                LoginRegisterDialog.this.seekBar.setMax(ttCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider starts the match check on the current swipe value.
                ttCaptchaView.matchCaptcha();
            }
        });
    }

    /**
     * Builds both first-half animations on the first call. A new flip starts only when neither
     * first half is running, and only then do flipped and showingFront change, so taps during a
     * first half are ignored.
     */
    private void toggleFlip() {
        centerX = cardView.getWidth() / 2;
        centerY = cardView.getHeight() / 2;
        // Both first halves keep the pivot measured on this first call.
        if (flipToRegisterAnim == null) {
            buildFlipToRegister();
            buildFlipToLogin();
        }
        if ((!flipToRegisterAnim.hasStarted() || flipToRegisterAnim.hasEnded()) && (!flipToLoginAnim.hasStarted() || flipToLoginAnim.hasEnded())) {
            //旋转隐藏当前界面
            if (!flipped) {
                showingFront = false;
                cardView.startAnimation(flipToRegisterAnim);
            } else {
                showingFront = true;
                cardView.startAnimation(flipToLoginAnim);
            }

            flipped = !flipped;
        }
    }


    /**
     * Marks the login as third-party and clears the pending credential, so no password credential
     * is saved. It relies on the loginPresenter created in onCreate.
     */
    public void loginWithIdToken(String idToken) {
        thirdPartyLogin = true;
        pendingCredential = null;
        loginPresenter.loginWithGoogle(idToken);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches whichever presenters exist when the dialog stops.
        if (loginPresenter != null) {
            loginPresenter.detach();
        }
        if (registerPresenter != null) {
            registerPresenter.detach();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While context is set, the back key finishes the owning activity before the default
        // dialog handling runs.
        if (context != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: // 捕捉返回事件监听
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Implemented by the caller to receive the full third-party list before the icons are laid
     * out.
     */
    public interface ThirdInterfaceCallback {
        void onThirdInterfacesLoaded(List<ThirdInterfaceInfo> infos);
    }

}
