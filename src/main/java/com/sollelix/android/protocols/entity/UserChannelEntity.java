/*
 * Holds a single channel name string.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class UserChannelEntity implements BaseEntity{
    public String channel;
}
