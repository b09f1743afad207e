/*
 * Plain holder of seven String attributes with no persistence mapping, no equality and no
 * validation; every setter stores its argument as given and every getter returns it. principal,
 * provisiona, ctiposaldocategoria, disminuyesaldo and codigocontable share names and String type
 * with Tbalance setters, so those values can be passed across directly.
 */
package com.torravio.hb.persistence.fin;

/**
 * Detail of a balance category, handed to the movement by the caller.
 */
public class Tcategorydetail {

    private String principal;

    /**
     * actualizasaldofechavalor and permitesaldonegativo have no field of the same name on
     * Tbalance, so they exist only on this holder among the types shown.
     */
    private String actualizasaldofechavalor;

    private String permitesaldonegativo;

    private String provisiona;

    private String ctiposaldocategoria;

    private String disminuyesaldo;

    private String codigocontable;

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String pPrincipal) {
        this.principal = pPrincipal;
    }

    public String getActualizasaldofechavalor() {
        return actualizasaldofechavalor;
    }

    public void setActualizasaldofechavalor(String pActualizasaldofechavalor) {
        this.actualizasaldofechavalor = pActualizasaldofechavalor;
    }

    public String getPermitesaldonegativo() {
        return permitesaldonegativo;
    }

    public void setPermitesaldonegativo(String pPermitesaldonegativo) {
        this.permitesaldonegativo = pPermitesaldonegativo;
    }

    public String getProvisiona() {
        return provisiona;
    }

    public void setProvisiona(String pProvisiona) {
        this.provisiona = pProvisiona;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String pCtiposaldocategoria) {
        this.ctiposaldocategoria = pCtiposaldocategoria;
    }

    public String getDisminuyesaldo() {
        return disminuyesaldo;
    }

    public void setDisminuyesaldo(String pDisminuyesaldo) {
        this.disminuyesaldo = pDisminuyesaldo;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String pCodigocontable) {
        this.codigocontable = pCodigocontable;
    }
}
