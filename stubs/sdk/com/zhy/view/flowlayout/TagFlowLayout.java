/*
 * Stand-in for the zhy flowlayout library (com.zhy.view.flowlayout), which is not served.
 * A small working replacement: TagFlowLayout builds its tag views from a TagAdapter and lays them
 * out as FlowLayout does. A tap on a tag (one with no click listener of its own) first goes to
 * the tag-click listener; unless that consumes it, the tag is selected or unselected, up to
 * max_select selected tags (-1, the default, for no limit; with 1 a new tap moves the selection).
 * Selected tags are marked with View.setSelected (and setChecked for a Checkable tag), and the
 * select listener hears the selected positions after each change. The tags are built again when
 * the adapter says its data changed.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;

import com.cydavo.shop.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;
    private int maxSelect;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private final SparseArray<View> tagViews = new SparseArray<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        selectedPositions.clear();
        tagAdapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                Iterator<Integer> iterator = selectedPositions.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() >= tagAdapter.getCount()) {
                        iterator.remove();
                    }
                }
                buildTags();
            }
        });
        buildTags();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        tagViews.clear();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            if (tagView == null) {
                continue;
            }
            final int position = i;
            tagViews.put(position, tagView);
            addView(tagView);
            tagView.setSelected(selectedPositions.contains(position));
            if (!tagView.hasOnClickListeners()) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagTapped(tagView, position);
                    }
                });
            }
        }
    }

    private void onTagTapped(View tagView, int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else if (maxSelect == 1 && selectedPositions.size() == 1) {
            int previous = selectedPositions.iterator().next();
            selectedPositions.clear();
            markTag(tagViews.get(previous), false);
            selectedPositions.add(position);
        } else if (maxSelect > 0 && selectedPositions.size() >= maxSelect) {
            // Full: the tap changes nothing (a Checkable tag that toggled itself is set back).
            markTag(tagView, false);
            return;
        } else {
            selectedPositions.add(position);
        }
        markTag(tagView, selectedPositions.contains(position));
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedPositions));
        }
    }

    private void markTag(View tagView, boolean selected) {
        if (tagView == null) {
            return;
        }
        tagView.setSelected(selected);
        if (tagView instanceof Checkable) {
            ((Checkable) tagView).setChecked(selected);
        }
    }

    public interface OnSelectListener {

        /**
         * The positions selected now.
         */
        void onSelected(Set<Integer> selectPosSet);
    }
}
