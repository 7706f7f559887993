/*
 * Lists languages as single-choice rows, and a row's radio button is checked only when its iid
 * equals checkedId. The choice changes through setCheckedId, not by tapping a row here.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.LanguageEntity;

import java.util.List;

public class LanguageAdapter extends DataRecyclerAdapter<LanguageEntity> {


    /**
     * Starts at 0, so before setCheckedId is called only an entry with iid 0 appears checked.
     */
    private int checkedId;

    public LanguageAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, LanguageEntity language, int position) {
        if (language != null) {
            TextView tvContent = (TextView) holder.findView(R.id.single_choose_content);
            RadioButton radioButton = (RadioButton) holder.findView(R.id.single_choose_button);
            tvContent.setText(language.getCname());
            // For example, after setCheckedId(3) only the row with iid 3 is checked, and every
            // other row is unchecked on rebind.
            radioButton.setChecked(language.getIid()==checkedId);
        }
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_choose_base_dialog_item, parent, false);
        return new RecyclerViewHolder(convertView);
    }
    public void setCheckedId(int checkId) {
        // Skips the full refresh when the id is unchanged.
        if (this.checkedId != checkId) {
            this.checkedId = checkId;
            notifyDataSetChanged();
        }
    }

}
