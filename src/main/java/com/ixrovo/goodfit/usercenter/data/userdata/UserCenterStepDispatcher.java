/*
 * Maps an onboarding step number to the page for that step and opens it from the given activity.
 * Steps 0 through 5 start their page and finish the caller, while every other number opens the
 * home page with the open-home action and leaves the caller running.
 */
package com.ixrovo.goodfit.usercenter.data.userdata;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.goodfit.home.MainActivityDispatcher;
import com.ixrovo.goodfit.usercenter.login.afterlogin.SportsHintActivity;
import com.ixrovo.goodfit.usercenter.login.afterlogin.SportsPreferActivity;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepCityActivity;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepGenderBirthActivity;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepHeadNameActivity;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepHeightWeightActivity;

public class UserCenterStepDispatcher {

    /**
     * For example, step 4 opens the sports preference page with extra from=0 and finishes the
     * caller, while a negative step or anything from 6 up reaches the default branch instead.
     */
    public static void navigateToStep(Activity activity, int step) {
        Intent intent = new Intent();
        switch (step) {
            case 0:
                intent.setClass(activity, StepHeadNameActivity.class);
                break;
            case 1:
                intent.setClass(activity, StepGenderBirthActivity.class);
                break;
            case 2:
                intent.setClass(activity, StepHeightWeightActivity.class);
                break;
            case 3:
                intent.setClass(activity, StepCityActivity.class);
                break;
            case 4:
                intent.setClass(activity, SportsPreferActivity.class);
                intent.putExtra("from",0);
                break;
            case 5:
                intent.setClass(activity, SportsHintActivity.class);
                break;
            default:
                // all steps done: open home without finishing the current page
                intent.setClass(activity, MainActivityDispatcher.class);
                intent.setAction("action_scheme_open_home");
                activity.startActivity(intent);
                return;
        }
        // Finishing after the start takes the completed step page off the back stack.
        activity.startActivity(intent);
        activity.finish();
    }

}
