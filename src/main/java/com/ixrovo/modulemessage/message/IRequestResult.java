/*
 * Reports either a result object or an error code, one method for each outcome.
 */
package com.ixrovo.modulemessage.message;

/**
 * The answer to a message-settings request.
 */
public interface IRequestResult {

    void onSuccess(Object result);

    void onFailed(int errorCode);
}
