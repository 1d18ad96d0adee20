/*
 * Untyped success response. Every constructor sets success to TRUE. The first two use code "00000"
 * and the fixed message, and the third takes the code and message from the caller.
 */
package com.pritevel.codex.svs.config.response;

@Deprecated
public class SuccessResponseData extends ResponseData {

    public SuccessResponseData() {
        super(Boolean.TRUE, "00000", "请求成功", null);
    }

    public SuccessResponseData(Object data) {
        super(Boolean.TRUE, "00000", "请求成功", data);
    }

    public SuccessResponseData(String code, String message, Object data) {
        super(Boolean.TRUE, code, message, data);
    }

}
