/*
 * An auto-complete text field that shows one status icon beside the text. While focused with text,
 * it shows a delete icon. After losing focus, it shows a wrong or right mark depending on whether
 * the length reaches minLength, or nothing when passwordMode is off. Lifting a touch inside the
 * icon's padding area clears the text, but only while hasContent is true, meaning focused with
 * text. The rtl flag moves the icon to the left and moves the tap zone with it. setDrawable
 * removes every compound drawable whenever the field is empty.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.cydavo.shop.R;

public class CustomEditText extends AutoCompleteTextView {

    private static final String TAG = CustomEditText.class.getSimpleName();
    private Drawable iconDrawable;//编辑框右方的图片
    private boolean hasContent = false;//是否获得焦点并显示删除图片
    private int minLength = 6;//最小字符长度数，用于显示对号和错号的问题
    private boolean passwordMode = true;//是否显示对号和错号
    private Context context;//当前view的上下文,用于获取资源
    /**
     * When true, the icon is placed on the left and taps are checked against the left padding.
     */
    private boolean rtl;
    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        setupListeners();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupListeners();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupListeners();
    }

    /**
     * 设置是否显示图片
     */
    public void setPassWord(boolean passWord) {
        this.passwordMode = passWord;
    }

    /**
     * 安装监听器
     */
    private void setupListeners() {
        //基本的字符变化的监听，比如软件盘的删除按钮，删除字符
        this.addTextChangedListener(new TextWatcher() {
            @Override//字符变化时回调
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is requested on every text change while focused. setDrawable
                // still hides it if the field is empty.
                if (CustomEditText.this.hasFocus()) {
                    setDrawable(loadIcon(R.mipmap.icon_delete));
                    hasContent = true;
                } else {
                    hasContent = false;
                }
            }

            @Override//字符变化前执行
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override//字符变化后执行
            public void afterTextChanged(Editable s) {
                // Clearing the text removes the icon even when the field has focus.
                if ("".equals(s.toString())) {
                    setDrawable(null);
                }
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //有焦点
                    String str = getText().toString();
                    if (!"".equals(str)) {
                        //不为空
                        setDrawable(loadIcon(R.mipmap.icon_delete));
                        hasContent = true;
                    } else {
                        //为空
                        setDrawable(null);
                        hasContent = false;
                    }
                } else {
                    //没焦点
                    hasContent = false;
                    // The cast relies on this listener being attached only to this view, so v is
                    // this.
                    CustomEditText ev = (CustomEditText) v;
                    String str = ev.getText().toString();
                    if (passwordMode) {
                        // For example, with minLength 6, "abcde" (5 chars) shows the wrong mark
                        // and "abcdef" shows the right mark.
                        if (str.length() < minLength) {
                            setDrawable(loadIcon(R.mipmap.icon_wrong));
                        } else {
                            setDrawable(loadIcon(R.mipmap.icon_right));
                        }
                    } else {
                        setDrawable(null);
                    }
                }
            }
        });
    }

    /**
     * 修改图片setCompoundDrawablesWithIntrinsicBounds  该方法有四个参数
     * 自己可以选择图片出现在上下左右的位置
     * @param drawable 传入null 的时候，图片会消失
     */
    public void setDrawable(Drawable drawable) {
        // An empty field overrides the requested drawable, so no icon is ever shown beside empty
        // text.
        if (this.length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        } else {
            if(rtl){
                setCompoundDrawablesWithIntrinsicBounds(
                        drawable, null, null, null);
            }else{
                setCompoundDrawablesWithIntrinsicBounds(
                        null, null, drawable, null);
            }
        }
    }

    /**
     * 加载右边的图片
     * @param resId 图片资源
     * @return  返回一个Drawable
     */
    private Drawable loadIcon(int resId) {
        // Each load replaces iconDrawable. It stays non-null after the first load even when
        // setDrawable(null) later hides the icon.
        iconDrawable = context.getResources().getDrawable(
                resId);
        return iconDrawable;
    }

    /**
     * 点击图片的监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up event is checked. The event is still passed to the superclass
        // afterwards.
        if (iconDrawable != null
                && event.getAction() == MotionEvent.ACTION_UP) {
            if(rtl){
                int x = (int) event.getX();
                boolean isInnerWidth;
                // The total left padding includes the left drawable's width, so this band covers
                // the icon.
                if (x < getTotalPaddingLeft() && x > 0) {
                    isInnerWidth = true;
                } else {
                    isInnerWidth = false;
                }
                Rect rect = iconDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                if (isInnerWidth && hasContent) {
                    this.setText("");
                }
            }else{
                int x = (int) event.getX();
                boolean isInnerWidth;
                // For example, with a width of 300 and a total right padding of 40, an x between
                // 260 and 300 counts as a tap on the icon.
                if (x > getWidth() - getTotalPaddingRight() && x < getWidth()) {
                    isInnerWidth = true;
                } else {
                    isInnerWidth = false;
                }
                Rect rect = iconDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                // setText("") fires the TextWatcher, whose afterTextChanged hides the icon.
                if (isInnerWidth && hasContent) {
                    this.setText("");
                }
            }
        }
        // Delegating keeps normal cursor, selection and focus handling for every touch.
        return super.onTouchEvent(event);
    }

    /**
     * 设置字符最小长度，用于在文本框没有焦点的时候判断时候显示对号 还是错号
     */
    public void setLength(int length) {
        // The new length takes effect at the next loss of focus.
        this.minLength = length;
    }

    public void setRTL(boolean rtl){
        // Only later setDrawable calls use the new side. An icon already shown stays where it is.
        this.rtl = rtl;
    }
}
