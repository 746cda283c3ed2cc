// Stand-in API gateway (see Gateway): a failed call.
package com.ixrovo.stub.gateway;

/**
 * Thrown by a handler to fail the call. A negative code is a gateway error (stat.code, e.g. -140
 * parameter error, -260 wrong SMS code, -360 token error); a positive one is a business error, which
 * the app reads from stat.stateList[0].code while stat.code stays 0.
 */
public class GatewayError extends RuntimeException {
    public final int code;

    public GatewayError(int code, String message) {
        super(message);
        this.code = code;
    }
}
