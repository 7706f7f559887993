/*
 * Request for a comment list keyed by an spu and an email, carrying the fields inherited from
 * BaseAttr, and copyable through clone().
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

public class DetailCommentListReqForNew extends BaseAttr implements Cloneable {
    private String spu;//spu
    private String email;//邮箱

    public String getSpu() {
        return spu == null ? "" : spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Copies through the superclass clone; if that throws CloneNotSupportedException, the trace is
     * printed and null is returned, so callers must allow for a null copy.
     */
    @Override
    public DetailCommentListReqForNew clone() {
        DetailCommentListReqForNew o = null;
        try {
            o = (DetailCommentListReqForNew) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
