/*
 * Base for background requests that can show a modal progress dialog before the work starts and
 * dismiss it once the result is delivered. Subclasses supply doInBackground. They must call super
 * in any onPreExecute or onPostExecute override, or the dialog is not shown or not dismissed.
 */
package com.zaldelio.dianxesj.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zaldelio.dianxesj.R;

/**
 * 后台请求，需要时显示加载框
 */
public abstract class LoadViewTask extends AsyncTask<Object, Object, Object> {

	private Context context;
	private boolean isShowDialog;
	private ProgressDialog progressDialog;

	public LoadViewTask(Context context, boolean isShowDialog) {
		this.context = context;
		this.isShowDialog = isShowDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.load_hint));
			// Only touches outside are blocked; the back key can still cancel the dialog.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The check covers both the no-dialog case and a dialog already closed with the back key.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
