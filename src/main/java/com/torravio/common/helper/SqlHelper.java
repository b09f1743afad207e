/*
 * Singleton that reads a Tcurrencyid by its id through Helper.getBean on the thread's session,
 * returning null when no row exists.
 */
package com.torravio.common.helper;

import com.torravio.common.Helper;
import com.torravio.hb.persistence.gene.Tcurrencyid;

/**
 * Reads of reference rows.
 */
public class SqlHelper {

    private static final SqlHelper INSTANCE = new SqlHelper();

    public static SqlHelper getInstance() {
        return INSTANCE;
    }

    public Tcurrencyid getTcurrencyid(String pCurrency) {
        return (Tcurrencyid) Helper.getBean(Tcurrencyid.class, pCurrency);
    }
}
