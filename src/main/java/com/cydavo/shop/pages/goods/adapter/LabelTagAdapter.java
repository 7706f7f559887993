/*
 * Builds one TextView tag per LabelEntity for a TagFlowLayout, showing the label name followed by
 * its count in brackets.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 评论标签适配器
 */
public class LabelTagAdapter extends TagAdapter<LabelEntity> {

    public LabelTagAdapter(List<LabelEntity> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, LabelEntity labelEntity) {
        if (labelEntity == null) return null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_tag_tv,
                parent, false);
        TextView tv = (TextView) v.findViewById(R.id.tv_tag_comment_label);
        String labelCount = labelEntity.getLabelCount() <= 0 ? "" : "("
                + labelEntity.getLabelCount() + ")";
        tv.setText(String.format("%s%s", labelEntity.getLabelName() == null ? "" : labelEntity.getLabelName(), labelCount));
        return v;
    }


}
