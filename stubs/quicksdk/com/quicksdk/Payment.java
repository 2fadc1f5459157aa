// Stand-in for the QuickSDK channel SDK (see README): billing answers unpaid unless a test's own
// call set it paid.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
	private static final Payment instance = new Payment();

	private boolean paid;
	private OrderInfo lastOrder;

	public static Payment getInstance() {
		return instance;
	}

	/** For a test only: whether the user completes the payments that follow. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** For a test: the order last asked for, or null. */
	public OrderInfo getLastOrder() {
		return lastOrder;
	}

	/** Answers on the UI thread. */
	public void pay(Activity activity, final OrderInfo order, GameRoleInfo roleInfo) {
		lastOrder = order;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					QuickSDK.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(),
							order.getCpOrderID(), order.getExtrasParams());
				} else {
					QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "not paid", "");
				}
			}
		});
	}
}
