/*
 * Composite embedded key made of category, balance group, subsystem, company and an expiry
 * timestamp. equals and hashCode both cover all five fields, compare them null-safely and agree
 * with each other, so instances can serve as map keys and as entity identity.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of the accrual settings of a category and balance group.
 */
@Embeddable
public class TsubsystemcategorygroupKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoria;

    private String cgrupobalance;

    private String csubsistema;

    private Integer cpersona_compania;

    /**
     * Compared through Timestamp.equals, which includes nanoseconds, so two expiries at the same
     * millisecond with different nanos are different keys.
     */
    private Timestamp fhasta;

    public TsubsystemcategorygroupKey() {
    }

    public TsubsystemcategorygroupKey(String pCategoria, String pCgrupobalance, String pCsubsistema, Integer pCpersona_compania, Timestamp pFhasta) {
        this.categoria = pCategoria;
        this.cgrupobalance = pCgrupobalance;
        this.csubsistema = pCsubsistema;
        this.cpersona_compania = pCpersona_compania;
        this.fhasta = pFhasta;
    }

    @Override
    public boolean equals(Object pObject) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(pObject instanceof TsubsystemcategorygroupKey)) {
            return false;
        }
        TsubsystemcategorygroupKey other = (TsubsystemcategorygroupKey) pObject;
        return Objects.equals(categoria, other.categoria)
                && Objects.equals(cgrupobalance, other.cgrupobalance)
                && Objects.equals(csubsistema, other.csubsistema)
                && Objects.equals(cpersona_compania, other.cpersona_compania)
                && Objects.equals(fhasta, other.fhasta);
    }

    @Override
    public int hashCode() {
        // Same field set as equals, so equal keys always hash alike.
        return Objects.hash(categoria, cgrupobalance, csubsistema, cpersona_compania, fhasta);
    }
}
