package com.ixrovo.support.logger;

/** A piece of log work (writing, uploading, clearing) run on a worker thread. */
public abstract class LogTask implements Runnable {
}
