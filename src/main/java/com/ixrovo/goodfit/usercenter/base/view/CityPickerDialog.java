/*
 * Shows an alert dialog holding two NumberPickers, one for provinces and one for the cities of the
 * chosen province. Changing the province reloads the city wheel from the map. OK passes the
 * selected province name and city name to the listener. A province with no cities yields an empty
 * city name.
 */
package com.ixrovo.goodfit.usercenter.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two wheels, province and city (the cities follow the province chosen); OK hands both names on.
 */
public class CityPickerDialog {

    private final List<String> provinces;
    private final Map<String, List<String>> citiesByProvince;
    private OnCitySelectListener listener;

    public CityPickerDialog(Activity activity, List<String> provinces, Map<String, List<String>> citiesByProvince) {
        this.provinces = provinces;
        this.citiesByProvince = citiesByProvince;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // With no provinces there is nothing to pick, so no dialog is shown.
        if (provinces.isEmpty()) {
            return;
        }
        NumberPicker provincePicker = new NumberPicker(activity);
        NumberPicker cityPicker = new NumberPicker(activity);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.size() - 1);
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        // The city wheel starts on the first province's cities to match the province wheel's
        // initial value of 0.
        showCities(cityPicker, provinces.get(0));
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(cityPicker, provinces.get(newVal)));
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(provincePicker);
        layout.addView(cityPicker);
        new AlertDialog.Builder(activity).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String province = provinces.get(provincePicker.getValue());
                    List<String> cities = cities(province);
                    if (listener != null) {
                        // A province with no cities gives an empty city name rather than indexing
                        // the blank placeholder entry.
                        listener.onCitySelect(province, cities.isEmpty() ? "" : cities.get(cityPicker.getValue()));
                    }
                }).show();
    }

    private List<String> cities(String province) {
        List<String> cities = citiesByProvince.get(province);
        // A province missing from the map is treated as having no cities.
        return cities == null ? new ArrayList<>() : cities;
    }

    private void showCities(NumberPicker cityPicker, String province) {
        List<String> cities = cities(province);
        // The old labels are cleared first so that changing the range never runs against the
        // previous province's array of a different length.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        // An empty list still leaves the range 0..0, filled with one blank label below.
        cityPicker.setMaxValue(Math.max(0, cities.size() - 1));
        cityPicker.setDisplayedValues(cities.isEmpty() ? new String[]{""} : cities.toArray(new String[0]));
        // The wheel resets to the first city whenever the province changes.
        cityPicker.setValue(0);
    }

    public interface OnCitySelectListener {
        void onCitySelect(String province, String city);
    }
}
