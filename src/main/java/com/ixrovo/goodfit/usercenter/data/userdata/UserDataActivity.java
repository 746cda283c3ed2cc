/*
 * Profile editing screen that shows the shared UserCenterInfoModel instance, lets the user change
 * avatar, nickname, gender, birthday, region and intro, and submits the edits through
 * UserDataPresenter. initView creates the presenter and copies avatar and region into local
 * fields, and initData looks up the views. initListener then fills the views from the shared model
 * and asks the presenter to reload, and the answer comes back through onUserInfoLoaded. Picker and
 * upload results arrive through the IView callbacks, and navigateToGenderBirth writes the form
 * back into the shared model and closes the page.
 */
package com.ixrovo.goodfit.usercenter.data.userdata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.data.userdata.p.UserDataPresenter;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.support.ui.util.ToastUtil;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public class UserDataActivity extends UserCenterBaseActivity implements TextWatcher, IUserDataContract.IUserView, IUserDataContract.IView, IStep1Contract.IView {
    private ImageView headImage;
    private EditText nameEdit;
    private TextView genderText;
    private TextView birthdayText;
    private TextView cityText;
    private EditText introEdit;
    private TextView textNumber;
    private UserDataPresenter presenter;
    /**
     * Avatar path relative to the image host; it is seeded from the shared model, replaced after
     * each successful upload and sent as-is on save.
     */
    private String avatar;
    private ImageView clearIcon;
    /**
     * Region names are kept apart from the label text, so save sends the bare names instead of the
     * joined display string.
     */
    private String province;
    private String city;


    @Override
    protected void finishPage() {
        SystemUtil.hideKeyboard(nameEdit);
        super.finishPage();
    }

    /**
     * Any non-empty message from validation is shown as a long toast and stops the save; otherwise
     * every field is sent to the presenter as a string.
     */
    @Override
    protected void onRightClick() {
        SystemUtil.hideKeyboard(nameEdit);
        String errorText = presenter.validateProfile(nameEdit.getText().toString(), introEdit.getText().toString());
        if (!TextUtils.isEmpty(errorText)) {
            ToastUtil.showLongToast(this, errorText, 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickName", nameEdit.getText().toString());
        params.put("intro", introEdit.getText().toString());  //个人签名  intro
        // Gender is read back from the label: exactly 男 gives "0", and any other text, including
        // empty, gives "1".
        params.put("gender", TextUtils.equals("男", genderText.getText().toString()) ? "0" : "1");
        // An empty birthday label is sent as 1940-01-01.
        params.put("birthday", (TextUtils.isEmpty(birthdayText.getText().toString())) ? "1940-01-01" : birthdayText.getText().toString());
        params.put("avatar", avatar == null ? "" : avatar);
        params.put("province", province == null ? "" : province);
        params.put("city", city == null ? "" : city);
        presenter.submitUserInfo(params);
    }

    @Override
    protected String getTitleText() {
        return "个人资料";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected String getRightText() {
        return "保存";
    }


    @Override
    protected void initView() {
        // The activity is passed for all three constructor arguments and is also registered as the
        // user view for loaded info.
        presenter = new UserDataPresenter(this, this, this);
        presenter.setUserView(this);
        // Seeding from the shared model lets a save without edits resend the stored values; an
        // empty stored region comes back as the model's placeholder names, which save then sends.
        avatar = UserCenterInfoModel.getInstance().getAvatar();
        province = UserCenterInfoModel.getInstance().getProvince();
        city = UserCenterInfoModel.getInstance().getCity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initData() {
        // initListener and populateUserInfo use these views, so this lookup must run before them.
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        genderText = (TextView) findViewById(R.id.tv_gender);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        cityText = (TextView) findViewById(R.id.tv_city);
        introEdit = (EditText) findViewById(R.id.et_intro);
        textNumber = (TextView) findViewById(R.id.tv_text_number);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The head row and the head image both open the avatar popup, as handled in onClick.
        setClickListeners(R.id.rl_head, R.id.iv_head, R.id.rl_birthday, R.id.rl_city, R.id.rl_gender, R.id.iv_clear);
        introEdit.addTextChangedListener(this);
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        // Cached values are shown at once, and onUserInfoLoaded repaints the fields when the
        // presenter's reload returns.
        populateUserInfo();
        presenter.loadUserInfo(false);
    }


    /**
     * The picked image is uploaded at once behind a progress dialog, which onAvatarUploaded or
     * onUploadError closes.
     */
    @Override
    public void onAvatarSelected(String url) {
        Log.e("UserData", "更改头像：" + url);
        showProgress(getString(R.string.dlg_msg_uploading_image));
        this.presenter.uploadImage(url);
    }

    /**
     * The returned path replaces avatar so the next save sends it, and the header is reloaded from
     * the image host with that path.
     */
    @Override
    public void onAvatarUploaded(String msg) {
        hideLoading();
        Log.e("UserData", "上传头像成功：" + msg);
        avatar = msg;
        ImageLoaderUtil.loadCircleImage(this, headImage, "https://cdn.example/" + msg, R.drawable.ic_def_avatar_circle, R.drawable.ic_def_avatar_circle);
    }

    /**
     * On failure avatar keeps its earlier value, so a later save still sends the old picture.
     */
    @Override
    public void onUploadError() {
        hideLoading();
        ToastUtil.showToast(this, ApiErrorMessage.getErrorMessage(this, 4105));
    }

    @Override
    public void showBirthday(String birthday) {
        birthdayText.setText(birthday);
    }


    /**
     * Keeps the picked names for save and shows them joined by two spaces.
     */
    @Override
    public void showRegion(String province, String city) {
        this.province = province;
        this.city = city;
        cityText.setText(this.province + "  " + this.city);
    }

    @Override
    public void showGender(String gender) {
        genderText.setText(gender);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_head:
            case R.id.iv_head:
                presenter.openCameraPopup(headImage);
                break;
            case R.id.rl_birthday:
                presenter.openDatePicker(birthdayText);
                break;
            case R.id.rl_city:
                presenter.showCityPicker((Activity) this);
                break;
            case R.id.rl_gender:
                presenter.showGenderPicker(this);
                break;
            case R.id.iv_clear:
                nameEdit.setText("");
                break;
        }
    }


    /**
     * Every result goes to the presenter, which decides by request code what to do with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onCameraResult(requestCode, resultCode, data);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The counter shows the length against 140 and turns red only past it: 141 characters shows
     * 141/140 in red, while 140 keeps the normal colour. Nothing here cuts the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        textNumber.setText(introEdit.getText().length() + "/" + "140");
        if (introEdit.getText().length() > 140) {
            textNumber.setTextColor(getResources().getColor(R.color.red));
        } else {
            textNumber.setTextColor(getResources().getColor(R.color.color_CCCCCC));
        }
    }

    /**
     * Repaints every field from the shared model, not from the local copies. Gender 0 shows 男 and
     * any other value shows 女, matching the save encoding. The city label is written twice, and
     * the later space-joined form is what remains. The cursor moves to the end only when the name
     * field has focus.
     */
    private void populateUserInfo() {
        ImageLoaderUtil.loadCircleImage(this, headImage, "https://cdn.example/" + UserCenterInfoModel.getInstance().getAvatar(), R.drawable.ic_def_avatar_circle, R.drawable.ic_def_avatar_circle);
        nameEdit.setText(UserCenterInfoModel.getInstance().getNickName());
        birthdayText.setText(UserCenterInfoModel.getInstance().getBirthday());
        cityText.setText(UserCenterInfoModel.getInstance().getProvince() + "," + UserCenterInfoModel.getInstance().getCity());
        genderText.setText((UserCenterInfoModel.getInstance().getGender() == 0 ? "男" : "女"));
        introEdit.setText(UserCenterInfoModel.getInstance().getIntro());
        cityText.setText(UserCenterInfoModel.getInstance().getProvince() + " " + UserCenterInfoModel.getInstance().getCity());
        if (nameEdit.hasFocus()) {
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    /**
     * The USER_INFO_CHANGE event is sent before the shared model is updated. The form is then
     * copied into the model with the same gender rule as save, 0 for 男 and 1 otherwise, and the
     * page closes.
     */
    @Override
    public void navigateToGenderBirth() {
        notifyUserInfoChanged();
        UserCenterInfoModel.getInstance().setNickName(nameEdit.getText().toString());
        UserCenterInfoModel.getInstance().setGender(TextUtils.equals("男", genderText.getText().toString()) ? 0 : 1);
        UserCenterInfoModel.getInstance().setBirthday(birthdayText.getText().toString());
        UserCenterInfoModel.getInstance().setAvatar(avatar);
        UserCenterInfoModel.getInstance().setIntro(introEdit.getText().toString());
        UserCenterInfoModel.getInstance().setProvince(province);
        UserCenterInfoModel.getInstance().setCity(city);
        finish();
    }

    /**
     * The info argument is not read; avatar and region are reread from the shared model, so the
     * loaded data must already be stored there.
     */
    @Override
    public void onUserInfoLoaded(UserCenterInfoModel info) {
        avatar = UserCenterInfoModel.getInstance().getAvatar();
        province = UserCenterInfoModel.getInstance().getProvince();
        city = UserCenterInfoModel.getInstance().getCity();
        populateUserInfo();
    }

    /**
     * The camera popup is dismissed only when every result is granted, and any denial returns
     * early and leaves it open. An empty result array counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        presenter.dismissCameraPop();
    }

    private void notifyUserInfoChanged() {
        // The bundle is empty, so listeners get only the event name.
        ReactUtils.sendEvent(this, "USER_INFO_CHANGE", new Bundle());
    }

}
