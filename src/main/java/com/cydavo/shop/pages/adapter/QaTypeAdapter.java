/*
 * Lists question categories by name and colors the one whose id equals selectedId with a highlight
 * color, while the others use the default text color. setSelectedId changes the highlighted
 * category and refreshes only when the id actually changes.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;

import java.util.List;

/**
 * 类{@link "com.cydavo.shop.pages.adapter.QaTypeAdapter"}
 * 功能描述: 问题分类列表Adapter
 */
public class QaTypeAdapter extends DataRecyclerAdapter {

    /**
     * Kept as a double starting at 0, so a category with id 0 is highlighted until another id is
     * set. setSelectedId's int argument is widened to double before the comparison.
     */
    private double selectedId;
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int pos) {
        bindQaType(holder, (QuestionTypeListRes) data, pos);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateQaType(parent, type);
    }

    public QaTypeAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    /**
     * A null entry leaves a recycled row's text and color as they were.
     */
    protected void bindQaType(RecyclerViewHolder holder, QuestionTypeListRes qaTypeInfo, int position) {
        if (qaTypeInfo != null) {
            TextView textView = holder.findView(R.id.tv_type);
            textView.setText(qaTypeInfo.getName());
            if(selectedId==qaTypeInfo.getId()){
                textView.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getContext().getResources(),R.color.blue_version_update,null));
            }else {
                textView.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getContext().getResources(),R.color.default_text_color,null));
            }
        }
    }


    public RecyclerViewHolder inflateQaType(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_qa_type, parent, false);
        RecyclerViewHolder productRecyclerViewHolder = new RecyclerViewHolder(convertView);
        return productRecyclerViewHolder;
    }

    public void setSelectedId(int selectedId) {
        // Skipping equal ids avoids redrawing the list when the selection has not changed.
        if(this.selectedId!=selectedId) {
            this.selectedId = selectedId;
            refresh();
        }
    }
}
