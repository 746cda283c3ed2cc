/*
 * Shows a modal permission-explanation dialog with a title, an optional subtitle, up to three
 * fixed rows of permission title and description, and a cancel and a confirm button. Callers
 * configure it through the chained setters, which only store values. onCreate reads those fields
 * once to fill the layout, so they must be set before the dialog is first shown. Every way the
 * user closes it (either button or back) is reported to one DialogInterface.OnClickListener as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.ixrovo.android.base.utility.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.android.base.R;

class PajkPermissionSuggestDialog extends Dialog {
    private TextView mTitleView;
    private TextView mTitleSubView;
    private String mTitle;
    private String mTitleSub;
    private LinearLayout mListItem1;
    private LinearLayout mListItem2;
    private LinearLayout mListItem3;
    private TextView mListItemTitle1;
    private TextView mListItemTitle2;
    private TextView mListItemTitle3;
    private TextView mListItemDesc1;
    private TextView mListItemDesc2;
    private TextView mListItemDesc3;
    private Button mButtonCancel;
    private Button mButtonConfirm;
    private DialogInterface.OnClickListener mClickListener;
    /**
     * Null or empty hides all three rows, and only the first three entries are ever shown.
     */
    private PermissionItem[] mMessage = null;
    /**
     * Button labels are string resource ids, defaulting to the platform OK and Cancel strings
     * until setButtonResId replaces them.
     */
    private int mConfirmTitleResId = android.R.string.ok;
    private int mCancleTitleResId = android.R.string.cancel;

    public PajkPermissionSuggestDialog(Context context) {
        super(context, R.style.permissionDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_perm_suggest_dialog);
        // Outside touches cannot close the dialog, so it closes only through the two buttons or
        // back, and each of these notifies mClickListener.
        setCanceledOnTouchOutside(false);
        mButtonConfirm = (Button) findViewById(R.id.perm_dialog_btn_confirm);
        mButtonCancel = (Button) findViewById(R.id.perm_dialog_btn_cancel);
        mTitleView = (TextView) findViewById(R.id.perm_dialog_title);
        mTitleSubView = (TextView) findViewById(R.id.perm_dialog_title_sub);
        // An empty or null title keeps whatever text the layout already has rather than clearing
        // it; the subtitle below works the same way.
        if(!TextUtils.isEmpty(mTitle)){
            mTitleView.setText(mTitle);
        }
        if(!TextUtils.isEmpty(mTitleSub)){
            mTitleSubView.setText(mTitleSub);
        }
        mListItem1 = (LinearLayout) findViewById(R.id.perm_item_1);
        mListItemTitle1 = (TextView) findViewById(R.id.perm_item_1_title);
        mListItemDesc1 = (TextView) findViewById(R.id.perm_item_1_desc);
        mListItem2 = (LinearLayout) findViewById(R.id.perm_item_2);
        mListItemTitle2 = (TextView) findViewById(R.id.perm_item_2_title);
        mListItemDesc2 = (TextView) findViewById(R.id.perm_item_2_desc);
        mListItem3 = (LinearLayout) findViewById(R.id.perm_item_3);
        mListItemTitle3 = (TextView) findViewById(R.id.perm_item_3_title);
        mListItemDesc3 = (TextView) findViewById(R.id.perm_item_3_desc);
        // Rows are filled from index 0 and unused rows are hidden. One item hides rows 2 and 3,
        // two items hide row 3, and three or more fill every row and ignore the rest; for example,
        // five items show items 0 to 2. Each entry that is read must be non-null.
        if(mMessage != null && mMessage.length != 0){
            int size = mMessage.length;
            if(size == 1){
                PermissionItem permissionItem1 = mMessage[0];
                mListItemTitle1.setText(permissionItem1.mTitle);
                mListItemDesc1.setText(permissionItem1.mDescription);
                mListItem2.setVisibility(View.GONE);
                mListItem3.setVisibility(View.GONE);
            }else if(size == 2){
                mListItem3.setVisibility(View.GONE);
                PermissionItem permissionItem1 = mMessage[0];
                mListItemTitle1.setText(permissionItem1.mTitle);
                mListItemDesc1.setText(permissionItem1.mDescription);
                PermissionItem permissionItem2 = mMessage[1];
                mListItemTitle2.setText(permissionItem2.mTitle);
                mListItemDesc2.setText(permissionItem2.mDescription);
            }else{
                PermissionItem permissionItem1 = mMessage[0];
                mListItemTitle1.setText(permissionItem1.mTitle);
                mListItemDesc1.setText(permissionItem1.mDescription);

                PermissionItem permissionItem2 = mMessage[1];
                mListItemTitle2.setText(permissionItem2.mTitle);
                mListItemDesc2.setText(permissionItem2.mDescription);

                PermissionItem permissionItem3 = mMessage[2];
                mListItemTitle3.setText(permissionItem3.mTitle);
                mListItemDesc3.setText(permissionItem3.mDescription);
            }
        }else{
            mListItem1.setVisibility(View.GONE);
            mListItem2.setVisibility(View.GONE);
            mListItem3.setVisibility(View.GONE);
        }
        // setText(int) resolves these as string resources, so they must be valid resource ids.
        mButtonConfirm.setText(mConfirmTitleResId);
        mButtonCancel.setText(mCancleTitleResId);
        // Click handlers are attached last, after every view has been looked up and filled.
        initEvent();
    }
    private void initEvent() {
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog dismisses itself whether or not one is set.
                if(mClickListener != null){
                    mClickListener.onClick(PajkPermissionSuggestDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                PajkPermissionSuggestDialog.this.dismiss();
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mClickListener != null){
                    mClickListener.onClick(PajkPermissionSuggestDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                PajkPermissionSuggestDialog.this.dismiss();
            }
        });
    }

    /**
     * Adds a String overload beside Dialog.setTitle that only stores the text for the custom title
     * view and never calls the platform title. Calling it after onCreate has run does not update
     * the view.
     */
    public PajkPermissionSuggestDialog setTitle(String message) {
        this.mTitle = message;
        return this;
    }

    public PajkPermissionSuggestDialog setSubTitle(String message) {
        this.mTitleSub = message;
        return this;
    }

    /**
     * The first argument sets the cancel label and the second sets the confirm label.
     */
    public PajkPermissionSuggestDialog setButtonResId(int top, int bottom) {
        this.mCancleTitleResId = top;
        this.mConfirmTitleResId = bottom;
        return this;
    }

    /**
     * The array reference is kept and only read later, in onCreate.
     */
    public PajkPermissionSuggestDialog setMessage(PermissionItem[] listItemText) {
        this.mMessage = listItemText;
        return this;
    }

    @Override
    public void onBackPressed() {
        // super performs the platform back handling first. The listener then receives
        // BUTTON_NEGATIVE, the same value the cancel button sends.
        super.onBackPressed();
        if(mClickListener != null){
            mClickListener.onClick(PajkPermissionSuggestDialog.this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public PajkPermissionSuggestDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        return this;
    }
}
