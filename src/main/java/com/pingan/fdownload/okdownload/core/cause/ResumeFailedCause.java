package com.pingan.fdownload.okdownload.core.cause;

/**
 * Why a download could not go on from the bytes already on disk and starts again from the beginning.
 */
public enum ResumeFailedCause {
    /** the server answered a range request with the whole file */
    RESPONSE_PRECONDITION_FAILED
}
