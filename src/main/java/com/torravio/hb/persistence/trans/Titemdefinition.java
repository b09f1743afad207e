/*
 * Entity for one numbered item of a versioned transaction in a subsystem. For that item it stores
 * the debit or credit side, the category and the balance group. Its key can be set but not read
 * back.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * Item of a transaction definition: its side, category and balance group.
 */
@Entity
public class Titemdefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TitemdefinitionKey pk;

    /**
     * Held as free text with no checks, so any value the caller sets is stored as given.
     */
    private String debitocredito;

    private String categoria;

    private String cgrupobalance;

    public void setPk(TitemdefinitionKey pPk) {
        this.pk = pPk;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public void setDebitocredito(String pDebitocredito) {
        this.debitocredito = pDebitocredito;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String pCategoria) {
        this.categoria = pCategoria;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String pCgrupobalance) {
        this.cgrupobalance = pCgrupobalance;
    }
}
