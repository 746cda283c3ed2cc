/*
 * Bundles the callback interfaces for the profile screen: IView receives picker choices and avatar
 * upload results, IUserView receives loaded user info, and IPresenter declares nothing.
 */
package com.ixrovo.goodfit.usercenter.data.userdata;

import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;

public class IUserDataContract {
    public interface IView {

        void showGender(String gender);

        void showRegion(String province, String city);


        void showBirthday(String birthday);

        void onAvatarSelected(String url);

        void onAvatarUploaded(String url);

        void onUploadError();
    }

    public interface IUserView {
        void onUserInfoLoaded(UserCenterInfoModel info);

    }

    public interface IPresenter {

    }
}
