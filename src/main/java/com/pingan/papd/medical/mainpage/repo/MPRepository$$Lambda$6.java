package com.pingan.papd.medical.mainpage.repo;

import com.pingan.api.response.ApiResponse;

import io.reactivex.functions.Consumer;

/**
 * Consumer that posts a doctor response as success, even when its content is null.
 */
final /* synthetic */ class MPRepository$$Lambda$6 implements Consumer {
    private final MPRepository arg$1;

    MPRepository$$Lambda$6(MPRepository mPRepository) {
        this.arg$1 = mPRepository;
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.onDoctorResponse((ApiResponse) obj);
    }
}
