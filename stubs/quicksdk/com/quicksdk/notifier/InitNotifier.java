// Stand-in for the QuickSDK channel SDK (see README): the notifier as the container implements it.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
