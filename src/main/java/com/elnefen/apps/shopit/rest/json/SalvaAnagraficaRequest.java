/*
 * Holds the registration request body, written only: the caller fills it through the setters, and
 * Gson reads the private fields directly, so no getters are needed.
 */
package com.elnefen.apps.shopit.rest.json;

/**
 * Body of anagrafica/salva, sent as JSON by Gson; the field names are the JSON keys.
 */
public class SalvaAnagraficaRequest {

	private String nome;
	private String cognome;
	private String sesso;
	private String cellulare;
	private String email;
	private String dataDiNascita;
	/**
	 * This is a primitive int, so when never set it is sent as 0; String fields left null are
	 * skipped under Gson's default settings.
	 */
	private int tpDispositivo;
	private String token;

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public void setCellulare(String cellulare) {
		this.cellulare = cellulare;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDataDiNascita(String dataDiNascita) {
		this.dataDiNascita = dataDiNascita;
	}

	public void setTpDispositivo(int tpDispositivo) {
		this.tpDispositivo = tpDispositivo;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
