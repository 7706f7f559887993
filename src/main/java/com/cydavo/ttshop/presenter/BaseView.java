/*
 * Declares an empty interface with no methods, usable as a marker type that view contracts can
 * extend.
 */
package com.cydavo.ttshop.presenter;

public interface BaseView {
}
