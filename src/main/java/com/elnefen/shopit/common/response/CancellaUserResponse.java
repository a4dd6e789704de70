/*
 * Adds no fields of its own; the inherited errorCode and errorMessage are all it carries.
 */
package com.elnefen.shopit.common.response;

public class CancellaUserResponse extends Response {

	private static final long serialVersionUID = 1L;
}
