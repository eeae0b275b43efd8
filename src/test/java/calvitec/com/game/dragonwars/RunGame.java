package calvitec.com.game.dragonwars;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run command: starts the game at 800x480, plays the steps of -Dsteps and writes the
 * screen to target/run/NN.png after each step. Steps, separated by ';': "tap X Y", "press X Y",
 * "release", "back", "wait N" (N ticks of 50 ms), "pause" and "resume" (the activity's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {

	@Test
	public void run() throws Exception {
		GameHarness h = new GameHarness();
		File dir = new File("target/run");
		int n = 0;
		// Frame 00 is the start, before any step.
		h.save(new File(dir, String.format("%02d.png", n++)));
		// An empty or missing property gives one empty step, which the "" case skips without
		// writing a frame.
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "tap": h.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "press": h.press(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "release": h.release(); break;
			case "back": h.back(); break;
			case "wait": h.waitTicks(Integer.parseInt(w[1])); break;
			case "pause": h.controller.pause(); break;
			case "resume": h.controller.resume(); break;
			case "": continue;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			// One tick after each step, so the saved frame shows the step's effect.
			h.waitTicks(1);
			File f = new File(dir, String.format("%02d.png", n++));
			h.save(f);
			System.out.println(step.trim() + " -> " + f + " (state " + h.gm().GameState + ")");
		}
		h.close();
	}
}
