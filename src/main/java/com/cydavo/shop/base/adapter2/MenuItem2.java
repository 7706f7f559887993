/*
 * Holds one drawer entry and derives its type from the constructor arguments: no icon and no name
 * gives a separator (2), no icon with a name a subheader (1), and anything else a menu row (0).
 */
package com.cydavo.shop.base.adapter2;

import android.text.TextUtils;

public class MenuItem2 {
    int iconRes;
    int selectedIconRes;
    String title;

    int msgCount;

    // 0: 菜单项, 1: 分组标题, 2: 分隔线
    int type;

    public MenuItem2(int icon,int selcetIcon,String name,int msgCount) {
        this.iconRes = icon;
        this.selectedIconRes = selcetIcon;
        this.title = name;
        this.msgCount = msgCount;
        if (icon == 0 && TextUtils.isEmpty(name)) {
            type = 2;
        } else if (icon == 0) {
            type = 1;
        } else {
            type = 0;
        }

        // Only separators may lack a name, so an icon with an empty name throws; the no-argument
        // constructor always yields a separator.
        if(type != 2 && TextUtils.isEmpty(name)){
            throw new IllegalArgumentException("you need set a name for a non-SEPARATOR item");
        }
    }

    public MenuItem2(String name) {
        this(0,0,name,0);
    }

    public MenuItem2() {
        this(null);
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
