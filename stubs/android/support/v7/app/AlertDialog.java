/*
 * Stand-in for the appcompat AlertDialog (no com.android.support artifact is served): its Builder
 * builds the framework dialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

	public static class Builder {

		private final android.app.AlertDialog.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setMessage(CharSequence message) {
			mBuilder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(text, listener);
			return this;
		}

		public android.app.AlertDialog create() {
			return mBuilder.create();
		}
	}
}
