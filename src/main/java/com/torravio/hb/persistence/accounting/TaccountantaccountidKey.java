/*
 * Composite key of two fields compared by value, as JPA needs for embedded identifiers; equals and
 * hashCode read the same two fields, so equal keys always hash alike.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a company accounting code.
 */
@Embeddable
public class TaccountantaccountidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigocontable;

    private Integer cpersona_compania;

    /**
     * No-argument constructor for the persistence provider, which fills the fields itself.
     */
    public TaccountantaccountidKey() {
    }

    public TaccountantaccountidKey(String pCodigocontable, Integer pCpersona_compania) {
        this.codigocontable = pCodigocontable;
        this.cpersona_compania = pCpersona_compania;
    }

    @Override
    public boolean equals(Object pObject) {
        // A null argument fails instanceof and returns false; two keys with both fields null
        // compare equal because Objects.equals treats null as equal to null.
        if (!(pObject instanceof TaccountantaccountidKey)) {
            return false;
        }
        TaccountantaccountidKey other = (TaccountantaccountidKey) pObject;
        return Objects.equals(codigocontable, other.codigocontable)
                && Objects.equals(cpersona_compania, other.cpersona_compania);
    }

    @Override
    public int hashCode() {
        return Objects.hash(codigocontable, cpersona_compania);
    }
}
