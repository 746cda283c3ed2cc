/*
 * Generic wrapper for a gateway answer, where the caller chooses the content type.
 */
package com.pingan.api.response;

/**
 * The answer to one gateway call: code 0 and its content on success, else the error code and the
 * gateway's message.
 */
public class ApiResponse<T> {

    public int code;
    public String message;
    public T content;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message, T content) {
        this.code = code;
        this.message = message;
        this.content = content;
    }

    /**
     * Only code 0 counts as success, and a response made with the empty constructor also has code
     * 0, so it reads as success until code is set.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message=" + message + ", content=" + content + '}';
    }
}
