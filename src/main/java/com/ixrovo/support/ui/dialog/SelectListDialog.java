/*
 * Collects a title, a list of strings, the marked index and listeners in a Builder, then builds
 * and shows a platform single-choice AlertDialog in one step. A tap passes the row's text and
 * index to the item listener and then dismisses, which also runs any dismiss listener. The Builder
 * keeps its settings, so calling show again opens another dialog from the same values.
 */
package com.ixrovo.support.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A titled list of choices with the current one marked; a tap reports the row and closes the list. Made with builder(context). */
public class SelectListDialog {

    /** Told the tapped row: its view (the list's row, may be null), its text, its index and its type (0: a list row). */
    public interface OnItemClickListener {
        void onItemClick(View button, Object extra, int index, int type);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * Never null: it starts empty and setItems maps null to an empty list, so show always has
         * an array to pass.
         */
        private List<String> items = new ArrayList<>();
        /**
         * Minus one marks no row as checked.
         */
        private int selectedIndex = -1;
        private OnItemClickListener listener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            title = context.getText(resId);
            return this;
        }

        public Builder setItems(List<String> items) {
            // Keeps the caller's list itself; show copies it to an array, but the click handler
            // reads the text back from this list by index.
            this.items = items == null ? new ArrayList<String>() : items;
            return this;
        }

        public Builder setSelectedIndex(int index) {
            selectedIndex = index;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(cancelable)
                    .setSingleChoiceItems(items.toArray(new CharSequence[0]), selectedIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // The listener is read when the row is tapped; with none set,
                                    // the tap only closes the dialog.
                                    if (listener != null) {
                                        listener.onItemClick(null, items.get(which), which, 0);
                                    }
                                    // Dismissing after every tap, even on the already marked row,
                                    // is what triggers the dismiss listener set below.
                                    d.dismiss();
                                }
                            })
                    .setOnDismissListener(dismissListener)
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
