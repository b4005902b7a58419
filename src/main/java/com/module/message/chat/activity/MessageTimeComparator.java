/*
 * Orders chat messages by time, oldest first, for appendMessages; equal times compare as 0. It is
 * a raw Comparator, so a non-CMessage argument throws ClassCastException.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.entity.CMessage;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        CMessage m1 = (CMessage) a;
        CMessage m2 = (CMessage) b;
        if (m1.getTime() > m2.getTime()) {
            return 1;
        } else if (m1.getTime() < m2.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
