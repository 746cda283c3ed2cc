/*
 * Holds the doctor query's two fields, filled through a chained builder.
 */
package com.ixrovo.modulemessage.im.consult.entity;

/**
 * What the doctor query asks for: which doctor, and from where it is asked.
 */
public class QueryDoctorParam {

    public long doctorId;
    public String serveFrom;

    public static class Builder {
        private final QueryDoctorParam param = new QueryDoctorParam();

        public Builder doctorId(long doctorId) {
            param.doctorId = doctorId;
            return this;
        }

        public Builder serveFrom(String serveFrom) {
            param.serveFrom = serveFrom;
            return this;
        }

        public QueryDoctorParam build() {
            // Returns the builder's single instance, so setters called after build change the
            // object already returned.
            return param;
        }
    }
}
