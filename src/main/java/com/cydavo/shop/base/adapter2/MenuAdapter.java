/*
 * Supplies rows for a drawer-style list from a list of MenuItem2 entries, inflating one of three
 * layouts according to each item's type (0 menu row, 1 subheader, 2 separator). At construction it
 * takes the current activity's simple class name from the context's toString and looks it up in a
 * fixed table, so the matching row index is drawn highlighted. The badge counts at indices 6 and 9
 * are written through setUserBadge and setContactBadge, which change the shared item list and
 * trigger a redraw.
 */
package com.cydavo.shop.base.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Index of the highlighted row; -1 means no table entry matched, so no position ever equals
     * it.
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    private List<MenuItem2> items;
    private Context context;

    public MenuAdapter(Context context, List<MenuItem2> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        // Runs after context is assigned because findSelectedPosition reads it.
        selectedPosition = findSelectedPosition();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three type values returned by getItemViewType, so a recycled convertView
        // always comes from a row of the same type and has the layout that branch expects.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuItem2 item = items.get(position);
        switch (item.type) {
            case 0: // 菜单项
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.design_drawer_item, parent, false);
                }
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
                ImageView img_title = (ImageView) convertView.findViewById(R.id.img_menu_title);
                tv_title.setText(item.title);

                // The selected row gets the accent text color and its selected icon; every other
                // row is reset to the defaults, which matters because the view may be recycled
                // from the selected row.
                if (position == selectedPosition) {
                    tv_title.setTextColor(context.getResources().getColor(R.color.default_bt_color));
                    img_title.setImageResource(item.selectedIconRes);
                } else {
                    tv_title.setTextColor(context.getResources().getColor(R.color.default_text_color));
                    img_title.setImageResource(item.iconRes);
                }

                TextView tv_tip = (TextView) convertView.findViewById(R.id.tv_menu_tip);

                /*主题管理*/
                if (ThemeConfig.getInstance().isDefaultTheme()) {
                    tv_tip.setBackgroundResource(R.drawable.solid_circle_orange);
                } else {
                    tv_tip.setBackgroundResource(R.drawable.solid_circle_orange);
                }

                // Row 6 only toggles the tip's visibility, and shows it only when the count is
                // positive and the user is logged in; no count text is set for it.
                if (position == 6) {
                    if (item.msgCount > 0 && DataControl.getInstance().isLoggedIn()) {
                        tv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                } else if (position == 9) {
                    Log.i("count position", position + "--==" + item.msgCount);

                    /*显示提示点*/
                    if (item.msgCount > 0) {
                        tv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                } else {
                    // Other rows show the count capped at 99: a count of 150 shows "99", a count
                    // of 5 shows "5", and 0 or less hides the tip.
                    if (item.msgCount > 0) {
                        tv_tip.setVisibility(View.VISIBLE);
                        if (item.msgCount > 99) {
                            tv_tip.setText(String.valueOf(99));
                        } else {
                            tv_tip.setText(String.valueOf(item.msgCount));
                        }
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                }
                break;
            case 1: // 分组标题
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.design_drawer_item_subheader, parent, false);
                }
                // The subheader layout's root view is itself the TextView, so convertView is cast
                // directly.
                TextView subHeader = (TextView) convertView;
                subHeader.setText(item.title);
                break;
            case 2: // 分隔线
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.design_drawer_item_separator, parent, false);
                }
                break;
        }
        return convertView;
    }

    /**
     * Returns the first table index whose name equals the current activity's name, or -1 when none
     * matches.
     */
    private int findSelectedPosition() {
        String name = getActivityName(context);
        for (int i = 0, size = ACTIVITY_NAMES.length; i < size; i++) {
            if (ACTIVITY_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Relies on Object's default toString form "package.ClassName@hash": "com.x.HomeActivity@1a2b"
     * gives the text between the last '.' and the '@', "HomeActivity". If there is no '@',
     * substring throws, the exception is caught and the initial value is returned.
     */
    private String getActivityName(Context context) {
        String contextString = context.toString();
        String activityName = "";
        try {
            activityName = contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
        } catch (Exception e) {

        }
        return activityName;
    }

    /**
     * Each index must match the list position of the row that belongs to that activity.
     */
    private static final String[] ACTIVITY_NAMES = {
            "HomeActivity",
            "CategoryActivity",
            "ShoppingCartActivity",
            "PromotionListActivity",
            "",
            "OrderListActivity",
            "UserCenterActivity",
            "",
            "SettingsActivity",
            "ContactUsActivity"
    };

    /**
     * Writes into the caller's list at index 6, so the list needs at least seven items or List.get
     * throws IndexOutOfBoundsException; notifyDataSetChanged makes getView apply the new count.
     */
    public void setUserBadge(int msgCount) {
        items.get(6).setMsgCount(msgCount);
        this.notifyDataSetChanged();
    }

    /**
     * Same as setUserBadge but for index 9, which needs at least ten items.
     */
    public void setContactBadge(int msgCount) {
        items.get(9).setMsgCount(msgCount);
        this.notifyDataSetChanged();
    }
}
