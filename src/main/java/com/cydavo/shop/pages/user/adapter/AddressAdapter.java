/*
 * Binds saved shipping addresses into list rows and reports row actions (set default, delete,
 * edit, select) to one registered OnAddressChangeListener. Each row shows the name, phone and a
 * comma-joined address whose country name comes from a CountryDao lookup on the country id. The
 * addressId and addressType given at construction pick the mode: zero shows the default and delete
 * controls, while a positive id hides them, adds a tick box and makes the address body selectable.
 * The listener must be set before users tap rows; otherwise most actions only log an error.
 */
package com.cydavo.shop.pages.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * 类描述: 地址适配器
 */

public class AddressAdapter extends DataRecyclerAdapter<AddressEntity> {

    /**
     * Holds the default flag of the row whose delete button was tapped most recently. It is
     * written just before onDeleteAddress runs, so the listener can read it during that call.
     */
    public boolean lastDeletedWasDefault;
    /**
     * The single receiver of every row action; null until setOnAddressChangeListener is called.
     */
    private OnAddressChangeListener listener;
    //用于存储选择的位址ID
    private int addressId = 0;
    /**
     * Read only in pick mode: the value 1 makes the selection tick box visible.
     */
    private int addressType;

    /**
     * A positive addressId switches the list into pick mode (see the check in
     * bindItem). Zero keeps the default and delete controls.
     */
    public AddressAdapter(Context context, List<AddressEntity> dataList, int addressId, int addressType) {
        super(context, dataList);
        this.addressId = addressId;
        this.addressType = addressType;
    }

    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, final AddressEntity addressEntity, int position) {
        // A final copy of the bind-time position, captured by the click handlers below.
        final int postion = position;

        final TextView tvFullName = viewHolder.findView(R.id.tv_fullName);
        final TextView tvPhone = viewHolder.findView(R.id.tv_phone);
        final TextView tvAddress = viewHolder.findView(R.id.tv_address);
        final RadioButton rbtnSetDefault = viewHolder.findView(R.id.rbtn_setDefault);
        final ImageButton ibtnDelete = viewHolder.findView(R.id.ibtn_delete);
        final ImageButton ibtnEdit = viewHolder.findView(R.id.ibtn_edit);
        final CheckBox cbAddressIsSel = viewHolder.findView(R.id.cb_address_isSel);
        LinearLayout layout = viewHolder.findView(R.id.ll_item);
        LinearLayout layout1 = viewHolder.findView(R.id.ll_default);
        final LinearLayout llAddressContent = viewHolder.findView(R.id.ll_address_content);
        LinearLayout llSetDefault = viewHolder.findView(R.id.ll_setDefault);

        //移除之前选中的事件
        rbtnSetDefault.setOnCheckedChangeListener(null);
        // The old checked listener is cleared first, so restoring the saved default state on a
        // reused row does not fire onSetDefaultAddress.
        rbtnSetDefault.setChecked(addressEntity.isIsDef());
        llSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row area can only turn the radio on. Checking an already checked
                // radio causes no change, so the listener is not called twice.
                if (!rbtnSetDefault.isChecked()) {
                    rbtnSetDefault.setChecked(true);
                }
            }
        });
        rbtnSetDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is reported, with the address id and the bind-time
                // position.
                if (listener != null && isChecked) {
                    listener.onSetDefaultAddress(addressEntity.getId(), postion);
                } else {
                    Logger.error("AddressAdapter", "没有setonaddresschangelistener！");
                }

            }
        });
        ibtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    lastDeletedWasDefault = addressEntity.isDef();
                    listener.onDeleteAddress(addressEntity.getId(), postion);
                } else {
                    Logger.error("AddressAdapter", "没有setonaddresschangelistener！");
                }
            }
        });
        ibtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isDefault = addressEntity.isDef();
                    listener.onEditAddress(addressEntity.getId(), postion, isDefault);
                }
            }
        });

        // Pick mode. It hides the default and delete controls and ticks the row whose id equals
        // the chosen addressId. For example, with addressId 12 only the entity with id 12 starts
        // ticked.
        if (addressId > 0) {
            llSetDefault.setVisibility(View.INVISIBLE);
            ibtnDelete.setVisibility(View.GONE);
            if (addressType == 1) {
                cbAddressIsSel.setVisibility(View.VISIBLE);
            }
            cbAddressIsSel.setChecked(addressId == addressEntity.getId());
            llAddressContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectAddress(addressEntity.getId(), postion);
                    } else {
                        Logger.error("AddressAdapter", "没有setonaddresschangelistener！");
                    }

                    // The tick is flipped after the listener call, so a tap on a ticked row
                    // unticks it.
                    cbAddressIsSel.setChecked(cbAddressIsSel.isChecked() ? false : true);
                }
            });

        }
        tvFullName.setText(addressEntity.getFname() + " " + addressEntity.getLname());
        tvPhone.setText(addressEntity.getTel());
        // A new CountryDao lookup runs on every bind. If the id is not found, the entity keeps any
        // country name it already had.
        CountryDao countryDao = new CountryDao();
        CountryEntity countryEntity = countryDao.findByIid(addressEntity.getCountry());
        if (null != countryEntity) {
            addressEntity.setCountryName(countryEntity.getCname());
        }

        // The parts are joined by commas without spaces, for example
        // "Country,Province,City,Street".
        tvAddress.setText(addressEntity.getCountryName() + "," + addressEntity.getProvince() + "," +
                addressEntity.getCity() + "," + addressEntity.getStreet());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_address_manager, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(convertView);
        return recyclerViewHolder;
    }

    /**
     * Replaces any earlier listener; only one can be held.
     */
    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的地址ID
     *
     * @param aid
     */
    public void setAddressId(int aid) {
        // Changes only the stored id. Rows already on screen keep their state until they are bound
        // again.
        this.addressId = aid;
    }

    public interface OnAddressChangeListener {
        void onSetDefaultAddress(int addressId, int position);

        void onDeleteAddress(int addressId, int position);

        void onEditAddress(int addressId, int position, boolean isDefault);

        void onSelectAddress(int addressId, int position);
    }
}
