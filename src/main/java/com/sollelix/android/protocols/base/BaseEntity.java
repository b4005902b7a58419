package com.sollelix.android.protocols.base;

/**
 * 统一实体类接口
 *
 */
public interface BaseEntity {
}
