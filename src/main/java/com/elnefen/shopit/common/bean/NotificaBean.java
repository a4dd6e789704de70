/*
 * Pairs a promotion with notification data: an id, an expiry text, a message and a target count.
 * Unlike ListaNotificaBean, it is not Serializable.
 */
package com.elnefen.shopit.common.bean;

public class NotificaBean {
	/**
	 * Created eagerly, so getPromozione returns an empty bean rather than null unless
	 * setPromozione(null) is called.
	 */
	private PromozioneBean promozione = new PromozioneBean();
	private int idNotifica;
	private String dateScadenza;
	private String messaggio;
	private int numeroTarget;
	

	public PromozioneBean getPromozione() {
		return promozione;
	}

	public void setPromozione(PromozioneBean promozione) {
		this.promozione = promozione;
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
