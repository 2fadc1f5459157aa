/*
 * Reports a channel login to JuHeSdk, which stores the user and clears it on logout.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

public interface OnChannelLoginCallback {
	void onLoginSuccess(ChannelUserInfo userInfo);

	void onLoginFailed(String errorCode, String errorMsg, String errorExt);

	void onLogoutSuccess(String msg);
}
