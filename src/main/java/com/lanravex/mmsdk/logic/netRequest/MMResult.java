package com.lanravex.mmsdk.logic.netRequest;

/**
 * The result of one request: the server's code, its data or error message, and the request's
 * action type and extra data.
 */
public class MMResult {

    /**
     * All fields start at 0 or null. data and extendData are untyped, so readers must cast them.
     */
    private int code;
    private Object data;
    private String errorMsg;
    private int actionType;
    private Object extendData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Object getExtendData() {
        return extendData;
    }

    public void setExtendData(Object extendData) {
        this.extendData = extendData;
    }
}
