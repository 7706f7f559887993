/*
 * Shows a RecyclerView list of brands, each row with a logo, a name and a click that opens that
 * brand's goods list. The data list may hold null entries: a row is inflated for them but nothing
 * is bound, and bindBrand looks one entry ahead so a null closes a group of brands. The context
 * returned by the base adapter must be a BaseActivity.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.sortindexview.BrandInfo;

import java.util.List;

/**
 * 品牌 adapter
 *
 */
public class BrandAdapter extends DataRecyclerAdapter {
    private final static String TAG = BrandAdapter.class.getSimpleName();
    /**
     * Cast once in the constructor and reused by every row's click listener to start the brand
     * goods screen.
     */
    private BaseActivity baseActivity;

    public BrandAdapter(Context context, List dataList) {
        super(context, dataList);
        // Throws ClassCastException if the adapter's context is not a BaseActivity.
        baseActivity=(BaseActivity) getContext();
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object model, int position) {
        // Every non-null data entry must be a BrandInfo, or this cast fails.
        bindBrand(holder, (BrandInfo) model, position);
    }

    protected void bindBrand(RecyclerViewHolder holder, final BrandInfo brandInfo, final int position) {
        // Null entries skip all binding, so their rows keep what the inflated layout shows.
        if (brandInfo != null) {
            RelativeLayout rl_brand = (RelativeLayout) holder.findView(R.id.rl_brand);
            SimpleDraweeView iv_brand = (SimpleDraweeView) holder.findView(R.id.iv_brand);
            TextView tv_brand = (TextView)holder.findView(R.id.tv_brand);
            View bottom_margin=holder.findView(R.id.bottom_margin);
            // The bottom margin is hidden when the next entry is a real brand and shown when the
            // next entry is null, so a null entry closes a group. The last row always shows its
            // margin, as the end of the list closes a group too.
            if((position+1)<getItemCount()){
                BrandInfo next=(BrandInfo)getData().get(position+1);
                if(next!=null){
                    bottom_margin.setVisibility(View.GONE);
                }else{
                    bottom_margin.setVisibility(View.VISIBLE);
                }
            }else{
                bottom_margin.setVisibility(View.VISIBLE);
            }
            tv_brand.setText(brandInfo.getName());

            ImageLoader.getInstance().displayImageAuto(UrlUtils.resolveImageUrl(brandInfo.getLogoUrl(),0,0), iv_brand);
            GenericDraweeHierarchy hierarchy = iv_brand.getHierarchy();
            // CENTER_INSIDE fits the whole logo inside the view without cropping.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            rl_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The brand name is passed for both string arguments, and the id goes through
                    // Integer.valueOf before the screen starts.
                    BrandGoodsListActivity.start(baseActivity,brandInfo.getName(),brandInfo.getName(),Integer.valueOf(brandInfo.getBrandId()));
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, and bindBrand finds its views by id inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_brand_layout, parent, false);
        return new RecyclerViewHolder(view);
    }

}
