package com.torravio.common.logger;

/**
 * Finds who called a method, for the logs.
 */
public class CallerFinder {

    /**
     * Class and method of the code that called the method asking.
     */
    public static String getCallerName() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName();
    }
}
