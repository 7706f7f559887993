/*
 * Declares no methods, so it serves only as a type marker.
 */
package com.cydavo.shop.presenter.base;

public interface ItemMarker {
}
