/*
 * Entity for a company-level system parameter. It is keyed by company, parameter name and expiry,
 * and it can hold a text value, a numeric value or both. The key can be set but not read back
 * here.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * System parameter of a company, by name and expiry.
 */
@Entity
public class Tsystemparametercompany implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsystemparametercompanyKey pk;

    private String valortexto;

    /**
     * No precision or scale is declared, unlike the balance amounts, so the column's numeric
     * limits come from the mapping defaults.
     */
    private BigDecimal valornumerico;

    public void setPk(TsystemparametercompanyKey pPk) {
        this.pk = pPk;
    }

    public String getValortexto() {
        return valortexto;
    }

    public void setValortexto(String pValortexto) {
        this.valortexto = pValortexto;
    }

    public BigDecimal getValornumerico() {
        return valornumerico;
    }

    public void setValornumerico(BigDecimal pValornumerico) {
        this.valornumerico = pValornumerico;
    }
}
