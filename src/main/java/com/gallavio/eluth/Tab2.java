/*
 * Translates Tamil input to English through an HTTP GET to Google Translate's web endpoint on a
 * background thread, and shows the result in a read-only output field. Tapping the button or
 * pressing the Done key calls submitText. submitText records the input for undo, rejects blank
 * text and starts MyAsyncTask. The task's doInBackground stores the raw response body in result,
 * and onPostExecute parses it, joins the translated pieces, URL-decodes them and displays them. A
 * progress dialog stays up from onPreExecute until the task ends, and cancelling it cancels the
 * task.
 */
package com.gallavio.eluth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.eluth.model.ZanyEditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class Tab2 extends Activity {
	Button btn;
	EditText edtOutput;
	ZanyEditText edtInput;
	String text;
	/** sl and tl of the request: Tamil to English here; Tab1 turns them round. */
	String languages = "sl=ta&tl=en";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2);
		btn = findViewById(R.id.btn_translate);
		edtInput = findViewById(R.id.edt_input);
		edtOutput = findViewById(R.id.edt_output);
		edtInput.setHorizontallyScrolling(false);
		edtInput.setLines(5);
		edtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edtOutput.setHorizontallyScrolling(false);
		edtOutput.setLines(7);
		// A null key listener makes the output field uneditable while leaving it focusable.
		edtOutput.setKeyListener(null);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitText();
			}
		});

		edtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitText();
				}

				// Returning false lets the default Done handling, such as hiding the keyboard,
				// still run.
				return false;
			}
		});
	}

	public void submitText() {
		text = edtInput.getText().toString();
		// The entry is added before the blank check, so empty and whitespace-only submissions are
		// recorded too.
		MainActivity.text.add(text); // for undo
		if (text == null || text.trim().isEmpty()) {
			Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT)
					.show();
		} else {
			MyAsyncTask asyncTask = new MyAsyncTask();
			asyncTask.execute(text);
		}
	}

	class MyAsyncTask extends AsyncTask<String, String, Void> {
		/**
		 * The task owns a single dialog created with it, so each submission gets a new dialog.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(Tab2.this);
		InputStream inputStream = null;
		String result = "";

		protected void onPreExecute() {
			progressDialog.setMessage("Translating...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					// Passing true interrupts the background thread. AsyncTask then skips
					// onPostExecute, so a cancelled translation never reaches the output field.
					MyAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The text is percent-encoded as UTF-8. languages selects sl and tl.
				String q = URLEncoder.encode(params[0], "UTF-8");
				String url = "http://translate.google.co.in/translate_a/single?client=t&" + languages + "&dt=t&q=" + q;

				URL obj = new URL(url);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();

				// optional default is GET
				con.setRequestMethod("GET");

				// add request header
				con.setRequestProperty("User-Agent", "Mozilla/5.0");

				int responseCode = con.getResponseCode();
				System.out.println("\nSending 'GET' request to URL : " + url);
				System.out.println("Response Code : " + responseCode);

				String inputLine;
				StringBuffer response = new StringBuffer();

				// The whole body is read as lines and concatenated without separators, so result
				// becomes one JSON string.
				try (BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream()))) {
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
				} finally {
					con.disconnect();
				}

				//print result
				result = response.toString();
				Log.i("result", result);
			} catch (MalformedURLException ex) {
				Log.e("MalformedURLException", ex.toString());
				ex.printStackTrace();
				// After any failure result stays "", so onPostExecute's JSON parse fails and
				// reaches its JSONException branch.
				progressDialog.dismiss();
			} catch (ProtocolException ex) {
				Log.e("ProtocolException", ex.toString());
				ex.printStackTrace();
				progressDialog.dismiss();
			} catch (IOException ex) {
				Log.e("IOException", ex.toString());
				ex.printStackTrace();
				progressDialog.dismiss();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			try {
				StringBuilder builder = new StringBuilder();
				// The first element of the response is an array of segments, and element 0 of each
				// segment is a piece of translated text. For [[["Hello.","வணக்கம்."],["
				// Bye","போ"]]] the pieces "Hello." and " Bye" join to "Hello. Bye".
				JSONArray arr = new JSONArray(result).getJSONArray(0);
				for (int i = 0; i < arr.length(); ++i)
					builder.append(arr.getJSONArray(i).get(0));

				try {
					// URLDecoder turns "+" into a space and decodes %xx escapes. If it throws,
					// result holds the translation undecoded.
					result = URLDecoder.decode(builder.toString(), "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					result = builder.toString();
					e.printStackTrace();
				}
				edtOutput.setText(result);
				// Dismissing happens only on success here and in the catch below, because the
				// dialog was shown on the UI thread.
				progressDialog.dismiss();
			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
				progressDialog.dismiss();
			}
		}
	}
}
