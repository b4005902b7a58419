/*
 * A named unit of work for TaskQueueManager: execute starts it, and markDone records completion
 * and tells the queue to move on.
 */
package com.sollelix.android.common.helper.taskqueue;

import com.sollelix.android.common.utils.StringUtils;

public abstract class ResTask {
    private String name = "";
    private boolean done = false;

    public ResTask(String name) {
        this.name = name;
    }

    public abstract void execute();

    protected final void markDone() {
        done = true;
        TaskQueueManager.getInstance().onTaskFinished();
    }

    @Override
    public boolean equals(Object o) {
        // Two ResTasks match only when both names are non-empty and equal, so the queue's contains
        // and remove treat same-named tasks as duplicates. Non-ResTask objects fall back to
        // Object.equals.
        if (o instanceof ResTask) {
            String other = ((ResTask)o).name;
            return StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(other) && name.equals(other);
        }
        return super.equals(o);
    }

    public final String getName() {
        return name;
    }

    public final boolean isDone() {
        return done;
    }
}
