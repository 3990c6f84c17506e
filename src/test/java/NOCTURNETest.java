import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.*;
import org.junit.jupiter.api.*;
import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;

// One running sketch, started as main() starts it, serves every test (needs a display: xvfb-run).
public class NOCTURNETest {
	static final NOCTURNE s = new NOCTURNE();
	static final BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<>();

	// registered as the sketch's "pre": runs one queued task a frame on the animation thread, before draw()
	public static class Hook {
		public void pre() {
			FutureTask<?> t = tasks.poll();
			if (t != null) t.run();
		}
	}

	static <T> T pre(Callable<T> task) throws Exception {
		FutureTask<T> f = new FutureTask<>(task);
		tasks.add(f);
		return f.get(60, TimeUnit.SECONDS);
	}

	@BeforeAll
	static void start() throws Exception {
		s.registerMethod("pre", new Hook());
		PApplet.runSketch(new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "NOCTURNE" }, s);
		while (pre(() -> s.frameCount) < 3);
	}

	@Test
	void startsOpenGLCanvasWithFontDictionaryAndMovingSwarm() throws Exception {
		assertEquals(1024, s.width);
		assertEquals(768, s.height);
		assertEquals(PGraphicsOpenGL.class, s.g.getClass());
		assertEquals(24, s.police.getSize());
		assertEquals(20, s.dictionnaire.length);
		assertEquals("étoile|nom", s.dictionnaire[0]);
		assertEquals(6, s.attractor.length);
		assertEquals(80, s.particle.length);
		// the 6 attractors' places, then all the particles'
		Callable<String[]> positions = () -> {
			String[] r = new String[7];
			for (int i = 0; i < 6; i++) r[i] = s.attractor[i].loc.toString();
			r[6] = "";
			for (NOCTURNE.Particle p : s.particle) r[6] += p.x + "," + p.y + ";";
			return r;
		};
		String[] before = pre(positions), after = pre(positions);
		for (int i = 0; i < 7; i++) assertNotEquals(before[i], after[i]);
	}
}
