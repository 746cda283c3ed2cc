/*
 * Runnable that builds the held response when run and passes it to
 * JkErrorDispatcher.dispatchErrorAlt.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

final class ErrorDispatchTask implements Runnable {

    JkResponse.Builder responseBuilder;

    @Override
    public void run() {
        // responseBuilder must be assigned before run; the response is built at run time, so it
        // reflects builder changes made up to then.
        JkErrorDispatcher.dispatchErrorAlt(responseBuilder.build());
    }

}
