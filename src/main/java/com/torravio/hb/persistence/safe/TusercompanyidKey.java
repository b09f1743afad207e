/*
 * Two-field embedded key of company and user. equals and hashCode use both fields null-safely and
 * consistently, so a key built with the two-argument constructor finds a stored one with the same
 * values.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a company user.
 */
@Embeddable
public class TusercompanyidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    public TusercompanyidKey() {
    }

    public TusercompanyidKey(Integer pCpersona_compania, String pCusuario) {
        this.cpersona_compania = pCpersona_compania;
        this.cusuario = pCusuario;
    }

    @Override
    public boolean equals(Object pObject) {
        // instanceof also handles null, so equals(null) is false.
        if (!(pObject instanceof TusercompanyidKey)) {
            return false;
        }
        TusercompanyidKey other = (TusercompanyidKey) pObject;
        return Objects.equals(cpersona_compania, other.cpersona_compania)
                && Objects.equals(cusuario, other.cusuario);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cpersona_compania, cusuario);
    }
}
