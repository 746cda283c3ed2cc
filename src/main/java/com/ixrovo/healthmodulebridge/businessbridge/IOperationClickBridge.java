/*
 * Handles a click on a function item, tagged with its click source; DEFAULT ignores the click
 * entirely.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.content.Context;

public interface IOperationClickBridge {
    IOperationClickBridge DEFAULT = new IOperationClickBridge() {
        @Override
        public void handlerFuncItemClick(Context context, String clickSource) {

        }
    };

    void handlerFuncItemClick(Context context, String clickSource);
}
