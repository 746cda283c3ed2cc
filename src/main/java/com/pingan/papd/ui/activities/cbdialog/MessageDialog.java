/*
 * Shows a dialog-styled activity that invites the user back to a doctor chat, filling in the
 * doctor's name, department and avatar from DoctorInfoLoader. onCreate binds the views, then the
 * LiveData observer, then reads the scheme from the intent and starts the load. onNewIntent
 * repeats the read and the load for each new intent. The doctor id parsed from the scheme is
 * shared by the observer filter and the tracking events, and the chat button opens that same
 * scheme.
 */
package com.pingan.papd.ui.activities.cbdialog;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.DoctorProfile;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.SchemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialog extends AppCompatActivity {
    public static final String TAG = "MessageDialog";


    private ImageView avatarView;
    private TextView nameView;
    private TextView deptView;
    private TextView msgDetailView;

    private DoctorInfoLoader doctorLoader = new DoctorInfoLoader();
    private long doctorId;
    private String scheme;
    private String alertContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_callback_dialog_layout);
        PajkLogger.log(TAG, "showMsgDialog()");
        // Must run before any profile arrives, because showDoctorProfile writes straight into
        // these views.
        initViews();
        bindObservers();
        refreshData();
        Log.d(TAG, "onCreate: mScheme=" + this.scheme + ", mDoctorId=" + this.doctorId);
        // Runs after refreshData so the event carries the parsed doctorId rather than 0.
        trackEvent("app.inquiry_recall.page" + ".0");

    }


    private void refreshData() {
        readIntentData();
        loadDoctorInfo();
    }

    private void readIntentData() {
        // Any failure here is swallowed, including missing extras, scheme content that is not
        // JSON, or a non-numeric id string. scheme and doctorId then keep their earlier values,
        // which are null and 0 on first creation. scheme is assigned before parseDoctorId runs, so
        // when parsing throws, doctorId can lag behind the new scheme.
        try {
            Bundle args = getIntent().getExtras();
            scheme = args.getString("extra_scheme");
            doctorId = parseDoctorId(scheme);
        } catch (Throwable t) {
        }

        // The message body comes from the EnvWrapper value, not from the intent, so it is the same
        // for every doctor.
        alertContent = EnvWrapper.getValue("PAMessageAlertContent");
    }

    private void loadDoctorInfo() {
        doctorLoader.loadDoctorProfile(doctorId);
    }


    @Override
    protected void onDestroy() {
        unregisterLocalReceiver();
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void bindObservers() {
        try {
            IntentFilter filter = new IntentFilter();
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //医生信息更新自动刷新
        doctorLoader.getProfileData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleProfile((DoctorProfile) o);
            }

            public void handleProfile(@Nullable DoctorProfile profile) {
                // Drops null values and profiles for any other doctor, so a load that finishes
                // after onNewIntent switched doctorId cannot overwrite the dialog.
                if (profile == null || profile.doctorId != doctorId) {
                    return;
                }

                showDoctorProfile(profile);
            }
        });
    }

    private void showDoctorProfile(DoctorProfile profile) {

        // A null name is formatted into the resource text as an empty string; deptName and
        // alertContent are set as they are.
        nameView.setText(this.getString(R.string.mmp_im_callback_dialog_doc_name, profile.name == null ? "" : profile.name));
        deptView.setText(profile.deptName);
        msgDetailView.setText(alertContent);


        // imgUrl is turned into a thumbnail path with an empty prefix. Glide shows
        // im_cb_doc_avatar until the image arrives and decodes it in ARGB_8888.
        String code = ImageUtils.getThumbnailFullPath(profile.imgUrl, "");

        RequestOptions options = new RequestOptions();
        options.format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.im_cb_doc_avatar);
        GlideUtil.loadImage(getActivity(), avatarView, code, options);
    }

    private void unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Must precede refreshData, because readIntentData reads getIntent() and would otherwise
        // parse the old extras.
        setIntent(intent);
        refreshData();
        super.onNewIntent(intent);
    }

    private void initViews() {
        avatarView = (ImageView) ViewUtil.findView(this, R.id.mcd_avatar);
        nameView = (TextView) ViewUtil.findView(this, R.id.mcd_name);
        deptView = (TextView) ViewUtil.findView(this, R.id.mcd_dept);
        msgDetailView = (TextView) ViewUtil.findView(this, R.id.mcd_msg_detail);

        this.findViewById(R.id.act_msg_callback_close_layout).setOnClickListener(v -> {
            trackEvent("app.inquiry_recall.close.1");
            getActivity().finish();
        });

        this.findViewById(R.id.act_go_chat_with_doctor).setOnClickListener(v -> {
            trackEvent("app.inquiry_recall.view_now.1");
            ExecuteSchemeUtil.openSchemeType(getActivity(), "", scheme);
            getActivity().finish();
        });
    }

    private void trackEvent(String eventname) {
        MPEvent.create(this).putParam("doctorId", doctorId).setEventType(eventname).postEvent();

    }

    /**
     * Parses the content from SchemeUtil.getContent as JSON and takes doctorId, falling back to
     * chooseKey; each can be a number or a numeric string. {"doctorId":"123"} gives 123 and
     * {"chooseKey":45} gives 45. An empty scheme or content, or neither key holding a usable type,
     * gives 0.
     */
    private long parseDoctorId(String scheme) throws JSONException {
        if (TextUtils.isEmpty(scheme)) {
            return 0;
        }

        String schemeDoctorIdWithScheme = SchemeUtil.getContent(scheme);
        if (TextUtils.isEmpty(schemeDoctorIdWithScheme)) {
            return 0;
        }

        JSONObject jsonObject = new JSONObject(schemeDoctorIdWithScheme);

        if (jsonObject.has("doctorId")) {
            Object o = jsonObject.get("doctorId");
            if (o instanceof Number) {
                return ((Number) o).longValue();
            } else if (o instanceof String) {
                // A non-numeric string makes Long.valueOf throw NumberFormatException, which
                // readIntentData catches.
                return Long.valueOf((String) o);
            }
        }

        if (jsonObject.has("chooseKey")) {
            Object o = jsonObject.get("chooseKey");
            if (o instanceof Number) {
                return ((Number) o).longValue();
            } else if (o instanceof String) {
                return Long.valueOf((String) o);
            }
        }

        return 0;
    }


    private Activity getActivity() {
        return this;
    }
}
