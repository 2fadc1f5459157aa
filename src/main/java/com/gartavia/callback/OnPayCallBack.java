/*
 * Pay result; JuHe order failures arrive here from a worker thread.
 */
package com.gartavia.callback;

public interface OnPayCallBack {
	void onPaySuccess(String msg);

	void onPayFailed(String errorCode, String errorMsg, String errorExt);
}
