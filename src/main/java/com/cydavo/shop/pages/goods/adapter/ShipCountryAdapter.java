/*
 * Lists shipping destination countries by name and highlights the country whose short name matches
 * the one given at construction. bindItem passes each CountryEntity to bindCountry, which sets the
 * name and then picks the colour.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.CountryEntity;

import java.util.List;

/**
 * 商品详情运费方式列表
 */
public class ShipCountryAdapter extends DataRecyclerAdapter<CountryEntity> {

    /**现在使用的被购买商品的配送国家*/
    private String selectedShortName;


    @Override
    protected void bindItem(RecyclerViewHolder holder, CountryEntity item, int position) {
        bindCountry(holder,item,position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * selectedShortName is the receiver of equals on every bind, so it must not be null.
     */
    public ShipCountryAdapter(Context context, List<CountryEntity> datas,String selectedShortName) {
        super(context, datas);
        this.selectedShortName = selectedShortName;
    }

    protected void bindCountry(RecyclerViewHolder holder, CountryEntity countryEntity, int position) {
        if(null != countryEntity){
            TextView tvCName = (TextView) holder.findView(R.id.tv_ship_country);
            tvCName.setText(countryEntity.getCname());
            // Both branches set a colour, so a recycled row never keeps another country's orange.
            // For example, with "US" selected, only the row whose short name is "US" turns orange.
            if(selectedShortName.equals(countryEntity.getCshortname())){
                tvCName.setTextColor(getContext().getResources().getColor(R.color.orange_ff5400));
            }else {
                tvCName.setTextColor(getContext().getResources().getColor(R.color.black_333333));
            }
        }
    }

    /**
     * viewType is ignored; every row uses the same country layout.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_* attributes are applied.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ship_method_dialog_country_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }

}
