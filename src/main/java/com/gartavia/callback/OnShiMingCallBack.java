package com.gartavia.callback;

/** Real-name verification callback; no container answers it yet. */
public interface OnShiMingCallBack {
}
