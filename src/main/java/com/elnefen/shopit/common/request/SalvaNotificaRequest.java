/*
 * Mutable holder of the ten values of a SalvaNotifica request, read and written through plain
 * getters and setters that do no validation or conversion.
 */
package com.elnefen.shopit.common.request;

public class SalvaNotificaRequest {

	/**
	 * Primitive, so a negozioId that is never set reads as 0 rather than null, unlike
	 * promozioneId, which is a nullable Integer.
	 */
	private int negozioId;
	/**
	 * Kept as one String; any splitting into separate ids is left to whoever reads it.
	 */
	private String idSelezionati;
	private String descrizione;
	private String messaggio;
	/**
	 * Stored by reference: setFoto and getFoto share the caller's array, so changes made to it
	 * after setting show up here too.
	 */
	private byte[] foto;
	private Integer promozioneId;
	private String codiceABarre;
	/**
	 * vaDal and vaAl are plain Strings; no date format is parsed or checked in this class.
	 */
	private String vaDal;
	private String vaAl;
	private String idUtente;

	public String getMessaggio() {
		return messaggio;
	}

	public void setMessaggio(String messaggio) {
		this.messaggio = messaggio;
	}

	public Integer getPromozioneId() {
		return promozioneId;
	}

	public void setPromozioneId(Integer promozioneId) {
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

	public byte[] getFoto() {
		return foto;
	}

	public void setFoto(byte[] foto) {
		this.foto = foto;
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

	public String getIdSelezionati() {
		return idSelezionati;
	}

	public void setIdSelezionati(String idSelezionati) {
		this.idSelezionati = idSelezionati;
	}

	public String getIdUtente() {
		return idUtente;
	}

	public void setIdUtente(String idUtente) {
		this.idUtente = idUtente;
	}

}
