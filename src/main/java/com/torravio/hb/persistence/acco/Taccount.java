/*
 * Plain holder of four String codes with no persistence mapping, no equality and no validation:
 * each setter stores its argument as given, null included, and each getter returns it unchanged.
 * The four fields share names and types with the Tbalance setters of the same names, so values can
 * be passed across one to one.
 */
package com.torravio.hb.persistence.acco;

/**
 * Account data copied onto its balances, handed to the movement by the caller.
 */
public class Taccount {

    private String cagrupacioncontable;

    private String ctipobanca;

    private String ccalificacionriesgo;

    private String cclasificacioncontable;

    public String getCagrupacioncontable() {
        return cagrupacioncontable;
    }

    public void setCagrupacioncontable(String pCagrupacioncontable) {
        this.cagrupacioncontable = pCagrupacioncontable;
    }

    public String getCtipobanca() {
        return ctipobanca;
    }

    public void setCtipobanca(String pCtipobanca) {
        this.ctipobanca = pCtipobanca;
    }

    public String getCcalificacionriesgo() {
        return ccalificacionriesgo;
    }

    public void setCcalificacionriesgo(String pCcalificacionriesgo) {
        this.ccalificacionriesgo = pCcalificacionriesgo;
    }

    public String getCclasificacioncontable() {
        return cclasificacioncontable;
    }

    public void setCclasificacioncontable(String pCclasificacioncontable) {
        this.cclasificacioncontable = pCclasificacioncontable;
    }
}
