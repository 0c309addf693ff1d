package com.gallavio.eluth;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Thanglish-to-Tamil tab. A word typed in Latin letters turns into its Tamil when a space is
 * typed after it.
 */
public class ManglishTab extends Activity {
	/** Thanglish word to Tamil, read from res/raw/manglish.txt, one pair a line. */
	public static Map<String, String> dictionary = new HashMap<String, String>();
	EditText edtInput;
	/** Index of a space that was just typed, or -1. */
	int typedSpace = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manglish);
		edtInput = findViewById(R.id.edt_input);
		if (dictionary.isEmpty()) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						getResources().openRawResource(R.raw.manglish), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					String[] pair = line.split(" ");
					dictionary.put(pair[0], pair[1]);
				}
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		edtInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a single typed space converts; text set by other means does not.
				typedSpace = before == 0 && count == 1 && s.charAt(start) == ' ' ? start : -1;
			}

			public void afterTextChanged(Editable s) {
				int end = typedSpace;
				typedSpace = -1;
				if (end < 0)
					return;
				String text = s.toString();
				int from = text.lastIndexOf(' ', end - 1) + 1;
				// The word's first letter run is looked up, as MainActivity's paste does.
				Matcher m = Pattern.compile("[a-zA-Z]+").matcher(text.substring(from, end));
				if (m.find() && dictionary.containsKey(m.group())) {
					MainActivity.text.add(text); // for undo
					s.replace(from + m.start(), from + m.end(), dictionary.get(m.group()));
					edtInput.setSelection(s.length());
				}
			}
		});
	}
}
