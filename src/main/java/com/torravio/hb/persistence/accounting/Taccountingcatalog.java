/*
 * Entity with an embedded three-part key and one String flag; the key can only be set, not read,
 * through this class, and movimiento is stored with no check on its value.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * Accounting catalogue entry; movimiento tells whether the code takes movements.
 */
@Entity
public class Taccountingcatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingcatalogKey pk;

    private String movimiento;

    public void setPk(TaccountingcatalogKey pPk) {
        this.pk = pPk;
    }

    public String getMovimiento() {
        return movimiento;
    }

    public void setMovimiento(String pMovimiento) {
        this.movimiento = pMovimiento;
    }
}
