/*
 * createIntent packs the source code and an optional profile. onCreate takes that profile or falls
 * back to DBManager, then builds a vertical list of text rows in code, without a layout file, one
 * row per non-empty field.
 */
package com.pingan.papd.ui.activities.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.pingan.db.DBManager;

/**
 * The user's own details: the profile handed in, else the signed-in user's stored one.
 * "extra_come_from" tells where the screen was opened from.
 */
public class MyInfoActivity extends Activity {

    public static final String EXTRA_COME_FROM = "extra_come_from";
    public static final String EXTRA_USER_DATA = "extra_user_data";

    public static Intent createIntent(Context context, int comeFrom, UserProfile profile) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putExtra(EXTRA_COME_FROM, comeFrom);
        // A null profile is left out, so onCreate falls back to the stored profile; the profile is
        // read back as a Serializable.
        if (profile != null) {
            intent.putExtra(EXTRA_USER_DATA, profile);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfile profile = (UserProfile) getIntent().getSerializableExtra(EXTRA_USER_DATA);
        if (profile == null) {
            profile = DBManager.getUserProfile(this);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; e.g. a density of 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (profile != null) {
            // The nickname is shown when set, otherwise the name; an age of 0 or below is skipped
            // like an empty field.
            addRow(root, TextUtils.isEmpty(profile.nick) ? profile.name : profile.nick);
            addRow(root, profile.gender);
            addRow(root, profile.age > 0 ? String.valueOf(profile.age) : null);
            addRow(root, profile.city);
            addRow(root, profile.signature);
        }
        setContentView(root);
    }

    private void addRow(LinearLayout root, String text) {
        // Null or empty text adds no row, so missing fields leave no gaps.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(16);
        root.addView(row);
    }
}
