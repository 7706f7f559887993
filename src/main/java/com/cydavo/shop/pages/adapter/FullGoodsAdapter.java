/*
 * Shows the gifts offered in a shopping cart with a check box on each row, in single-choice mode
 * (selectMode 1) or multi-choice mode (any other value). Each gift is either goods (type 1) or
 * points (type 2), and it can be checked only when the cart total passed in as curPrice reaches
 * the gift's full price. Taps update selectedPosition and selectedGifts, which getSelectedGifts
 * exposes, and report the new count to SelectCountListener. In single-choice mode, choosing a new
 * row calls notifyItemChanged with a payload, so the old row only refreshes its check box.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.responsenew.GiftsEntityRes;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.MoreTouchCheckBox;

import java.util.ArrayList;
import java.util.List;

public class FullGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Position of the chosen row in single-choice mode, where -1 means no row is chosen.
     */
    private int selectedPosition = -1;
    private List<GiftsEntityRes> giftList;
    /**
     * The gifts currently chosen; membership is tested with contains, so it depends on how
     * GiftsEntityRes defines equality.
     */
    private List<GiftsEntityRes> selectedGifts = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * 1 means single choice, and every other value is treated as multi choice.
     */
    private int selectMode = 1;
    private SelectCountListener selectListener;
    /**
     * Compared with each gift's full price to decide whether that gift can be checked.
     */
    private double curPrice;//当前购物车中商品总价


    public FullGoodsAdapter(Context context, SelectCountListener selectListener, int selectMode, double curPrice) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        giftList = new ArrayList<>();
        this.selectMode = selectMode;
        this.selectListener = selectListener;
        this.curPrice = curPrice;
    }

    public void setGifts(List<GiftsEntityRes> giftList) {
        // Replaces the list reference without notifying, so the caller must request a refresh
        // afterwards; selectedGifts and selectedPosition are not reset.
        this.giftList = giftList;
    }

    public List<GiftsEntityRes> getSelectedGifts() {
        return selectedGifts;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public MoreTouchCheckBox checkBox;
        public TextView nameView;
        public TextView propertyView;
        public TextView priceView;
        public TextView fullNumView;
        public TextView scoreView;
        public TextView conditionView;
        public SimpleDraweeView imageView;
        public LinearLayout actCodeLayout;
        public LinearLayout goodsLayout;
        public LinearLayout scoreLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            checkBox = (MoreTouchCheckBox) itemView.findViewById(R.id.cb_full_goods_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_full_goods_name);
            propertyView = (TextView) itemView.findViewById(R.id.tv_full_goods_property);
            priceView = (TextView) itemView.findViewById(R.id.tv_full_goods_price);
            fullNumView = (TextView) itemView.findViewById(R.id.tv_full_num);
            scoreView = (TextView) itemView.findViewById(R.id.tv_getScore);
            conditionView = (TextView) itemView.findViewById(R.id.tv_get_condition);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_shopping_cart_product);
            actCodeLayout = (LinearLayout) itemView.findViewById(R.id.ll_act_code);
            goodsLayout = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            scoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_score);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsViewHolder holder = new GoodsViewHolder(inflater.inflate(R.layout.item_shoppingcart_full_goods, parent, false));
        return holder;
    }

    /**
     * Left empty because all binding happens in the payload overload below, which RecyclerView
     * calls and whose super call lands here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final GoodsViewHolder goodsRadioHolder = (GoodsViewHolder) holder;
        // An empty payload list means a full bind. A non-empty one comes from
        // notifyItemChanged(selectedPosition, 0) in the click handler and only needs the check box
        // reset.
        if (payloads.isEmpty()) {
            //用来装饰UI界面
            //全场促销商品，需要与商品配件的界面区分
            final GiftsEntityRes giftsEntity = giftList.get(position);
            // Layout params of the code row, which are changed in place only for points gifts.
            ViewGroup.LayoutParams lp = goodsRadioHolder.actCodeLayout.getLayoutParams();
            // For a goods gift, shows the image and name with a price of 0 and hides the points
            // row.
            if (giftsEntity.getGiftType() == 1) {
                //获得物品
                //需要显示满减状态
                goodsRadioHolder.goodsLayout.setVisibility(View.VISIBLE);
                goodsRadioHolder.imageView.setVisibility(View.VISIBLE);
                goodsRadioHolder.scoreLayout.setVisibility(View.GONE);
                goodsRadioHolder.nameView.setText(giftsEntity.getTitle());
                ImageLoader.getInstance().displayImageResized(UrlUtils.buildImageUrl(giftsEntity.getImageUrl(), 265, 265), goodsRadioHolder.imageView, false);
                goodsRadioHolder.priceView.setText(PriceFormatter.formatPrice(context, 0.0));
                // Status 2 with zero stock means the promotion has ended. This row syncs its own
                // checked state, drops the goods click listener and returns early.
                if (giftsEntity.getStatus() == 2 && giftsEntity.getStockCount() == 0) {
                    //满减已结束
                    goodsRadioHolder.priceView.setTextColor(context.getResources().getColor(R.color.gray_666666));
                    goodsRadioHolder.propertyView.setTextColor(context.getResources().getColor(R.color.gray_666666));
                    goodsRadioHolder.propertyView.setText(context.getResources().getString(R.string.full_goods_finished));
                    goodsRadioHolder.propertyView.setVisibility(View.VISIBLE);
                    goodsRadioHolder.checkBox.setEnabled(false);
                    goodsRadioHolder.checkBox.setChecked(selectMode == 1 ? selectedPosition == position : isSelected(position));
                    goodsRadioHolder.goodsLayout.setOnClickListener(null);
                    return;
                } else {
                    // For example, a full price of 100 with a cart total of 80 greys the price,
                    // shows the threshold text in red and disables the box; at a total of 100 or
                    // more the box is enabled.
                    if (giftsEntity.getFullPrice() > curPrice) {
                        goodsRadioHolder.propertyView.setVisibility(View.VISIBLE);
                        goodsRadioHolder.priceView.setTextColor(context.getResources().getColor(R.color.gray_666666));
                        String str = context.getResources().getString(R.string.full_goods_full100);
                        str = String.format(str, giftsEntity.getFullPriceStr());
                        goodsRadioHolder.propertyView.setTextColor(context.getResources().getColor(R.color.red));
                        goodsRadioHolder.propertyView.setText(str);
                        goodsRadioHolder.checkBox.setEnabled(false);
                    } else {
                        goodsRadioHolder.propertyView.setVisibility(View.INVISIBLE);
                        goodsRadioHolder.priceView.setTextColor(context.getResources().getColor(R.color.button_background_color_orange));
                        goodsRadioHolder.checkBox.setEnabled(true);
                    }
                }
                // Tapping the goods row opens its detail page with the listing id, image and
                // storage id.
                goodsRadioHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.startWithTransition((BaseActivity) context, giftsEntity.getListingid(), giftsEntity.getImageUrl(),
                                0, 265, true, null, giftsEntity.getStorageId());
                    }
                });
            } else if (giftsEntity.getGiftType() == 2) {
                //获得积分
                //需要显示满减状态
                goodsRadioHolder.goodsLayout.setVisibility(View.GONE);
                goodsRadioHolder.imageView.setVisibility(View.GONE);
                goodsRadioHolder.scoreView.setVisibility(View.VISIBLE);
                goodsRadioHolder.scoreLayout.setVisibility(View.VISIBLE);
                String str = context.getResources().getString(R.string.sendScore);
                str = String.format(str, "" + giftsEntity.getIntegtal());
                goodsRadioHolder.scoreView.setText(str);
                if (giftsEntity.getFullPrice() > curPrice) {
                    // The row is made taller while the condition text is shown and returns to the
                    // default button height once the threshold is met, so a recycled points row
                    // always gets an explicit height.
                    lp.height = (int) context.getResources().getDimension(R.dimen.cart_swipemenu_item_width);
                    goodsRadioHolder.actCodeLayout.setLayoutParams(lp);
                    goodsRadioHolder.conditionView.setVisibility(View.VISIBLE);
                    String strPrice = context.getResources().getString(R.string.full_goods_full100);
                    strPrice = String.format(strPrice, giftsEntity.getFullPriceStr());
                    goodsRadioHolder.conditionView.setText(strPrice);
                    goodsRadioHolder.checkBox.setEnabled(false);
                    goodsRadioHolder.scoreView.setTextColor(context.getResources().getColor(R.color.gray_999999));
                } else {
                    lp.height = (int) context.getResources().getDimension(R.dimen.default_bt_height);
                    goodsRadioHolder.actCodeLayout.setLayoutParams(lp);
                    goodsRadioHolder.conditionView.setVisibility(View.GONE);
                    goodsRadioHolder.checkBox.setEnabled(true);
                    goodsRadioHolder.scoreView.setTextColor(context.getResources().getColor(R.color.black_333333));
                }

            }
            //全场赠品，因为不存在全选的状态，所以需要判断该项是否要选中
            if (selectMode == 1) {
                // Check state is rebuilt from the adapter's fields on each full bind because
                // holders are reused across positions.
                goodsRadioHolder.checkBox.setChecked(selectedPosition == position ? true : false);
            } else {
                goodsRadioHolder.checkBox.setChecked(isSelected(position));
            }
        } else {
            //对按钮充值UI状态，因为选择赠品是单选的，必须每次更新选中状态
            if (selectMode == 1) {
                // Multi-choice rows never receive payloads from this adapter, so nothing is reset
                // for them here.
                goodsRadioHolder.checkBox.setChecked(selectedPosition == position ? true : false);
            }
        }
        // The listener is attached on every bind, payload binds included, and captures this bind's
        // position.
        goodsRadioHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode == 1) {
                    //单选状态，赠品
                    if (selectedPosition != position) {
                        // For example, with row 2 chosen and row 5 tapped, row 2 is refreshed with
                        // a payload to clear its box, selectedPosition becomes 5, and
                        // selectedGifts holds only gift 5.
                        goodsRadioHolder.checkBox.setChecked(true);
                        if (selectedPosition != -1) {
                            notifyItemChanged(selectedPosition, 0);
                        }
                        selectedPosition = position;
                        selectedGifts.clear();
                        // After the clear() above the list is empty, so the tapped gift is added.
                        if (!isSelected(position)) {
                            selectedGifts.add(giftList.get(position));
                        }
                        selectListener.onSelectCountChanged(1);
                    } else {
                        // When the chosen row is tapped again, the box's state after the tap
                        // decides whether the gift is kept or dropped, and selectedPosition stays
                        // on this row.
                        if (goodsRadioHolder.checkBox.isChecked()) {
                            selectListener.onSelectCountChanged(1);
                            if (!isSelected(position)) {
                                selectedGifts.add(giftList.get(position));
                            }

                        } else {
                            // Reports 0 while selectedPosition still points here, so a later tap
                            // on the same row takes this branch again instead of the new-row
                            // branch.
                            selectListener.onSelectCountChanged(0);
                            if (isSelected(position)) {
                                selectedGifts.remove(giftList.get(position));
                            }
                        }
                    }

                } else {
                    //多选状态，商品配件
                    if (isSelected(position)) {
                        // Multi choice toggles membership in selectedGifts and reports its new
                        // size; for example, adding a third gift reports 3.
                        goodsRadioHolder.checkBox.setChecked(false);
                        if (selectedGifts.contains(giftList.get(position))) {
                            selectedGifts.remove(giftList.get(position));
                            selectListener.onSelectCountChanged(selectedGifts.size());
                        }
                    } else {
                        goodsRadioHolder.checkBox.setChecked(true);
                        selectedGifts.add(giftList.get(position));
                        selectListener.onSelectCountChanged(selectedGifts.size());
                    }
                }
            }
        });
    }

    /**
     * Matches by equality, so two equal gifts at different positions are both reported as
     * selected.
     */
    private boolean isSelected(int position) {
        if (selectedGifts.contains(giftList.get(position))) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever list setGifts last supplied, and it is empty before the
        // first call.
        return giftList.size();
    }

    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }
}
