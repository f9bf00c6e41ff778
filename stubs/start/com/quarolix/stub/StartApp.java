package com.quarolix.stub;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Start driver: Robolectric is the host. Starts the stand-in server, launches the app from its
 * launcher Intent as Android would, lets its background loads finish, prints the texts the screen
 * shows and writes a picture of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = AppRunner.server();
		System.out.println("stand-in server: " + server.apiUrl());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = AppRunner.launch(launcher);
		AppRunner.settle();
		System.out.println("screen of " + main.getClass().getSimpleName() + ":");
		for (String text : AppRunner.visibleTexts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		File picture = new File("target/start-screen.png");
		AppRunner.screenshot(main, picture);
		System.out.println("picture: " + picture.getAbsolutePath());
	}
}
