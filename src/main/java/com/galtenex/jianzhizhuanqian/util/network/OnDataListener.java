/*
 * Callback pair for a request keyed by its URL: onSuccess carries a result object, onFailure only
 * the URL.
 */
package com.galtenex.jianzhizhuanqian.util.network;

public interface OnDataListener {
	public void onSuccess(String url, Object obj);
	
	public void onFailure(String url);
}
