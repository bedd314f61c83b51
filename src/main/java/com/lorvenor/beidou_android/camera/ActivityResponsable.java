/*
 * Contract for toasts and for showing or hiding a progress dialog.
 */
package com.lorvenor.beidou_android.camera;

public interface ActivityResponsable {

	public void toast(String str, int duration);
	
	public void showProgressDialog(final String str);
	
	public void dismissProgressDialog();
}
