/*
 * Four-field embedded key of a transaction item: subsystem, transaction, transaction version and
 * item number. equals and hashCode cover the same fields null-safely, so lookups match only when
 * all four agree.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a transaction item definition.
 */
@Embeddable
public class TitemdefinitionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    /**
     * A boxed Integer, so Objects.equals compares by value rather than identity, and two nulls
     * count as equal.
     */
    private Integer rubro;

    public TitemdefinitionKey() {
    }

    public TitemdefinitionKey(String pCsubsistema, String pCtransaccion, String pVersiontransaccion, Integer pRubro) {
        this.csubsistema = pCsubsistema;
        this.ctransaccion = pCtransaccion;
        this.versiontransaccion = pVersiontransaccion;
        this.rubro = pRubro;
    }

    @Override
    public boolean equals(Object pObject) {
        if (!(pObject instanceof TitemdefinitionKey)) {
            return false;
        }
        TitemdefinitionKey other = (TitemdefinitionKey) pObject;
        // The version is part of the comparison, so the same item under another transaction
        // version is a different key.
        return Objects.equals(csubsistema, other.csubsistema)
                && Objects.equals(ctransaccion, other.ctransaccion)
                && Objects.equals(versiontransaccion, other.versiontransaccion)
                && Objects.equals(rubro, other.rubro);
    }

    @Override
    public int hashCode() {
        return Objects.hash(csubsistema, ctransaccion, versiontransaccion, rubro);
    }
}
