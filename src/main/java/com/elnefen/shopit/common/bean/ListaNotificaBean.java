/*
 * Serializable holder for one promotion notification as a list entry, with plain getters and
 * setters over its fields. It combines promotion details, notification details and the related
 * shop bean in one flat object.
 */
package com.elnefen.shopit.common.bean;

import java.io.Serializable;

public class ListaNotificaBean  implements Serializable{

	/**
	 * The fixed version number keeps serialized copies compatible as long as it is unchanged.
	 * Serializing this object also serializes negozioBean, so that class must be Serializable as
	 * well.
	 */
	private static final long serialVersionUID = 1L;
	private byte[] thumb;
	private int promozioneId;
	private int negozioId;
	private String descrizione;
	/**
	 * This is an Integer rather than an int, so it can be null when no sold count was set.
	 */
	private Integer vendute;
	private String vaAl;
	private String vaDal;
	private String codiceABarre;
	private int idNotifica;
	/**
	 * The date is kept as unparsed text. Any parsing happens outside this class.
	 */
	private String dateScadenza;
	private String messaggio;
	private NegozioBean negozioBean;
	private int numeroTarget;
	

	public NegozioBean getNegozioBean() {
		return negozioBean;
	}

	public void setNegozioBean(NegozioBean negozioBean) {
		this.negozioBean = negozioBean;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this bean.
	 */
	public byte[] getThumb() {
		return thumb;
	}

	public void setThumb(byte[] thumb) {
		this.thumb = thumb;
	}

	public int getPromozioneId() {
		return promozioneId;
	}

	public void setPromozioneId(int promozioneId) {
		this.promozioneId = promozioneId;
	}

	public int getNegozioId() {
		return negozioId;
	}

	public void setNegozioId(int negozioId) {
		this.negozioId = negozioId;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public Integer getVendute() {
		return vendute;
	}

	public void setVendute(Integer vendute) {
		this.vendute = vendute;
	}

	public String getVaAl() {
		return vaAl;
	}

	public void setVaAl(String vaAl) {
		this.vaAl = vaAl;
	}

	public String getVaDal() {
		return vaDal;
	}

	public void setVaDal(String vaDal) {
		this.vaDal = vaDal;
	}

	public String getCodiceABarre() {
		return codiceABarre;
	}

	public void setCodiceABarre(String codiceABarre) {
		this.codiceABarre = codiceABarre;
	}

	public int getIdNotifica() {
		return idNotifica;
	}

	public void setIdNotifica(int idNotifica) {
		this.idNotifica = idNotifica;
	}

	public String getDateScadenza() {
		return dateScadenza;
	}

	public void setDateScadenza(String dateScadenza) {
		this.dateScadenza = dateScadenza;
	}

	public String getMessaggio() {
		return messaggio;
	}

	public void setMessaggio(String messaggio) {
		this.messaggio = messaggio;
	}

	public int getNumeroTarget() {
		return numeroTarget;
	}

	public void setNumeroTarget(int numeroTarget) {
		this.numeroTarget = numeroTarget;
	}


}
