/*
 * Wraps an AlertDialog whose content is inflated from dialog_list in the constructor, with a
 * title, an optional message and a RecyclerView. Because the views are looked up during
 * construction, the setters work right away and may be called before or after show.
 */
package com.cydavo.shop.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;

/**
 * Description : 列表对话框.
 */
public class ListDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout listLayout;
    private TextView msgView;

    public ListDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(this.context).create();
        initViews();
    }

    public void setTitleResId(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(String msg) {
        msgView.setText(msg);
        // The message view becomes visible only when a message is set; otherwise it keeps the
        // visibility from the layout.
        msgView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        listLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog_list);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        titleView = (TextView) contentView.findViewById(com.cydavo.shop.base.R.id.tv_title);
        dialog.setView(contentView);
        msgView=(TextView)contentView.findViewById(R.id.tv_msg);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager, GridSpacingItemDecoration colorRecyclerItemDecortion) {
        recyclerView.setLayoutManager(layoutManager);
        // Each call adds another decoration without removing earlier ones, so repeated calls stack
        // spacing.
        if (colorRecyclerItemDecortion != null) {
            recyclerView.addItemDecoration(colorRecyclerItemDecortion);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public LinearLayout getListLayout() {
        return listLayout;
    }
}
