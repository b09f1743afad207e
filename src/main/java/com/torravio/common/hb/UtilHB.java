/*
 * Wraps one HQL query, created on the thread's current session when the UtilHB is built, so it
 * must be built and run while that session is open. Parameters are bound by name; the setters
 * differ only in their declared types. getList throws HB004 on an empty result, getObject returns
 * the first row or null, and getScroll scrolls the results.
 */
package com.torravio.common.hb;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;

import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.ScrollableResults;
import org.hibernate.query.Query;

/**
 * Runs an HQL query on the current session with named parameters.
 */
public class UtilHB {

    private final Query<?> query;

    public UtilHB(String pHql) {
        this.query = Helper.getSession().createQuery(pHql);
    }

    /**
     * Reads the rows of pAlias with pLockMode.
     */
    public UtilHB(String pHql, LockMode pLockMode, String pAlias) {
        this(pHql);
        // The lock mode applies only to the rows of the alias pAlias.
        this.query.setLockMode(pAlias, pLockMode);
    }

    public void setString(String pName, String pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setInteger(String pName, Integer pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setDate(String pName, Date pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setTimestamp(String pName, Date pValue) {
        this.query.setParameter(pName, pValue);
    }

    /**
     * The rows; HB004 when no row matches.
     */
    @SuppressWarnings("rawtypes")
    public List getList() {
        List list = this.query.list();
        if (list.isEmpty()) {
            // The message has no placeholders, so the empty params leave it unchanged, and
            // TorravioException prefixes the code.
            throw new TorravioException("HB004", "NO EXISTEN REGISTROS PARA LA CONSULTA", new Object[0]);
        }
        return list;
    }

    /**
     * The first row, or null.
     */
    public Object getObject() {
        // Every matching row is loaded before the first one is taken.
        List<?> list = this.query.list();
        return list.isEmpty() ? null : list.get(0);
    }

    public ScrollableResults getScroll() {
        return this.query.scroll();
    }
}
