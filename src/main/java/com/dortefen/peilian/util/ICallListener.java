/*
 * Callback type whose implementers supply a single no-argument transfermsg method.
 */
package com.dortefen.peilian.util;

public interface ICallListener {
	public void transfermsg();
}
