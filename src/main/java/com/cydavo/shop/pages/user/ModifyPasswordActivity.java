/*
 * Changes the logged-in user's password. Three inputs hold the old password, the new one and its
 * confirmation, each capped at 20 characters. The button runs checkInput, which validates the
 * fields in a fixed order and fills the shared request object only on success. After that, loading
 * is shown, the keyboard and focus are cleared, and the presenter sends the request. The success
 * callback shows a toast and closes the page. The error callback hides loading and shows the
 * message. When the confirmation field loses focus, right or wrong icons give early feedback.
 */
package com.cydavo.shop.pages.user;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.UpdatePwdReqEntity;
import com.cydavo.shop.presenter2.PasswordPresenter;
import com.cydavo.shop.contracts.EmptyResultView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.CustomEditText;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.ToastUtil;

/**
 * @description 修改密码页面
 */

public class ModifyPasswordActivity extends BaseToolbarActivity implements EmptyResultView{

    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();
    @Override
    public String getPageTag() {
        return TAG;
    }
    /**
     * One request object is reused for every attempt. Only a successful checkInput fills it, so
     * onRefresh must run after that.
     */
    private UpdatePwdReqEntity updatePwdRequest = new UpdatePwdReqEntity();
    private CustomEditText originalPwdInput;
    private CustomEditText newPwdInput;
    private CustomEditText confirmPwdInput;
    private LinearLayout parentLayout;
    private PasswordPresenter presenter;
    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_modify_password);

    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.modify_password_act_title));
        getContentLayout().setLayoutState(2);
        hideSearchIcon();
        hideCart();
        parentLayout = (LinearLayout) findViewById(R.id.ll_modify_password_parent);
        originalPwdInput = (CustomEditText) findViewById(R.id.et_modify_password_original);
        newPwdInput = (CustomEditText) findViewById(R.id.et_modify_password_new);
        confirmPwdInput = (CustomEditText) findViewById(R.id.et_modify_password_confirm);
        Button mBtnModify = (Button) findViewById(R.id.btn_modify_password_modify);
        // One filter array is shared by all three fields. Together with the minimum of 6 in
        // checkInput, valid passwords are 6 to 20 characters long.
        InputFilter[] inputFilter = new InputFilter[]{new InputFilter.LengthFilter(20)};
        originalPwdInput.setFilters(inputFilter);
        newPwdInput.setFilters(inputFilter);
        confirmPwdInput.setFilters(inputFilter);
        mBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes. A failing check has already shown its
                // toast and moved focus.
                if (checkInput()){
                    showLoading();
                    hideSoftInput();
                    removeFocus(parentLayout);
                    onRefresh();
                }
            }
        });
        confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Works only on loss of focus. If the confirmation differs from the new password,
                // only the confirmation is marked wrong. If it matches but equals the old
                // password, both new fields are marked wrong and a toast is shown. Otherwise both
                // are marked right.
                if (!hasFocus){
                    CustomEditText editText = (CustomEditText) v;
                    String confirmPwd = editText.getText().toString();
                    if (!confirmPwd.equals(newPwdInput.getText().toString())){
                        confirmPwdInput.setDrawable(getDrawableById(R.mipmap.icon_wrong));
                    }else{
                        if (confirmPwd.equals(originalPwdInput.getText().toString())){
                            newPwdInput.setDrawable(getDrawableById(R.mipmap.icon_wrong));
                            confirmPwdInput.setDrawable(getDrawableById(R.mipmap.icon_wrong));
                            ToastUtil.show(getStringById(R.string.the_same));
                        }else{
                            newPwdInput.setDrawable(getDrawableById(R.mipmap.icon_right));
                            confirmPwdInput.setDrawable(getDrawableById(R.mipmap.icon_right));
                        }
                    }
                }
            }
        });
        // Tapping the empty background hides the keyboard and takes focus away from the inputs.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                removeFocus(parentLayout);
            }
        });
        // In right-to-left layouts, all three fields get right-to-left direction, end alignment
        // and the widget's own RTL mode.
        if (AppUtils.isRtlLayout()){
            originalPwdInput.setTextDirection(View.TEXT_DIRECTION_RTL);
            newPwdInput.setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmPwdInput.setTextDirection(View.TEXT_DIRECTION_RTL);
            originalPwdInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            newPwdInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            confirmPwdInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            originalPwdInput.setRTL(true);
            newPwdInput.setRTL(true);
            confirmPwdInput.setRTL(true);
        }
    }

    @Override
    protected void initListener() {

    }

    private void onRefresh() {
        // Created once, on the first submit, and reused for later attempts.
        if (presenter == null) {
            presenter = new PasswordPresenter(this);
        }
        presenter.updatePassword(updatePwdRequest);
    }
    private boolean checkInput(){
        boolean result = true;
        String originalPwd = originalPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        //1.判断原密码输入框
        if (TextUtils.isEmpty(originalPwd) || originalPwd.length() < 6) {
            result = false;
            ToastUtil.show(getStringById(R.string.original_password_is_too_short));
            originalPwdInput.requestFocus();
        } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            result = false;
            ToastUtil.show( getStringById(R.string.new_password_is_too_short));
            newPwdInput.requestFocus();
        } else if (TextUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6) {
            result = false;
            ToastUtil.show(getStringById(R.string.second_password_is_too_short));
            confirmPwdInput.requestFocus();
        } else if (!newPwd.equals(confirmPwd)) {
            result = false;
            ToastUtil.show(getStringById(R.string.passwords_inconsistent));
            confirmPwdInput.requestFocus();
        }else if (originalPwd.equals(confirmPwd)) {
            result = false;
            ToastUtil.show(getStringById(R.string.the_same));
            newPwdInput.requestFocus();
        } else {
            // The email is set only when a user is stored. Otherwise the request keeps whatever
            // email it already held.
            UserEntity mUserEntity = DataControl.getInstance().getUser();
            if (mUserEntity != null) {
                updatePwdRequest.setEmail(mUserEntity.getEmail());
            }
            updatePwdRequest.setPassword(originalPwd);
            updatePwdRequest.setNewpassword(confirmPwd);
            // The confirmation is used for both fields. It equals the new password after the
            // checks above.
            updatePwdRequest.setConfirmNewpassword(confirmPwd);
        }
        return result;
    }

    @Override
    public String getRequestTag() {
        return "ModifyPw";
    }
    @Override
    public void showEmptyResult(EmptyEntity entity) {
        // The toast is shown with a duration of 3000. finish is skipped if the page is already
        // finishing.
        ToastUtil.show(getResources().getString(R.string.modifyPasswordSuccess),3000);
        hideLoading();
        if (!isFinishing())
            finish();
    }
    @Override
    public void showEmptyError(int re, String msg) {
        // Loading is hidden before the error message is shown.
        hideLoading();
        showErrorMessage(re,msg,-9999);
    }
    @Override
    public void hideSoftInput() {
        // This override also clears focus from all inputs, so the submit button and a background
        // tap both remove focus.
        super.hideSoftInput();
        showEmpty();
    }

    public void showEmpty() {
        // If the confirmation field held focus, clearing it fires that field's focus listener,
        // which refreshes the icons.
        originalPwdInput.clearFocus();
        newPwdInput.clearFocus();
        confirmPwdInput.clearFocus();
    }
}
