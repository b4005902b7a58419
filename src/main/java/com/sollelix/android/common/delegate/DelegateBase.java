package com.sollelix.android.common.delegate;

/**
 * Activity基类的代理类
 */
public abstract class DelegateBase {

}
