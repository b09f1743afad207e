/*
 * Entity keyed by an embedded TsubsystemcategorygroupKey that holds one text setting,
 * provisionahasta. The key has a setter but no getter, so only the persistence layer reads it
 * back.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * Accrual settings of a category and balance group in a subsystem.
 */
@Entity
public class Tsubsystemcategorygroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsubsystemcategorygroupKey pk;

    private String provisionahasta;

    public void setPk(TsubsystemcategorygroupKey pPk) {
        this.pk = pPk;
    }

    public String getProvisionahasta() {
        return provisionahasta;
    }

    public void setProvisionahasta(String pProvisionahasta) {
        this.provisionahasta = pProvisionahasta;
    }
}
