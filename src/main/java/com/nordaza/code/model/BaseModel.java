/*
 * Base of backend answers; CheckCode passes only when code is 200, and a code that was never set
 * stays 0 and fails.
 */
package com.nordaza.code.model;

/** Every answer of the backend carries a code; 200 means it succeeded. */
public class BaseModel {

	public int code;
	public String msg;

	public boolean CheckCode() {
		return code == 200;
	}
}
