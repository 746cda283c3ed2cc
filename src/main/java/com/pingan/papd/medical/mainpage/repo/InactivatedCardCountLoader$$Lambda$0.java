package com.pingan.papd.medical.mainpage.repo;

import com.pingan.api.response.ApiResponse;

import io.reactivex.functions.Function;

/**
 * Function that feeds an ApiResponse into the bound loader's loadFromNet.
 */
final /* synthetic */ class InactivatedCardCountLoader$$Lambda$0 implements Function {
    private final InactivatedCardCountLoader arg$1;

    InactivatedCardCountLoader$$Lambda$0(InactivatedCardCountLoader inactivatedCardCountLoader) {
        this.arg$1 = inactivatedCardCountLoader;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.loadFromNet((ApiResponse) obj);
    }
}
