/*
 * Drives a profile-editing screen: birthday, region and gender pickers, the avatar camera/gallery
 * flow and upload, name and intro validation, and loading the user record. Results go back only
 * through the IUserDataContract views, and which view is set depends on the constructor used, so
 * every callback null-checks it. Region lists, dialogs and the camera popup are built on first use
 * and kept in fields. loadUserInfo writes the fetched record to the UserCenterInfoModel singleton
 * and a SharedPreferences cache, and reads that cache back when no model arrives or the request
 * fails.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.p;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.cameraphontopop.CameraPop;
import com.ixrovo.cameraphontopop.CropBuilder;
import com.ixrovo.cameraphontopop.OpenType;
import com.ixrovo.cameraphontopop.OperateOptions;
import com.ixrovo.cameraphontopop.wrapimpl.ISelectPhotosPop;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.goodfit.usercenter.base.view.CityPickerDialog;
import com.ixrovo.goodfit.usercenter.base.view.NumberPickDialog;
import com.ixrovo.goodfit.usercenter.data.userdata.IUserDataContract;
import com.ixrovo.goodfit.usercenter.data.userdata.UserCenterStepDispatcher;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterCityBean;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.BaseStepPresenter;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.BaseApplication;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.repository.upload.UploadServiceWrapper;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserDataPresenter extends BaseStepPresenter implements ISelectPhotosPop,OnSelectFileListener, IUserDataContract.IPresenter {


    private DatePickerDialog datePickerDialog;
    private CameraPop cameraPop;
    private IUserDataContract.IView dataView;
    private CityPickerDialog cityPickerDialog;
    private NumberPickDialog genderPickerDialog;
    /**
     * Filled together by the first successful address-list reply and then reused, so later
     * showCityPicker calls skip the request.
     */
    private List<String> provinces;
    /**
     * Maps each province to its city list; a repeated province name overwrites the earlier entry,
     * while provinces keeps both copies.
     */
    private Map<String,List<String>> citiesByProvince;

    private IUserDataContract.IUserView userView;

    /**
     * Only dataView is set here, so loadUserInfo(false) notifies no one unless setUserView is
     * called.
     */
    public UserDataPresenter(Activity activity, IUserDataContract.IView view) {
        super(activity);
        this.dataView = view;
    }

    /**
     * Sets only userView and leaves dataView null, so picker, avatar and upload results are
     * dropped for this presenter.
     */
    public UserDataPresenter(Activity activity, IUserDataContract.IUserView userView) {
        super(activity);
        this.userView = userView;
    }

    public void setUserView(IUserDataContract.IUserView userView) {
        this.userView = userView;
    }

    public UserDataPresenter(Activity activity, IUserDataContract.IView dataView, IStep1Contract.IView view) {
        super(activity);
        this.dataView = dataView;
        this.view = view;
    }

    public void openCameraPopup(View v) {
        showCameraPopup(v);
    }

    public void openDatePicker(TextView v) {
        showDatePicker(v);
    }

    /**
     * The loading indicator is shown first, and showCityDialog hides it, either right away when
     * both cached lists exist or after a successful fetch.
     */
    public void showCityPicker(final Activity activity) {
        showLoading();
        if (provinces != null && citiesByProvince != null) {
            showCityDialog(activity,provinces,citiesByProvince);
            return;
        }
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("gdfitcenter.getAddressList");
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object result) {
                // The raw result is cast to JSONObject, so the API must deliver that type here.
                onCityListResponse(errorCode, (JSONObject)result);
            }
            public void onCityListResponse(int errorCode, JSONObject result) {
                Log.i("UserData","获取城市："+result);
                // The reply can arrive after the screen is gone, so nothing is shown for a
                // finishing or destroyed activity.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (errorCode == 0 && result != null) {
                    UserCenterCityBean bean = new Gson().fromJson(result.toString(),UserCenterCityBean.class);
                    // A parsed reply needs code 0 and a non-null address list; otherwise only the
                    // indicator is hidden, with no toast, unlike a transport error.
                    if (bean != null && bean.getCode() == 0 && bean.getAddressList() != null) {
                        provinces = new ArrayList<>();
                        citiesByProvince = new HashMap<>();
                        for (int i = 0; i < bean.getAddressList().size(); i++) {
                            UserCenterCityBean.AddressListBean addressListBean = bean.getAddressList().get(i);
                            provinces.add(addressListBean.getProvince());
                            citiesByProvince.put(addressListBean.getProvince(),addressListBean.getCity());
                        }
                        // Dialog work is posted with runOnUiThread because this callback is not
                        // assumed to run on the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCityDialog(activity,provinces,citiesByProvince);
                            }
                        });
                    } else {
                        hideLoadingOnUiThread(activity);
                    }
                } else {
                    hideLoadingOnUiThread(activity);
                    ToastUtil.showToast(activity, com.ixrovo.scan.R.string.server_error_REQUEST_PARSE_ERROR, 0);
                }
            }

            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }

        });
    }

    public void showGenderPicker(Activity activity) {
        showGenderDialog(activity);
    }

    /**
     * With needNavigate true, a fetched record sends the user to its step via
     * UserCenterStepDispatcher; with false it only notifies userView. Both fallback paths navigate
     * whatever needNavigate is.
     */
    public void loadUserInfo(final boolean needNavigate) {
        JKSyncRequest.toObservable(new Request.Builder()
                .setApiName("gdfitcenter.getUserInfo")
                .build(), UserCenterInfoModel.class)
                .compose(RxApiResponseHelper.handleApiResponse(BaseApplication.getContext()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Consumer<UserCenterInfoModel>() {
                    @Override
                    public void accept(UserCenterInfoModel userCenterInfoModel) throws Exception {
                        Log.i("UserData","获取用户信息-----》"+new Gson().toJson(userCenterInfoModel));
                        if (userCenterInfoModel != null) {
                            final UserCenterInfoModel model = userCenterInfoModel;
                            // Copying into the singleton before posting means the navigation or
                            // onUserInfoLoaded below reads the fresh record.
                            UserCenterInfoModel.getInstance().clone(model);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Caches the record as JSON under key user_ plus the uid,
                                    // which is the entry both fallback paths read back.
                                    SharedPreferenceUtil.putString(activity, "default_settings",
                                            "user_" + ConfigReader.getUid(), new Gson().toJson(model));
                                    if (needNavigate) {
                                        UserCenterStepDispatcher.navigateToStep(activity, UserCenterInfoModel.getInstance().getStep());
                                    } else {
                                        if (userView != null) {
                                            userView.onUserInfoLoaded(UserCenterInfoModel.getInstance());
                                        }
                                    }
                                }
                            });
                        }else {
                            // With no cached entry, init receives the default empty string, and
                            // the step comes from whatever the singleton then holds.
                            String uCenterCache = SharedPreferenceUtil.getString(activity, "default_settings",
                                    "user_" + ConfigReader.getUid(), "");
                            UserCenterInfoModel.getInstance().init(uCenterCache);
                            UserCenterStepDispatcher.navigateToStep(activity, UserCenterInfoModel.getInstance().getStep());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any request or parse failure takes the same cache fallback as a null
                        // model.
                        String uCenterCache = SharedPreferenceUtil.getString(activity, "default_settings",
                                "user_" + ConfigReader.getUid(), "");
                        UserCenterInfoModel.getInstance().init(uCenterCache);
                        UserCenterStepDispatcher.navigateToStep(activity, UserCenterInfoModel.getInstance().getStep());
                    }
                });
    }

    @Override
    public void openCamera(OperateOptions options) {
        // 相机、裁剪
        options.setOpenType(OpenType.OPEN_CAMERA_CROP)
                .setCropBuilder(new CropBuilder(1, 1, 300,300));
        // Open type and crop are set on options before the permission check. With permission
        // present the popup is launched and dismissed; otherwise CAMERA is requested with code 0
        // and nothing launches, so the user must choose again after granting.
        if (PermissionChecker.hasCameraPermission(activity)) {
            dismissCameraPop();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.CAMERA"}, 0);
        }
    }

    @Override
    public void openGallery(OperateOptions options) {
        options.setOpenType(OpenType.OPEN_GALLERY_CROP)
                .setCropBuilder(new CropBuilder(1,1,300,300));
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        // When hasPermissions reports false, both storage permissions are requested with the same
        // code 0 as the camera path.
        if (PermissionChecker.hasPermissions(activity, permission)) {
            dismissCameraPop();
        } else {
                ActivityCompat.requestPermissions(activity,
                    permission, 0);
        }
    }

    @Override
    public void onFileSelected(String path) {
        if(dataView != null) {
            dataView.onAvatarSelected(path);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Forwards the activity's onActivityResult to the popup; it is ignored when the popup was
     * never opened.
     */
    public void onCameraResult(int requestCode, int resultCode, Intent data) {
        if (cameraPop != null) {
            cameraPop.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when both fields pass, else the first failing message; the name is checked
     * first, so a bad name hides an overlong intro.
     */
    public String validateProfile(String name, String intro) {
        String errorInfo = null;

        if (!SystemUtil.isValidName(name) || !isValidNameLength(name)) {
            errorInfo = activity.getString(com.ixrovo.iwear.R.string.usercenter_name_invalid);
        }else if (intro.length() > 140) {
            // 介绍输入框总字数超过140字
            errorInfo = activity.getString(com.ixrovo.iwear.R.string.usercenter_intro_invalid);
        }
        return errorInfo;
    }

    private boolean isValidNameLength(String name) {
        // The measured length is the char count plus SystemUtil.countWideChars(name) and must lie
        // in 4..20 inclusive; e.g. a 3-char name whose count is 3 measures 6 and passes, while a
        // 2-char name with count 0 measures 2 and fails.
        int length = name.length() + SystemUtil.countWideChars(name);
        return length >= 4 && length <= 20;
    }

    public void uploadImage(String path) {
        // A null path uploads nothing and calls no view method.
        if (path == null) {
            return;
        }

        String[] paths = {path};

        if (paths != null && paths.length > 0) {
            uploadImages(paths);
        }
    }

    protected void uploadImages(String[] paths) {
        // Only the first returned URL is kept. In RxJava 2 a null from map is signalled as an
        // error, so a null or empty list reaches the error consumer, which, like an empty URL
        // string, calls onUploadError.
        UploadServiceWrapper.uploadFiles(paths)
                .map(new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> urls) throws Exception {
                        if (urls != null && urls.size() > 0) {
                            return urls.get(0);
                        }

                        return null;
                    }
                }).compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        if (!TextUtils.isEmpty(url)) {
                            if (dataView != null) {
                                dataView.onAvatarUploaded(url);
                            }
                        } else {
                            if (dataView != null) {
                                dataView.onUploadError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (dataView != null) {
                            dataView.onUploadError();
                        }
                    }
                });
    }

    private void showCameraPopup(View v) {
        // Created once with this presenter as both the photo-choice and file-selection listener,
        // then reused for later taps.
        if (cameraPop == null) {
            cameraPop = new CameraPop(activity, this, this);
        }

        cameraPop.show(v);
    }

    /**
     * Calls launch on the popup and then dismisses it; openCamera and openGallery call this once
     * permission is present.
     */
    public void dismissCameraPop(){
        cameraPop.launch();

        if (cameraPop != null) {
            cameraPop.dismiss();
        }
    }

    /**
     * 显示生日选择器
     */
    private void showDatePicker(TextView textView) {
        // The picker opens at 1990, month index 5, day 1 by default; months are zero-based, so
        // index 5 is June.
        int defaultSelectedYear = 1990;
        int defaultSelectedMonth = 5;
        int defaultSelectedDay = 1;

        if (textView != null) {
            // The text must be empty or three numeric parts: "1988-3-15" gives 1988, month index 2
            // and day 15, while empty text splits to one part and keeps the defaults. A
            // non-numeric part makes parseInt throw.
            String[] birth = textView.getText().toString().split("-");
            if (birth.length == 3) {
                defaultSelectedYear = Integer.parseInt(birth[0]);
                defaultSelectedMonth = Integer.parseInt(birth[1]) - 1;
                defaultSelectedDay = Integer.parseInt(birth[2]);
            }
        }

        // Only year, month and day are set, so the minimum date is January 1, 1940 at the current
        // time of day.
        final Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, 1940);
        ca.set(Calendar.MONTH, Calendar.JANUARY);
        ca.set(Calendar.DAY_OF_MONTH, 1);

        datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                if (dataView != null) {
                    // Adds 1 back to the zero-based month with no zero-padding, so June 1, 1990
                    // shows as 1990-6-1, the form showDatePicker parses next time.
                    dataView.showBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, defaultSelectedYear, defaultSelectedMonth, defaultSelectedDay);
        DatePicker datePicker=datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setMinDate(ca.getTimeInMillis());

        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    private void showCityDialog(Activity activity, List<String> provinces, Map<String,List<String>> citiesByProvince) {
        hideLoading();
        // Built once with the lists from that first call; later calls only show it again and
        // ignore new arguments.
        if (cityPickerDialog == null) {
            cityPickerDialog = new CityPickerDialog(activity,provinces, citiesByProvince);
            cityPickerDialog.setOnCitySelectListener(new CityPickerDialog.OnCitySelectListener() {
                @Override
                public void onCitySelect(String p, String c) {
                    if (dataView != null) {
                        dataView.showRegion(p,c);
                    }
                }
            });
        }
        cityPickerDialog.show(activity);
    }

    private void hideLoadingOnUiThread(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    private void showGenderDialog(Activity activity) {
        // Built once with a single column of two labels, with the first one preselected; later
        // calls reuse the same dialog.
        if (genderPickerDialog == null){
            NumberPickDialog.Builder builder = new NumberPickDialog.Builder(activity);
            ArrayList<String> genders = new ArrayList<>();
            genders.add("男");
            genders.add("女");
            String defaultGender = "男";
            genderPickerDialog = builder.addColumnWithValue(genders,defaultGender).setDataListener(new NumberPickDialog.NumberPickDataListener() {
                @Override
                public void onDataSelected(ArrayList<String> selectedIndex, ArrayList<String> selectedValue) {
                    if (dataView != null) {
                        dataView.showGender(selectedValue.get(0));
                    }
                }
            }).build();
        }
        genderPickerDialog.show();
    }
}
