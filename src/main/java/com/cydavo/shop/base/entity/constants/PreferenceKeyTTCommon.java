package com.cydavo.shop.base.entity.constants;

/**
 * Preference name constants. Changing a value leaves entries saved under the old string
 * unreachable.
 */
public interface PreferenceKeyTTCommon {
    public static final String ROOT_TT_COMMON = "root_tt_common";

    public static final String KEY_DEFAULT_X_CHANGER_DATA = "key_default_x_changer_data";
}
