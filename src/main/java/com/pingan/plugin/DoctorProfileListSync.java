/*
 * Syncs the consulting record list page by page and stores the resulting doctor profiles locally.
 * startSync begins at page 1 with 20 records per page and returns null at once, while
 * getPageAndNext chains page requests until a page reports fewer records than the page size.
 * syncDoctorProfiles turns each page into a profile list, filters it, and saves it on the io
 * scheduler. Profiles with an empty type or type "EXPERT" are saved. Profiles of any other type
 * with a nonzero id have their IM messages deleted. The PageReq object is shared by every step,
 * and its page number is advanced in place.
 */
package com.pingan.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.ixrovo.consult.im.internal.doc.ISync;
import com.ixrovo.modulemessage.im.IMMessageManager;
import com.pingan.papd.PriDocApplication;
import com.pingan.plugin.api.SimsApiWrapper;
import com.pingan.plugin.entity.ConsultingRecordResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DoctorProfileListSync implements ISync {

    @Override
    public Object sync(Object o) {
        return startSync(o);
    }

    public Void startSync(Object object) {
        // The work runs asynchronously, so the caller gets null before any page has been fetched
        // or saved.
        syncDoctorProfiles(new SimsApiWrapper.PageReq().setPageNo(1).setPageSize(20));
        return null;
    }

    /**
     * 获取第n页的数据
     * @param pageReq 网络请求入参和其它参数实体
     */
    private Observable<ConsultingRecordResult> getPageAndNext(final SimsApiWrapper.PageReq pageReq) {
        Log.d("DoctorProfileListSync", "consultAssist--->getPageAndNext: pageReq=" + pageReq.toString());
        // Example with pageSize 20: page 1 reports originCount 20, so pageNo becomes 2 and page 2
        // follows; page 2 reports 7, which is below 20, so paging stops. A last page that is
        // exactly full causes one more page request.
        return SimsApiWrapper.getConsultingRecordList(pageReq.pageNo, pageReq.pageSize)
                .concatMap(new Function<ConsultingRecordResult, Observable<ConsultingRecordResult>>() {
                    @Override
                    public Observable<ConsultingRecordResult> apply(@NonNull ConsultingRecordResult response) throws Exception {
                        // A null response ends this branch with no item, so no further pages are
                        // requested.
                        if (response == null) {
                            return Observable.empty();
                        }
                        Log.d("DoctorProfileListSync", "consultAssist--->getPageAndNext: onResponse---> orginCount=" + response.originCount);
                        if (response.originCount < pageReq.pageSize) {
                            return Observable.just(response);
                        }
                        // Advancing pageNo on the shared req, then concatWith, makes this page's
                        // item come out before any item of the next page.
                        pageReq.pageNo = pageReq.pageNo + 1;
                        return Observable.just(response).concatWith(getPageAndNext(pageReq));
                    }
                });
    }

    /**
     * 同步所有就诊后结束的资料列表
     */
    private void syncDoctorProfiles(final SimsApiWrapper.PageReq req) {
        final CompositeDisposable disposable = new CompositeDisposable();
        // concatMap keeps pages in request order, so saves and deletions follow page order.
        disposable.add(getPageAndNext(req)
                .concatMap(new Function<ConsultingRecordResult, ObservableSource<List<DoctorProfile>>>() {
                    @Override
                    public ObservableSource<List<DoctorProfile>> apply(@NonNull ConsultingRecordResult resp) throws Exception {
                        List<DoctorProfile> doctorProfileList = resp.getDoctorProfiles();
                        Log.d("DoctorProfileListSync", "consultAssist--->apiSync: doctorProfileList.size=" + (doctorProfileList == null ? 0 : doctorProfileList.size()));
                        // A missing list becomes empty, so the filter loop still runs and saves
                        // nothing for that page.
                        if (doctorProfileList == null) {
                            doctorProfileList = new ArrayList<>();
                        }
                        return Observable.just(doctorProfileList);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<DoctorProfile>>() {
                               @Override
                               public void accept(@NonNull List<DoctorProfile> doctorProfiles) throws Exception {
                                   // This runs on an io thread once per page, so the database
                                   // writes and message deletions stay off the emitting thread.
                                   List<DoctorProfile> allMainDoctorProfile = filterMainDoctors(doctorProfiles, req);
                                   int mainDoctorCount = allMainDoctorProfile.size();
                                   Log.d("DoctorProfileListSync", "consultAssist--->apiSync: 过滤后的主医生size=" + mainDoctorCount);
                                   // Pages with no kept profiles skip the database call. A
                                   // DbException is only printed, and later pages still arrive.
                                   if(mainDoctorCount>0){
                                       try {
                                           DoctorProfileDBHelper.getHelper().saveOrUpdate(allMainDoctorProfile);
                                       } catch (DbException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // An error ends the whole chain, so the remaining pages are not
                                // fetched.
                                throwable.printStackTrace();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("DoctorProfileListSync", "consultAssist--->apiSync:--->onComplete......");
                                // The container is disposed only on completion.
                                disposable.dispose();
                            }
                        }));
    }

    /**
     * 过滤掉主医生，且删除脏数据
     */
    private List<DoctorProfile> filterMainDoctors(List<DoctorProfile> all, SimsApiWrapper.PageReq req) {
        List<DoctorProfile> allMainDoctorProfile = new ArrayList<>();
        for (DoctorProfile profile : all) {
            if (profile == null) {
                continue;
            }
            final String doctorType = profile.doctorType;
            // Type is compared after trimming, so " EXPERT " is kept too, and a null or empty type
            // also counts as kept.
            if (TextUtils.isEmpty(doctorType) || "EXPERT".equals(doctorType.trim())) {//如果是特邀医生,不过滤
                allMainDoctorProfile.add(profile);
            } else { //过滤掉主医生
                // An id of 0 is treated as no id, so nothing is deleted for it.
                if (profile.doctorId != 0) {
                    removeDirtyDataFromMsgBox(profile.doctorId);//删除脏数据
                }
            }
        }
        return allMainDoctorProfile;
    }

    /**
     * 删除消息列表中的主医生脏数据
     */
    private void removeDirtyDataFromMsgBox(long doctorId) {
        Log.d("DoctorProfileListSync", "consultAssist--->removeDirtyDataFromMsgBox: 医生" + doctorId +" will be remove!");
        // The doctor id is passed as a decimal string key.
        IMMessageManager.deleteIMMessage(PriDocApplication.getAppContext(), doctorId + "");
    }
}
