package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * content carries a vid reference in the tag form shown below.
 */
public class AutoCallResEntity implements BaseEntity{

    //[vid:8ac10ea03a80add04e4c2f50632e699f]
    public String content;  //auto call vid 指定内容
}
