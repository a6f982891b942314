/*
 * Shows a native alert dialog on the UI thread and reports the choice through static fields that
 * other threads poll. Show resets answer to 0 and returns at once. A button or cancel later sets
 * answer, and GetText then reads the text box.
 */
package com.selrarix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class SystemDialog {
	
	/**
	 * 0 means pending, and a button stores minus its which constant. The positive, negative and
	 * neutral buttons are -1, -2 and -3, so button0, button1 and button2 give 1, 2 and 3. Cancel
	 * stores cancelButton + 1 to match one of them.
	 */
	static volatile int answer;
	static EditText textBox;
	
	public static int GetAnswer() {
		return answer;
	}

	public static String GetText() {
		// Reads the box created by the most recent Show with textInput.
		return textBox.getText().toString();
	}
	
	static void Show(final String title, final String message, final String button0,
		final int cancelButton, final String button1, final String button2, final boolean textInput) {
		answer = 0;
		Activity.Get().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder d = new AlertDialog.Builder(Activity.Get());
				d.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						answer = cancelButton + 1;
						Activity.Get().hideUI();
					}
				});
				if (title != null) d.setTitle(title);
				// With textInput the message becomes the box's starting text instead of the dialog
				// text.
				if (message != null && !textInput) d.setMessage(message);
				DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						answer = -which;
						Activity.Get().hideUI();
					}
				};
				if (button0 != null) d.setPositiveButton(button0, onclick);
				if (button1 != null) d.setNegativeButton(button1, onclick);
				if (button2 != null) d.setNeutralButton(button2, onclick);
				if (textInput) {
					String defaultText = message;
					int position = 0;
					textBox = new EditText(Activity.Get());
					if (defaultText != null) {
						textBox.setText(defaultText);
						position = defaultText.length();
					}
					textBox.setSingleLine();
					// The cursor is put after the default text, or at 0 when there is none.
					textBox.setSelection(position);
					d.setView(textBox);
				}
				d.show();
			}
		});
	}

}
