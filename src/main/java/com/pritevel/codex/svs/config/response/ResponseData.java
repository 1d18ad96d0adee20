/*
 * Untyped counterpart of ResData, with the same four fields but data declared as Object, so
 * callers must cast the payload when reading it back. The empty constructor leaves all fields
 * null, and the full constructor copies each argument into its field unchanged.
 */
package com.pritevel.codex.svs.config.response;

/**
 * Body of every API answer: success flag, code, message and the payload.
 */
public class ResponseData {

    private Boolean success;

    private String code;

    private String message;

    private Object data;

    public ResponseData() {
    }

    /**
     * Takes the fields in the order success, code, message, data, the same order ResData uses.
     */
    public ResponseData(Boolean success, String code, String message, Object data) {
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
