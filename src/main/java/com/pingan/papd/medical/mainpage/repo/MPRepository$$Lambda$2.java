package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import io.reactivex.functions.Consumer;

/**
 * Consumer that hands dialog booth data to onDialogBoothsLoaded. It replaces any stored person
 * data.
 */
final /* synthetic */ class MPRepository$$Lambda$2 implements Consumer {
    private final MPRepository arg$1;

    MPRepository$$Lambda$2(MPRepository mPRepository) {
        this.arg$1 = mPRepository;
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.onDialogBoothsLoaded((PersonListAndDialogBoothsResp) obj);
    }
}
