/*
 * Serializable record of one movement with no JPA mapping and no equals or hashCode, so two
 * instances are equal only when they are the same object. Its state is a flat set of String codes,
 * boxed Integer identifiers, java.sql.Date and Timestamp dates and BigDecimal amounts, each with a
 * plain getter and setter that store and return the value unchanged. Nothing validates, converts
 * or defaults a field: every field starts null and stays so until set. Several fields share names
 * and types with TbalanceKey and Tbalance, so values can be assigned across directly.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Financial movement record. Every getter has a setter of the same type on this class, which Movement's copy
 * constructor relies on.
 */
public class Tmovement implements Serializable {

    /**
     * Fixed at 1L, so a stream written before fields were added still reads back; fields missing
     * from that stream are left null.
     */
    private static final long serialVersionUID = 1L;

    private String debitocredito;

    private String reverso;

    private String categoria;

    private String detalle;

    private String cterminal;

    private String carea_origen;

    private String carea;

    private String ccanal;

    private String cusuario;

    private String ccodigousuario;

    private String cusuario_autorizador;

    private String cconceptocontable;

    private String numerodocumento;

    private String numerodocumentofinal;

    private String codigodeposito;

    private String modo;

    private String numeromensaje_reverso;

    private String ctipopersona;

    private String ctipoidentificacion;

    private String identificacion;

    /**
     * Three separate Strings, in the same form as the subsystem, transaction and version values
     * the couple item query binds as String parameters.
     */
    private String csubsistema_transaccion;

    private String ctransaccion;

    private String versiontransaccion;

    /**
     * A second trio of the same shape with the _origen suffix; nothing on this class ties its
     * values to the trio above.
     */
    private String csubsistema_origen;

    private String ctransaccion_origen;

    private String versiontransaccion_origen;

    private String numerocomprobante;

    private String identificacionbeneficiario;

    private String nombrebeneficiario;

    private String numeropapeleta;

    /**
     * ccuenta, cmoneda_cuenta, categoria, cgrupobalance, subcuenta, ssubcuenta and
     * cpersona_compania have the same names and types as TbalanceKey's fields, so a key's getters
     * feed these setters without conversion.
     */
    private String ccuenta;

    private String cconcepto;

    private String cmoneda_cuenta;

    /**
     * codigocontable, cmonedadenominacion, codigoplazo, cestatuscuenta, cclasificacioncontable,
     * cestadooperacion, cmoneda_oficial, csubsistema, ctiposaldocategoria, provisiona,
     * cgrupoproducto and cproducto match Tbalance setters by name and String type.
     */
    private String codigocontable;

    private String cmonedadenominacion;

    private String codigoplazo;

    private String cestatuscuenta;

    private String cclasificacioncontable;

    private String cestadooperacion;

    private String cmoneda_movimiento;

    private String cmoneda_oficial;

    private String cgrupobalance;

    private String csubsistema;

    private String ctiposaldocategoria;

    private String provisiona;

    private String cgrupoproducto;

    private String cproducto;

    /**
     * Boxed Integers start null; reading one into an int through its getter throws
     * NullPointerException until it is set, and comparing two with == tests identity, not value.
     */
    private Integer cpersona_compania;

    private Integer cpersona_transaccion;

    private Integer cpersona_cliente;

    private Integer csucursal_origen;

    private Integer coficina_origen;

    private Integer rubro;

    private Integer csucursal_cuenta;

    private Integer coficina_cuenta;

    private Integer subcuenta;

    private Integer ssubcuenta;

    /**
     * java.sql.Date values are mutable and held by reference: the setters keep the caller's object
     * and the getters hand it back, so changing it in place on either side changes this record.
     */
    private Date fcontable;

    private Date fbalance;

    private Date fproceso;

    private Date fprocesocuadre;

    private Date fvalor;

    private Date fvencimiento;

    /**
     * Timestamp carries nanoseconds beyond the Date fields' precision; it is stored by reference
     * like them.
     */
    private Timestamp fappserver;

    /**
     * Amounts carry no currency of their own and no rounding: the setter keeps the BigDecimal
     * exactly as passed, scale included. Compare them with compareTo rather than equals: new
     * BigDecimal("10.5").equals(new BigDecimal("10.50")) is false while compareTo returns 0.
     */
    private BigDecimal valormonedacuenta;

    private BigDecimal valormonedaoficial;

    private BigDecimal valormonedamovimiento;

    private BigDecimal valorplanilla;

    /**
     * Nothing here limits precision or scale, whereas Tbalance declares its amount columns with
     * scale 6; a value such as 1.23456789 set here keeps all eight decimals on this object.
     */
    private BigDecimal cotizacion;

    /**
     * Same name and BigDecimal type as Tbalance's capitalreducido, so the value can be passed
     * between them directly.
     */
    private BigDecimal capitalreducido;

    public String getDebitocredito() {
        return debitocredito;
    }

    /**
     * Any String is taken, including null or an empty one; code that branches on this value must
     * handle null itself.
     */
    public void setDebitocredito(String pDebitocredito) {
        this.debitocredito = pDebitocredito;
    }

    public String getReverso() {
        return reverso;
    }

    public void setReverso(String pReverso) {
        this.reverso = pReverso;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String pCategoria) {
        this.categoria = pCategoria;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String pDetalle) {
        this.detalle = pDetalle;
    }

    public String getCterminal() {
        return cterminal;
    }

    public void setCterminal(String pCterminal) {
        this.cterminal = pCterminal;
    }

    public String getCarea_origen() {
        return carea_origen;
    }

    public void setCarea_origen(String pCarea_origen) {
        this.carea_origen = pCarea_origen;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String pCarea) {
        this.carea = pCarea;
    }

    public String getCcanal() {
        return ccanal;
    }

    public void setCcanal(String pCcanal) {
        this.ccanal = pCcanal;
    }

    public String getCusuario() {
        return cusuario;
    }

    public void setCusuario(String pCusuario) {
        this.cusuario = pCusuario;
    }

    public String getCcodigousuario() {
        return ccodigousuario;
    }

    public void setCcodigousuario(String pCcodigousuario) {
        this.ccodigousuario = pCcodigousuario;
    }

    public String getCusuario_autorizador() {
        return cusuario_autorizador;
    }

    public void setCusuario_autorizador(String pCusuario_autorizador) {
        this.cusuario_autorizador = pCusuario_autorizador;
    }

    public String getCconceptocontable() {
        return cconceptocontable;
    }

    public void setCconceptocontable(String pCconceptocontable) {
        this.cconceptocontable = pCconceptocontable;
    }

    public String getNumerodocumento() {
        return numerodocumento;
    }

    public void setNumerodocumento(String pNumerodocumento) {
        this.numerodocumento = pNumerodocumento;
    }

    public String getNumerodocumentofinal() {
        return numerodocumentofinal;
    }

    public void setNumerodocumentofinal(String pNumerodocumentofinal) {
        this.numerodocumentofinal = pNumerodocumentofinal;
    }

    public String getCodigodeposito() {
        return codigodeposito;
    }

    public void setCodigodeposito(String pCodigodeposito) {
        this.codigodeposito = pCodigodeposito;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String pModo) {
        this.modo = pModo;
    }

    public String getNumeromensaje_reverso() {
        return numeromensaje_reverso;
    }

    public void setNumeromensaje_reverso(String pNumeromensaje_reverso) {
        this.numeromensaje_reverso = pNumeromensaje_reverso;
    }

    public String getCtipopersona() {
        return ctipopersona;
    }

    public void setCtipopersona(String pCtipopersona) {
        this.ctipopersona = pCtipopersona;
    }

    public String getCtipoidentificacion() {
        return ctipoidentificacion;
    }

    public void setCtipoidentificacion(String pCtipoidentificacion) {
        this.ctipoidentificacion = pCtipoidentificacion;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String pIdentificacion) {
        this.identificacion = pIdentificacion;
    }

    public String getCsubsistema_transaccion() {
        return csubsistema_transaccion;
    }

    public void setCsubsistema_transaccion(String pCsubsistema_transaccion) {
        this.csubsistema_transaccion = pCsubsistema_transaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public void setCtransaccion(String pCtransaccion) {
        this.ctransaccion = pCtransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public void setVersiontransaccion(String pVersiontransaccion) {
        this.versiontransaccion = pVersiontransaccion;
    }

    public String getCsubsistema_origen() {
        return csubsistema_origen;
    }

    public void setCsubsistema_origen(String pCsubsistema_origen) {
        this.csubsistema_origen = pCsubsistema_origen;
    }

    public String getCtransaccion_origen() {
        return ctransaccion_origen;
    }

    public void setCtransaccion_origen(String pCtransaccion_origen) {
        this.ctransaccion_origen = pCtransaccion_origen;
    }

    public String getVersiontransaccion_origen() {
        return versiontransaccion_origen;
    }

    public void setVersiontransaccion_origen(String pVersiontransaccion_origen) {
        this.versiontransaccion_origen = pVersiontransaccion_origen;
    }

    public String getNumerocomprobante() {
        return numerocomprobante;
    }

    public void setNumerocomprobante(String pNumerocomprobante) {
        this.numerocomprobante = pNumerocomprobante;
    }

    public String getIdentificacionbeneficiario() {
        return identificacionbeneficiario;
    }

    public void setIdentificacionbeneficiario(String pIdentificacionbeneficiario) {
        this.identificacionbeneficiario = pIdentificacionbeneficiario;
    }

    public String getNombrebeneficiario() {
        return nombrebeneficiario;
    }

    public void setNombrebeneficiario(String pNombrebeneficiario) {
        this.nombrebeneficiario = pNombrebeneficiario;
    }

    public String getNumeropapeleta() {
        return numeropapeleta;
    }

    public void setNumeropapeleta(String pNumeropapeleta) {
        this.numeropapeleta = pNumeropapeleta;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String pCcuenta) {
        this.ccuenta = pCcuenta;
    }

    public String getCconcepto() {
        return cconcepto;
    }

    public void setCconcepto(String pCconcepto) {
        this.cconcepto = pCconcepto;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(String pCmoneda_cuenta) {
        this.cmoneda_cuenta = pCmoneda_cuenta;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String pCodigocontable) {
        this.codigocontable = pCodigocontable;
    }

    public String getCmonedadenominacion() {
        return cmonedadenominacion;
    }

    public void setCmonedadenominacion(String pCmonedadenominacion) {
        this.cmonedadenominacion = pCmonedadenominacion;
    }

    public String getCodigoplazo() {
        return codigoplazo;
    }

    public void setCodigoplazo(String pCodigoplazo) {
        this.codigoplazo = pCodigoplazo;
    }

    public String getCestatuscuenta() {
        return cestatuscuenta;
    }

    public void setCestatuscuenta(String pCestatuscuenta) {
        this.cestatuscuenta = pCestatuscuenta;
    }

    public String getCclasificacioncontable() {
        return cclasificacioncontable;
    }

    public void setCclasificacioncontable(String pCclasificacioncontable) {
        this.cclasificacioncontable = pCclasificacioncontable;
    }

    public String getCestadooperacion() {
        return cestadooperacion;
    }

    public void setCestadooperacion(String pCestadooperacion) {
        this.cestadooperacion = pCestadooperacion;
    }

    public String getCmoneda_movimiento() {
        return cmoneda_movimiento;
    }

    public void setCmoneda_movimiento(String pCmoneda_movimiento) {
        this.cmoneda_movimiento = pCmoneda_movimiento;
    }

    public String getCmoneda_oficial() {
        return cmoneda_oficial;
    }

    public void setCmoneda_oficial(String pCmoneda_oficial) {
        this.cmoneda_oficial = pCmoneda_oficial;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String pCgrupobalance) {
        this.cgrupobalance = pCgrupobalance;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String pCsubsistema) {
        this.csubsistema = pCsubsistema;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String pCtiposaldocategoria) {
        this.ctiposaldocategoria = pCtiposaldocategoria;
    }

    public String getProvisiona() {
        return provisiona;
    }

    public void setProvisiona(String pProvisiona) {
        this.provisiona = pProvisiona;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public void setCgrupoproducto(String pCgrupoproducto) {
        this.cgrupoproducto = pCgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public void setCproducto(String pCproducto) {
        this.cproducto = pCproducto;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer pCpersona_compania) {
        this.cpersona_compania = pCpersona_compania;
    }

    public Integer getCpersona_transaccion() {
        return cpersona_transaccion;
    }

    public void setCpersona_transaccion(Integer pCpersona_transaccion) {
        this.cpersona_transaccion = pCpersona_transaccion;
    }

    public Integer getCpersona_cliente() {
        return cpersona_cliente;
    }

    public void setCpersona_cliente(Integer pCpersona_cliente) {
        this.cpersona_cliente = pCpersona_cliente;
    }

    public Integer getCsucursal_origen() {
        return csucursal_origen;
    }

    public void setCsucursal_origen(Integer pCsucursal_origen) {
        this.csucursal_origen = pCsucursal_origen;
    }

    public Integer getCoficina_origen() {
        return coficina_origen;
    }

    public void setCoficina_origen(Integer pCoficina_origen) {
        this.coficina_origen = pCoficina_origen;
    }

    public Integer getRubro() {
        return rubro;
    }

    public void setRubro(Integer pRubro) {
        this.rubro = pRubro;
    }

    public Integer getCsucursal_cuenta() {
        return csucursal_cuenta;
    }

    public void setCsucursal_cuenta(Integer pCsucursal_cuenta) {
        this.csucursal_cuenta = pCsucursal_cuenta;
    }

    public Integer getCoficina_cuenta() {
        return coficina_cuenta;
    }

    public void setCoficina_cuenta(Integer pCoficina_cuenta) {
        this.coficina_cuenta = pCoficina_cuenta;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public void setSubcuenta(Integer pSubcuenta) {
        this.subcuenta = pSubcuenta;
    }

    public Integer getSsubcuenta() {
        return ssubcuenta;
    }

    public void setSsubcuenta(Integer pSsubcuenta) {
        this.ssubcuenta = pSsubcuenta;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date pFcontable) {
        this.fcontable = pFcontable;
    }

    public Date getFbalance() {
        return fbalance;
    }

    public void setFbalance(Date pFbalance) {
        this.fbalance = pFbalance;
    }

    public Date getFproceso() {
        return fproceso;
    }

    public void setFproceso(Date pFproceso) {
        this.fproceso = pFproceso;
    }

    public Date getFprocesocuadre() {
        return fprocesocuadre;
    }

    public void setFprocesocuadre(Date pFprocesocuadre) {
        this.fprocesocuadre = pFprocesocuadre;
    }

    public Date getFvalor() {
        return fvalor;
    }

    public void setFvalor(Date pFvalor) {
        this.fvalor = pFvalor;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    public void setFvencimiento(Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    /**
     * Returns the stored Timestamp object itself, so setNanos or setTime on the result changes
     * this record.
     */
    public Timestamp getFappserver() {
        return fappserver;
    }

    /**
     * Keeps the caller's Timestamp; the field stays null until this is called, since nothing here
     * fills it from a clock.
     */
    public void setFappserver(Timestamp pFappserver) {
        this.fappserver = pFappserver;
    }

    public BigDecimal getValormonedacuenta() {
        return valormonedacuenta;
    }

    /**
     * Null is kept as null and no zero is substituted, so adding to an unset amount throws
     * NullPointerException.
     */
    public void setValormonedacuenta(BigDecimal pValormonedacuenta) {
        this.valormonedacuenta = pValormonedacuenta;
    }

    public BigDecimal getValormonedaoficial() {
        return valormonedaoficial;
    }

    public void setValormonedaoficial(BigDecimal pValormonedaoficial) {
        this.valormonedaoficial = pValormonedaoficial;
    }

    /**
     * Returns null until set; arithmetic on the result must check it first.
     */
    public BigDecimal getValormonedamovimiento() {
        return valormonedamovimiento;
    }

    public void setValormonedamovimiento(BigDecimal pValormonedamovimiento) {
        this.valormonedamovimiento = pValormonedamovimiento;
    }

    public BigDecimal getValorplanilla() {
        return valorplanilla;
    }

    public void setValorplanilla(BigDecimal pValorplanilla) {
        this.valorplanilla = pValorplanilla;
    }

    public BigDecimal getCotizacion() {
        return cotizacion;
    }

    /**
     * Only this field changes; nothing here recomputes valormonedaoficial, valormonedacuenta or
     * valormonedamovimiento from the new value.
     */
    public void setCotizacion(BigDecimal pCotizacion) {
        this.cotizacion = pCotizacion;
    }

    public BigDecimal getCapitalreducido() {
        return capitalreducido;
    }

    public void setCapitalreducido(BigDecimal pCapitalreducido) {
        this.capitalreducido = pCapitalreducido;
    }
}
