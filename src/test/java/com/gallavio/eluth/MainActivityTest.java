/*
 * Robolectric tests that drive MainActivity through its three tabs. Each test launches it from the
 * package's launcher intent and may switch tabs, fill or type into fields, and fire menu items or
 * the translate button. It then idles the main looper and checks fields, clipboard, toasts,
 * dialogs, started intents and overlay views. Translation requests go to a TranslateServer started
 * once for the class. AsyncTask work runs on the calling thread.
 */
package com.gallavio.eluth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavio.eluth.quicklauncher.QuickLauncherService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import translate.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	MainActivity activity;

	/** The app's requests reach the translate stand-in as their HTTP proxy. */
	@BeforeClass
	public static void startTranslateStandIn() throws Exception {
		// start(0) binds a free port, and the port actually bound becomes the proxy port, so HTTP
		// requests made through the default proxy settings reach that server.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + TranslateServer.start(0).getAddress().getPort());
	}

	/** Starts the activity that the manifest's launcher intent names. */
	@Before
	public void launch() throws Exception {
		// The launcher activity is read from the manifest. The cast fails the test if it is not
		// MainActivity, and setup() runs it through its start-up lifecycle.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = (MainActivity) Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
		// Background work then runs inline, so one looper idle is enough before reading results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Fires the item as though chosen, then idles the looper so posted toasts and dialogs exist
	 * before asserting.
	 */
	void menu(int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks views up in the current tab's child activity, since each tab's layout belongs to that
	 * activity and not to MainActivity.
	 */
	EditText field(int id) {
		return activity.getCurrentActivity().findViewById(id);
	}

	String text(int id) {
		return field(id).getText().toString();
	}

	String translate(String text) {
		field(R.id.edt_input).setText(text);
		activity.getCurrentActivity().findViewById(R.id.btn_translate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text(R.id.edt_output);
	}

	/**
	 * Appends one character at a time, so each keystroke reaches ManglishTab's watcher as a single
	 * insertion; setting the whole string at once would convert nothing.
	 */
	EditText type(String keys) {
		for (char key : keys.toCharArray())
			field(R.id.edt_input).append(String.valueOf(key));
		return field(R.id.edt_input);
	}

	@Test
	public void launcherOpensThreeTabsAndEachRebindsTheMenuFields() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(7, menu.size());
		String[] titles = { "தங்க்லீஷ்", "இங்கிலீஷ்", "தமிழ்" };
		Class<?>[] tabs = { ManglishTab.class, Tab1.class, Tab2.class };
		assertEquals(3, activity.getTabWidget().getTabCount());
		assertEquals(0, activity.getTabHost().getCurrentTab());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) activity.getTabWidget().getChildTabViewAt(i)
					.findViewById(android.R.id.title)).getText().toString());
			activity.getTabHost().setCurrentTab(i);
			assertEquals(tabs[i], activity.getCurrentActivity().getClass());
			// The first tab copies from its input and the other two from their output, while all
			// three paste into the input.
			assertSame(field(i == 0 ? R.id.edt_input : R.id.edt_output), activity.edtCopySrc);
			assertSame(field(R.id.edt_input), activity.edtPasteDest);
		}
	}

	@Test
	public void copyPutsTheOutputOnTheClipboard() {
		activity.getTabHost().setCurrentTab(2);
		field(R.id.edt_output).setText("hello");
		menu(R.id.mnu_copy);
		assertEquals("hello", clipboard.getText().toString());
		assertEquals("Text copied..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyOfAnEmptyFieldLeavesTheClipboard() {
		// At launch the first tab's input, its copy source, is empty, so copying must leave the
		// clipboard alone.
		clipboard.setText("kept");
		menu(R.id.mnu_copy);
		assertEquals("kept", clipboard.getText().toString());
	}

	@Test
	public void cutCopiesAndClearsBothFields() {
		activity.getTabHost().setCurrentTab(1);
		field(R.id.edt_input).setText("hello");
		field(R.id.edt_output).setText("வணக்கம்");
		menu(R.id.mnu_cut);
		assertEquals("வணக்கம்", clipboard.getText().toString());
		// Concatenating checks that both fields are empty with one assertion.
		assertEquals("", text(R.id.edt_input) + text(R.id.edt_output));
	}

	@Test
	public void pastePutsTheClipboardIntoTheInput() {
		activity.getTabHost().setCurrentTab(2);
		clipboard.setText("நன்றி");
		menu(R.id.mnu_paste);
		assertEquals("நன்றி", text(R.id.edt_input));
	}

	@Test
	public void clearAsksAndClearsOnlyOnYes() {
		activity.getTabHost().setCurrentTab(1);
		field(R.id.edt_input).setText("hello");
		menu(R.id.mnu_clear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear all?", shadowOf(dialog).getMessage().toString());
		// The negative button must leave the input untouched; only the positive one clears it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", text(R.id.edt_input));
		menu(R.id.mnu_clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(R.id.edt_input));
	}

	@Test
	public void shareSendsTheOutputAsPlainText() {
		activity.getTabHost().setCurrentTab(1);
		field(R.id.edt_output).setText("வணக்கம்");
		menu(R.id.mnu_share);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("வணக்கம்", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void quickLauncherClosesTheAppAndItsButtonOpensItAgain() {
		menu(R.id.mnu_service);
		assertTrue(activity.isFinishing());
		// The intent the menu sent builds the service, and create() runs onCreate, which adds the
		// overlay button.
		ServiceController<QuickLauncherService> controller = Robolectric.buildService(
				QuickLauncherService.class, shadowOf(app).getNextStartedService()).create();
		Service service = controller.get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		// The most recently added view is taken as the service's button.
		View button = windows.getViews().get(windows.getViews().size() - 1);
		assertTrue(button instanceof Button);
		button.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// destroy() runs onDestroy, which must remove the button it added.
		controller.destroy();
		assertFalse(windows.getViews().contains(button));
	}

	@Test
	public void englishTabTranslatesIntoTamilKeepingSpacesAndPercentSigns() {
		activity.getTabHost().setCurrentTab(1);
		// TranslateServer looks words up lower-cased, so "Hello" still matches.
		assertEquals("வணக்கம் நண்பா", translate("Hello friend"));
		// "100%" has no pair and comes back as typed. Since the server URL-decodes q, the percent
		// sign only survives if the app encodes it.
		assertEquals("100% நண்பா", translate("100% friend"));
	}

	@Test
	public void tamilTabTranslatesIntoEnglishOnTheDoneAction() {
		activity.getTabHost().setCurrentTab(2);
		field(R.id.edt_input).setText("வணக்கம் நண்பா");
		field(R.id.edt_input).onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		// The Tamil words map back to the English as written in words.txt, here lower case.
		assertEquals("hello friend", text(R.id.edt_output));
	}

	@Test
	public void blankInputAsksForTextAndSendsNothing() {
		activity.getTabHost().setCurrentTab(2);
		// A lone space counts as blank: a toast asks for text and no dialog opens.
		translate(" ");
		assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void undoAfterTwoSubmissionsBringsBackTheFirst() {
		activity.getTabHost().setCurrentTab(2);
		translate("நன்றி");
		translate("அம்மா");
		// One undo after two submissions brings back the first.
		menu(R.id.mnu_undo);
		assertEquals("நன்றி", text(R.id.edt_input));
	}

	@Test
	public void typingASpaceTurnsTheWordBeforeItIntoTamil() {
		// The launch tab is the Thanglish one. Each space looks up the letters between it and the
		// previous space: "vanakkam" and "nandri" are replaced, and "hi" has no entry and stays.
		EditText input = type("vanakkam nandri hi ");
		assertEquals("வணக்கம் நன்றி hi ", input.getText().toString());
		// After a replacement the cursor is moved to the end of the text.
		assertEquals(input.length(), input.getSelectionEnd());
	}

	@Test
	public void pasteOnTheFirstTabConvertsEachWord() {
		clipboard.setText("amma, appa");
		menu(R.id.mnu_paste);
		// Only each word's letter run is replaced, so the comma after "amma" stays in place.
		assertEquals("அம்மா, அப்பா", text(R.id.edt_input));
	}

	@Test
	public void undoAfterAConversionBringsBackTheTypedWord() {
		// Before replacing, ManglishTab saves the text with the space already typed, "amma ", and
		// undo restores exactly that.
		type("amma ");
		menu(R.id.mnu_undo);
		assertEquals("amma ", text(R.id.edt_input));
	}
}
