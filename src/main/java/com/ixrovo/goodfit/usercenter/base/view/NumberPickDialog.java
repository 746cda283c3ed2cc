/*
 * Builds an AlertDialog whose view is a centred horizontal row of NumberPicker wheels, one for
 * each column added to the Builder, with optional unit labels between them. Each addColumn call
 * appends a picker to pickers and a copy of its values to columns at the same index, so the two
 * lists stay parallel. build() wires the OK button to read each picker's index, look the value up
 * in the matching column and pass both lists, as strings, to the listener; Cancel only closes. The
 * outer class only wraps the finished dialog for show, dismiss and isShowing.
 */
package com.ixrovo.goodfit.usercenter.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of one wheel per column; OK hands the listener the chosen index and value of each
 * column.
 */
public class NumberPickDialog {

    private final AlertDialog dialog;

    private NumberPickDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface NumberPickDataListener {
        void onDataSelected(ArrayList<String> selectedIndex, ArrayList<String> selectedValue);
    }

    public static class Builder {
        private final Context context;
        private final List<NumberPicker> pickers = new ArrayList<>();
        /**
         * Copies of each column's values, at the same index as that column's picker in pickers; OK
         * reads the chosen value from here, not from the picker.
         */
        private final List<List<String>> columns = new ArrayList<>();
        private final LinearLayout layout;
        private String title;
        private NumberPickDataListener listener;

        public Builder(Context context) {
            this.context = context;
            // The row that every wheel and unit label is added to, in call order; a LinearLayout
            // is horizontal by default.
            layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** A wheel of the values, the default one chosen first (the first if it is not there). */
        public Builder addColumn(List<String> values, String defaultValue) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(values.size() - 1);
            picker.setDisplayedValues(values.toArray(new String[0]));
            // indexOf gives -1 for a missing default and max turns that into 0, so values
            // ["a","b"] with default "c" start on "a".
            picker.setValue(Math.max(0, values.indexOf(defaultValue)));
            // The wheel stops at both ends instead of wrapping round.
            picker.setWrapSelectorWheel(false);
            pickers.add(picker);
            columns.add(new ArrayList<>(values));
            layout.addView(picker);
            return this;
        }

        public Builder addColumnWithValue(List<String> values, String defaultValue) {
            return addColumn(values, defaultValue);
        }

        /** A wheel of the numbers from min to max, each followed by the unit's name. */
        public Builder addRangeColumn(int min, int max, int defaultValue, String unit) {
            List<String> values = new ArrayList<>();
            // Both ends are included: min 150 and max 152 give "150", "151", "152", and the
            // default is matched by its string form.
            for (int i = min; i <= max; i++) {
                values.add(String.valueOf(i));
            }
            addColumn(values, String.valueOf(defaultValue));
            // The unit label lands right after this column's wheel because views are appended in
            // call order.
            android.widget.TextView unitView = new android.widget.TextView(context);
            unitView.setText(unit);
            layout.addView(unitView);
            return this;
        }

        public Builder setDataListener(NumberPickDataListener listener) {
            this.listener = listener;
            return this;
        }

        public NumberPickDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        // For each wheel in order, OK collects its index as a string and the value
                        // at that index, e.g. "1" and "b"; the listener may be null, and then the
                        // dialog only closes.
                        ArrayList<String> indexes = new ArrayList<>();
                        ArrayList<String> values = new ArrayList<>();
                        for (int i = 0; i < pickers.size(); i++) {
                            int index = pickers.get(i).getValue();
                            indexes.add(String.valueOf(index));
                            values.add(columns.get(i).get(index));
                        }
                        if (listener != null) {
                            listener.onDataSelected(indexes, values);
                        }
                    });
            if (title != null) {
                builder.setTitle(title);
            }
            return new NumberPickDialog(builder.create());
        }
    }
}
