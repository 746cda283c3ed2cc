package com.pingan.papd.ui.activities.main.medical.repository;

import io.reactivex.functions.Consumer;

/**
 * Error consumer that only prints the stack trace; the error is not rethrown.
 */
class EnterpriseSyncTask$1 implements Consumer<Throwable> {
  @Override
  public void accept(Throwable throwable) throws Exception {
    throwable.printStackTrace();
  }
}
