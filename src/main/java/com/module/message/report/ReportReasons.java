/*
 * Builds a new list of four report reasons, each with an id sent to the server and a display
 * label. Because each call creates new items, selections made in one dialog do not carry over to
 * the next.
 */
package com.module.message.report;

import com.module.message.report.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public final class ReportReasons {
    public final static List<ReportItem> getReasons() {
        List<ReportItem> items = new ArrayList<>();
        items.add(new ReportItem(1, "Porn content"));
        items.add(new ReportItem(2, "Inducing offline transaction"));
        items.add(new ReportItem(3, "Fake gander"));
        items.add(new ReportItem(4, "Vulgar"));
        return items;
    }
}
