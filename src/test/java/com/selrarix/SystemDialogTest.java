/*
 * Checks the system dialog's answers for each button and for cancel, its text box, and that
 * closing it hides the system UI again.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemDialogTest
{
    @Before
    public void start() { Robolectric.buildActivity(Activity.class).setup(); }

    /** Shows a dialog with three buttons and returns it, the UI shown again meanwhile. */
    private static AlertDialog show(boolean textInput)
    {
        // GetAnswer gives 0 while the dialog is open.
        SystemDialog.Show("Save", "Overwrite?", "Yes", 1, "No", "Later", textInput);
        assertEquals(0, SystemDialog.GetAnswer());
        // Showing the bars here lets the later 0x1706 check prove that closing the dialog hid
        // them, not just onCreate.
        Activity.Get().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int answer(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        // The click's answer and UI change are checked only after the main looper has run the
        // queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x1706, Activity.Get().getWindow().getDecorView().getSystemUiVisibility());
        return SystemDialog.GetAnswer();
    }

    @Test
    public void eachButtonGivesItsAnswerAndHidesTheUi()
    {
        // Positive answers 1, negative 2 and neutral 3.
        assertEquals(1, answer(show(false), AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, answer(show(false), AlertDialog.BUTTON_NEGATIVE));
        assertEquals(3, answer(show(false), AlertDialog.BUTTON_NEUTRAL));
    }

    @Test
    public void cancelGivesCancelButtonPlusOneAndHidesTheUi()
    {
        AlertDialog dialog = show(false);
        assertEquals("Overwrite?", shadowOf(dialog).getMessage());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The fourth Show argument is 1, so cancelling answers 1 + 1 = 2, the same as the negative
        // button.
        assertEquals(2, SystemDialog.GetAnswer());
        assertEquals(0x1706, Activity.Get().getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void textInputStartsWithTheMessageAndIsReadBack()
    {
        AlertDialog dialog = show(true);
        EditText box = (EditText) shadowOf(dialog).getView();
        // With text input the message is the box's starting text, with the cursor after its last
        // character, and GetText reads it before any answer.
        assertEquals("Overwrite?", SystemDialog.GetText());
        assertEquals("Overwrite?".length(), box.getSelectionStart());
        box.setText("Player One");
        assertEquals(1, answer(dialog, AlertDialog.BUTTON_POSITIVE));
        assertEquals("Player One", SystemDialog.GetText());
    }
}
