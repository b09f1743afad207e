/*
 * Entity linking a company and a user, through an embedded key, to an internal user code that is
 * stored apart from the key's user field.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * User of a company with its internal user code.
 */
@Entity
public class Tusercompanyid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TusercompanyidKey pk;

    private String ccodigousuario;

    public void setPk(TusercompanyidKey pPk) {
        this.pk = pPk;
    }

    public String getCcodigousuario() {
        return ccodigousuario;
    }

    public void setCcodigousuario(String pCcodigousuario) {
        this.ccodigousuario = pCcodigousuario;
    }
}
