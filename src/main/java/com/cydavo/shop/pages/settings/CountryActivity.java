/*
 * Country picker screen with a search box, a letter index bar and a grouped list. initPresenter
 * reads the isUpload extra and creates the presenter. initView looks up the views and creates the
 * layout manager. initData installs the listeners and the loading callback, which asks the
 * presenter to sync countries. The presenter delivers the list to showCountries, which adds letter
 * header rows and copies the common countries to the top. The stored list and commonCount are then
 * shared by the search, letter-bar and scroll handlers. Tapping a country either saves it to the
 * cached Country or returns it to the caller as a result.
 */
package com.cydavo.shop.pages.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.contracts.CountryListView;
import com.cydavo.shop.pages.adapter.CountryAdapter;
import com.cydavo.shop.presenter2.CountrySyncPresenter;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.SortView;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Country;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：国家选择
 */
public class CountryActivity extends BaseToolbarActivity implements CountryListView {
    /**
     * 日志标识
     */
    private static final String TAG = CountryActivity.class.getSimpleName();
    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;
    /**
     * 国家列表
     */
    private RecyclerView recyclerView;
    /**
     * 搜索
     */
    private SearchEditView searchEditView3;
    /**
     * 右侧索引栏
     */
    private SortView sortView;
    /**
     * Receives this activity as its CountryListView and is only used by the loading callback in
     * onRefresh.
     */
    private CountrySyncPresenter presenter;
    /**
     * 国家列表
     */
    private List<CountryEntity> countries;
    /**
     * 常用国家个数
     */
    private int commonCount;
    /**
     * 是否影响上传
     */
    private boolean isUpload = true;
    /**
     * 页面显示的数据层
     */
    private LoadLayout loadLayout;

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Must run before onRefresh and showCountries, because both dereference the views stored here.
     */
    private void showEmpty() {
        searchEditView3 = (SearchEditView) findViewById(R.id.country_search_edit_view);
        searchEditView3.setInputType(InputType.TYPE_CLASS_TEXT);
        sortView = (SortView) findViewById(R.id.sv_sort);
        recyclerView = (RecyclerView) findViewById(R.id.rv_countries);
        loadLayout = getContentLayout();
    }

    private void onRefresh() {
        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                // The cached "country obtained" flag is passed to the presenter with each sync.
                presenter.syncCountries(DataControl.getInstance().getDataCollection().getOther().isCountryObtained());
            }
        });
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                // An empty query scrolls back to the top and highlights "A".
                if (key.equalsIgnoreCase("")) {
                    scrollToPosition(0, false);
                    sortView.setUp("A");
                } else {
                    if (countries != null) {
                        int size = countries.size();
                        // Matching starts at commonCount so that a hit lands in the alphabetical
                        // section rather than on a copied common row. The match is a
                        // case-insensitive prefix, so "ch" finds "China".
                        for (int i = commonCount; i < size; i++) {
                            CountryEntity entity = countries.get(i);
                            String string = entity.getCname();
                            if (string.toUpperCase().startsWith(key.toUpperCase())) {
                                scrollToPosition(i, true);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchEditView3.addTextChangedListener(mTextWatcher);
        sortView.setOnTouchingLetterChangedListener(new SortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Logger.log(TAG, "onTouchingLetterChanged s = " + s);
                if (countries != null) {
                    int size = countries.size();
                    // "#" always jumps to the last row.
                    if (s.equals("#")) {
                        scrollToPosition(size - 1, false);
                    } else {
                        // Scans the alphabetical section in order, and a null name stops the scan.
                        // Header rows are named by their letter, so an exact match hits the
                        // header. If no row starts with the touched letter, the first row whose
                        // initial sorts after it is used. For example, touching "B" with only A
                        // and C groups scrolls to the C header.
                        for (int i = commonCount; i < size; i++) {
                            CountryEntity entity = countries.get(i);
                            String string = entity.getCname();
                            if (string == null) {
                                break;
                            }
                            char c = string.charAt(0);
                            if (s.charAt(0) < c) {
                                scrollToPosition(i, false);
                                break;
                            } else if (s.equals(String.valueOf(c))) {
                                scrollToPosition(i, true);
                                break;
                            }
                        }
                    }
                }
                // The touched letter is highlighted even when nothing matched or the list is still
                // empty.
                sortView.setUp(s);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the bar follows the initial of the first visible row. A
                // first row at or before index commonCount, which covers the common block, shows
                // "A".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int firstPosition = layoutManager1.findFirstVisibleItemPosition();
                    if (firstPosition > commonCount) {
                        CountryEntity entity = countries.get(firstPosition);
                        String string = entity.getCname();
                        if (string == null) {
                            return;
                        }
                        String key = String.valueOf(string.charAt(0));
                        sortView.setUp(key);
                    } else {
                        sortView.setUp("A");
                    }
                }
            }
        });
        // Tapping the toolbar scrolls back to the top.
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPosition(0, false);
            }
        });
    }

    private void scrollToPosition(int position, boolean isNeedConvert) {
        Logger.log(TAG, "scrollRecyclerViewToPosition position = " + position);
        // A position at or past the first visible one is shifted to last − first + position − 1.
        // With 10 and 19 read, 30 becomes 38. Smaller positions are kept as they are.
        if (isNeedConvert == true) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (position >= firstPosition) {
                if (position > lastPosition) {
                    position = lastPosition - firstPosition + (position - 1);
                } else {
                    position = lastPosition - firstPosition + (position - 1);
                }
            }
            Logger.log(TAG, "scrollRecyclerViewToPosition position = " + position
                    + ", firstPosition =" + firstPosition + ", lastPosition = "
                    + lastPosition);
        }
        // Clamps to the last index, so 40 in a 30-row list becomes 29.
        if (countries != null
                && position > countries.size() - 1) {
            position = countries.size() - 1;
        }
        // layoutManager is only attached to the RecyclerView in showCountries.
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void showCountries(int result, final List<CountryEntity> list) {
        // Headers are inserted before the common rows are prepended. This way headers sit only in
        // the alphabetical part, and its indices begin at commonCount. The same list object is
        // then stored, given to the adapter and read by the click handler, so all three share
        // positions.
        recyclerView.setLayoutManager(layoutManager);
        if (!CollectionUtils.isEmpty(list)) {
            insertIndexLetters(list);
            moveCommonToTop(list);
            countries = list;
            final DataRecyclerAdapter adapter = new CountryAdapter(this, list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Clicks on any other view type, such as the letter headers, do nothing.
                    if (adapter.getItemViewType(position) == 1) {//非分组布局类型
                        CountryEntity country = list.get(position);
                        // In upload mode the choice is copied into the cached Country and saved,
                        // and the screen closes. Otherwise the id, name and short name go back to
                        // the caller as RESULT_OK extras.
                        if (isUpload) {
                            //是否影响上传
                            Country cacheCountry = DataControl.getInstance().getDataCollection().getCountry();
                            cacheCountry.copyFromCountryEntity(country);
                            cacheCountry.saveCacheValue(TTApplication.getInstance());
                            ToastUtil.show(R.string.country_success);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("countryId", country.getIid());
                            bundle.putString("countryName", country.getCname());
                            bundle.putString("countryShortName", country.getCshortname());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
            loadLayout.setLayoutState(2);
        } else {
            loadLayout.setLayoutState(3);
        }

    }

    /**
     * Expects the list sorted by name. For each letter A–Z and then "#", a type-0 entity named
     * with that letter is inserted before the first name with that initial, searching on from the
     * previous header. The check is case-sensitive. For [Albania, Brazil, Chile] the result is [A,
     * Albania, B, Brazil, C, Chile]. A letter with no matching name gets no header and leaves from
     * unchanged.
     */
    private void insertIndexLetters(List<CountryEntity> list) {
        String[] indexLetters = new String[]
                {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                        "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        int from = 0;
        for (String indexLetter : indexLetters) {
            // Size is re-read for each letter because every inserted header grows the list.
            int size = list.size();
            for (int i = from; i < size; i++) {
                CountryEntity itemChat = list.get(i);
                String string = itemChat.getCname();
                // A null name ends the search for the current letter only.
                if (string == null) {
                    break;
                }
                if (indexLetter.equals(String.valueOf(string.charAt(0)))) {
                    itemChat = new CountryEntity();
                    itemChat.setType(0);
                    itemChat.setCname(indexLetter);
                    from = i;
                    list.add(from, itemChat);
                    break;
                }
            }
        }
    }

    /**
     * Follows the order of R.array.common_countries. Every entity whose name matches a listed
     * name, ignoring case, is collected and counted. The collected rows are then put at the front,
     * so those entities appear twice in the list. With two listed names both found, commonCount
     * rises by 2 and the alphabetical section starts at index 2.
     */
    private void moveCommonToTop(List<CountryEntity> list) {
        String[] countryNames = getResources().getStringArray(R.array.common_countries);
        ArrayList<CountryEntity> countries1 = new ArrayList<CountryEntity>();
        for (String string : countryNames) {
            for (CountryEntity country : list) {
                if (string.equalsIgnoreCase(country.getCname())) {
                    countries1.add(country);
                    commonCount++;
                }
            }
        }
        list.addAll(0, countries1);
    }

    /**
     * 解析intent
     */
    @Override
    public void initPresenter() {
        // A missing extra counts as 1, so only an explicit 0 switches the screen to returning a
        // result.
        isUpload = getIntent().getIntExtra("isUpload", 1) != 0;
        presenter = new CountrySyncPresenter(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_country);

    }

    /**
     * Views must be looked up before the other setup, and the layout manager is created here but
     * attached later.
     */
    @Override
    protected void initView() {
        showEmpty();
        layoutManager = new LinearLayoutManager(this);
        setTitle(R.string.activity_country);
        hideSearchIcon();
        hideCart();
    }

    @Override
    protected void initData() {
        // Runs after initPresenter, so the presenter exists when loading starts. Listeners and
        // the loading callback are installed before startLoading is called.
        onRefresh();
        // getContentLayout returns the same layout that showEmpty stored in loadLayout.
        getContentLayout().setLayoutState(1);
    }

}
