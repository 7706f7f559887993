/*
 * EditText that shows a clear icon on its right while it has focus and text, and treats taps on
 * its side drawables as actions. Text and focus listeners set the right icon through setmDrawable,
 * which also records in hasText whether text was present. onTouchEvent uses that flag to either
 * clear the text or call the QR-code listener. It calls the search listener for taps on the left
 * drawable while text is present.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydavo.shop.R;

public class AddressEditView extends EditText {
    private static final String TAG = AddressEditView.class.getSimpleName();

    /**
     * Kept from the constructor for loading the clear icon.
     */
    private Context context;

    //搜索接口
    private OnSearchClickListener searchListener;

    //扫码接口
    private OnQRCodeClickListener qrCodeListener;

    /**
     * Set on each icon load and never cleared, so touch actions are checked only once the icon has
     * been loaded at least once.
     */
    private Drawable deleteIcon;

    private int styleRes;

    /**
     * Whether text was present at the last setmDrawable call; it decides between clearing the text
     * and the QR-code action.
     */
    private boolean hasText = false;


    public AddressEditView(Context context) {
        super(context);
        this.context = context;
        initListeners();
    }

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView);
            // Resource id at index 0 of the SearchEditView styleable, or -1 when that attribute is
            // absent.
            styleRes = typedArray.getResourceId(0, -1);
            typedArray.recycle();
        }
        this.context = context;
        initListeners();
    }

    public AddressEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView);
            styleRes = typedArray.getResourceId(0, -1);
            typedArray.recycle();
        }
        this.context = context;
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a focused field shows the icon; setmDrawable still hides it when the edit
                // has left the text empty.
                if (AddressEditView.this.hasFocus()) {
                    setmDrawable(loadDeleteIcon(R.mipmap.icon_delete));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the icon only when text is present; losing focus always
                // hides it.
                if (hasFocus) {
                    String text = getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        setmDrawable(loadDeleteIcon(R.mipmap.icon_delete));
                    } else {
                        setmDrawable(null);
                    }
                } else {
                    setmDrawable(null);
                }
            }
        });
    }

    /**
     * 设置右边图片
     *
     * @param mDrawable
     */
    private void setmDrawable(Drawable mDrawable) {
        // The left drawable is kept and the top and bottom ones are cleared; with empty text the
        // right one is dropped, whatever mDrawable is.
        Drawable[] drawables = getCompoundDrawables();
        if (length() == 0) {
            hasText = false;
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, null, null);//右边为空的Drawable
        } else {
            hasText = true;
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, mDrawable, null);
        }
    }

    /**
     * 读取清除文本图标
     *
     * @param resId
     * @return
     */
    @SuppressWarnings("deprecation")
    private Drawable loadDeleteIcon(int resId) {
        // Loads a new Drawable from resources on every call.
        deleteIcon = ContextCompat.getDrawable(context, resId);
        return deleteIcon;
    }

    /**
     * 触摸事件
     *
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions fire when the finger lifts; until the icon has been loaded once, all of them are
        // skipped.
        if (deleteIcon != null && event.getAction() == MotionEvent.ACTION_UP) {

            int eventX = (int) event.getX();

            // Right hit zone starts getTotalPaddingRight() from the right edge and runs to the edge.
            boolean isInnerWidth = eventX > (getWidth() - getTotalPaddingRight()) && (eventX < getWidth());

            // The left zone covers the left drawable and its drawable padding, the total left
            // padding minus the plain padding, e.g. 60 - 12 gives x from 1 to 47.
            boolean isSearchWidth = eventX > 0 && eventX < (getTotalPaddingLeft() - getPaddingLeft());
            //触摸了，右边这个范围
            if (isInnerWidth) {
                //查看有没有文字
                if (hasText) {
                    // setText fires the TextWatcher, and both it and setmDrawable(null) remove the
                    // icon, since the length is then 0.
                    setText("");//清除
                    setmDrawable(null);
                } else {
                    if (qrCodeListener != null) {
                        qrCodeListener.onClick();//扫一扫
                    }
                }
            }
            // Search is checked apart from the right zone and fires only when text is present.
            if (isSearchWidth && !(TextUtils.isEmpty(getText()))) {
                if (searchListener != null) {
                    searchListener.onClick();//搜索
                }
            }
        }
        // The event still goes to EditText, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

    public interface OnSearchClickListener {
        void onClick();
    }

    public void setOnSearchClickListener(OnSearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnQRCodeClickListener(OnQRCodeClickListener listener) {
        this.qrCodeListener = listener;
    }

    public interface OnQRCodeClickListener {
        void onClick();
    }

}
