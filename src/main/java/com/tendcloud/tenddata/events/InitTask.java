/*
 * Runnable that ApiDelegate.startSession queues on TaskExecutor; running it calls
 * SessionStarter.start.
 */
package com.tendcloud.tenddata.events;

class InitTask implements Runnable {

  final ApiDelegate delegate;


  InitTask(ApiDelegate tm) {
    this.delegate = tm;
  }


  @Override
  public void run() {
    SessionStarter.start();
  }
}
