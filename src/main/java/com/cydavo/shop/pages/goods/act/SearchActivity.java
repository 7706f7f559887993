/*
 * Runs the product search screen: a text field with a dropdown of suggestions, a section of hot
 * keywords shown six at a time, a list of past searches, and entry points for voice input, QR
 * scanning and photo search. Two presenters load history, hot keywords and suggestions, and their
 * results come back through the HotKeywordView callbacks, which fill the history list, the hot
 * tags and the suggestion popup. The enter key, the search button, a tapped history or popup
 * entry, a hot tag and a voice result each end in search(), which normalizes the text, stores it
 * and opens the results screen. Text listeners are attached only after the window first gains
 * focus, and the popup is built once and then reused.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.shop.base.recyclerview.manager.FullyLinearLayoutManager;
import com.cydavo.shop.contracts.HotKeywordView;
import com.cydavo.shop.presenter.HotSearchPresenter;
import com.cydavo.shop.presenter.SearchHistoryPresenter;
import com.cydavo.shop.db.HotKeywordDao;
import com.cydavo.shop.pages.goods.adapter.SearchHistoryAdapter;
import com.cydavo.shop.pages.goods.adapter.SearchEditAdapter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.QrCodeDialog;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives clicks from the refresh and delete icons through View.OnClickListener, and receives
 * presenter results through HotKeywordView.
 */
public class SearchActivity extends BaseToolbarActivity implements View.OnClickListener,
        HotKeywordView {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private SearchEditView searchEditView;
    private LinearLayout hotLayout;
    private ImageView refreshView;
    private LinearLayout historyLayout;
    private LinearLayout voiceLayout;
    private ImageView deleteView;

    private TagFlowLayout hotTagLayout;

    private RecyclerView historyRecycler;
    private SearchEditAdapter searchEditAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;

    private PopupWindow popupWindow;
    private RecyclerView popupRecycler;

    //搜索历史
    private List<String> historyKeywords = new ArrayList<>();

    //热词
    private List<String> allHotKeywords = new ArrayList<>();
    /**
     * Starts as the same list object as allHotKeywords. Once there are more than six keywords,
     * renderHotKeywords points it at a subList view of the first six.
     */
    private List<String> hotKeywordsPreview = allHotKeywords;
    //输入联动推荐词
    private String lastSuggestKeywords;

    private SearchHistoryPresenter historyPresenter;
    private HotSearchPresenter hotSearchPresenter;
    /**
     * Used only to delay the keyboard popup in onResume.
     */
    private Handler handler = new Handler();
    /**
     * Comes from the "back" extra. When true, search() saves the keyword but opens no results
     * screen, and setRefreshing finishes this screen.
     */
    private boolean finishOnSearch;
    /**
     * Guards onWindowFocusChanged so the search listeners are attached at most once, even though
     * focus can be gained many times.
     */
    private boolean searchListenersBound;

    private String initialKeyword;

    /**
     * Start index of the next page of hot keywords. It begins at 6 because the preview already
     * shows entries 0 to 5.
     */
    private int hotPageOffset = 6;
    private QrCodeDialog qrCodeDialog;

    //跳转搜索关键扫到结果前，键盘要隐藏，回来再弹出出
    private boolean showKeyboardOnResume = true;

    //权限授予后打开扫码（true）还是拍照搜索（false）
    private boolean rqScanMode = true;

    @Override
    public void initLayout() {
        setClearBackground(true);
        setContentView(R.layout.activity_search_layout_new);
        getContentLayout().setLayoutState(2);
    }

    @Override
    protected void initView() {
        hideSearchIcon();
        setTitle("");
        inflateCenterTitle(R.layout.item_center_img_title);
        searchEditView = (SearchEditView) findViewById(R.id.search_edit);
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice_input);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.tfl_flow_layout_select);
        historyRecycler = (RecyclerView) findViewById(R.id.recycler_history);
        if (AppUtils.isRtlLayout()) {
            searchEditView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Text from the "search" extra is set here, before bindSearchListeners runs, so it triggers no
     * suggestion request or popup. Cached hot keywords are rendered at once. With no cache, the
     * section stays hidden until showHotKeywords receives the presenter's result.
     */
    @Override
    public void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            finishOnSearch = intent.getBooleanExtra("back", false);

            initialKeyword = intent.getStringExtra("search");
            if (!TextUtils.isEmpty(initialKeyword)) {
                searchEditView.setText(initialKeyword);
            }
        }
        // This adapter feeds the suggestion popup through showPopup, not historyRecycler.
        searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<String>(16), this);

        searchEditAdapter = new SearchEditAdapter(new ArrayList<String>(), this);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        // historyRecycler shows saved searches through searchEditAdapter, which showSearchHistory
        // and refreshHistory fill.
        historyRecycler.setAdapter(searchEditAdapter);
        hotSearchPresenter = new HotSearchPresenter(this);
        historyPresenter = new SearchHistoryPresenter(this);

        // The result arrives asynchronously in showSearchHistory.
        historyPresenter.loadHistory();
        HotKeywordDao dbHotKey = new HotKeywordDao();
        List<HotKeywordEntityRes> list = dbHotKey.queryAll();
        if (!CollectionUtils.isEmpty(list)) {
            renderHotKeywords(list);
        } else {
            hotLayout.setVisibility(View.GONE);
            hotSearchPresenter.loadHotKeywords();
        }

        searchEditView.setHint(getString(R.string.no_search));
    }

    @Override
    protected void initData() {
        bindClickListeners();

        //判断语音搜索
        PackageManager pm = getPackageManager();
        // Voice input is offered only if at least one installed activity handles the speech
        // recognition intent. Otherwise the voice row is hidden and no listener is set.
        List<ResolveInfo> activities = pm.queryIntentActivities(new
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_voice_input).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVoiceSearch();
                    trackEvent("speech");
                }
            });
        }
    }

    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_now));
        // Request code 123 is matched in onActivityResult to read the recognized text.
        startActivityForResult(intent, 123);
    }

    private void bindClickListeners() {
        refreshView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        searchHistoryAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                        // Fills the field from the tapped popup entry, closes keyboard and popup,
                        // and moves the cursor to the end before searching.
                        searchEditView.setText((String) searchHistoryAdapter.getItem(position));
                        AppUtils.hideKeyboard(getContext(), searchEditView);
                        hidePopup();
                        searchEditView.setSelection(searchEditView.getText().length());
                        search();
                    }
        });
        searchEditAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped history entry from the adapter's data list and searches with
                // it.
                searchEditView.setText((String) searchEditAdapter.getData().get(position));
                AppUtils.hideKeyboard(getContext(), searchEditView);
                searchEditView.setSelection(searchEditView.getText().length());
                search();
            }
        });

        searchEditAdapter.setOnItemClickListener(new SearchEditAdapter.OnEditListener() {
            @Override
            public void onEditClick(String keyWords) {
                // Puts the entry into the field for editing instead of searching, and brings the
                // keyboard up.
                searchEditView.setText(keyWords);
                searchEditView.setSelection(searchEditView.getText().length());
                showSoftInput();
            }
        });
        //app内相机搜索照片
        searchEditView.setOnQRCodeClickListener(new SearchEditView.QRCodeClickListener() {
            @Override
            public void onClick() {
                // Records which action was asked for before the permission check. If the system
                // dialog is needed, onRequestPermissionsResult uses this flag to choose the screen
                // to open.
                rqScanMode=false;
                PermissionUtils.checkCameraAndStoragePermissions(SearchActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        trackEvent("search_picture_photo");
                        // Opens the photo search screen without waiting for a result.
                        startActivity(new Intent(SearchActivity.this, CameraImageActivity.class));
                    }
                }, 12);
            }
        });

        //扫码
        findViewById(R.id.iv_rqcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a scan request, so a grant arriving later through
                // onRequestPermissionsResult opens the scanner.
                rqScanMode=true;
                PermissionUtils.checkCameraAndStoragePermissions(SearchActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        trackEvent("search_rq");
                        // Request code 121 is matched in onActivityResult to read the scanned
                        // content.
                        startActivityForResult(new Intent(SearchActivity.this, RQScannerActivity.class), 121);
                    }
                }, 12);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            List<String> results;
            switch (requestCode) {
                case 123:
                    if (data != null) {
                        results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (!CollectionUtils.isEmpty(results)) {
                            // Only the first recognized phrase is used. An empty or missing result
                            // list leaves the field unchanged.
                            searchEditView.setText(results.get(0));
                            AppUtils.hideKeyboard(getContext(), searchEditView);
                            hidePopup();
                            searchEditView.setSelection(searchEditView.getText().length());
                            search();
                        }
                    }
                    break;
                case 121:
                    String content;
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // Defaults to an empty string when the extra is absent, so the empty check
                        // below skips the dialog.
                        content = bundle.getString(RQScannerActivity.RQ_SEARCH_EXTRA, "");
                        if (!TextUtils.isEmpty(content)) {
                            qrCodeDialog = new QrCodeDialog(this, content);
                            qrCodeDialog.show();
                            // Stops the delayed runnable in the following onResume from raising
                            // the keyboard over the dialog. That runnable resets the flag to true
                            // afterwards.
                            showKeyboardOnResume=false;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This path covers grants that arrive after the system permission dialog. rqScanMode picks
        // between the scanner (with result code 121) and photo search.
        PermissionUtils.handleCameraPermissionResult(this, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                if(rqScanMode){
                    startActivityForResult(new Intent(SearchActivity.this, RQScannerActivity.class), 121);
                }else{
                    startActivity(new Intent(SearchActivity.this, CameraImageActivity.class));
                }
            }
        }, permissions, grantResults);
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling it while the keyboard is already up can
     * hide it.
     */
    private void showSoftInput() {
        ((InputMethodManager) searchEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenters and windows are released here. A popup or dialog still attached after the
        // activity is destroyed would leak its window.
        if (historyPresenter != null) {
            historyPresenter.detachView();
        }

        if (hotSearchPresenter != null) {
            hotSearchPresenter.onDestroy();
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !searchListenersBound) {
            // The search listeners are bound here rather than in initData, so text set earlier
            // in initPresenter does not reach them.
            searchListenersBound = true;
            bindSearchListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested first so the keyboard raised 150 ms later attaches to the search
        // field.
        searchEditView.requestFocus();
        //自动弹起键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once after a QR result shows its dialog. The flag is then set back to
                // true for the next resume.
                if(showKeyboardOnResume) {
                    showSoftInput();
                }
                showKeyboardOnResume=true;
            }
        }, 150);

        // Rebinds the hot tags to the preview list on each resume, so the first page is shown
        // again.
        initHotTags();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Attaches the search button, enter key, text watcher and tap handlers to the field. It is
     * called once from onWindowFocusChanged.
     */
    private void bindSearchListeners() {

        this.searchEditView.setOnSearchClickListener(new SearchEditView.SearchClickListener() {
            @Override
            public void onClick() {
                AppUtils.hideKeyboard(getApplicationContext(), searchEditView);
                Logger.debug(TAG, "onsearch click");
                search();
                searchEditView.setSelection(searchEditView.length());
            }
        });
        this.searchEditView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String text = searchEditView.getText().toString();
                // Acts only on the key-down half of enter. Returning false lets the field still
                // handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtils.hideKeyboard(getApplicationContext(), searchEditView);
                    Logger.debug(TAG, "touch key click");
                    // An empty field is not searched from the keyboard. The search button path, by
                    // contrast, calls search() without this check.
                    if (!TextUtils.isEmpty(text)) {
                        search();
                    }
                }
                return false;
            }
        });

        this.searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Clearing the field sends no request and leaves the popup as it is.
                if (content.length() == 0) {
                    return;
                }
                requestSuggestions();
                // Keeps the last suggestions only while their query still contains the new text.
                // Example: after suggestions for "shoes", typing back to "shoe" keeps them, but
                // typing "shirt" empties the popup until fresh results arrive.
                if (lastSuggestKeywords != null && !lastSuggestKeywords.contains(s.toString())) {
                    searchHistoryAdapter.updateData(new ArrayList<String>());
                }
                showPopup(searchHistoryAdapter);
            }
        });
        this.searchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field reopens the popup only when it is closed and the field has
                // text.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    String content = searchEditView.getText().toString();
                    if (content.length() == 0) {
                        return;
                    }
                    showPopup(searchHistoryAdapter);
                }

            }
        });
    }

    /**
     * Saves the normalized text to history unless it is empty, then, unless finishOnSearch is set,
     * opens the goods list with the text as both keyword and title and sends two analytics search
     * events. Callers set the field text first.
     */
    private void search() {
        String text = searchEditView.getText().toString();
        text = normalizeKeyword(text);
        if (!TextUtils.isEmpty(text)) {
            historyPresenter.saveKeyword(text);
        }

        if (!finishOnSearch) {
            Bundle bundle = new Bundle();
            bundle.putString("search", text);
            bundle.putInt("type", 1);
            bundle.putString("title", text);
            GoodsListActivity.launchSearch(this, text, text);

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_search_string", text);
            AppUtils.trackEventWithValues(getApplicationContext(), "af_search", eventValue);
            AnalyticsTracker.getInstance().trackSearch(text, text, true);
        }
    }

    //格式化
    private static String normalizeKeyword(String keyword) {
        // Trims the ends, turns each whitespace character into a space, then collapses runs of
        // spaces to one. Example: "  red\t\tshoe  " becomes "red\t\tshoe", then "red  shoe", then
        // "red shoe".
        return keyword.trim().replaceAll("[\\s]", " ").replaceAll("( )\\1+", "$1");
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Asks the presenter for suggestions for the current text. The answer arrives in
     * showKeywordsError, which drops it if the text has changed meanwhile.
     */
    private void requestSuggestions() {
        String text = searchEditView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            hotSearchPresenter.loadRelatedKeywords(text);
        }
    }

    private void showPopup(RecyclerView.Adapter adapter) {
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing. Showing
        // a popup on a dead activity would fail to attach its window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                // The dropdown sits 10 dp below the search field, converted to pixels for the
                // device density.
                ensurePopup(adapter).showAsDropDown(searchEditView, 0, DensityUtil.dpToPx(this, 10.0F));
            }
        } else {
            if (!isFinishing()) {
                ensurePopup(adapter).showAsDropDown(searchEditView, 0, DensityUtil.dpToPx(this, 10.0F));
            }
        }
    }

    /**
     * Returns true only when a visible popup was dismissed. The back handlers use this to decide
     * whether to consume the key.
     */
    boolean hidePopup() {
        boolean hideCompleted = false;
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideCompleted = true;
        }
        return hideCompleted;
    }

    /**
     * Builds the popup on first use and reuses it afterwards. The given adapter is set again on
     * every call. Tapping the popup's root view closes it.
     */
    private PopupWindow ensurePopup(RecyclerView.Adapter adapter) {
        if (this.popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.search_history_listview, null);
            this.popupRecycler = (RecyclerView) view.findViewById(R.id.search_history_recyclerview);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopup();
                }
            });
            this.popupRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
            // -1 and -2 are the LayoutParams values for match-parent width and wrap-content
            // height.
            this.popupWindow = new PopupWindow(view, -1, -2, false);
            // Not focusable, so typing stays in the search field while the popup is open. Touches
            // outside the popup dismiss it.
            this.popupWindow.setFocusable(false);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setSoftInputMode(32);
            this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    // When the popup closes, the cursor moves back to the end of the field.
                    searchEditView.setSelection(searchEditView.length());
                }
            });
            this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        }
        this.popupRecycler.setAdapter(adapter);
        return this.popupWindow;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and only a second back leaves the screen.
        if (!hidePopup()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back at key-down so the popup closes before onBackPressed runs. If nothing was
        // dismissed, the event passes on unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hidePopup()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears stored history through the presenter. The on-screen list is emptied separately in
     * onClick.
     */
    private void clearHistory() {
        historyPresenter.clearHistory();
    }


    /************************************************
     * 搜索相关
     ************************************************/

    /**
     * 热词
     */
    @Override
    public void showHotKeywords(int resultCode, List<HotKeywordEntityRes> data) {
        // Anything other than result code 0 with a non-empty list hides the hot keyword section.
        if (resultCode == 0 && !CollectionUtils.isEmpty(data)) {
            renderHotKeywords(data);
        } else {
            hotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the keywords to allHotKeywords and shows at most the first six. Example: with 10
     * keywords, the preview is the view of entries 0 to 5, and refresh paging continues from
     * offset 6.
     */
    private void renderHotKeywords(List<HotKeywordEntityRes> data) {
        hotLayout.setVisibility(View.VISIBLE);

        for (HotKeywordEntityRes entityRes : data) {
            allHotKeywords.add(entityRes.getKeyword());
        }

        if (allHotKeywords.size() > 6) {
            hotKeywordsPreview = allHotKeywords.subList(0, 6);
        } else {
            hotKeywordsPreview = allHotKeywords;
        }

        initHotTags();
    }

    //初始化热词
    private void initHotTags() {
        // A new TagAdapter is built over the current preview list, and each tag is inflated as a
        // TextView.
        hotTagLayout.setAdapter(new TagAdapter<String>(this.hotKeywordsPreview) {
            @Override
            public View getView(FlowLayout parent, int position, String word) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item_tag, hotTagLayout, false);
                tv.setText(word);
                return tv;
            }
        });

        hotTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Iterator<Integer> iterator = selectPosSet.iterator();
                String word = "";
                // Loops to the end, so with several selected positions the last one yields the
                // word. An empty set leaves the word as an empty string.
                while (iterator.hasNext()) {
                    Integer pos = iterator.next();
                    word = "" + hotTagLayout.getAdapter().getItem(pos);
                }
                trackEvent("basic_search_hot");
                searchEditView.setText(word);
                AppUtils.hideKeyboard(getContext(), searchEditView);
                searchEditView.setSelection(searchEditView.getText().length());
                search();
            }
        });
    }

    /**
     * 联动提示词
     */
    @Override
    public void showKeywordsError(int resultCode, String keywords ,List<String> data) {
        Logger.debug(TAG, "onSuggestionSearchComplete: ");
        //若输入发生改变则不作处理
        String content = searchEditView.getText().toString();
        // Drops responses for input the user has since changed. Only a response for exactly the
        // current text is applied.
        if (keywords.equals(content)) {
            // Stores the query these suggestions answer, which afterTextChanged compares with the
            // field text later.
            lastSuggestKeywords = keywords;
            searchHistoryAdapter.updateData(data);
            showPopup(searchHistoryAdapter);
        }
    }

    /**
     * 搜索历史
     */
    @Override
    public void showEmpty() {
    }

    @Override
    public void showSearchHistory(List<String> data) {
        // An empty history hides the section. Otherwise the presenter's list becomes
        // historyKeywords, and its entries are added to the adapter.
        if (data.size() == 0) {
            setHistoryVisible(false);
        } else {
            setHistoryVisible(true);
            historyKeywords = data;
            searchEditAdapter.addList(historyKeywords);
        }
    }

    /**
     * 刷新筛选历史
     */
    public void refreshHistory() {
        // Shows or hides the history section and reloads the adapter from historyKeywords.
        // setRefreshing calls it after reordering.
        if (historyKeywords.size() == 0) {
            setHistoryVisible(false);
        } else {
            setHistoryVisible(true);
            searchEditAdapter.updateData(historyKeywords);
        }
    }

    public void setHistoryVisible(boolean isShow) {
        historyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新搜索
     */
    @Override
    public void setRefreshing(boolean result) {
        // finish() only requests the close, so the history update below still runs.
        if (finishOnSearch) {
            finish();
        }
        // Moves the normalized current text to the front of the history, removing an earlier copy
        // first so each keyword appears once. Example: [a, b, c] with "b" becomes [b, a, c].
        String text = normalizeKeyword(searchEditView.getText().toString());
        if (!historyKeywords.contains(text)) {
            historyKeywords.add(0, text);
        } else {
            historyKeywords.remove(text);
            historyKeywords.add(0, text);
        }
        refreshHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh:
                //换一组热词
                int count = allHotKeywords.size();
                if (count - hotPageOffset > 0) {
                    List<String> refreshHotList;

                    if (count - hotPageOffset > 6) {
                        refreshHotList = allHotKeywords.subList(hotPageOffset, hotPageOffset + 6);
                        hotPageOffset += 6;
                    } else {
                        refreshHotList = allHotKeywords.subList(hotPageOffset, count);
                        hotPageOffset = count;
                    }

                    hotTagLayout.setAdapter(new TagAdapter<String>(refreshHotList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String word) {
                            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item_tag, hotTagLayout, false);
                            tv.setText(word);
                            return tv;
                        }
                    });
                } else {
                    // Once all keywords have been paged through, the offset goes back to 6 and the
                    // first six are shown again.
                    hotPageOffset = 6;
                    hotTagLayout.setAdapter(new TagAdapter<String>(hotKeywordsPreview) {
                        @Override
                        public View getView(FlowLayout parent, int position, String word) {
                            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item_tag, hotTagLayout, false);
                            tv.setText(word);
                            return tv;
                        }
                    });
                }
                break;
            case R.id.iv_delete:
                //清空历史
                historyKeywords.clear();
                searchEditAdapter.clear();
                clearHistory();
                setHistoryVisible(false);
                break;
        }
    }
}
