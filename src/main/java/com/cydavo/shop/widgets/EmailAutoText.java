/*
 * Turns an autocomplete text field into an email entry that offers domain suffixes after the typed
 * local part. init copies the suffixes into emailList in reverse order and binds them through
 * SuffixAdapter. It also installs an input filter that strips spaces, and listeners that swap a
 * side icon: a delete icon while focused with text, and a right or wrong mark on blur, decided by
 * a regex. performFiltering matches suggestions against the text from '@' onward, replaceText
 * keeps the local part and appends the chosen suffix, and onTouchEvent clears the text when the
 * icon strip is tapped while clearable is set. The listeners, setDrawable and onTouchEvent share
 * the flags clearable, showClear, rtl and the drawable field.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.cydavo.shop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmailAutoText extends AutoCompleteTextView {

    private static final String TAG = EmailAutoText.class.getSimpleName();
    private String[] suffixes = {
        "@googlemail.com",
            "@hotmail.co.uk",
            "@aol.com",
            "@comcast.net",
            "@laposte.net",
            "@hotmail.com",
            "@yahoo.co.uk",
            "@msn.com",
            "@yahoo.com",
            "@live.com",
            "@gmail.com"
    };
    private SuffixAdapter adapter;
    /**
     * Holds the last drawable returned by loadDrawable; onTouchEvent needs it non-null and reads
     * its bounds.
     */
    private Drawable drawable;
    private List<String> emailList;
    /**
     * When true, a tap on the icon strip clears the text; set when the delete icon appears on
     * focus, cleared on blur and by setClickable(false).
     */
    private boolean clearable = false;
    private Context context;
    /**
     * Marks that the delete icon is already shown, so onTextChanged loads it only once per edit;
     * reset when the text becomes empty.
     */
    private boolean showClear = false;
    /**
     * When true the icon goes on the left and the tap test uses the left padding instead of the
     * right.
     */
    private boolean rtl;

    public EmailAutoText(Context context) {
        super(context);
        // Must exist before init(), which fills it with the suffixes.
        emailList = new ArrayList<>();
        this.context = context;
        init();
    }

    public EmailAutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emailList = new ArrayList<>();
        this.context = context;
        init();
    }

    public EmailAutoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emailList = new ArrayList<>();
        this.context = context;
        init();
    }

    private void init() {
        Collections.addAll(emailList, suffixes);
        // Example: the array ends with "@live.com", "@gmail.com", so after reversing, "@gmail.com"
        // is item 0.
        Collections.reverse(emailList);
        adapter = new SuffixAdapter(context, R.layout.register_auto_complete_item, emailList);
        setAdapter(adapter);
        setAnimation(null);
        // One typed character is enough for the dropdown to open.
        setThreshold(1);
        // Text present at construction gets the cursor placed at its end, and no suggestion list
        // is left open.
        if (length() > 0) {
            setSelection(length());
            dismissDropDown();
        }
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                String sequence = "";
                // Deletions arrive with an empty source; returning null accepts the change
                // unchanged.
                if (charSequence.length() < 1) {
                    return null;
                }
                char[] temp = charSequence.toString().toCharArray();
                // Sized to the whole input, so removed spaces leave trailing '\0' slots; trim()
                // drops them because '\0' is below ' '. Example: "a b" gives "ab\0", then "ab".
                char[] result = new char[temp.length];
                int j = 0;
                for (int i4 = 0; i4 < temp.length; i4++) {
                    if (temp[i4] != ' ') {
                        result[j++] = temp[i4];
                    }
                }
                sequence = String.valueOf(result).trim();
                return sequence;
            }
        }});
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only user edits in a focused field show the delete icon, and showClear keeps it
                // from being reloaded on every keystroke.
                if (EmailAutoText.this.hasFocus()) {
                    if (!showClear) {
                        setDrawable(loadDrawable(R.mipmap.icon_delete));
                        showClear = true;
                        clearable = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the icon and resets showClear so the next typed
                // character shows the delete icon again.
                if ("".equals(s.toString())) {
                    setDrawable(null);
                    showClear = false;
                }
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = getText().toString();
                    if (!"".equals(text)) {
                        // Re-runs suggestion matching so the dropdown returns when an already
                        // filled field regains focus.
                        performFiltering(text, 0);
                        setDrawable(loadDrawable(R.mipmap.icon_delete));
                        clearable = true;
                    } else {
                        setDrawable(null);
                        clearable = false;
                        showClear = false;
                    }
                } else {
                    // Blurred fields show a status mark, so taps on it must not clear the text.
                    clearable = false;
                    EmailAutoText ev = (EmailAutoText) v;
                    String text = ev.getText().toString();
                    if (text.matches("^[a-zA-Z\\d]+([-._][a-zA-Z\\d]+)*@[a-zA-Z\\d]+((-[a-zA-Z\\d]+)?)+([\\.][a-zA-Z]+)+$")) {
                        setDrawable(loadDrawable(R.mipmap.icon_right));
                    } else {
                        if (TextUtils.isEmpty(text)) {
                            setDrawable(null);
                            showClear = false;
                        } else {
                            setDrawable(loadDrawable(R.mipmap.icon_wrong));
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty text always removes every compound drawable, whatever is passed. Otherwise the icon
     * goes at the start or end side, and intrinsic bounds set the bounds that onTouchEvent reads.
     */
    public void setDrawable(Drawable drawable) {
        if (length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (rtl) {
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    /**
     * Also stores the result in the drawable field as a side effect that onTouchEvent depends on.
     */
    public Drawable loadDrawable(int resourece) {
        drawable = context.getResources().getDrawable(resourece);
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts as a tap on the icon; the event is always passed on to the
        // superclass as well.
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (rtl) {
                int x = (int) event.getX();
                int x0 = getTotalPaddingLeft();
                boolean isInnerWidth = x < x0 && x > 0;
                Rect rect = drawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                if (isInnerWidth && clearable) {
                    EmailAutoText.this.setText("");
                }
            } else {
                int x = (int) event.getX();
                // Total right padding includes the compound drawable and its padding. Example:
                // width 600, padding 80 means x between 520 and 600 hits the icon.
                int x0 = getWidth() - getTotalPaddingRight();
                boolean isInnerWidth = x > x0 && x < getWidth();
                Rect rect = drawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                if (isInnerWidth && clearable) {
                    EmailAutoText.this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAdapterString(List<String> emails) {
        // Null or empty lists are ignored, leaving the current suggestions. Unlike init, the new
        // list is used in the given order, not reversed.
        if (emails != null && emails.size() > 0) {
            emailList.clear();
            emailList.addAll(emails);
            adapter = new SuffixAdapter(context, R.layout.register_auto_complete_item, emailList);
            setAdapter(adapter);
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        String t = getText().toString();
        int index = t.indexOf("@");
        if (index != -1) {
            t = t.substring(0, index);
        }
        super.replaceText(t + text);
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        String t = text.toString();
        int index = t.indexOf("@");
        if (index == -1) {
            // The else branch runs only for empty text, since any non-empty text without '@'
            // matches. Filtering with "@" keeps every suffix, as each starts with it.
            if (t.matches("^[^@]+$")) {
                super.performFiltering("@", keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            // Example: "tom@ya" filters with "@ya", leaving "@yahoo.com" and "@yahoo.co.uk".
            super.performFiltering(t.substring(index), keyCode);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Also toggles whether the icon tap clears the text.
        clearable = clickable;
    }

    public void setShowClear(boolean show) {
        // Setting true stops onTextChanged from loading the delete icon until the text is emptied.
        showClear = show;
    }

    public void setRTL(boolean isRTL) {
        rtl = isRTL;
    }

    /**
     * Renders each suggestion as the field's current local part followed by the suffix, so rows
     * read as full addresses. The row layout must contain the view tv_emailsufixs.
     */
    private class SuffixAdapter extends ArrayAdapter<String> {

        private int itemLayoutRes;

        public SuffixAdapter(Context context, int textViewResourceId, List<String> email_s) {
            super(context, textViewResourceId, email_s);
            // Kept because getView inflates the row layout itself.
            this.itemLayoutRes = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row when one is offered, and only inflates a new one otherwise.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(itemLayoutRes, null);
            }
            TextView tv = (TextView) v.findViewById(R.id.tv_emailsufixs);
            String t = EmailAutoText.this.getText().toString();
            int index = t.indexOf("@");
            if (index != -1) {
                t = t.substring(0, index);
            }
            tv.setText(t + getItem(position));
            return v;
        }
    }
}
