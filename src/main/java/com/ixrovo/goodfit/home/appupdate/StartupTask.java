/*
 * Base for startup queue entries: subclasses run, release and name themselves, and record progress
 * through setStatus.
 */
package com.ixrovo.goodfit.home.appupdate;

public abstract class StartupTask {
    private TaskStatus status;

    public StartupTask() {
    }

    public abstract void execute();

    public abstract void release();

    public abstract String getTaskName();

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public enum TaskStatus {WAITING, RUNNING, FINISHED}

}
