package com.cydavo.online;

import com.cydavo.online.entity.UpdateVersionEntityRes;

public interface UpdateListener {

    /**
     * @param status 1000 请求失败, 1001 有更新, 1003 强制更新
     */
    void onUpdateResult(int status,UpdateVersionEntityRes info);

}
