/*
 * Callback pair for a load: either an error message or the loaded text.
 */
package com.elrevia.view;

public interface OnLoadDataListener {
	public void onError(String errorMessage);

	public void onDataReceiver(String dataContent);
}
