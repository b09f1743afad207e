package com.torravio.common.exception;

import java.text.MessageFormat;

/**
 * Application error with its code; the {0}-style placeholders of the message take the params.
 */
public class TorravioException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public TorravioException(String pCode, String pMessage, Object[] pParams) {
        super(pCode + " " + MessageFormat.format(pMessage, pParams));
        this.code = pCode;
    }

    public String getCode() {
        return code;
    }
}
