/*
 * Keeps a Tamil-labelled button in an overlay window above other apps. Tapping it starts
 * MainActivity in a new task and stops the service, and onDestroy removes the same button from the
 * window manager.
 */
package com.gallavio.eluth.quicklauncher;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.gallavio.eluth.MainActivity;

/** Keeps a floating button over other apps that opens MainActivity again. */
public class QuickLauncherService extends Service {
	Button button;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gets no interface; the service works only by being started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		button = new Button(this);
		button.setText("தமிழ்");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK.
				startActivity(new Intent(QuickLauncherService.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				stopSelf();
			}
		});
		// FLAG_NOT_FOCUSABLE leaves key input to whatever window lies beneath the button.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(button, params);
	}

	@Override
	public void onDestroy() {
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(button);
		super.onDestroy();
	}
}
