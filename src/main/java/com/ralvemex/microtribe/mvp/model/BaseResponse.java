package com.ralvemex.microtribe.mvp.model;

/**
 * Envelope of every ApiService response: status 200 is success, 401 an invalid session; data is
 * the decrypted payload, null when there is none.
 */
public class BaseResponse<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
