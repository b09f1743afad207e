package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * Loggers of the application.
 */
public class TorravioLogger {

    /**
     * The logger named after the class that asks for it.
     */
    public static Logger getLogger() {
        return Logger.getLogger(new Throwable().getStackTrace()[1].getClassName());
    }
}
