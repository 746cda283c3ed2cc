package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import io.reactivex.functions.Consumer;

/**
 * Consumer that hands person list data to onPersonListLoaded. It replaces any stored dialog booth
 * data.
 */
final /* synthetic */ class MPRepository$$Lambda$4 implements Consumer {
    private final MPRepository arg$1;

    MPRepository$$Lambda$4(MPRepository mPRepository) {
        this.arg$1 = mPRepository;
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.onPersonListLoaded((PersonListAndDialogBoothsResp) obj);
    }
}
