/*
 * Adds no fields; only the inherited errorCode and errorMessage are carried.
 */
package com.elnefen.shopit.common.response;

public class SalvaNotificaResponse extends Response {

	private static final long serialVersionUID = 1L;
}
