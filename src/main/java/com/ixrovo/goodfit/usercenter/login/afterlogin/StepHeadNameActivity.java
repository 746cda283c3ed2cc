/*
 * Runs the first profile step, where the user picks an avatar and enters a nickname. Tapping the
 * head image opens a camera popup through UserDataPresenter. The chosen path is uploaded, and the
 * returned value is kept in avatarUrl and shown as a circular image. Either next button checks the
 * name through Step1Presenter, submits avatar, nickname and step "1", and copies them into
 * UserCenterInfoModel. The presenter calls navigateToGenderBirth when the server reports success.
 * A global layout listener compares visible window heights to switch the header and a second next
 * button when the soft keyboard opens or closes.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrovo.goodfit.usercenter.data.userdata.IUserDataContract;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.data.userdata.p.UserDataPresenter;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.Step1Presenter;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.ui.util.ToastUtil;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public class StepHeadNameActivity extends BaseStepActivity implements TextWatcher, IUserDataContract.IView, IStep1Contract.IView {
    private ImageView headImage;
    private EditText nameEdit;
    private Button nextButton;
    private Button invisibleNextButton;

    /**
     * Holds the uploaded avatar value and stays empty until an upload succeeds, so an empty string
     * is submitted when none was chosen.
     */
    private UserDataPresenter userDataPresenter;
    private String avatarUrl = "";

    private Step1Presenter step1Presenter;

    @Override
    protected int registerActionReceivers() {
        // Supplies the step-one layout resource id to the base class.
        return R.layout.activity_usercenter_step1;
    }

    @Override
    protected void initView() {
        // Each presenter gets this activity both as its context and as its view callback.
        userDataPresenter = new UserDataPresenter(this, this);
        step1Presenter = new Step1Presenter(this, this);
    }

    @Override
    protected void initData() {
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nextButton = (Button) findViewById(R.id.btn_next);
        invisibleNextButton = (Button) findViewById(R.id.btn_next_invisible);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Relies on initData having bound these views; if it had not run, each reference would be
        // null here.
        headImage.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        nextButton.setOnClickListener(this);
        invisibleNextButton.setOnClickListener(this);

        // Installed after the buttons are bound, because the keyboard handler toggles
        // invisibleNextButton.
        initContentView();
    }

    @Override
    public void onAvatarSelected(String imagePath) {
        Log.e("cwx", "更改头像：" + imagePath);
        // The dialog stays up until onAvatarUploaded or onUploadError hides it.
        showLoadingDialog(getString(R.string.dlg_msg_uploading_image));
        userDataPresenter.uploadImage(imagePath);
    }

    @Override
    public void onAvatarUploaded(String avatar) {
        hideLoadingDialog();
        avatarUrl = avatar;
        // The server value is appended to a fixed base address, and the default icon is used both
        // as the placeholder and on load failure.
        ImageLoaderUtil.loadCircleImage(this, headImage, "https://cdn.example/" + avatar, R.drawable.default_user_icon_mine, R.drawable.default_user_icon_mine);
    }

    @Override
    public void onUploadError() {
        hideLoadingDialog();
        // Shows the message ApiErrorMessage gives for a fixed error code; avatarUrl keeps its
        // previous value.
        ToastUtil.showToast(this, ApiErrorMessage.getMessage(this, 4105));
    }

    @Override
    public void navigateToGenderBirth() {
        startActivity(new Intent(this, StepGenderBirthActivity.class));
        // Finishing removes this step from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
            case R.id.btn_next_invisible:
                // Both buttons share this path; the second one is visible only while the keyboard
                // is open.
                if (step1Presenter.isNameValid(nameEdit.getText().toString())) {
                    // 记录服务端
                    Map<String, String> map = new HashMap<>();
                    map.put("avatar", avatarUrl);
                    map.put("nickName", nameEdit.getText().toString());
                    map.put("step", "1");
                    step1Presenter.submitUserInfo(map);
                    // 记录本地
                    UserCenterInfoModel.getInstance().setNickName(nameEdit.getText().toString());
                    UserCenterInfoModel.getInstance().setAvatar(avatarUrl);
                } else {
                    ToastUtil.showCenteredResToast(this, R.string.usercenter_name_invalid, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.iv_head:
                userDataPresenter.openCameraPopup(headImage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the presenter can handle the result of the camera or picker it started.
        userDataPresenter.onCameraResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both buttons are enabled only while the field has text; the actual name rules are
        // checked on click.
        nextButton.setEnabled(!TextUtils.isEmpty(nameEdit.getText()));
        invisibleNextButton.setEnabled(!TextUtils.isEmpty(nameEdit.getText()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission leaves the popup open; it is dismissed only when none is denied,
        // which includes an empty result array.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }

        userDataPresenter.dismissCameraPop();
    }

    @Override
    public void showRegion(String s, String s1) {

    }

    @Override
    public void showGender(String s) {

    }

    @Override
    public void showBirthday(String s) {

    }

    private View decorView;
    private int lastWindowHeight;

    // 根据可见区域高度变化判断软键盘的弹出与收起
    private void initContentView() {
        // decorView and lastWindowHeight persist between layout passes, so each pass can compare
        // against the previous height.
        decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //以下获取宽和高 要获取其他尺寸参数的也同理
                decorView.getWindowVisibleDisplayFrame(r);
                int windowHeight = r.height();

                // The first pass only records the starting height.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = windowHeight;
                    return;
                }

                if (lastWindowHeight == windowHeight) {
                    return;
                }

                // A drop of more than 200 px counts as the keyboard opening. For example, 1800 to
                // 1000 is a drop of 800, which switches to the compact layout. Changes of 200 or
                // less are ignored and leave the stored height unchanged.
                if (lastWindowHeight - windowHeight > 200) {
                    adjustTitleBarForStatusBar2();
                    lastWindowHeight = windowHeight;
                    return;
                }

                // A rise of more than 200 px counts as the keyboard closing and restores the full
                // header.
                if (windowHeight - lastWindowHeight > 200) {
                    adjustTitleBarForStatusBar();
                    lastWindowHeight = windowHeight;
                    return;
                }
            }
        });
    }

    /**
     * Keyboard-open layout: hides the title and tip, and shows the rule tip and the second next
     * button.
     */
    private void adjustTitleBarForStatusBar2() {
        findViewById(R.id.tv_complete_title).setVisibility(View.GONE);
        findViewById(R.id.tv_complete_tip).setVisibility(View.GONE);
        findViewById(R.id.tv_rule_tip).setVisibility(View.VISIBLE);
        invisibleNextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keyboard-closed layout: exactly reverses the open-keyboard changes.
     */
    private void adjustTitleBarForStatusBar() {
        findViewById(R.id.tv_complete_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_complete_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_rule_tip).setVisibility(View.GONE);
        invisibleNextButton.setVisibility(View.GONE);
    }
}
