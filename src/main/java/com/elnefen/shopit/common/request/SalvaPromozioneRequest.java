/*
 * Mutable holder of the eight values of a SalvaPromozione request; it carries the same fields as
 * SalvaNotificaRequest except idSelezionati and idUtente.
 */
package com.elnefen.shopit.common.request;

public class SalvaPromozioneRequest {

	/**
	 * An int, so it defaults to 0 when never set.
	 */
	private int negozioId;
	private String descrizione;
	private String messaggio;
	/**
	 * The array reference is stored and returned as is, without copying.
	 */
	private byte[] foto;
	private String vaDal;
	private String vaAl;
	private String codiceABarre;
	/**
	 * A nullable Integer, so an unset value reads as null and can be told apart from an id of 0.
	 */
	private Integer promozioneId;

	public String getCodiceABarre() {
		return codiceABarre;
	}

	public void setCodiceABarre(String codiceABarre) {
		this.codiceABarre = codiceABarre;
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

}
