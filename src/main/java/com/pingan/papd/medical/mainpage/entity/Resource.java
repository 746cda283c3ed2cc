/*
 * The constructor is private, so only the two factories build instances, and every field is final
 * once set.
 */
package com.pingan.papd.medical.mainpage.entity;

/**
 * A loaded value with its state: success, or error with a message and the data still at hand.
 */
public class Resource<T> {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    public final int status;
    public final T data;
    public final String message;

    private Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        // A success always carries a null message.
        return new Resource<>(SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        // The data passed in is kept, so error(timeout, lastCached) still lets the page show
        // lastCached next to the message.
        return new Resource<>(ERROR, data, message);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", message='" + message + "', data=" + data + '}';
    }
}
