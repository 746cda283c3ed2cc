package com.pingan.papd.health.mall.paymentcards;

import android.view.View;

class PaymentCardsDialog$ViewHolder$1 implements View.OnClickListener {
    PaymentCardsDialog$ViewHolder$1() {
    }

    @Override
    public void onClick(View v) {
    }
}
