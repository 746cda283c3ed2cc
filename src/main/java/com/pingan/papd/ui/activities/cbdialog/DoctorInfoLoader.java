/*
 * Reads one doctor's profile from the local DoctorProfileDBHelper store on an RxJava io thread,
 * maps it to DoctorProfile and publishes it through profileData. Callers observe getProfileData
 * and start a read with loadDoctorProfile. Each load posts a new value, and an incomplete or
 * failed read is routed to onProfileMissing.
 */
package com.pingan.papd.ui.activities.cbdialog;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;

import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.hm.sdk.android.entity.DoctorProfile;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DoctorInfoLoader {
    /**
     * Written by the background subscriber and exposed to observers only as read-only LiveData
     * through getProfileData; each load replaces the previous value.
     */
    private MediatorLiveData<DoctorProfile> profileData = new MediatorLiveData<>();

    public LiveData<DoctorProfile> getProfileData() {
        return profileData;
    }

    public void loadDoctorProfile(long doctorId) {
        fetchDoctorProfile(doctorId);
    }


    private void fetchDoctorProfile(long doctorId) {
        Observable.just(doctorId)
                .map(new Function<Long, DoctorProfile>() {
                    @Override
                    public DoctorProfile apply(Long aLong) throws Exception {
                        // Runs on the io scheduler because of subscribeOn, so the database read
                        // stays off the main thread; the captured doctorId is used, and aLong
                        // holds the same value. If the mapped result is null, RxJava 2 rejects it
                        // and the error consumer runs instead.
                        return EntiyMapper.map(DoctorProfileDBHelper.getHelper().findByDoctorId(doctorId), DoctorProfile.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DoctorProfile>() {
                               @Override
                               public void accept(DoctorProfile profile) throws Exception {
                                   // No observeOn is applied, so this runs on the io thread and
                                   // needs postValue to reach main-thread observers; the profile
                                   // is posted even when it is incomplete.
                                   profileData.postValue(profile);

                                   if (!isProfileComplete(profile)) {
                                       onProfileMissing(doctorId);
                                   }
                               }
                           }, new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   onProfileMissing(doctorId);
                               }

                           }
                );


    }


    /**
     * Complete means non-null with a positive doctorId and non-empty imgUrl, name and deptName; a
     * profile with id 42 and a name but an empty deptName fails.
     */
    private boolean isProfileComplete(DoctorProfile profile) {
        return !(profile == null
                || profile.doctorId <= 0
                || TextUtils.isEmpty(profile.imgUrl)
                || TextUtils.isEmpty(profile.name)
                || TextUtils.isEmpty(profile.deptName));

    }


    private void onProfileMissing(long doctorId) {
    }

}
