/*
 * A named callback taking one argument of type Param, run by invokeParamFunction with the caller's
 * value.
 */
package com.cydavo.shop.pages.home.function;

public abstract class ParamFunction<Param> extends NamedFunction {

    public ParamFunction(String name) {
        super(name);
    }

    protected abstract void run(Param param);
}
