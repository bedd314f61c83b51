/*
 * Shows a two-button dialog from a title, content and click handlers by chaining setters on the
 * shared PageDoubleBtnDialog returned by getInstance.
 */
package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.view.View;

import com.lorvenor.beidou_android.dialog.PageDoubleBtnDialog;

public class PageDialogUtils {

	/**
	 * Builds the dialog in one chain, setting title, content and both listeners before show.
	 */
	private static void showDoubleBtnDialog(Context context, String title,
											String content, View.OnClickListener confirmListener,
											View.OnClickListener cancelListener){
		PageDoubleBtnDialog.getInstance(context)
				.setTitleText(title)
				.setContentText(content)
				.setConfirmBtnListener(confirmListener)
				.setCancelBtnListener(cancelListener)
				.show();
	}

	public static void showDoubleBtnDialog(Context context, String title,
										   String content, View.OnClickListener listener){
		// Public entry point: only the confirm listener is supplied and the cancel listener is
		// passed as null.
		showDoubleBtnDialog(context, title, content, listener, null);
	}

}
