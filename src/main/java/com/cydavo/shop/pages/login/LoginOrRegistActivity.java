/*
 * Hosts the login and registration screen: onCreate shows a LoginRegisterDialog, builds a
 * GoogleApiClient for Smart Lock credentials when Play services are available, and registers a
 * Facebook login callback. A tap on a third-party provider either lists the device's Google
 * accounts for token login or opens the provider URL in BrowseActivity. Facebook and Google tokens
 * both end in loginWithThirdParty. A successful server login stores the user, and bindLoginToken
 * asks CartNumPresenter for the cart id. showCartNumber then uploads unsynced local cart rows
 * before the screen finishes, while onActivityResult routes the hint-picker, Facebook and browser
 * results by request code.
 */
package com.cydavo.shop.pages.login;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.dialog.ListDialog;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.requestnew.ThreeLogiinReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserLoginCallBackCartNumberRes;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.login.account.AccountAdapter;
import com.cydavo.shop.presenter.CartNumPresenter;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.contracts.CartNumberView;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.EmailAutoText;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the Google client callbacks, the cart-number view that receives the cart id after
 * login, and the dialog callback that supplies the third-party provider list.
 */
public class LoginOrRegistActivity extends BaseToolbarActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CartNumberView, LoginRegisterDialog.ThirdInterfaceCallback {
    private static final String TAG = LoginOrRegistActivity.class.getSimpleName();

    private CallbackManager facebookCallbackManager;
    private ListDialog listDialog;
    private EmailAutoText emailView;
    private View loginView;
    private LoginRegisterDialog loginDialog;
    private CartNumPresenter tokenPresenter;
    private GoogleApiClient googleApiClient;

    /**
     * Set true at the end of onCreate and false in onPause, and nowhere else in this class;
     * onConnected only requests credentials while it is true.
     */
    private boolean resumed = false;

    /**
     * Holds the device Google accounts followed by one "addType" placeholder entry; positions
     * clicked in the account dialog index into this list.
     */
    private List<Account> accountList = new ArrayList<>();

    /**
     * Delivered by the dialog through onThirdInterfacesLoaded and null until then, so provider
     * clicks made before it arrives do nothing.
     */
    private List<ThirdInterfaceInfo> thirdInterfaceList;

    //点击第三方登陆按钮位置
    private int selectedPosition = -1;

    /**
     * Snapshot of the Google accounts taken when the dialog list was built; the add-account
     * callback compares its length with a fresh query to tell whether an account was added.
     */
    private Account[] googleAccounts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built only when this reports SUCCESS, so otherwise googleApiClient stays
        // null and saveCredential, onConnected and onDestroy skip their Google work.
        int googlePlayError = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        loginDialog = new LoginRegisterDialog(this, this);
        loginDialog.show();
        // The email field lives in the dialog's root view, not in the activity layout, so it is
        // looked up through loginDialog; the hint picker result later fills it.
        loginView = loginDialog.getRootView();
        emailView = (EmailAutoText) loginView.findViewById(R.id.et_login_email);
        if (googlePlayError == ConnectionResult.SUCCESS) {
            // enableAutoManage ties the connection to this activity's lifecycle and sends failures
            // to onConnectionFailed; a successful connection calls onConnected.
            if (googleApiClient == null)
                googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).enableAutoManage(this, 0, this).addApi(Auth.CREDENTIALS_API).build();
        }
        resumed = true;
        // The SDK is initialized before CallbackManager and LoginManager are used;
        // onActivityResult forwards the Facebook results to this callback manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            // A success passes the access token string to loginWithFacebook for the server login;
            // a cancel is ignored and an error is only logged.
            @Override
            public void onSuccess(LoginResult loginResult) {
                //获取token
                loginWithFacebook(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Logger.debug("FacebookException", e.getMessage());
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            //权限没打开
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void initPresenter() {
        tokenPresenter = new CartNumPresenter(this);
        // Layout state 2 is set as soon as the presenter exists; ResetPasswordforNewActivity sets
        // the same value after its first request.
        getContentLayout().setLayoutState(2);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_register_login);
        SimpleDraweeView rgBackground = (SimpleDraweeView) findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayResImage(rgBackground, R.mipmap.ic_login_bg);
    }


    @Override
    protected void initData() {

        // Strips the shared toolbar down to a centered image title by hiding the search box,
        // search icon, navigation icon, cart and back-to-top control.
        inflateCenterTitle(R.layout.item_center_img_title);
        getSearchEditView().setVisibility(View.GONE);
        getSearchIcon().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(null);
        hideCart();
        removeBackTop();
    }

    @Override
    protected void initListener() {

    }


    /**
     * For a "google" provider it remembers the position and rebuilds accountList. With
     * GET_ACCOUNTS granted, it lists the device accounts plus an add-account entry, or opens the
     * provider page when there are none. Without the permission it requests it with code 11, and
     * onRequestPermissionsResult carries on from there. Every other provider type opens its page
     * directly.
     */
    public void onThirdPartyItemClick(int position) {

        if (!CollectionUtils.isEmpty(thirdInterfaceList)) {
            if (thirdInterfaceList.get(position).getType().equals("google")) {
                selectedPosition = position;
                accountList = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    // requestPermissions is only called on API 23 and above; on older versions
                    // this branch does nothing.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 11);
                    }

                } else {
                    googleAccounts = AccountManager.get(this).getAccountsByType("com.google");
                    Collections.addAll(accountList, googleAccounts);
                    // The placeholder uses type "addType" so the dialog listener can tell it apart
                    // from real accounts and start the add-account flow instead.
                    Account other = new Account(getStringById(R.string.add_another_user), "addType");
                    accountList.add(other);
                    // Counts the real accounts rather than accountList, which always holds at
                    // least the placeholder.
                    if (googleAccounts.length > 0) {
                        showAccountDialog();
                    } else {
                        openThirdPartyPage(position);
                    }
                }
            } else {
                openThirdPartyPage(position);
            }
        }

    }


    /**
     * Opens BrowseActivity with the provider type as title and its URL under request code 1; the
     * result code it returns is handled in the last branch of onActivityResult.
     */
    private void openThirdPartyPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", thirdInterfaceList.get(position).getType());
        bundle.putString("url", thirdInterfaceList.get(position).getUrl());
        bundle.putString("orderId", "");
        openActivityForResult(BrowseActivity.class, bundle, 1);
    }

    /**
     * 通过列表对话框展示数据，点击条目后关闭对话框
     */
    private void showListDialog(int titleID, DataRecyclerAdapter adapter, RecyclerView.LayoutManager layoutManager, DataRecyclerAdapter.OnItemClickListener listener) {
        // A new dialog is created on each call and kept in listDialog so the wrapped click handler
        // below can dismiss it.
        listDialog = new ListDialog(this);
        listDialog.setTitleResId(titleID);
        listDialog.setAdapter(adapter);
        // Wraps the caller's listener so each item click runs it first and then closes the dialog.
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                listener.onItemClick(v, position);
                listDialog.dismiss();
            }
        });
        listDialog.setLayoutManager(layoutManager, null);
        listDialog.show();
    }

    private void showAccountDialog() {
        //列出email
        Logger.debug(TAG, "account size:" + accountList.size());
        AccountAdapter accountAdapter = new AccountAdapter(LoginOrRegistActivity.this, accountList);
        DataRecyclerAdapter.OnItemClickListener listener = new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                listDialog.dismiss();
                // The loading indicator stays up until a login callback, or the failed add-account
                // path, calls hideLoading.
                showLoading();
                // The placeholder entry starts the system add-account flow for "com.google"; any
                // real account goes straight to authorizeGoogleAccount.
                if ("addType".equals(accountList.get(position).type)) {
                    AccountManager.get(LoginOrRegistActivity.this).addAccount("com.google", "", null, null, LoginOrRegistActivity.this, new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            if (ActivityCompat.checkSelfPermission(LoginOrRegistActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

                            } else {
                                Account[] temp = AccountManager.get(LoginOrRegistActivity.this).getAccountsByType("com.google");
                                // An unchanged count is taken as a failed or cancelled add;
                                // otherwise the last account in the fresh list is treated as the
                                // new one, e.g. 2 accounts before and 3 after authorizes temp[2].
                                if (temp.length == googleAccounts.length) {
                                    //添加失败
                                    hideLoading();
                                } else {
                                    //添加成功
                                    Logger.debug("SSS", "最后一条account:" + temp[temp.length - 1].name);
                                    authorizeGoogleAccount(temp[temp.length - 1]);
                                }
                            }
                        }
                    }, null);
                } else {
                    authorizeGoogleAccount(accountList.get(position));
                }
            }
        };
        showListDialog(R.string.login, accountAdapter, new LinearLayoutManager(this), listener);
    }


    /**
     * Requests an OAuth2 token for three Google scopes, space-separated after the "oauth2:"
     * prefix, and passes the activity so AccountManager can show its consent screen. The callback
     * hands the future to LoginTokenTask so the blocking getResult runs off the main thread.
     */
    private void authorizeGoogleAccount(Account account) {
        String scope = "oauth2:";
        scope = scope + " https://www.googleapis.com/auth/userinfo.profile";
        scope = scope + " https://www.googleapis.com/auth/userinfo.email";
        scope = scope + " https://www.googleapis.com/auth/plus.login";
        AccountManager.get(this)
                .getAuthToken(
                        account,                        // Account retrieved using getAccountsByType()
                        scope,                          // Auth scopes
                        null,                        // Authenticator-specific options
                        this,                           // Your activity
                        new AccountManagerCallback<Bundle>() { // Callback called when the request finishes
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                new LoginTokenTask().execute(future);
                            }
                        },
                        null);                          // Handler
    }

    @Override
    public void showCartNumber(UserLoginCallBackCartNumberRes userNum) {
        // Runs after the CartNumPresenter request made by bindLoginToken. The returned user id is
        // stored and cached as the cart id, listeners are notified, and unsynced local cart rows
        // are uploaded to that cart. The screen finishes at once when there are no such rows, or
        // after a successful upload in addLocalCartToServer. A null response or null user id
        // leaves the screen open.
        if (userNum != null && userNum.getUserid() != null) {
            UserEntity userEntity = DataControl.getInstance().getUser();
            userEntity.setCartId(userNum.getUserid());
            userEntity.saveCacheValue(TTApplication.getInstance());
            DataControl.getInstance().getDataCollection().notifyChange();

            //如果登陆成功将本地保存的购物车数据添加到该账号中;
            CartGoodsDao dbLocalCart = new CartGoodsDao();
            List<CartGoodsEntity> list = dbLocalCart.listUnsynced();
            if (!CollectionUtils.isEmpty(list)) {
                //同步本地购物车数据
                addLocalCartToServer(list, userNum.getUserid(), this);

            } else {
                finish();
            }
        }
    }

    /**
     * Cart-number failures are ignored, so the screen stays open after a successful login.
     */
    @Override
    public void showCartError(int re, String msg, int errCode) {
    }


    /**
     * 根据token登陆
     *
     * @param token ,facebook授权成功后返回的用户令牌
     */
    public void loginWithFacebook(String token) {
        // Only whether a token is present is logged, never the token itself.
        Logger.debug("facebookLogin", "tokenLogin:" + (token != null));
        Log.e("facebookLogin", "  " + (token != null));
        ThreeLogiinReqEntity mThreeLogiinReqEntity = new ThreeLogiinReqEntity();
        mThreeLogiinReqEntity.setAuthtoken(token);
        mThreeLogiinReqEntity.setType("facebook");
        // A null token only hides the loading indicator; otherwise a request of type "facebook"
        // goes to loginWithThirdParty.
        if (token == null) {
            //登陆失败
            hideLoading();
        } else {
            loginWithThirdParty(mThreeLogiinReqEntity);
        }
    }

    /**
     * 使用google用户登陆
     *
     * @param token ,
     */
    public void loginWithGoogle(String token) {
        Logger.debug("googleLogin", "tokenLogin:" + (token != null));
        Log.e("googleLogin", "  " + (token != null));
        ThreeLogiinReqEntity mThreeLogiinReqEntity = new ThreeLogiinReqEntity();
        mThreeLogiinReqEntity.setAuthtoken(token);
        mThreeLogiinReqEntity.setType("google");
        // LoginTokenTask delivers null when the AccountManager request fails, so that case only
        // hides the loading indicator.
        if (token == null) {
            //登陆失败
            hideLoading();
        } else {
            loginWithThirdParty(mThreeLogiinReqEntity);
        }
    }

    /**
     * 使用第三方账号注册及登陆
     *
     * @param mThreeLogiinReqEntity ThreeLogiinReqEntity实体类
     */
    public void loginWithThirdParty(ThreeLogiinReqEntity mThreeLogiinReqEntity) {
        // Sends the provider token to the server, which registers and logs in. On success the
        // mapped user is logged in through DataControl, the cached Other flag marks a third-party
        // login, and the login token is bound to fetch the cart id. Errors hide loading and toast
        // the server message, or an empty string when it is null.
        UserApi.loginWithThirdParty(mThreeLogiinReqEntity, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<UserEntityRes> userEntity) {
                //登陆成功
                hideLoading();
                ToastUtil.show(R.string.registerSuccess, 3000);
                UserEntityRes mUserEntityRes = userEntity.getData();
                if (mUserEntityRes != null) {
                    UserEntity mUserEntity = UserMapper.toUserEntity(mUserEntityRes);
                    DataControl.getInstance().login(mUserEntity, true);
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setOtherLogin(true);
                    other.saveCacheValue(TTApplication.getInstance());
                }
                // Cart binding runs only when DataControl reports a logged-in user, and it uses
                // the login token stored there.
                if (this != null && DataControl.getInstance().isLoggedIn()) {
                    String loginToken = DataControl.getInstance().getUser().getLoginToken();
                    bindLoginToken(loginToken);
                }
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                hideLoading();
                ToastUtil.show(msg == null ? "" : msg);
            }
        }, TAG);
    }


    /**
     * 自动填充邮箱
     *
     */
    @Override
    public void onConnected(Bundle bundle) {

        // Credentials are only requested while the activity has not been paused since onCreate.
        if (resumed && googleApiClient != null)
            requestCredentials();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onThirdInterfacesLoaded(List<ThirdInterfaceInfo> thirdInterfaceList) {
        this.thirdInterfaceList = thirdInterfaceList;
    }

    /**
     * Request code 23 is the hint picker from requestCredentials, and 64206 results go to the
     * Facebook callback manager. Every other request code, including 1 from openThirdPartyPage and
     * from saveCredential's resolution, is judged by result code. RESULT_OK toasts success and
     * finishes, while 1001 and 1002 finish with an error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                trackEvent("google_smart_lock_login");
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                // An ID token is preferred and the first one is used; without one, only the
                // credential id is put into the email field.
                if (!credential.getIdTokens().isEmpty()) {
                    String idToken = credential.getIdTokens().get(0).getIdToken();
                    loginDialog.loginWithIdToken(idToken);
                } else {
                    emailView.setText(credential.getId());
                }
            } else {
                Log.e(TAG, "Credential Read: NOT OK");
            }
        } else if (requestCode == 22) {
            Log.d(TAG, "Result code: " + resultCode);
        } else if (requestCode == 64206) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ToastUtil.show(R.string.registerSuccess, 3000);
                    finish();
                    break;
                case 1001:
                    finish();
                    ToastUtil.show(getStringById(R.string.email_is_empty));
                    break;
                case 1002:
                    finish();
                    ToastUtil.show(getStringById(R.string.failure));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks for a saved Google or password credential. If that request fails, it opens the hint
     * picker with request code 23, and the chosen hint arrives in onActivityResult.
     */
    private void requestCredentials() {
        CredentialRequest crReq = new CredentialRequest.Builder().setPasswordLoginSupported(true).setAccountTypes(IdentityProviders.GOOGLE).build();
        Auth.CredentialsApi.request(googleApiClient, crReq).setResultCallback(new ResultCallback<CredentialRequestResult>() {
            @Override
            public void onResult(CredentialRequestResult credentialRequestResult) {
                if (credentialRequestResult.getStatus().isSuccess()) {
                    credentialRequestResult.getCredential();

                } else {
                    HintRequest hintReq = new HintRequest.Builder()
                            .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                            .setEmailAddressIdentifierSupported(true)
                            .setIdTokenRequested(true)
                            .setAccountTypes(IdentityProviders.GOOGLE)
                            .build();
                    PendingIntent pdIntent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintReq);
                    try {
                        startIntentSenderForResult(pdIntent.getIntentSender(), 23, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e(TAG, "Could not start hint picker Intent", e);
                    }
                }
            }
        });

    }


    /**
     * Saves the credential to Smart Lock only when the client exists. If saving needs user
     * confirmation, the resolution starts with request code 1; failures without a resolution are
     * dropped.
     */
    public void saveCredential(Credential credential) {
        if (googleApiClient != null) {
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {
                        Log.d(TAG, "Credential saved");
                    } else {
                        if (status.hasResolution()) {
                            Log.d(TAG, "STATUS: RESOLVING");
                            try {
                                status.startResolutionForResult(LoginOrRegistActivity.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(TAG, "STATUS: Failed to send resolution.", e);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Continues onThirdPartyItemClick after the code 11 request. On denial it opens the provider
     * page only when the tapped position was 0. On a grant it repeats the account listing, then
     * shows the dialog or, when no accounts exist, falls back under the same position-0 rule.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                //权限没打开
                if (selectedPosition == 0) {
                    openThirdPartyPage(selectedPosition);
                }
                // The early return keeps the super call at the end from running a second time.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            googleAccounts = AccountManager.get(this).getAccountsByType("com.google");
            // onThirdPartyItemClick already replaced accountList with an empty list before
            // requesting, so the accounts appended here start from that list.
            if (accountList == null) {
                accountList = new ArrayList<>();
            }
            Collections.addAll(accountList, googleAccounts);
            Account other = new Account(getStringById(R.string.add_another_user), "addType");
            accountList.add(other);

            if (googleAccounts.length > 0) {
                showAccountDialog();
            } else {
                if (selectedPosition == 0) {
                    openThirdPartyPage(selectedPosition);
                }
            }
        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resolves an AccountManager token future off the main thread and hands the token, or null on
     * any failure, to loginWithGoogle on the main thread.
     */
    public class LoginTokenTask extends AsyncTask<AccountManagerFuture<Bundle>, Void, String> {
        @TargetApi(16)
        protected String doInBackground(AccountManagerFuture<Bundle>... params) {
            return fetchAuthToken(params);
        }

        protected void onPostExecute(String auth_code) {
            onTokenFetched(auth_code);
        }

        @TargetApi(16)
        protected String fetchAuthToken(AccountManagerFuture<Bundle>... params) {
            String result = null;
            try {
                Logger.debug("SSS", "doInBackground...");
                // Blocks for at most 30 seconds. Cancellation, I/O and authenticator failures are
                // caught, leaving result null; the imported android.os cancel type and the
                // android.accounts one are caught separately.
                Bundle bundle = params[0].getResult(30, TimeUnit.SECONDS);
                result = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                e.printStackTrace();
            } catch (android.accounts.OperationCanceledException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onTokenFetched(String auth_code) {
            loginWithGoogle(auth_code);
        }
    }

    @Override
    protected void onPause() {
        // Clearing resumed stops onConnected from opening the hint picker once the screen has been
        // paused.
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog shown in onCreate, detaches the presenter from this view and
        // disconnects the Google client when one was built.
        super.onDestroy();
        if (null != loginDialog) {
            loginDialog.dismiss();
        }
        if (tokenPresenter != null) {
            tokenPresenter.detachView();
        }
        // 断开 GoogleApiClient
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }

    /**
     * 用登录token加载购物车信息
     *
     * @param loginToken
     */
    public void bindLoginToken(String loginToken) {
        // The presenter's answer arrives in showCartNumber or showCartError.
        if (tokenPresenter != null) {
            tokenPresenter.loadCartNumber(loginToken);
        }

    }

    /**
     * Uploads the given local items into cartId. On success the items are saved through
     * CartUtils.saveLocalCart, and the cached cart quantity is recounted from the local rows for
     * the current user's email. Listeners are then notified and the activity finishes. On failure
     * only a non-empty message is toasted and the activity stays open.
     */
    public static void addLocalCartToServer(final List<CartGoodsEntity> cartGoodsList, String cartId, final Activity activity) {
        final CartPresenter mAddCartPresenter = new CartPresenter(cartGoodsList, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object data) {
                CartUtils.saveLocalCart(cartGoodsList);
                UserEntity user = DataControl.getInstance().getUser();
                user.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                user.saveCacheValue(TTApplication.getInstance());
                DataControl.getInstance().getDataCollection().notifyChange();
                activity.finish();
            }

            @Override
            public void showError(int re, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
        mAddCartPresenter.uploadEntities(cartId);
    }

}
