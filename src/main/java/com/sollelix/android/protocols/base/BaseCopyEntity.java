/*
 * Lets an entity produce a copy of itself as type T.
 */
package com.sollelix.android.protocols.base;

/**
 * Entity类均集成该接口，同时支持copy操作
 *
 */
public interface BaseCopyEntity<T> extends BaseEntity {

    T copy();
}
