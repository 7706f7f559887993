/*
 * Text field that shows a state icon in its right compound-drawable slot. While it is focused and
 * holds text, the icon is a delete icon, and tapping it clears the text. When focus is lost, the
 * icon becomes a wrong or right icon, depending on whether the text reaches minLength characters
 * (6 unless setLength changes it). A TextWatcher and a focus listener both set the icon and the
 * showClear flag, and onTouchEvent reads that flag with the last loaded icon to decide whether a
 * tap clears the text.
 */
package com.cydavo.ttshop.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydavo.ttshop.R;

/**
 * @deprecated
 * <p>描述：自定义的输入框。右侧带状态(正确，错误)的图片显示<p>
 */
@Deprecated
public class CustomEditText extends EditText {

    private static final String TAG = CustomEditText.class.getSimpleName();

    /**
     * 是否可点击右侧图标清空文本，默认不可
     */
    private boolean showClear = false;
    /**
     * 右侧显示图片状态
     */
    private Drawable iconDrawable;
    private Context context;
    private int minLength = 6;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        addListeners();
    }

    private void addListeners() {

        /**
         * 添加文本监听
         */
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit while focused shows the delete icon and enables tap-to-clear. An edit
                // without focus, such as a setText from code, only disables clearing and leaves
                // the icon as it was.
                if (hasFocus()) {
                    setRightDrawable(getIconDrawable(R.mipmap.icon_delete));
                    showClear = true;
                } else {
                    showClear = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field loses its icon here; setRightDrawable would drop it for length 0
                // whatever drawable was passed.
                if ("".equals(s.toString())) {
                    setRightDrawable(null);
                }
            }
        });
        /**
         * 添加焦点监听
         */
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String editable = CustomEditText.this.getText().toString();
                    if (!"".equals(editable)) {
                        setRightDrawable(getIconDrawable(R.mipmap.icon_delete));
                        showClear = true;
                    } else {
                        setRightDrawable(null);
                        showClear = false;
                    }
                } else {
                    showClear = false;
                    CustomEditText mEditText = (CustomEditText) v;
                    String editable = mEditText.getText().toString();
                    // With the default minLength of 6, "abc" leaves focus with the wrong icon and
                    // "abcdef" with the right one. An empty field still shows no icon, because
                    // setRightDrawable clears it for length 0.
                    if ("".equals(editable) || editable.length() < minLength) {
                        setRightDrawable(getIconDrawable(R.mipmap.icon_wrong));
                    } else {
                        setRightDrawable(getIconDrawable(R.mipmap.icon_right));
                    }
                }
            }
        });
    }

    /**
     * 设置右侧的Drawable
     *
     * @param rightDrawable
     */
    public void setRightDrawable(Drawable rightDrawable) {
        // The length check overrides the argument, so no icon is ever shown on an empty field.
        if (this.length() == 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
    }

    private Drawable getIconDrawable(int icon) {
        // The loaded drawable is also kept in iconDrawable for onTouchEvent. Once any icon has
        // been loaded, that field stays non-null even after the icon is hidden, so showClear is
        // what actually decides whether a tap clears.
        iconDrawable = context.getResources().getDrawable(icon);
        return iconDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 添加右侧触摸监听
         */
        if (iconDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // The tap must land in the band at the right edge. For example, width 300, total right
            // padding 40 and right padding 10 give the range 260 < x < 300.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < getWidth());
            // showClear is true only after the delete icon was set while focused, so a tap on the
            // wrong or right icon does not clear the text.
            if (isInnerWidth && showClear) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setLength(int length) {
        this.minLength = length;
    }

}
