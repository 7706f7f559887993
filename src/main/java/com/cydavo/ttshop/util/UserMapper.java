/*
 * Builds a local UserEntity from a server user response, copying email, account (stored as name),
 * country, uuid, id, token and group. The avatar URL and the activation flag come from the user
 * DataControl currently holds, not from the response.
 */
package com.cydavo.ttshop.util;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.ttshop.datacontrol.DataControl;

public class UserMapper {
    public static UserEntity toUserEntity(UserEntityRes res) {
        UserEntity entity = new UserEntity();
        entity.setEmail(res.getEmail());
        entity.setName(res.getAccount());
        entity.setCountry(res.getCountry());
        entity.setUuid(res.getUuid());
        entity.setId(res.getId());
        entity.setLoginToken(res.getToken());
        entity.setGroupId(res.getGroupId());
        // DataControl's current user must be non-null here, otherwise both reads throw
        // NullPointerException.
        String avatarUrl = DataControl.getInstance().getUser().getAvatarUrl();
        entity.setAvatarUrl(avatarUrl);
        entity.setBactivated(DataControl.getInstance().getUser().isBactivated());

        return entity;
    }
}
