/*
 * Signs in by hand with an email and a login token typed into two fields. On OK, when both are
 * non-empty, it builds a UserEntity from them, passes it to DataControl's login and closes the
 * screen. Cancel closes without changes. initListener also switches the content layout to state 2,
 * and getContentView returns null, with the layout set in initLayout.
 */
package com.cydavo.shop.pages;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.ToastUtil;

public class SimulationLoginActivity extends BaseToolbarActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText tokenEdit;
    private static final String tag = SimulationLoginActivity.class.getSimpleName();

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_simulation_login);
    }

    @Override
    protected void initView() {
        accountEdit = (EditText) findViewById(R.id.et_account);
        tokenEdit = (EditText) findViewById(R.id.et_token);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The state is set here, after the buttons are wired, because initData makes no request to
        // wait for.
        getContentLayout().setLayoutState(2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String account = accountEdit.getText().toString();
                String token = tokenEdit.getText().toString();

                // Account is checked before token, so an empty form reports only the account.
                // TextUtils.isEmpty checks only for null or zero length, so whitespace counts as
                // filled.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show("邮箱！！！注意邮箱");
                } else if (TextUtils.isEmpty(token)) {
                    ToastUtil.show("token！！！注意token");
                } else {
                    // The entity carries only the email and token typed in; no other user fields
                    // are set.
                    UserEntity userEntity = new UserEntity();
                    userEntity.setEmail(account);
                    userEntity.setLoginToken(token);

                    DataControl.getInstance().login(userEntity, true);
                    // The screen closes right after login is called, without waiting for any
                    // result from it.
                    finish();
                }
                break;
            case R.id.btn_cancel:
                // Cancel closes without touching the login state.
                finish();
                break;
        }
    }
}
