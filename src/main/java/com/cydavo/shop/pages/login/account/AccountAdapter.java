/*
 * Shows account names in a RecyclerView list. onCreateViewHolder delegates to newViewHolder, which
 * inflates item_simple_content for every row. bindItem casts each item to Account and passes it to
 * bindAccountHolder. bindAccountHolder writes the account's name into tv_single_choose_content.
 */
package com.cydavo.shop.pages.login.account;

import android.accounts.Account;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.List;

/**
 *账户名适配器
 */

public class AccountAdapter extends DataRecyclerAdapter {

    public AccountAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    /**
     * Every view type gets the same single-text row, so viewType is passed along but does not
     * change the layout.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int position) {
        // Items must be android.accounts.Account instances; any other type fails this cast.
        Account account = (Account) data;
        bindAccountHolder(holder, account, position);
    }

    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_simple_content, parent, false);
        return new RecyclerViewHolder(convertView);
    }

    protected void bindAccountHolder(RecyclerViewHolder holder, Account data,
                                     int position) {
        TextView tvContent = (TextView) holder
                .findView(R.id.tv_single_choose_content);
        // The name comes from getItem(position), not from the data argument, so the row shows
        // whatever the adapter holds at that position.
        Account account = (Account) getItem(position);
        tvContent.setText(account.name);
    }
}
