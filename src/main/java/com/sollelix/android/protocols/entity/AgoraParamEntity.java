/*
 * Holds a channel name and token as two public strings.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class AgoraParamEntity implements BaseEntity{
    public String channel;
    public String token;
}
