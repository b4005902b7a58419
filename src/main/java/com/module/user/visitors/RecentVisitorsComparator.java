/*
 * Orders RecentVisitorEntity items by lastMessageTime, largest first, by passing the second
 * argument first to Long.compare; the held view model is not used.
 */
package com.module.user.visitors;

import com.module.user.visitors.Model.RecentVisitorEntity;

import java.util.Comparator;

final class RecentVisitorsComparator implements Comparator {

    RecentVisitorsComparator(RecentVisitorsVM vm) {
        this.vm = vm;
    }

    // newest message first
    public final int compare(Object first, Object second) {
        return Long.compare(((RecentVisitorEntity) second).lastMessageTime, ((RecentVisitorEntity) first).lastMessageTime);
    }

    final RecentVisitorsVM vm;
}
