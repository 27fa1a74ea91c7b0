/*
 * Builds a title-less dialog from the dialog_custom layout. The Builder collects title, message,
 * an optional embedded view and up to two buttons, then create() inflates the layout and fills it
 * in one pass. A message or button that was never set is hidden rather than left empty. The
 * buttons never dismiss the dialog themselves; closing it is left to the listener.
 */
package com.zaldelio.dianxesj.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;

/**
 * 自定义对话框：标题、内容或自定义View，按钮设置了才显示
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Must run before setContentView; the layout carries its own title view instead of the
			// window's.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.tv_custom_dialog_title)).setText(title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.tv_custom_dialog_message);
			// Without a message the text view is GONE, so a dialog holding only a content view
			// gets no blank gap.
			if (message != null) {
				tvMessage.setText(message);
			} else {
				tvMessage.setVisibility(View.GONE);
			}
			// The content view is added under the message area. It must not already have a parent,
			// or addView throws.
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.fl_custom_dialog_content)).addView(contentView);
			}
			// Each button reports its own DialogInterface constant, so one listener can serve both
			// buttons and tell them apart.
			bindButton(dialog, (Button) layout.findViewById(R.id.bt_custom_dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.bt_custom_dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is hidden, so passing null text removes it even
			// when a listener was given.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with text but a null listener still shows, and a tap on it does
					// nothing.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
