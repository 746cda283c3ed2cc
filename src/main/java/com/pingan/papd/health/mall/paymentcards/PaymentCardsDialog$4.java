package com.pingan.papd.health.mall.paymentcards;

import android.view.View;

final class PaymentCardsDialog$4 implements View.OnClickListener {
    final PaymentCardsDialog.ViewHolder val$viewHolder;

    PaymentCardsDialog$4(PaymentCardsDialog.ViewHolder viewHolder) {
        this.val$viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        this.val$viewHolder.checkBox.setChecked(!this.val$viewHolder.checkBox.isChecked());
    }
}
