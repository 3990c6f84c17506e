/*
 * Drives one live NOCTURNE sketch from JUnit by handing work to its animation thread. Each check
 * wraps a Callable in a FutureTask and queues it, then blocks until the sketch's pre hook runs it
 * at the start of a frame. This way reads and writes of sketch fields do not overlap with draw().
 * The sketch and the queue are shared static state, so each test starts from whatever the previous
 * one left. Since the hook runs at most one task per frame, two successive pre calls see states at
 * least one draw() apart.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.*;
import org.junit.jupiter.api.*;
import processing.core.PApplet;
import processing.core.PVector;
import processing.event.MouseEvent;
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
		// The 60-second bound stops a test from hanging if frames stop. A task's exception comes
		// back wrapped in ExecutionException.
		return f.get(60, TimeUnit.SECONDS);
	}

	@BeforeAll
	static void start() throws Exception {
		s.registerMethod("pre", new Hook());
		// runSketch returns before frames are drawn, so the loop below polls until three frames
		// have passed.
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
		// Because the two samples come from different frames, each attractor and the particle
		// string must have moved.
		String[] before = pre(positions), after = pre(positions);
		for (int i = 0; i < 7; i++) assertNotEquals(before[i], after[i]);
	}

	@Test
	void drawPlacesNewAttractorsEvery300Frames() throws Exception {
		Object[] old = pre(() -> {
			// The draw() that follows this task sees frameCount 300, while the clone still holds
			// the attractors from before it.
			s.frameCount = 300;
			return s.attractor.clone();
		});
		Object[] now = pre(() -> s.attractor.clone());
		for (int i = 0; i < 6; i++) assertNotSame(old[i], now[i]);
	}

	@Test
	void particleLeavingTheCanvasGoesBackToTheMiddleOnThatAxis() throws Exception {
		float[] r = pre(() -> {
			// 1e6 lies far beyond the 1024 by 768 canvas on each side. Within a tolerance of 1,
			// the crossed axis must land on 512 or 384, and the other axis keeps 200.
			float[][] at = { { 1e6f, 200 }, { -1e6f, 200 }, { 200, 1e6f }, { 200, -1e6f } };
			float[] out = new float[8];
			for (int i = 0; i < 4; i++) {
				NOCTURNE.Particle p = s.new Particle();
				p.x = at[i][0]; p.y = at[i][1]; p.vx = p.vy = 0;
				p.step();
				out[2 * i] = p.x;
				out[2 * i + 1] = p.y;
			}
			return out;
		});
		assertArrayEquals(new float[] { 512, 200, 512, 200, 200, 384, 200, 384 }, r, 1);
	}

	@Test
	void attractorTurnsBackAtEachOfItsFourLimits() throws Exception {
		float[] v = pre(() -> {
			float[][] at = { { 2000, 300 }, { -10, 300 }, { 500, 2000 }, { 500, -10 } };
			float[] out = new float[4];
			for (int i = 0; i < 4; i++) {
				NOCTURNE.Attractor a = s.new Attractor(new PVector(at[i][0], at[i][1]), new PVector(1, 1), new PVector());
				a.limites();
				out[i] = i < 2 ? a.vit.x : a.vit.y;
			}
			return out;
		});
		// With a starting speed of 1, the checked component reads 0.9 after the two high limits
		// and 1.1 after the two low ones.
		assertArrayEquals(new float[] { 0.9f, 1.1f, 0.9f, 1.1f }, v, 1e-6f);
	}

	@Test
	void centreParticleWritesNextLineEvery500FramesAndStartsOverAfterTheLast() throws Exception {
		int[] nbre = new int[2];
		Object[] particles = pre(() -> {
			NOCTURNE.Particle p = s.particle[0];
			s.frameCount = 500;
			p.x = s.width / 2;
			p.y = s.height / 2;
			s.nbre = 0;
			// Frame 500 with the particle at the exact centre takes the writing branch. An nbre of
			// 0 advances to 1, and the last index wraps to 0 while particle[0] is replaced.
			p.display();
			nbre[0] = s.nbre;
			s.nbre = s.txt.length - 1;
			p.display();
			nbre[1] = s.nbre;
			return new Object[] { p, s.particle[0] };
		});
		assertArrayEquals(new int[] { 1, 0 }, nbre);
		assertNotSame(particles[0], particles[1]);
	}

	@Test
	void mousePressScattersTheScene() throws Exception {
		Object[] old = pre(() -> new Object[] { s.attractor[0], s.particle[0] });
		s.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 10, 10, PApplet.LEFT, 1));
		boolean scattered = false;
		// Up to 20 frames are polled for both objects to be replaced. The release and the wait on
		// mousePressed keep later tests from running with the button down.
		for (int i = 0; i < 20 && !scattered; i++) scattered = pre(() -> s.attractor[0] != old[0] && s.particle[0] != old[1]);
		s.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, 10, 10, PApplet.LEFT, 1));
		while (pre(() -> s.mousePressed));
		assertTrue(scattered);
	}
}
