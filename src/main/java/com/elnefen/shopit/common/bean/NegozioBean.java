/*
 * Holds a shop's data as a plain serializable record, with getters and setters and no logic. It
 * can travel in an intent as a serializable extra, and it carries its own promotion list alongside
 * the shop's beacon identifiers.
 */
package com.elnefen.shopit.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop with its beacon identifiers and position. The field names are the JSON keys read by
 * JSONParsingUtil; latitudine and longitudine are boxed, so a shop may have no position.
 */
public class NegozioBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int idNegozio;
	private String nome;
	private String indirizzo;
	/**
	 * Raw image bytes; the getter returns the stored array itself, so changes made to it alter
	 * this bean.
	 */
	private byte[] foto;
	/**
	 * The beacon UUID as a string; major and minor below are the beacon's two numeric identifiers
	 * and stay 0 when never set.
	 */
	private String uuId;
	private int major;
	private int minor;
	/**
	 * A null value here means the shop has no latitude, unlike a primitive, which would read as
	 * 0.0.
	 */
	private Double latitudine;
	private Double longitudine;
	private boolean promoAttive;
	/**
	 * May be null for a shop built without promotions; the getter hands back the stored list
	 * itself, not a copy.
	 */
	private List<PromozioneBean> listaPromozione;

	public int getIdNegozio() {
		return idNegozio;
	}

	public void setIdNegozio(int idNegozio) {
		this.idNegozio = idNegozio;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public void setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
	}

	public byte[] getFoto() {
		return foto;
	}

	public void setFoto(byte[] foto) {
		this.foto = foto;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public Double getLatitudine() {
		return latitudine;
	}

	public void setLatitudine(Double latitudine) {
		this.latitudine = latitudine;
	}

	public Double getLongitudine() {
		return longitudine;
	}

	public void setLongitudine(Double longitudine) {
		this.longitudine = longitudine;
	}

	public boolean isPromoAttive() {
		return promoAttive;
	}

	public void setPromoAttive(boolean promoAttive) {
		this.promoAttive = promoAttive;
	}

	public List<PromozioneBean> getListaPromozione() {
		return listaPromozione;
	}

	public void setListaPromozione(List<PromozioneBean> listaPromozione) {
		this.listaPromozione = listaPromozione;
	}

}
