package com.sollelix.android.protocols.base;

/**
 * 失败实体类
 *
 */
public final class FailEntity {
    //错误码
    public int code;
    //错误描述
    public String message;
    //错误对象
    public Object obj;
    // TRUE when the server answered with this error code (not a transport failure)
    public Boolean fromServer;

    /**
     * obj is left null. Callers that need an attached object set it directly.
     */
    public FailEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FailEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
