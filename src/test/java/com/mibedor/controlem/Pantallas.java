package com.mibedor.controlem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: drives the screens as a user does, through their layouts. */
final class Pantallas {

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that from started last, which must be of the class expected. */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The index-th view of the screen's layout. */
	static View view(Activity activity, int index) {
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(index);
	}

	/** Clicks the index-th view of the screen's layout and opens the screen that it starts. */
	static Activity click(Activity from, int index, Class<?> expected) throws ClassNotFoundException {
		view(from, index).performClick();
		return open(started(from, expected));
	}

	/** Taps a row of the list and opens the screen that it starts. */
	static Activity clickRow(ListActivity list, int position, Class<?> expected) throws ClassNotFoundException {
		shadowOf(list.getListView()).performItemClick(position);
		return open(started(list, expected));
	}

	/** The texts of one list row, as the list's adapter draws it. */
	static List<String> row(ListActivity list, int position) {
		ViewGroup row = (ViewGroup) list.getListAdapter().getView(position, null, list.getListView());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		idle();
	}

	static int selected(Activity activity, int id) {
		return ((Spinner) activity.findViewById(id)).getSelectedItemPosition();
	}

	static boolean checked(Activity activity, int id) {
		return ((Checkable) activity.findViewById(id)).isChecked();
	}

	static void save(Activity activity) {
		activity.findViewById(R.id.guardarButton).performClick();
	}

	/** Taps the which-th "Elegir fecha" button and sets the date in the picker dialog. */
	static void pickDate(Activity activity, int which, int year, int month, int day) {
		openDatePicker(activity, which);
		setDate(year, month, day);
	}

	/** Opens a new screen's which-th date picker, turns the screen while it shows, and sets the date in the picker that comes back; gives the turned screen. */
	static <T extends Activity> T pickDateTurning(Class<T> screen, int which, int year, int month, int day) {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		openDatePicker(controller.get(), which);
		controller.recreate();
		idle();
		setDate(year, month, day);
		return controller.get();
	}

	private static void openDatePicker(Activity activity, int which) {
		ArrayList<View> buttons = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(buttons, "Elegir fecha", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(which).performClick();
		idle();
	}

	private static void setDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps "Elegir hora" and sets the time in the picker dialog. */
	static void pickTime(Activity activity, int hour, int minute) {
		activity.findViewById(R.id.pickTime).performClick();
		idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
