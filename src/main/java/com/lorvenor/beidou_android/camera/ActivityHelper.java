/*
 * Wraps one Activity and forwards toast and progress-dialog calls unchanged to the DialogHelper
 * built for that activity in the constructor. Each helper owns exactly one DialogHelper, so the
 * show and dismiss calls reach the same dialog.
 */
package com.lorvenor.beidou_android.camera;

import android.app.Activity;

public class ActivityHelper
{
	static final String TAG = ActivityHelper.class.getSimpleName();
	
	private Activity mActivity;
	private DialogHelper mDialogHelper;
	
	public ActivityHelper(Activity activity)
	{
		mActivity = activity;
		mDialogHelper = new DialogHelper(mActivity);
	}
	
	public void toast(String str, int duration)
	{
		mDialogHelper.toast(str, duration);
	}
	
	/**
	 * 显示ProgressDialog
	 */
	public void showProgressDialog(final String str){
	    mDialogHelper.showProgressDialog(str);
	}
	
	/**
	 * 隐藏ProgressDialog
	 */
	public void dismissProgressDialog(){
	    mDialogHelper.dismissProgressDialog();
	}
}
