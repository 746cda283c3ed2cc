package com.pingan.papd.health.mall.paymentcards;

import android.widget.CheckBox;

/**
 * The payment cards dialog of the mall: a row per card, ticked or unticked by a tap on the row
 * (PaymentCardsDialog$4/$5); the dialog's close buttons dismiss it (PaymentCardsDialog$1/$2).
 */
public class PaymentCardsDialog {

    /** One card row. */
    static class ViewHolder {
        CheckBox checkBox;
    }
}
