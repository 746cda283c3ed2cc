package com.pingan.papd.health.mall.paymentcards;

import android.app.Dialog;
import android.view.View;

final class PaymentCardsDialog$1 implements View.OnClickListener {
    final Dialog val$dialog;

    PaymentCardsDialog$1(Dialog dialog) {
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
