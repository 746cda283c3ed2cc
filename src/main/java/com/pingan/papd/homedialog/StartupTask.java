/*
 * Abstract base for a named startup task: subclasses supply the name and finishTask(clear), and a
 * settable TaskStatus is stored here.
 */
package com.pingan.papd.homedialog;

/**
 * 启动业务任务
 */
public abstract class StartupTask {
    private StartupTask.TaskStatus status;

    public abstract String getTaskName();

    public abstract void finishTask(boolean clear);

    public void setStatus(StartupTask.TaskStatus status) {
        this.status = status;
    }

    public enum TaskStatus {
        WAITING,
        RUNNING,
        FINISHED
    }
}
