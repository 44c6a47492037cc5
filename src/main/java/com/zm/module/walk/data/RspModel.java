package com.zm.module.walk.data;

/**
 * The envelope of every answer of the app's server: error_code (0 is success), message, data.
 * Plain Java, so callers may read it as properties (error_code, data) or getters (getError_code()).
 */
public class RspModel<T> {
    /**
     * Callers in this module read data only when this is 0; any other code is treated as no
     * answer.
     */
    private int error_code;
    private String message;
    private T data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RspModel{error_code=" + error_code + ", message=" + message + ", data=" + data + "}";
    }
}
