/*
 * Implements doctor profile storage on the xUtils database from DBManager. Each call fetches the
 * database utilities again using the application context. Rows are matched on the doctor_id
 * column. Both saveOrUpdate forms let the library insert new rows or update existing ones.
 */
package com.pingan.plugin.consultim;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ixrovo.consult.im.internal.db.IDoctorProfileHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.pingan.db.DBManager;

import java.util.List;

public class IDoctorProfileHelperImpl implements IDoctorProfileHelper {

    @Override
    public DoctorProfile findByDoctorId(long doctorId) throws DbException {
        // Returns the first row whose doctor_id matches, or null when there is none.
        return DBManager
                .getDbUtils(getContext())
                .findFirst(
                        Selector.from(DoctorProfile.class).where("doctor_id", "=", doctorId));
    }

    @Override
    public List<DoctorProfile> findAll() throws DbException {
        return DBManager
                .getDbUtils(getContext()).findAll(
                        DoctorProfile.class);
    }

    @Override
    public void updateDoctorProfileChargedFlag(DoctorProfile profile) throws DbException {
        // Only the isCharged column is written, for the rows matching the profile's doctorId, so
        // other fields in the database stay untouched.
        DBManager.getDbUtils(getContext()).update(
                profile,
                WhereBuilder.b("doctor_id", "=", profile.doctorId),
                "isCharged");
    }

    @Override
    public void saveOrUpdate(DoctorProfile doctorProfile) throws DbException {
        DBManager.getDbUtils(getContext()).saveOrUpdate(doctorProfile);
    }

    @Override
    public void saveOrUpdate(List<DoctorProfile> doctorProfileList) throws DbException {
        DBManager.getDbUtils(getContext()).saveOrUpdateAll(doctorProfileList);
    }

    private Context getContext() {

        // The application context is used rather than an activity context, so database access does
        // not depend on any screen's lifetime.
        return com.pingan.papd.PriDocApplication.getAppContext();
    }
}
