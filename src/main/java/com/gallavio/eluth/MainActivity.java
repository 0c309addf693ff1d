/*
 * Hosts three tabs, each backed by its own activity, and an options menu that copies, cuts,
 * pastes, clears, shares or undoes text in two edit fields of the visible tab. onTabChanged
 * rebinds edtCopySrc and edtPasteDest to views inside the newly shown tab, and the menu actions
 * read whichever fields it last set. The static text list is an undo history shared with the tab
 * activities: Tab2 appends each submitted input, undo pops from the end, and every tab change
 * starts a fresh list.
 */
package com.gallavio.eluth;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import com.gallavio.eluth.quicklauncher.QuickLauncherService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends TabActivity implements
				TabHost.OnTabChangeListener {

	TabHost tabHost;
	EditText edtCopySrc, edtPasteDest;
	/**
	 * Undo history, oldest entry first; replaced with an empty list on each tab change, so undo
	 * only reaches back within the current tab visit.
	 */
	public static List<String> text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		// Tab for Manglish to Tamil
		Intent intent = new Intent().setClass(this, ManglishTab.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("First").setIndicator(
						"தங்க்லீஷ்").setContent(intent);
		tabHost.addTab(spec);

		// Tab for English to Tamil
		intent = new Intent().setClass(this, Tab1.class);
		spec = tabHost.newTabSpec("Second").setIndicator("இங்கிலீஷ்").setContent(
						intent);
		tabHost.addTab(spec);

		// Tab for Tamil to English
		intent = new Intent().setClass(this, Tab2.class);
		spec = tabHost.newTabSpec("Third")
						.setIndicator("தமிழ்").setContent(intent);
		tabHost.addTab(spec);

		// Selects the first tab, the Manglish one, at startup.
		tabHost.getTabWidget().setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		case R.id.mnu_service:
			// Closes this activity before starting QuickLauncherService.
			finish();
			startService(new Intent(this, QuickLauncherService.class));
			isHandled = true;
			break;
		case R.id.mnu_copy:
			// copy text
			if (!edtCopySrc.getText().toString().isEmpty()) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(edtCopySrc.getText().toString());
				Toast.makeText(this, "Text copied..", Toast.LENGTH_SHORT)
								.show();
			}
			isHandled = true;
			break;
		case R.id.mnu_cut:
			// cut/copy and clear
			if (!edtCopySrc.getText().toString().isEmpty()) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(edtCopySrc.getText().toString());
				edtCopySrc.setText("");
				edtPasteDest.setText("");
			}
			isHandled = true;
			break;
		case R.id.mnu_paste:
			// Pasting replaces the field's whole content rather than inserting at the cursor, then
			// puts the cursor at the end.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			CharSequence cs = clipboard.getText();
			if (cs != null && cs.length() > 0) {
				edtPasteDest.setText(cs);
				edtPasteDest.setSelection(cs.length());
			}
			isHandled = true;
			
			// Only the Manglish tab converts pasted text. The first letter run of each
			// space-separated token is looked up in ManglishTab.dictionary. For "vanakkam, hi",
			// the lookups are "vanakkam" and "hi". A match is replaced wherever it stands as a whole
			// letter run in the text.
			if (tabHost.getCurrentTab() == 0) {
				Pattern pattern = Pattern.compile("[a-zA-Z]+");
				Matcher m;
				String text = edtPasteDest.getText().toString();
				String[] arr = text.split(" ");
				for (String lastText : arr) {
					m = pattern.matcher(lastText);
					if (m.find()) {
						lastText = m.group(); // lastText will hold the
												// word that has matched the
												// pattern
						if (ManglishTab.dictionary.containsKey(lastText)) {
							// lastText holds only ASCII letters, so it needs no regex quoting. The
							// lookarounds stop a match inside a longer word: with "hi" in the
							// dictionary, "hi" in "hi there" is replaced but the "hi" inside
							// "this" is not.
							text = text.replaceAll("(?<![a-zA-Z])" + lastText + "(?![a-zA-Z])",
											ManglishTab.dictionary.get(lastText));
						}
					}
				}

				edtPasteDest.setText(text);
				edtPasteDest.setSelection(text.length());
			}
			isHandled = true;
			break;
		case R.id.mnu_clear: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Clear all?");
			builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
												int which) {

									edtCopySrc.setText("");
									edtPasteDest.setText("");
								}
							});

			builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
												int which) {
								}
							});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			isHandled = true;
			break;
		}
		case R.id.mnu_share: {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, edtCopySrc.getText()
							.toString());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			isHandled = true;
			break;
		}
		case R.id.mnu_undo:
			// Works only on the paste field and consumes history entries as it goes, so repeated
			// undo walks further back.
			String undotext;
			if (text != null && !text.isEmpty()) {
				// skip history entries equal to the current text
				do {
					undotext = text.get(text.size() - 1);
					text.remove(text.size() - 1);
				} while (undotext.equals(edtPasteDest.getText().toString())
						&& !text.isEmpty());

				edtPasteDest.setText(undotext);
				edtPasteDest.setSelection(edtPasteDest.getText().length());
			}
			isHandled = true;

			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Starts a new undo history for the tab being shown.
		text = new ArrayList<String>();

		// On the Manglish tab, both copy and paste use the input field. On the other two tabs,
		// copy and cut take the read-only output while paste and undo target the input.
		if (tabHost.getCurrentTab() == 0) {
			edtCopySrc = tabHost.getCurrentView().findViewById(
							R.id.edt_input);
			edtPasteDest = tabHost.getCurrentView().findViewById(
							R.id.edt_input);
		} else if (tabHost.getCurrentTab() == 1) {
			edtCopySrc = tabHost.getCurrentView().findViewById(
							R.id.edt_output);
			edtPasteDest = tabHost.getCurrentView().findViewById(
							R.id.edt_input);
		} else if (tabHost.getCurrentTab() == 2) {
			edtCopySrc = tabHost.getCurrentView().findViewById(
							R.id.edt_output);
			edtPasteDest = tabHost.getCurrentView().findViewById(
							R.id.edt_input);
		}
	}
}
