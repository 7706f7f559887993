/*
 * Extends a text field with a tappable icon at each horizontal end, with the roles of the two ends
 * swapped in right-to-left layouts. Text and focus listeners call setmDrawable, which puts either
 * a delete icon or a default icon in the trailing compound-drawable slot and records in hasText
 * whether the field was non-empty. onTouchEvent maps an ACTION_UP position to the left or right
 * icon zone. The trailing zone clears the text when hasText is set and otherwise fires the QR
 * listener; the leading zone fires the search listener when there is text. Every touch then goes
 * on to normal EditText handling.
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
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttshop.datacontrol.DataControl;

/**
 * Search editView.
 *
 */
public class SearchEditView extends EditText {

    private static final String TAG = SearchEditView.class.getSimpleName();

    private Context context;

    /**
     * Read from the first attribute of the SearchEditView styleable; it stays -1 when that
     * attribute is unset.
     */
    private int drawableResId = -1;// the icon resourse id.

    /**
     * Holds the last drawable loaded; onTouchEvent does no icon handling until something has been
     * loaded.
     */
    private Drawable loadedDrawable;

    /**
     * Matches length() > 0 as of the last setmDrawable call, and decides whether a trailing tap
     * clears the text or fires the QR listener.
     */
    private boolean hasText = false;

    private SearchClickListener searchListener;

    private QRCodeClickListener qrListener;

    /**
     * Stays null, so no icon shows, unless drawableResId is set and the language check in
     * setmDrawable passes.
     */
    private Drawable defaultDrawable = null;

    public interface SearchClickListener {

        void onClick();
    }

    public interface QRCodeClickListener {
        void onClick();
    }

    public SearchEditView(Context context) {
        super(context);
        this.context = context;
        setupListeners();
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView);
            drawableResId = typedArray.getResourceId(0, -1);
            typedArray.recycle();
        }
        this.context = context;
        setupListeners();
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView);
            drawableResId = typedArray.getResourceId(0, -1);
            typedArray.recycle();
        }
        this.context = context;
        setupListeners();
    }


    private void setupListeners() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only while the field is focused, so text set in code on an unfocused field
                // leaves the icons unchanged.
                if (hasFocus()) {
                    setmDrawable(loadDrawable(R.mipmap.icon_delete));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // do the cleaning job on focus lost.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        setmDrawable(loadDrawable(R.mipmap.icon_delete));
                    } else {
                        setmDrawable(defaultDrawable);
                    }
                } else {
                    // Passing null does not change what empty text shows, because setmDrawable
                    // uses defaultDrawable whenever length() is 0.
                    String text = ((SearchEditView) v).getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        setmDrawable(null);
                    }
                }
            }
        });
    }

    private void setmDrawable(Drawable mDrawable) {
        // The array order is left, top, right, bottom; index 0 or 2 keeps the icon on the side
        // that is not being replaced.
        Drawable[] drawables = getCompoundDrawables();

        // The default icon is reloaded on every call when this holds; when it does not,
        // defaultDrawable keeps its last value.
        if (drawableResId != -1 && DataControl.getInstance().getDataCollection().getLanguage().getIid() == 1) {
            defaultDrawable = loadDrawable(drawableResId);
        }

        // In RTL, the swapped icon goes in the left slot and the right slot keeps its current
        // icon; in LTR, it is the other way round.
        if (AppUtils.isRtlLayout()) {
            // When the field is empty, the argument is ignored and defaultDrawable is shown
            // instead.
            if (length() == 0) {
                hasText = false;
                setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, drawables[2], null);
            } else {
                hasText = true;
                setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, drawables[2], null);
            }
        } else {
            if (length() == 0) {
                hasText = false;
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, defaultDrawable, null);
            } else {
                hasText = true;
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, mDrawable, null);
            }
        }
    }

    private Drawable loadDrawable(int drawbleId) {
        // Overwrites the reference that onTouchEvent checks, including when the default icon is
        // loaded.
        loadedDrawable = ContextCompat.getDrawable(context, drawbleId);
        return loadedDrawable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loadedDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getX();
            boolean isInnerWidth;
            // The zone is measured from the right edge. With a width of 600, total right padding
            // 80 and right padding 20, taps at 520 < x < 600 count.
            isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight())) && (eventX < getWidth());
            boolean isSearchWidth;
            // The left zone covers the drawable and its drawable padding but not plain left
            // padding: with total left padding 70 and left padding 16, taps at 0 < x < 54 count.
            isSearchWidth = (eventX > 0) && (eventX < (getTotalPaddingLeft() - getPaddingLeft()));

            if (AppUtils.isRtlLayout()) {
                if (isInnerWidth && !TextUtils.isEmpty(getText())) {
                    if (searchListener != null)
                        searchListener.onClick();
                }
                if (isSearchWidth) {
                    if (hasText) {
                        // If the field is focused, setText fires onTextChanged, which calls
                        // setmDrawable; with empty text that shows the default icon and resets
                        // hasText.
                        setText("");
                    } else {
                        if (qrListener != null)
                            qrListener.onClick();
                    }
                }
            } else {
                if (isInnerWidth) {
                    if (hasText) {
                        setText("");
                    } else {
                        if (qrListener != null)
                            qrListener.onClick();
                    }
                }
                if (isSearchWidth && !TextUtils.isEmpty(getText())) {
                    if (searchListener != null)
                        searchListener.onClick();
                }
            }
        }

        // Always delegates, so cursor placement and focus still happen on icon taps.
        return super.onTouchEvent(event);
    }

    public void setOnSearchClickListener(SearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnQRCodeClickListener(QRCodeClickListener qrListener) {
        this.qrListener = qrListener;
    }

}
