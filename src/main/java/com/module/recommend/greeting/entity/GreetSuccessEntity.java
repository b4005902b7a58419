/*
 * Plain data holder carrying one int count and one long time value.
 */
package com.module.recommend.greeting.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class GreetSuccessEntity implements BaseEntity {
    public int man_count;
    public long next_hi_time;
}
