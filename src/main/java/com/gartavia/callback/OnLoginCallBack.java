/*
 * Game-facing login result, fired only after both the channel and JuHe logins succeed.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

public interface OnLoginCallBack {
	void onLoginSuccess(JuHeUserInfo userInfo);

	void onLoginFailed(String errorCode, String errorMsg, String errorExt);

	void onLogoutSuccess(String msg);
}
