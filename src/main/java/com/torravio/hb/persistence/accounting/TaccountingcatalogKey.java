/*
 * Three-field composite key compared and hashed by value; Objects.equals makes null fields equal
 * only to null, and a null argument to equals returns false through instanceof.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of an accounting catalogue entry.
 */
@Embeddable
public class TaccountingcatalogKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigocontable;

    private Integer cpersona_compania;

    /**
     * Timestamp keeps nanoseconds and Timestamp.equals compares them, so two keys whose fhasta
     * differ only by one nanosecond are different keys.
     */
    private Timestamp fhasta;

    public TaccountingcatalogKey() {
    }

    public TaccountingcatalogKey(String pCodigocontable, Integer pCpersona_compania, Timestamp pFhasta) {
        this.codigocontable = pCodigocontable;
        this.cpersona_compania = pCpersona_compania;
        this.fhasta = pFhasta;
    }

    @Override
    public boolean equals(Object pObject) {
        if (!(pObject instanceof TaccountingcatalogKey)) {
            return false;
        }
        TaccountingcatalogKey other = (TaccountingcatalogKey) pObject;
        return Objects.equals(codigocontable, other.codigocontable)
                && Objects.equals(cpersona_compania, other.cpersona_compania)
                && Objects.equals(fhasta, other.fhasta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(codigocontable, cpersona_compania, fhasta);
    }
}
