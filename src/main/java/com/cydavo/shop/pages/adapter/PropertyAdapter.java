package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.presenter.base.AttrSelectListener;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a goods attribute value in each row. Each list element is a List<AttrEntity>
 * holding one attribute group, and position 0 is the warehouse group. Each row draws its group as
 * tags in a TagFlowLayout, and the tag view depends on the entity's floor and image URL: a
 * warehouse image, a text radio button or a thumbnail. A tapped tag reports its index and entity
 * to the AttrSelectListener. For positions above 0, only entities marked isShow appear, as clones,
 * and a checked entity that is hidden moves the check to the first visible one. When showWarehouse
 * is false, position 0 gets its own view type and an empty spacer layout.
 */
public class PropertyAdapter extends DataRecyclerAdapter {
    //不显示仓库时首项的类型
    private static final int ITEM_SHOW_WAREHOUSE=10001;
    //属性项的类型
    private static final int ITEM_NOT_SHOW_WAREHOUSE=10002;
    //显示仓库
    private boolean showWarehouse=true;
    //属性选择回调
    private AttrSelectListener propertyListener;
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int pos) {
        // Each data element must be a List<AttrEntity>. The cast is unchecked, so a wrong element
        // type fails only when an entity is read.
        bindProperties(holder, (List<AttrEntity>) data, pos);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateProperty(parent,type);
    }

    public PropertyAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }
    /**
     * Read by getItemViewType, so a change applies only to rows whose view type is looked up
     * again, for example after notifyDataSetChanged.
     */
    public void setShowWarehouse(boolean showWarehouse) {
        this.showWarehouse = showWarehouse;
    }

    /**
     * 设置回调
     */
    public void setPropertyListener(AttrSelectListener listener){
        // The listener may stay null, and taps are then ignored by selectItem.
        this.propertyListener=listener;
    }
    protected void bindProperties(RecyclerViewHolder holder, List<AttrEntity> goodsAttrInfos, int position) {
        // Holders of type ITEM_SHOW_WAREHOUSE use the spacer layout, which has no title or tag
        // views, so they are skipped.
        if (holder.getItemViewType() != ITEM_SHOW_WAREHOUSE) {
            TextView tvTitle = holder.findView(R.id.tv_property_list_title);
            TagFlowLayout rvProperty = holder.findView(R.id.rv_property_list_property);
            // A null or empty group leaves a recycled row showing its previous title and tags.
            if (!CollectionUtils.isEmpty(goodsAttrInfos)) {
                if (position == 0) {
                    // Row 0 takes its title from a string resource. Other rows use the first
                    // entity's key, capitalized and followed by a colon, or an empty title when
                    // that key is null.
                    tvTitle.setText(getContext().getResources().getString(R.string.wareHouseProperty));
                } else {
                    tvTitle.setText(goodsAttrInfos.get(0).getKey() == null ? "" : TextFormatter.capitalize(goodsAttrInfos.get(0).getKey()) + ":");
                }
                // Visible entries are cloned, so check flags set on the tags' list do not change
                // the source entries, except through syncCheckedState.
                if (position > 0) {
                    List<AttrEntity> attrs = new ArrayList<>();
                    for (int i = 0; i < goodsAttrInfos.size(); i++) {
                        if (goodsAttrInfos.get(i).isShow()) {
                            attrs.add((AttrEntity) goodsAttrInfos.get(i).clone());
                        }
                    }
                    // For group [A hidden and checked, B shown, C shown], attrs is [B', C'].
                    // Finding A makes syncCheckedState check B and uncheck A and C in the source,
                    // and check B'. Repeated calls for more hidden checked entries give the same
                    // result.
                    for (int i = 0; i < goodsAttrInfos.size(); i++) {
                        if (goodsAttrInfos.get(i).isCheck() && !goodsAttrInfos.get(i).isShow()) {
                            syncCheckedState(goodsAttrInfos,attrs);
                        }
                    }
                    bindTagFlow(attrs, rvProperty);
                    // The title is hidden when every entry in the group is hidden.
                    updateTitleVisibility(attrs,tvTitle);
                } else {
                    // The warehouse row shows the whole group with no isShow filtering and no
                    // cloning.
                    bindTagFlow(goodsAttrInfos, rvProperty);
                    updateTitleVisibility(goodsAttrInfos,tvTitle);
                }
            }
        }
    }

    /**
     * The title is shown only when the list has at least one entry.
     */
    private void updateTitleVisibility(List<AttrEntity> list, TextView tvTitle) {
        if(!CollectionUtils.isEmpty(list)){
            tvTitle.setVisibility(View.VISIBLE);
        }else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void bindTagFlow(List<AttrEntity> goodsAttrInfos, TagFlowLayout rvProperty) {
        // A new TagAdapter is set on every bind, so the tags are rebuilt from the given list each
        // time.
        rvProperty.setAdapter(new TagAdapter<AttrEntity>(goodsAttrInfos) {
            @Override
            public View getView(FlowLayout parent, final int position, final AttrEntity entity) {
                View convertView = null;
                // Floor 0 entities are drawn as images whose URL is built from the entity key plus
                // ".png". Other entities become a radio button when they have no image URL, and a
                // thumbnail otherwise.
                if (entity.getFloor().intValue() == 0) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_property_image, parent, false);
                    SimpleDraweeView sdvProperty = (SimpleDraweeView) convertView.findViewById(R.id.img);
                    GenericDraweeHierarchy hierarchy = sdvProperty.getHierarchy();
                    hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImageResized("http://d.store.example/warehouse/" + entity.getKey() + ".png", sdvProperty,false);
                    sdvProperty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectItem(position);
                        }
                    });
                    // An orange border marks the checked entity, and the others get a black
                    // rounded border.
                    if (entity.isCheck()) {
                        sdvProperty.setBackgroundResource(R.drawable.linearlayout_border_orange);
                    } else {
                        sdvProperty.setBackgroundResource(R.drawable.linearlayout_border_corner_black);
                    }
                } else {
                    if (TextUtils.isEmpty(entity.getImgUrl())) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_radiobutton, parent, false);
                        RadioButton rbProperty = (RadioButton) convertView.findViewById(R.id.rb);
                        if (entity.isCheck()){
                            rbProperty.setTextColor(getContext().getResources().getColor(R.color.orange_ff5400));
                        }else {
                            rbProperty.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                        }
                        rbProperty.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // A long press shows the full HTML-rendered value in a toast for
                                // 3000, for values that may not fit the button.
                                ToastUtil.show(Html.fromHtml(entity.getValue()),3000);
                                return true;
                            }
                        });
                        rbProperty.setText(Html.fromHtml(entity.getValue()));
                        rbProperty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectItem(position);
                            }
                        });
                        rbProperty.setChecked(entity.isCheck());
                    } else {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_property_image, parent, false);
                        SimpleDraweeView sdvProperty = (SimpleDraweeView) convertView.findViewById(R.id.img);
                        GenericDraweeHierarchy hierarchy = sdvProperty.getHierarchy();
                        hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayThumbnail(entity.getImgUrl(), sdvProperty,265,60,hierarchy);
                        sdvProperty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectItem(position);
                            }
                        });
                        if (entity.isCheck()) {
                            sdvProperty.setBackgroundResource(R.drawable.linearlayout_border_orange);
                        } else {
                            sdvProperty.setBackgroundResource(R.drawable.linearlayout_border_corner_black);
                        }
                    }
                }
                return convertView;
            }

            private void selectItem(final int position) {
                if(propertyListener!=null){
                    // position is the index within the list given to this TagAdapter. For rows
                    // after 0 that list is filtered, so the index and the entity, a clone, refer
                    // to the visible entries rather than the original group.
                    propertyListener.onAttrSelected(position, getItem(position));
                }
            }
        });
    }

    /**
     * 同步属性选中状态
     */
    private void syncCheckedState(List<AttrEntity> goodsAttrInfos,List<AttrEntity> attrs){
        // Does nothing when attrs is empty. Otherwise it checks every source entry whose value
        // equals the first visible entry's value, unchecks the rest, and also checks that visible
        // clone, since it is a separate object.
        if(!CollectionUtils.isEmpty(attrs)){
            for(int j=0;j<goodsAttrInfos.size();j++){
                if(attrs.get(0).getValue().equals(goodsAttrInfos.get(j).getValue())){
                    goodsAttrInfos.get(j).setCheck(true);
                }else {
                    goodsAttrInfos.get(j).setCheck(false);
                }
            }
            attrs.get(0).setCheck(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with showWarehouse false gets ITEM_SHOW_WAREHOUSE, and every other row
        // gets ITEM_NOT_SHOW_WAREHOUSE.
        if(!showWarehouse&&position==0){
            return ITEM_SHOW_WAREHOUSE;
        }else {
            return ITEM_NOT_SHOW_WAREHOUSE;
        }
    }

    public RecyclerViewHolder inflateProperty(ViewGroup parent, int viewType) {
        View convertView=null;
        // ITEM_NOT_SHOW_WAREHOUSE rows get the property layout, and the other type gets the spacer
        // layout.
        if(viewType==ITEM_NOT_SHOW_WAREHOUSE) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_property, parent, false);
        }else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_space_layout, parent, false);
        }
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(convertView);
        return recyclerViewHolder;
    }
}
