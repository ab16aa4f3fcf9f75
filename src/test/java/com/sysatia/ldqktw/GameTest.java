/*
 * Runs the game's launcher activity under Robolectric and records every line the engine prints
 * with the prefix engine:, so subclasses can assert which engine calls arrived. captureEngine
 * wraps System.out before each test and restoreOut puts it back afterwards. launch fills game and
 * act, and awaitEngine polls the record while idling the main looper for calls that come from
 * other threads.
 */
package com.sysatia.ldqktw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the game as Android does, with the engine stand-in, and collects the engine's lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	private static final String PREFIX = "engine: ";
	/**
	 * A StringBuffer because its methods are synchronized: println may run on a background thread
	 * while the test thread reads engine().
	 */
	private final StringBuffer engine = new StringBuffer();
	private PrintStream out;
	protected ActivityController<noxGameAct> game;
	protected noxGameAct act;

	@Before
	public void captureEngine() {
		out = System.out;
		// Forwards to the real stream with autoflush on; only println(String) calls are inspected.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				// Example: engine: onInitBackC(7) is stored as onInitBackC(7) plus a newline,
				// while null and unprefixed lines are only printed.
				if (line != null && line.startsWith(PREFIX))
					engine.append(line.substring(PREFIX.length())).append('\n');
				super.println(line);
			}
		});
		// Clears the game activity's static instance, so this test's launch does not start with
		// one left by an earlier test.
		noxGameAct.gInstance = null;
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	@SuppressWarnings("unchecked")
	protected void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Takes the launch intent from the package manager, as the launcher would, and builds
		// whatever activity it names. The cast assumes that class is noxGameAct or a subclass, and
		// setup drives it through create, start and resume.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		game = Robolectric.buildActivity((Class<noxGameAct>) launcher, intent).setup();
		act = game.get();
	}

	protected String engine() {
		return engine.toString();
	}

	protected void forgetEngine() {
		// Empties the record so that a later awaitEngine matches only calls made after this point.
		engine.setLength(0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to five seconds for the engine to get a call from another thread. */
	protected void awaitEngine(String call) throws InterruptedException {
		// 100 rounds of 50 ms give the five seconds, and each round idles the main looper so work
		// posted there can run. The assertion's message is the whole record, which shows what did
		// arrive when the call never came.
		for (int i = 0; i < 100 && !engine().contains(call); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(engine(), engine().contains(call));
	}
}
