/*
 * Receives the result of one payment, keyed by its stock order id.
 */
package com.galrodex.dodsdk.api;

public interface DodPayEventListener {
	public void onPaySuccess(String stockOrderId);
	public void onPayCancel(String stockOrderId, String errorMsg);
}
