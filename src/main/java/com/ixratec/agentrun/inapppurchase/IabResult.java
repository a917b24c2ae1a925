package com.ixratec.agentrun.inapppurchase;

/**
 * The outcome of a billing call: the store's response code, 0 on success (7 means the item is already
 * owned), or one of IabHelper's own negative codes.
 */
public class IabResult {
	private int response;

	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() {
		return response;
	}

	/**
	 * Only 0 is success. 7 (item already owned) counts as a failure here.
	 */
	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
