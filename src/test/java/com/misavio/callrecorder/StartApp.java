/*
 * Starts the local app-list server and points the JVM's HTTP proxy properties at it, then launches
 * the app's launcher activity under Robolectric. It then draws that activity's decor view into a
 * bitmap and saves it as a PNG. The proxy must be set before the activity is built, since setup()
 * runs its creation.
 */
package com.misavio.callrecorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import publisher.AppListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test run: starts the manifest's launcher activity
 * under Robolectric, with the stub app-list server behind the JVM's HTTP proxy setting, and writes
 * a screenshot of what shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 takes a free port, so the real one is read back from getAddress().
		HttpServer server = AppListServer.start(new File("stubs/server"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Context app = RuntimeEnvironment.getApplication();
		// The manifest supplies the launch intent, and its class name is loaded by reflection.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() creates, resumes and shows the activity, so the decor is laid out at the
		// configured 360x640dp, which is 720x1280 px at xhdpi.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher).setup().get();

		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The assertion fails if PNG encoding returns false.
			assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
