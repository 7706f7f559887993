package com.cydavo.shop.contracts;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Exposes the image widget directly together with a request tag.
 */
public interface AvatarView {

    SimpleDraweeView getImageView();

    String getRequestTag();
}
