/*
 * Holds one report reason: a numeric id, its display text and a selection flag that starts false.
 */
package com.module.message.report.model;

import com.sollelix.android.protocols.base.BaseEntity;

public class ReportItem implements BaseEntity {

    public int reportId;

    public String reportContent;

    public boolean isSelect;

    public ReportItem(int reportId, String reportContent) {
        this.reportId = reportId;
        this.reportContent = reportContent;
    }
}
