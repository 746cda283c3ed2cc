/*
 * Groups a row holder and four click listeners. The two dismiss listeners each hold a Dialog and
 * dismiss it on any click. The two toggle listeners each hold a row's ViewHolder and flip its
 * checkbox, so they rely on checkBox being set before the first click. IgnoreClickListener does
 * nothing, which lets a view take clicks without effect.
 */
package com.pingan.papd.health.mall.paymentcards;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * The payment cards dialog of the mall: a row per card, ticked or unticked by a tap on the row
 * (RowToggleListener, OtherRowToggleListener); the dialog's close buttons dismiss it
 * (DismissListener, OtherDismissListener).
 */
public class PaymentCardsDialog {

    /** One card row. */
    static class ViewHolder {
        /**
         * Must be non-null before a toggle listener for this row fires, since both toggles read it
         * directly.
         */
        CheckBox checkBox;

        static class IgnoreClickListener implements View.OnClickListener {
            IgnoreClickListener() {
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    static final class DismissListener implements View.OnClickListener {
        final Dialog dialog;

        DismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static final class OtherDismissListener implements View.OnClickListener {
        final Dialog dialog;

        OtherDismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static final class RowToggleListener implements View.OnClickListener {
        final PaymentCardsDialog.ViewHolder viewHolder;

        RowToggleListener(PaymentCardsDialog.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Reads and then inverts the current state, so two taps return the box to where it
            // started.
            this.viewHolder.checkBox.setChecked(!this.viewHolder.checkBox.isChecked());
        }
    }

    static final class OtherRowToggleListener implements View.OnClickListener {
        final PaymentCardsDialog.ViewHolder viewHolder;

        OtherRowToggleListener(PaymentCardsDialog.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // The same inversion as RowToggleListener, applied to the holder this listener was
            // given.
            this.viewHolder.checkBox.setChecked(!this.viewHolder.checkBox.isChecked());
        }
    }
}
