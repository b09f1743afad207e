package com.torravio.common;

/**
 * Detail of the request that runs on the current thread, set by the caller.
 */
public class RequestData {

    private static final ThreadLocal<RequestDetail> DETAIL = new ThreadLocal<RequestDetail>();

    public static RequestDetail getDetail() {
        return DETAIL.get();
    }

    public static void setDetail(RequestDetail pDetail) {
        DETAIL.set(pDetail);
    }
}
