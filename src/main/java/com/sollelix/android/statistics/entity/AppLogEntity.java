/*
 * Holds a pair of log strings along with the wall-clock time in milliseconds at which the object
 * was constructed.
 */
package com.sollelix.android.statistics.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class AppLogEntity implements BaseEntity {
    public long createTime;
    public String commonString;
    public String statisticsString;

    public AppLogEntity(String commonString, String statisticsString) {
        this.createTime = System.currentTimeMillis();
        this.commonString = commonString;
        this.statisticsString = statisticsString;
    }
}
