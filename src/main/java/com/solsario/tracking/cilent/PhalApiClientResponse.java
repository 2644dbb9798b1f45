/*
 * Immutable holder built by the parser: each field is set once in the constructor and only read
 * afterwards.
 */
package com.solsario.tracking.cilent;

/**
 * 接口返回结果：ret 状态码，data 业务数据（JSON 文本），msg 提示信息
 */
public class PhalApiClientResponse {

    private final int ret;
    private final String data;
    private final String msg;

    public PhalApiClientResponse(int ret, String data, String msg) {
        this.ret = ret;
        this.data = data;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
