package com.pingan.papd.medical.mainpage.repo;

import io.reactivex.functions.Function;

/**
 * Function that passes an Integer to the bound loader's loadFromCache.
 */
final /* synthetic */ class InactivatedCardCountLoader$$Lambda$1 implements Function {
    private final InactivatedCardCountLoader arg$1;

    InactivatedCardCountLoader$$Lambda$1(InactivatedCardCountLoader inactivatedCardCountLoader) {
        this.arg$1 = inactivatedCardCountLoader;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.loadFromCache((Integer) obj);
    }
}
