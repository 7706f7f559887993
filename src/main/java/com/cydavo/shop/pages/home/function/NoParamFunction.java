/*
 * A named callback with no argument, run by invokeNoParamFunction when its name is requested.
 */
package com.cydavo.shop.pages.home.function;

public abstract class NoParamFunction extends NamedFunction {

    public NoParamFunction(String name) {
        super(name);
    }

    protected abstract void run();
}
