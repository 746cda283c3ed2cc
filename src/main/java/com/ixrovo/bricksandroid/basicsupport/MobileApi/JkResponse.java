/*
 * Holds the result of one API call, built through a nested Builder whose package-visible fields
 * can be set directly or through chained setters. The builder starts with status -1, error code
 * -100, null strings and zero times, and build copies these into final fields. Only the error
 * code, error message and request have getters. toString renders the error code through
 * ApiErrorCode.getErrorString.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ApiErrorCode;

public class JkResponse {
    protected final JkRequest request;
    protected final int status;
    protected final int errorCode;
    protected final String errorMessage;
    protected final String errorDetail;
    protected final String apiResult;
    protected final String traceId;
    protected final long startTime;
    protected final long endTime;
    protected final long receiveTime;


    private JkResponse(Builder builder) {
        this.request = builder.request;
        this.status = builder.status;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
        this.errorDetail = builder.errorDetail;
        this.apiResult = builder.apiResult;
        this.traceId = builder.traceId;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.receiveTime = builder.receiveTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public JkRequest getRequest() {
        return request;
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    public static class Builder {
        /**
         * Null until setRequest is called; toString reads request.apiName, so it needs a request.
         */
        JkRequest request;
        int status = -1;
        /**
         * -100 stands for an error code that was never set.
         */
        int errorCode = -100;
        String errorMessage = null;
        String apiResult = null;
        String errorDetail = null;
        String traceId = null;
        /**
         * Start, end and receive times are 0 until set.
         */
        long startTime = 0;
        long endTime = 0;
        long receiveTime = 0;

        public Builder setRequest(JkRequest request) {
            this.request = request;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setApiResult(String apiResult) {
            this.apiResult = apiResult;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setReceiveTime(long receiveTime) {
            this.receiveTime = receiveTime;
            return this;
        }


        /**
         * The builder can be reused; each call captures its current values in a new response.
         */
        public JkResponse build() {
            return new JkResponse(this);
        }
    }

    @Override
    public String toString() {
        // For example, a request named "user.logout" with status 200 gives
        // "JkResponse{apiName='user.logout',200, " followed by the string that ApiErrorCode
        // returns for the error code.
        return "JkResponse{" +
                "apiName='" + request.apiName + "'," +
                status +
                ", " + ApiErrorCode.getErrorString(errorCode);
    }


}
