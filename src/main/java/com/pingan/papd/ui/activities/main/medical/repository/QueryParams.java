/*
 * Bundles the inputs for an enterprise-details query: a Context plus success and error RxJava
 * consumers. Instances come only from Builder, whose setters return the builder for chaining.
 * build copies the builder's current field values into a new QueryParams through the private
 * constructor, so later builder calls don't change an instance already built.
 */
package com.pingan.papd.ui.activities.main.medical.repository;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.EnterpriseDetails;

import io.reactivex.functions.Consumer;

public class QueryParams {

    private Context context;
    private Consumer<EnterpriseDetails> successCallback;
    private Consumer<Throwable> errorCallback;

    private QueryParams(Builder builder) {
        this.context = builder.context;
        this.successCallback  = builder.successCallback;
        this.errorCallback = builder.errorCallback;
    }

    public final static class Builder {
        private Context context;
        private Consumer<EnterpriseDetails> successCallback;
        private Consumer<Throwable> errorCallback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSuccessCallback(Consumer<EnterpriseDetails> successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public QueryParams build() {
            return new QueryParams(this);
        }
    }
}
