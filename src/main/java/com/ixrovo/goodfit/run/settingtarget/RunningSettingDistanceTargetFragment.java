/*
 * Shows one page of the running-target picker: a wheel of preset distances in kilometres or preset
 * durations, chosen by the TYPE argument, whose selection is mirrored into a text field that the
 * activity later reads. onCreateView fills the wheel and restores the last saved target from the
 * "log_status" preferences. It also wires the wheel listener, the input filter and the key and
 * text listeners. All wheel positioning goes through scrollToIndex, which posts delayed work on
 * one shared Handler. On the distance page a tap on the self-edit area calls toggleEdit, which
 * hides the wheel and opens the keyboard, and each edit-state change is reported to
 * RunningSettingTargetActivity.setEditMode. The activity writes selectedDistance and editing,
 * reads editedDistance and targetInput directly, and then calls toggleEdit to leave edit mode.
 */
package com.ixrovo.goodfit.run.settingtarget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.tips.EndTipsUtils;
import com.ixrovo.goodfit.run.settingtarget.picker.WheelView;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RunningSettingDistanceTargetFragment extends Fragment {
    /**
     * Type value of the distance page, 0 by int default. The activity's adapter compares tab
     * positions against it, so it has to keep matching the distance page's index, as timeType
     * matches the duration page's index 1.
     */
    public static int distanceType;
    public static int timeType = 1;
    /**
     * Wheel row inserted at index 0 when a saved or entered distance matches no preset. The input
     * filter swaps this text for customDistance, and selectDistance skips it when parsing rows.
     */
    public static String customLabel = "自定义目标";
    public WheelView picker;
    TextView tipKm;
    EditText targetInput;
    View divider;
    RelativeLayout selfEditLayout;
    TextView timeTip;
    TextView kmSelfTip;
    /**
     * Either distanceType or timeType, read from the TYPE argument in onAttach. If the arguments
     * lack TYPE, getInt yields 0, which is the distance page.
     */
    int type;
    /**
     * True while typed entry is open; the activity sets it before calling toggleEdit.
     */
    public boolean editing;
    /**
     * Set by the activity's Save button before leaving edit mode; toggleEdit then reselects it on
     * the wheel.
     */
    public double selectedDistance;
    /**
     * Distance shown under customLabel; while it is 0, toggleEdit leaves the field text unchanged
     * when editing starts.
     */
    public double customDistance;
    int selectedIndex;
    /**
     * Field value captured when editing began; the activity's back handling restores it into
     * selectedDistance.
     */
    double editedDistance;

    /**
     * Rows handed to the wheel; selectDistance inserts into this same list and then refreshes the
     * wheel with it.
     */
    private ArrayList<String> options = new ArrayList<>();
    String savedDistanceText, savedTimeText;
    Handler handler;

    public static RunningSettingDistanceTargetFragment newInstance(int type) {
        RunningSettingDistanceTargetFragment fragment = new RunningSettingDistanceTargetFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reapplies the wheel's current row with no delay, so it is centred again after the page
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        scrollToIndex(picker.getSelected(), 0);
    }

    /**
     * This can run before onCreateView, hence the null check on picker. Each time the page becomes
     * visible, the wheel is re-centred on its current row after 200 ms.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//切换到此 Fragment
            if (null == handler) handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (picker != null) {
                        picker.setDefault(picker.getSelected());
                        picker.reset();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("TYPE");
        }
    }

    /**
     * Fills options only while the list is empty, so later calls, including those after
     * customLabel was inserted, add nothing. The distance page gets 14 kilometre presets with two
     * decimals. The time page gets 60 HH:MM:SS presets in 10-minute steps, from 00:10:00 to
     * 10:00:00. The tip views must already be found, because their visibility is set here.
     */
    public void populateOptions() {
        if (options.size() == 0) {
            if (type == distanceType) {
                options.add("0.80");
                options.add("1.00");
                options.add("2.00");
                options.add("3.00");
                options.add("4.00");
                options.add("5.00");
                options.add("6.00");
                options.add("7.00");
                options.add("8.00");
                options.add("9.00");
                options.add("10.00");
                options.add("15.00");
                options.add("21.25");
                options.add("42.25");
                kmSelfTip.setVisibility(View.VISIBLE);
                timeTip.setVisibility(View.GONE);
            } else {
                options.add("00:10:00");
                options.add("00:20:00");
                options.add("00:30:00");
                options.add("00:40:00");
                options.add("00:50:00");
                options.add("01:00:00");
                options.add("01:10:00");
                options.add("01:20:00");
                options.add("01:30:00");
                options.add("01:40:00");
                options.add("01:50:00");
                options.add("02:00:00");
                options.add("02:10:00");
                options.add("02:20:00");
                options.add("02:30:00");
                options.add("02:40:00");
                options.add("02:50:00");
                options.add("03:00:00");
                options.add("03:10:00");
                options.add("03:20:00");
                options.add("03:30:00");
                options.add("03:40:00");
                options.add("03:50:00");
                options.add("04:00:00");
                options.add("04:10:00");
                options.add("04:20:00");
                options.add("04:30:00");
                options.add("04:40:00");
                options.add("04:50:00");
                options.add("05:00:00");
                options.add("05:10:00");
                options.add("05:20:00");
                options.add("05:30:00");
                options.add("05:40:00");
                options.add("05:50:00");
                options.add("06:00:00");
                options.add("06:10:00");
                options.add("06:20:00");
                options.add("06:30:00");
                options.add("06:40:00");
                options.add("06:50:00");
                options.add("07:00:00");
                options.add("07:10:00");
                options.add("07:20:00");
                options.add("07:30:00");
                options.add("07:40:00");
                options.add("07:50:00");
                options.add("08:00:00");
                options.add("08:10:00");
                options.add("08:20:00");
                options.add("08:30:00");
                options.add("08:40:00");
                options.add("08:50:00");
                options.add("09:00:00");
                options.add("09:10:00");
                options.add("09:20:00");
                options.add("09:30:00");
                options.add("09:40:00");
                options.add("09:50:00");
                options.add("10:00:00");
                kmSelfTip.setVisibility(View.GONE);
                timeTip.setVisibility(View.VISIBLE);
                // The second call wins, so tipKm ends INVISIBLE and keeps its layout space.
                tipKm.setVisibility(View.GONE);
                tipKm.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_running_setting_target, container, false);
        editing = false;
        picker = (WheelView) root.findViewById(R.id.mPicker);
        tipKm = (TextView) root.findViewById(R.id.tv_target_tip_km);
        divider = root.findViewById(R.id.vv_line);
        targetInput = (EditText) root.findViewById(R.id.tv_target_tip);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");
        targetInput.setTypeface(font);
        // The phone input type brings up a numeric keypad; the filter below decides which
        // characters are kept.
        targetInput.setInputType(InputType.TYPE_CLASS_PHONE);
        selfEditLayout = (RelativeLayout) root.findViewById(R.id.rl_self_edit);
        timeTip = (TextView) root.findViewById(R.id.tv_target_time_tip);
        kmSelfTip = (TextView) root.findViewById(R.id.tv_target_km_self_tip);
        
        populateOptions();
        picker.setData(options);
        // On the distance page the saved text is parsed and passed to selectDistance, which picks
        // the matching preset or adds the custom row. With nothing saved, row 5 ("5.00" km) is the
        // default.
        if (type == distanceType) {
            savedDistanceText = SharedPreferenceUtil.getString(getActivity(), "log_status", RunningSettingTargetActivity.distanceKey);
            if (!TextUtils.isEmpty(savedDistanceText)) {
                selectDistance(Double.parseDouble(savedDistanceText));
                picker.lastTarget = savedDistanceText;
            } else {
                picker.setDefault(5);
                scrollToIndex(5,200);
            }
        } else {
            savedTimeText = SharedPreferenceUtil.getString(getActivity(), "log_status", RunningSettingTargetActivity.timeKey);
            // A saved duration has to equal a preset string exactly; if none matches, no default
            // is set here. With nothing saved, row 0 ("00:10:00") is used.
            if (!TextUtils.isEmpty(savedTimeText)) {
                picker.lastTarget = savedTimeText;
                for (int i = 0; i < options.size(); i++) {
                    if (savedTimeText.equals(options.get(i))) {
                        picker.setDefault(i);
                        scrollToIndex(i,1000);
                        break;
                    }
                }
            } else {
                picker.setDefault(0);
                scrollToIndex(0,200);
            }
        }
        // A selection copies the wheel's selected text into the field and stamps lastSelectTime. A
        // centring event only updates the field once 100 ms have passed since the last selection.
        // For example, after a selection at t=1000, centring at t=1050 is ignored and centring at
        // t=1100 is applied.
        picker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onItemSelected(int id, String text) {
                lastSelectTime = Calendar.getInstance().getTimeInMillis();
                if (text.equals("") || text == null) {
                    return;
                }
                String selectedText = picker.getSelectedText();
                if (selectedText == null || selectedText.equals("")) {
                    return;
                }
                targetInput.setText(selectedText);
            }

            @Override
            public void onItemCentered(int id, String text) {
                if (text == null || text.equals("")) {
                    return;
                }
                if (Calendar.getInstance().getTimeInMillis() - lastSelectTime >= 100) {
                    targetInput.setText(text);
                }
            }
        });

        // Only the distance page can switch to typed entry; the duration page stays wheel-only.
        if (type == distanceType) {
            selfEditLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editing = true;
                    toggleEdit();
                }
            });
        }
        InputFilter[] filters = new InputFilter[1];
        // Each insertion into the field is checked. Returning null keeps the inserted text as is,
        // returning "" drops it, and any other return replaces it.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A single character that is a digit falls through to the decimal and range
                // checks. "@" is accepted as is. A "." is handled below, and any other non-digit
                // is dropped.
                if (source.toString().length() == 1) {
                    if (!source.toString().matches("[0-9]*")) {
                        if (source.toString().equals("@")) {
                            return null;
                        } else if (source.toString().equals(".")) {
                            // A dot typed into an empty field becomes "0." and is accepted at
                            // once. A second dot is dropped. Otherwise the dot falls through to
                            // the checks below.
                            if (dest.length() == 0) {
                                return "0.";
                            } else if (dest.toString().contains(".")) {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    }
                } else {
                    // Multi-character input: an empty source is a deletion and is accepted. The
                    // custom label is replaced by customDistance with two decimals, e.g. 12.5
                    // becomes "12.50", so setting the label text shows the number. Any other text,
                    // such as a preset like "5.00", falls through.
                    if (source.toString().equals("")) {
                        return null;
                    } else if (source.toString().equals(customLabel)) {
                        return new DecimalFormat("#0.00").format(customDistance);
                    }
                }

                // The candidate value appends the source after the whole of dest, whatever dstart
                // is, which matches the cursor being kept at the end.
                String val = dest.toString() + source.toString();
                // A trailing dot gets a "0" so that the candidate still parses as a number.
                if (source.toString().equals(".")) val = dest.toString() + source.toString()+"0";
                // At most two decimals are allowed: "3.14" gives 4 - 1 = 3 and passes, while
                // "3.141" gives 5 - 1 = 4 and is dropped.
                if ((val.indexOf('.') != -1) && (val.length() - val.indexOf('.') > 3)) {
                    return "";
                }

                Double d;
                try {
                    d = Double.parseDouble(val.toString());
                } catch (Exception e) {
                    return "";
                }

                // Values below 999.999 pass, so 999.99 is the largest two-decimal entry. "1000"
                // shows the toast and is dropped.
                if (d < 999.999) {
                    return null;
                } else {
                    EndTipsUtils.showToast(getActivity(), "输大值可输入 999.99", true, 1);
                    return "";
                }
            }
        };
        // The filter, the delete handling and edit-state reporting apply only to the distance
        // field.
        if (type == distanceType) {
            targetInput.setFilters(filters);
            targetInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Delete clears the whole field rather than one character. setText first fires
                    // the TextWatcher, which reports valid=true, and this call then reports false,
                    // so Save ends up inactive. Returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        targetInput.setText("");
                        ((RunningSettingTargetActivity) getActivity()).setEditMode(editing, false);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            targetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // Any text change, including one driven by the wheel, reports valid=true. The
                // activity shows the Save button only while editing is true.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (getActivity() instanceof RunningSettingTargetActivity) {
                        ((RunningSettingTargetActivity) getActivity()).setEditMode(editing, true);
                    }
                }
            });
        }
        return root;
    }

    /**
     * Time in milliseconds of the last wheel selection, compared against in onItemCentered.
     */
    private long lastSelectTime;

    /**
     * Switches between wheel and typed entry according to editing, which callers set first. Both
     * paths end by reporting valid=false, so Save starts inactive until the text changes.
     */
    public void toggleEdit() {
        if (editing) {
            // On entering edit mode the field must hold a number, or parseDouble throws. The value
            // is kept so that back can restore it.
            editedDistance = Double.parseDouble(targetInput.getText().toString());
            // When a custom distance exists, the field shows it in place of the wheel's text.
            if (customDistance > 0) {
                targetInput.setText(customDistance + "");
            }
            picker.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
            selfEditLayout.setVisibility(View.INVISIBLE);
            targetInput.setEnabled(true);
            targetInput.setFocusable(true);
            targetInput.setFocusableInTouchMode(true);
            targetInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(targetInput, 0);
            // The cursor goes to the end, so typed characters append, which is what the filter
            // assumes when it builds the candidate value.
            targetInput.setSelection(targetInput.getText().length());
        } else {
            picker.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Leaving edit mode selects the confirmed distance on the wheel; a value matching no
            // preset adds or reuses the custom row.
            selectDistance(selectedDistance);
            selfEditLayout.setVisibility(View.VISIBLE);
            targetInput.setEnabled(false);
        }
        ((RunningSettingTargetActivity) getActivity()).setEditMode(editing, false);
    }

    /**
     * Ignores zero or negative values. Rows are compared as parsed doubles, so 5.0 matches "5.00"
     * at index 5, or at index 6 once the custom row exists. A value such as 12.5 matches nothing:
     * it becomes customDistance, and the wheel points at row 0.
     */
    public void selectDistance(double distance) {
        if (distance > 0) {
            selectedIndex = -1;
            for (int i = 0; i < options.size(); i++) {
                // The label row would throw when parsed as a number, so it is skipped.
                if (options.get(i).equals(customLabel)) {
                    continue;
                }
                if (distance == Double.parseDouble(options.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex == -1) {
                customDistance = distance;
                // The label is inserted only when it is not already first, so repeated custom
                // values reuse one row.
                if (!options.get(0).equals(customLabel)) {
                    options.add(0, customLabel);
                    picker.setItems(options);
                }
                picker.setDefault(0);
                scrollToIndex(0,500);
            } else {
                picker.setDefault(selectedIndex);
                scrollToIndex(selectedIndex,500);
            }
        }
    }

    /**
     * Every wheel repositioning is posted on the one Handler so that onDestroy can cancel pending
     * work. The runnable does nothing once the activity is gone or finishing. Callers pass 0 ms on
     * resume, 200 ms for defaults, 500 ms from selectDistance and 1000 ms for a restored duration.
     */
    void scrollToIndex(final int index,long delay) {
        if(null==handler) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                picker.setDefault(index);
                picker.reset();
            }
        }, delay);
    }

    /**
     * Drops every pending runnable from scrollToIndex and setUserVisibleHint, so none of them
     * touches the wheel after destruction.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
