/*
 * Builds the consulting-record request for the gateway, sends it through JKSyncRequest and reduces
 * the decoded RecordPage to a ConsultingRecordResult. RecordPage and Record are only the shapes
 * the answer is decoded into. PageReq is a chainable page holder that the request method itself
 * does not read.
 */
package com.pingan.plugin.api;

import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.pingan.api.request.Request;
import com.pingan.plugin.entity.ConsultingRecordResult;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The consultation service's (sims) requests.
 */
public class SimsApiWrapper {

    /** A page to ask for (pages from 1). */
    public static class PageReq {
        public int pageNo;
        public int pageSize;

        /**
         * Returns this so the setters chain, e.g. new PageReq().setPageNo(1).setPageSize(20).
         */
        public PageReq setPageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public PageReq setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public String toString() {
            return "PageReq{pageNo=" + pageNo + ", pageSize=" + pageSize + "}";
        }
    }

    /** The gateway's page: the records, each with its doctor. */
    static class RecordPage {
        /**
         * Null when the answer has no records; the mapping below then yields an empty result.
         */
        List<Record> value;
    }

    static class Record {
        long id;
        DoctorProfile doctorProfile;
    }

    /** One page of the user's consulting records, read off the main thread. */
    public static Observable<ConsultingRecordResult> getConsultingRecordList(int pageNo, int pageSize) {
        // Nothing is sent until the returned Observable is subscribed. The blocking send then runs
        // on an IO thread because of subscribeOn.
        Request request = new Request.Builder().setApiName("sims.getConsultingRecordListForUser")
                .addParam("pageNo", pageNo).addParam("pageSize", pageSize).build();
        return JKSyncRequest.request(request, RecordPage.class)
                .compose(RxApiResponseHelper.<RecordPage>handleResponse())
                .map(page -> {
                    ConsultingRecordResult result = new ConsultingRecordResult();
                    result.doctorProfiles = new ArrayList<>();
                    // originCount counts every record, including nulls and records without a
                    // doctor, while doctorProfiles keeps only the doctors. For example, 10 records
                    // of which 2 lack a doctor give originCount 10 and 8 profiles. With no records
                    // the count stays 0 and the list stays empty.
                    if (page.value != null) {
                        result.originCount = page.value.size();
                        for (Record r : page.value) {
                            if (r != null && r.doctorProfile != null) {
                                result.doctorProfiles.add(r.doctorProfile);
                            }
                        }
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }
}
