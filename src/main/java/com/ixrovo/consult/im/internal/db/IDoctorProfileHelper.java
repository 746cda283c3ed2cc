/*
 * Implementations must be passed to DoctorProfileDBHelper.setHelper before use, because that
 * holder returns null until then. Every operation reads or writes DoctorProfile records and passes
 * storage failures out as the xUtils DbException, which callers must catch or declare.
 */
package com.ixrovo.consult.im.internal.db;

import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Where the app keeps its doctors' profiles; the app hands its own in through DoctorProfileDBHelper.
 */
public interface IDoctorProfileHelper {

    DoctorProfile findByDoctorId(long doctorId) throws DbException;

    List<DoctorProfile> findAll() throws DbException;

    void updateDoctorProfileChargedFlag(DoctorProfile profile) throws DbException;

    void saveOrUpdate(DoctorProfile doctorProfile) throws DbException;

    void saveOrUpdate(List<DoctorProfile> doctorProfileList) throws DbException;
}
