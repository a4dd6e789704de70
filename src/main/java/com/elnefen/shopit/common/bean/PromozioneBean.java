/*
 * Serializable promotion record with shop id, description, image, sold count, validity texts,
 * barcode and notification fields. Every field is public, so code can read and write fields
 * directly as well as through the accessors.
 */
package com.elnefen.shopit.common.bean;

import java.io.Serializable;

public class PromozioneBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Writing these public fields directly skips the setters. The setters do nothing beyond
	 * assignment, so both routes give the same result.
	 */
	public int promozioneId;
	public int negozioId;
	public String descrizione;
	/**
	 * The byte array and fotoString are separate fields. Setting one does not update the other.
	 */
	public byte[] foto;
	/**
	 * Nullable, unlike the int id fields, which default to 0.
	 */
	public Integer vendute;
	public String messaggio;
	public String vaAl;
	public String vaDal;
	public String codiceABarre;
	public String fotoString;
	/**
	 * Stored as a String here, while NotificaBean and ListaNotificaBean hold idNotifica as an int.
	 */
	public String idNotifica;
	public String evento;

	public String getEvento() {
		return evento;
	}

	public void setEvento(String evento) {
		this.evento = evento;
	}

	public String getIdNotifica() {
		return idNotifica;
	}

	public void setIdNotifica(String idNotifica) {
		this.idNotifica = idNotifica;
	}

	public String getFotoString() {
		return fotoString;
	}

	public void setFotoString(String fotoString) {
		this.fotoString = fotoString;
	}

	public String getCodiceABarre() {
		return codiceABarre;
	}

	public void setCodiceABarre(String codiceABarre) {
		this.codiceABarre = codiceABarre;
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

	/**
	 * Returns the array itself without a copy.
	 */
	public byte[] getFoto() {
		return foto;
	}

	public void setFoto(byte[] foto) {
		this.foto = foto;
	}

	public String getMessaggio() {
		return messaggio;
	}

	public void setMessaggio(String messaggio) {
		this.messaggio = messaggio;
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

	public Integer getVendute() {
		return vendute;
	}

	public void setVendute(Integer vendute) {
		this.vendute = vendute;
	}

}
