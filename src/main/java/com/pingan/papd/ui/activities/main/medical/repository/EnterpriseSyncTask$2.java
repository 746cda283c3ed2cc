package com.pingan.papd.ui.activities.main.medical.repository;

import com.ixrovo.hm.sdk.android.entity.EnterpriseDetails;

import io.reactivex.functions.Consumer;

/**
 * Success consumer that ignores the received details.
 */
class EnterpriseSyncTask$2 implements Consumer<EnterpriseDetails> {
  @Override
  public void accept(EnterpriseDetails details) throws Exception {

  }
}
