/*
 * Supplies BaseMainActivity with the medical tab titles and the type 16; createTabFragment builds
 * a new MedicalMainPageFragment for tab 0 on each call and returns null for every other index.
 */
package com.pingan.papd.ui.activities.main;

import android.support.v4.app.Fragment;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;

/**
 * The medical (private doctor) home: its tabs are online doctors (the medical main page), hospitals,
 * medicines and me.
 */
public class MainActivityMedical extends BaseMainActivity {

    @Override
    public int getActivityType() {
        return 16;
    }

    @Override
    protected int[] getTabTitleIds() {
        return new int[] {R.string.main_medical_online, R.string.main_medical_hospital,
                R.string.main_medical_buy, R.string.main_mine};
    }

    @Override
    protected Fragment createTabFragment(int index) {
        return index == 0 ? new MedicalMainPageFragment() : null;
    }
}
