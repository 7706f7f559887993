/*
 * Turns an array of terms into one check box each, skipping null or empty terms, inside a view
 * that is built in the constructor and set as the dialog's content in onCreate. Cancel only
 * dismisses. Search joins the text of the checked boxes in layout order with single spaces. If
 * nothing is checked it shows a toast and stays open; otherwise it opens the goods list with that
 * text as both search and title, then dismisses.
 */
package com.cydavo.shop.pages.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.ttutil.ToastUtil;

/**
 * Shows the words of a goods title as check boxes. The checked words, in title order, become a
 * keyword search in the goods list.
 */
public class SelectDialog extends Dialog {

    /**
     * Kept so search can open the goods list through the activity's openActivity helper.
     */
    private final BaseActivity activity;
    private final View contentView;
    private final LinearLayout termsLayout;

    public SelectDialog(BaseActivity activity, String[] terms) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the view is only attached when onCreate sets it as the
        // content.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_terms, null);
        termsLayout = (LinearLayout) contentView.findViewById(R.id.ll_select_terms);
        // With null terms the dialog still shows, but it has no boxes, so search can only show the
        // empty toast.
        if (terms != null) {
            for (String term : terms) {
                // Splitting on spaces and brackets leaves empty pieces, which are skipped.
                if (!TextUtils.isEmpty(term)) {
                    CheckBox checkBox = new CheckBox(activity);
                    checkBox.setText(term);
                    termsLayout.addView(checkBox, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        contentView.findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_select_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    /**
     * The view exists from the constructor onward, even before the dialog is shown.
     */
    public View getContentView() {
        return contentView;
    }

    private void search() {
        StringBuilder keyword = new StringBuilder();
        // Every child is cast to CheckBox; the constructor adds only check boxes to this layout.
        for (int i = 0; i < termsLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) termsLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                // The space goes between words only, so there is no leading or trailing space. For
                // example, with "Red Wool Scarf" and Red and Scarf checked, the keyword is "Red
                // Scarf".
                if (keyword.length() > 0) {
                    keyword.append(' ');
                }
                keyword.append(checkBox.getText());
            }
        }
        // No box is checked, so nothing is opened and the dialog stays up for another choice.
        if (keyword.length() == 0) {
            ToastUtil.show(R.string.select_terms_empty);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("search", keyword.toString());
        // The list page gets the same text as its title.
        bundle.putString("title", keyword.toString());
        // Type 1 is a keyword search in GoodsListActivity.
        bundle.putInt("type", 1);
        activity.openActivity(GoodsListActivity.class, bundle);
        // Dismissed only after the list is opened; the empty case above returns before this.
        dismiss();
    }
}
