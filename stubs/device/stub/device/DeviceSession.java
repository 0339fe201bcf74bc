/*
 * The device stand-in's session: starts the stand-in server and the app's launcher activity under
 * Robolectric, then follows the script of user steps given by -Ddevice.script (one a line, # for a
 * comment), printing what the phone shows. Run it with stubs/device/run.
 */
package stub.device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * main runs this test through JUnitCore and prints each failure with at most 12 stack frames per
 * cause, exiting 1 when any step fails. The server is stopped even if a step throws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = DeviceSession.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

	/** The phone's screen. */
	public static final String SCREEN = "w360dp-h640dp-xhdpi";

	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(DeviceSession.class);
		for (Failure f : result.getFailures()) {
			Throwable t = f.getException();
			System.out.println("device: step failed: " + t);
			for (Throwable c = t; c != null; c = c.getCause()) {
				if (c != t) {
					System.out.println("caused by: " + c);
				}
				StackTraceElement[] trace = c.getStackTrace();
				for (int i = 0; i < Math.min(trace.length, 12); i++) {
					System.out.println("\tat " + trace[i]);
				}
			}
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubServer.start(System.getProperty("device.data", "stubs/server/data/seed.json"));
		try {
			Device device = new Device();
			String script = System.getProperty("device.script", "");
			device.launch();
			if (script.isEmpty()) {
				device.waitIdle(3000);
				System.out.print(device.takeOutput());
				System.out.print(device.screen());
				return;
			}
			int n = 0;
			for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
				n++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					step(device, line);
				} finally {
					System.out.print(device.takeOutput());
				}
			}
		} finally {
			StubServer.stop();
		}
	}

	/** Performs one step of a script on the device. */
	public static void step(Device device, String line) throws Exception {
		List<String> t = new ArrayList<>();
		List<Boolean> quoted = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find()) {
			t.add(m.group(1) != null ? m.group(1) : m.group(2));
			quoted.add(m.group(1) != null);
		}
		String target = t.size() > 1 ? (quoted.get(1) ? "\"" + t.get(1) + "\"" : t.get(1)) : null;
		switch (t.get(0)) {
			case "tap": device.tap(target); break;
			case "longtap": device.longTap(target); break;
			case "row": device.row(t.get(1), Integer.parseInt(t.get(2))); break;
			case "type": device.type(t.get(1), line.replaceFirst("^\\s*type\\s+\\S+\\s?", "")); break;
			case "enter": device.enter(t.get(1)); break;
			case "back": device.back(); break;
			case "home": device.home(t.size() > 1 ? Long.parseLong(t.get(1)) : 1000); break;
			case "wait": device.waitIdle(t.size() > 1 ? Long.parseLong(t.get(1)) : 3000); break;
			case "screen": System.out.print(device.takeOutput()); System.out.print(device.screen()); break;
			case "shot": device.shot(new File(t.get(1))); break;
			case "press": device.press(target, Long.parseLong(t.get(2))); break;
			case "swipe": device.swipe(target, t.get(2)); break;
			case "drag": device.drag(target, Float.parseFloat(t.get(2)), Float.parseFloat(t.get(3))); break;
			case "start":
				Map<String, String> extras = new LinkedHashMap<>();
				for (String kv : t.subList(2, t.size())) {
					int eq = kv.indexOf('=');
					extras.put(kv.substring(0, eq), kv.substring(eq + 1));
				}
				device.start(t.get(1), extras);
				break;
			default: throw new IllegalArgumentException("no step " + t.get(0));
		}
	}
}
