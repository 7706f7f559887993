/*
 * Collects a product question (name, email, question type and question text) and submits it
 * through a QuestionPresenter for the sku passed in the launching intent. Question types come from
 * a JSON list cached in shared preferences when that list parses to something non-empty; otherwise
 * the presenter loads them. Either way they fill one QaTypeAdapter, which is shown in a drop-down
 * popup under the type row. Picking a type stores its value, and submission converts that value to
 * an int. The login prefill writes to etName and etEmail, so it depends on initView having
 * assigned them first. The presenter reports back through showQAList on success or showMessage on
 * failure, and each of these hides the loading state.
 */
package com.cydavo.shop.pages.goods.act;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.AddQAReqEntity;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.QAListEntityRes;
import com.cydavo.shop.base.recyclerview.manager.FullyLinearLayoutManager;
import com.cydavo.shop.goods.dialog.QuestionPresenter;
import com.cydavo.shop.contracts.QuestionView;
import com.cydavo.shop.pages.adapter.QaTypeAdapter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.HtmlColorUtil;
import com.cydavo.shop.widgets.EmailAutoText;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QaSubmitActivity extends BaseToolbarActivity implements QuestionView {

    private final static String TAG = QaSubmitActivity.class.getSimpleName();

    private EditText etName;
    private EmailAutoText etEmail;
    private TextView tvType;
    private EditText etAsk;
    private TextView tvNameEmpty;
    private TextView tvEmailEmpty;
    private TextView tvTypeEmpty;
    private TextView tvAskEmpty;
    private Button btnSubmit;
    private LinearLayout llType;
    /**
     * Built in initPresenter and shared by the popup's RecyclerView and the item click listener;
     * initData dereferences it, so it must exist before initData runs.
     */
    private QaTypeAdapter typeAdapter;
    /**
     * Built lazily on the first showTypePopup call and reused for every later one.
     */
    private PopupWindow typePopup;
    /**
     * Read from the "sku" extra; stays null when the intent has no extras, and is sent as it is.
     */
    private String sku;
    private TextView tvEditLength;
    /**
     * Null until the user picks a type; while null, submission is blocked and tvTypeEmpty is
     * shown.
     */
    private String selectedTypeValue;
    private QuestionPresenter presenter;

    @Override
    public String getQuestionTag() {
        return TAG;
    }

    @Override
    public void initPresenter() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!=null){
            sku = bundle.getString("sku");
        }
        typeAdapter = new QaTypeAdapter(this,new ArrayList<QuestionTypeListRes>());
        presenter = new QuestionPresenter(this, this);
        //初始化先查询本地下有没有,没有在加载
        String questionTypeJson = SharedPrefsUtil.getString(this,"app_share", "cache_details_qa", "");
        // An empty string is the default returned when nothing is cached, so that case goes
        // straight to a network load.
        if (!questionTypeJson.equals("")) {
            List<QuestionTypeListRes> questionTypeList = null;
            // A parse failure is only printed; the list stays null and falls into the reload
            // branch below.
            try {
                Type type = new TypeToken<List<QuestionTypeListRes>>() {
                }.getType();
                Gson gson = new Gson();
                questionTypeList = gson.fromJson(questionTypeJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both a null list and an empty one trigger a fresh load instead of showing an empty
            // popup.
            if (CollectionUtils.isEmpty(questionTypeList)) {
                presenter.loadQuestionTypes();
            } else {
                typeAdapter.addList(questionTypeList);
            }
        } else {
            presenter.loadQuestionTypes();
        }
        //填充默认用户信息。
        if (DataControl.getInstance().isLoggedIn()) {
            //数据库获取用户信息
            UserEntity user = DataControl.getInstance().getUser();
            etName.setText(user.getName());
            // The email comes from CartUtils, not from the stored user entity.
            etEmail.setText(CartUtils.getUserEmail());
        }

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_question_layout);
        getContentLayout().setLayoutState(2);
    }

    @Override
    protected void initView() {
        hideSearchIcon();
        hideCart();
        setTitle(getStringById(R.string.qa_title));
        etName = (EditText) findViewById(R.id.et_name);
        etEmail = (EmailAutoText) findViewById(R.id.et_email);
        llType = (LinearLayout) findViewById(R.id.ll_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        etAsk = (EditText) findViewById(R.id.et_ask);
        tvNameEmpty = (TextView) findViewById(R.id.tv_name_empty);
        tvEmailEmpty = (TextView) findViewById(R.id.tv_email_empty);
        tvTypeEmpty = (TextView) findViewById(R.id.tv_type_empty);
        tvAskEmpty = (TextView) findViewById(R.id.tv_ask_empty);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvEditLength = (TextView) findViewById(R.id.tv_edit_length);
    }


    @Override
    protected void initData() {
        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup(typeAdapter);
            }
        });
        typeAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast is needed because getData is used untyped here; position indexes the
                // adapter's current list.
                QuestionTypeListRes typeInfo = (QuestionTypeListRes) typeAdapter.getData().get(position);
                tvType.setText(typeInfo.getName());
                typeAdapter.setSelectedId(typeInfo.getId());
                selectedTypeValue = typeInfo.getValue();
                // Closing the popup after a pick means the next tap on llType opens it again
                // instead of closing it.
                hideTypePopup();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRefresh validates the form and submits it, so this button is the only
                // submission trigger.
                onRefresh();
            }
        });

        etAsk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Builds a counter from the current length in red followed by a grey "/ 3000";
                // typing 12 characters shows "12/ 3000". The limit is only displayed here, not
                // enforced.
                String countTip = HtmlColorUtil.colorText("#ff0000", s.length()+"")+HtmlColorUtil.colorText("#999999", "/ 3000");
                tvEditLength.setText(Html.fromHtml(countTip));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Each error hint is set on its own, so every missing field is flagged at once. Only exactly
     * empty strings count as missing, so a value made of spaces passes.
     */
    private void onRefresh() {
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String ask = etAsk.getText().toString();
        tvNameEmpty.setVisibility(name.equals("") ? View.VISIBLE : View.GONE);
        tvEmailEmpty.setVisibility(email.equals("") ? View.VISIBLE : View.GONE);
        tvTypeEmpty.setVisibility(selectedTypeValue == null ? View.VISIBLE : View.GONE);
        tvAskEmpty.setVisibility(ask.equals("") ? View.VISIBLE : View.GONE);

        // All four fields must pass before a request is built; any failure leaves the hints as the
        // only feedback.
        if (!name.equals("") && !email.equals("")  && selectedTypeValue != null && !ask.equals("")) {
            // The loading state is cleared again in showQAList or showMessage.
            showLoading();
            AddQAReqEntity detailQuestionReq = new AddQAReqEntity();
            detailQuestionReq.setMemberName(name);
            detailQuestionReq.setEmail(email);
            detailQuestionReq.setSku(sku);
            detailQuestionReq.setQuestionContent(ask);
            detailQuestionReq.setQuestionType(NumberUtils.toInt(selectedTypeValue));
            presenter.submitQuestion(detailQuestionReq);
        }
    }

    //展示popwindow选择类型
    private void showTypePopup(RecyclerView.Adapter adapter) {
        // hideTypePopup returns true only when it just closed a visible popup, so a tap on llType
        // toggles it: close if open, otherwise show.
        if (!hideTypePopup()) {
            //需要判断是否是存在的
            if (typePopup == null) {
                View view = getLayoutInflater().inflate(R.layout.pop_select_type, null);
                RecyclerView mPopupWindowRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
                // Tapping the popup's root area closes it as well.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideTypePopup();
                    }
                });
                mPopupWindowRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
                mPopupWindowRecyclerView.setAdapter(adapter);
                typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                // With focus and outside touches off, this class closes the popup only through a
                // tap on llType, a tap on its root, or a type selection.
                typePopup.setFocusable(false);
                typePopup.setOutsideTouchable(false);
                typePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                typePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                typePopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            }
            // Anchored directly below the type row.
            typePopup.showAsDropDown(llType);
        }

    }

    /**
     * Reports whether a showing popup was dismissed, which is what lets showTypePopup act as a
     * toggle.
     */
    boolean hideTypePopup() {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if the activity is destroyed before initPresenter ran.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void showQAList(List<QAListEntityRes> detailQuestionList) {
        hideLoading();
        ToastUtil.show(getStringById(R.string.qa_ask_success_hint));
        finish();
    }

    @Override
    public void showMessage(String errMsg) {
        hideLoading();
        // Falls back to a generic failure text when the presenter supplies none.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(errMsg);
        } else {
            ToastUtil.show(getStringById(R.string.saveFailure));
        }
    }

    @Override
    public void showQuestionTypes(List<QuestionTypeListRes> detailQuestionList) {
        // Appends the loaded types to the adapter already attached to the popup; they are not
        // written back to the cache here.
        typeAdapter.addList(detailQuestionList);
    }

    @Override
    public void showError(String errMsg) {

    }
}
