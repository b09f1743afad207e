/*
 * Three-field embedded key of a company system parameter. Both equals and hashCode use company,
 * parameter code and expiry, compared null-safely, which keeps them consistent for hash lookups
 * and entity identity.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a company system parameter.
 */
@Embeddable
public class TsystemparametercompanyKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cparametrosistema;

    /**
     * Timestamp equality includes nanoseconds, so a lookup key must carry the exact stored expiry
     * to match.
     */
    private Timestamp fhasta;

    public TsystemparametercompanyKey() {
    }

    public TsystemparametercompanyKey(Integer pCpersona_compania, String pCparametrosistema, Timestamp pFhasta) {
        this.cpersona_compania = pCpersona_compania;
        this.cparametrosistema = pCparametrosistema;
        this.fhasta = pFhasta;
    }

    @Override
    public boolean equals(Object pObject) {
        if (!(pObject instanceof TsystemparametercompanyKey)) {
            return false;
        }
        TsystemparametercompanyKey other = (TsystemparametercompanyKey) pObject;
        // Objects.equals lets null fields match each other, so a key with a null company equals
        // another key with a null company.
        return Objects.equals(cpersona_compania, other.cpersona_compania)
                && Objects.equals(cparametrosistema, other.cparametrosistema)
                && Objects.equals(fhasta, other.fhasta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cpersona_compania, cparametrosistema, fhasta);
    }
}
