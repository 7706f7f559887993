/*
 * Renders review labels as checkable tags in a flow layout and records which ones the user has
 * checked. Each tag's CheckBox carries its label id as an int tag. Checking it stores that id
 * under the item's position and switches to the selected text color; unchecking removes the
 * position and restores the normal color. getSelectedLabelIds then reads the ids back out of that
 * map.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.ttutil.NumberUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelTagAdapter extends TagAdapter<LabelEntityRes> {
    private Context context;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Maps item position to label id, so two positions that share one id are kept as two entries.
     */
    private Map<Integer, Integer> selectedLabelIds;
    private Map<Integer, String> labelTexts;

    public LabelTagAdapter(List<LabelEntityRes> datas, Context context) {
        super(datas);
        this.context = context;
        labelTexts = new HashMap<Integer, String>();
        selectedLabelIds = new HashMap<Integer, Integer>();
        normalTextColor = context.getResources().getColor(R.color.black_666666);
        selectedTextColor = context.getResources().getColor(R.color.white);
    }

    @Override
    public View getView(FlowLayout parent, final int position, LabelEntityRes labelEntity) {
        // A null entry yields no view for that position.
        if (labelEntity == null) {
            return null;
        }
        final View convertView = LayoutInflater.from(context).inflate(R.layout.item_review_tag_rb, parent, false);
        final CheckBox cbLabel = (CheckBox) convertView.findViewById(R.id.rb_review_tag);
        cbLabel.setText(labelEntity.getLabelName());
        // The label id is converted once here and kept on the view; the checked listener reads it
        // back from the tag.
        cbLabel.setTag(NumberUtils.toInt(labelEntity.getLabelId()));
        cbLabel.setTextColor(normalTextColor);
        cbLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbLabel.setTextColor(selectedTextColor);
                    // Keyed by position, so checking the same tag again overwrites its entry
                    // rather than adding a duplicate.
                    selectedLabelIds.put(position, NumberUtils.toInt(cbLabel.getTag().toString()));
                } else {
                    cbLabel.setTextColor(normalTextColor);
                    selectedLabelIds.remove(position);
                }
            }
        });
        return convertView;
    }

    public List<Integer> getSelectedLabelIds() {
        List<Integer> list = new ArrayList<>();
        // The order follows HashMap key iteration, which is not guaranteed to match tag order.
        // With nothing checked, the list is empty.
        for (int position : selectedLabelIds.keySet()) {
            list.add(selectedLabelIds.get(position));
        }
        return list;
    }
}
