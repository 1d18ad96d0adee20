/*
 * Generic form of the API answer body, so the payload keeps its static type T for code that reads
 * getData. The no-argument constructor leaves every field null, which suits deserializers, while
 * the four-argument constructor sets all fields at once.
 */
package com.pritevel.codex.svs.config.response;

/**
 * Typed body of an API answer: success flag, code, message and the payload.
 */
public class ResData<T> {

    private Boolean success;

    private String code;

    private String message;

    private T data;

    public ResData() {
    }

    /**
     * The arguments are stored in the order success, code, message, data, and none of them is
     * checked.
     */
    public ResData(Boolean success, String code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
