/*
 * Typed success wrapper with success true, code "00000" and a fixed message. create is a shortcut
 * that takes only the payload.
 */
package com.pritevel.codex.svs.config.response;

public class SuccessResData<T> extends ResData<T> {
    public SuccessResData(Boolean success, String code, String message, T data) {
        super(success, code, message, data);
    }

    public static <T> SuccessResData<T> create(T data) {
        return new SuccessResData<>(true, "00000", "请求成功", data);
    }
}
