import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: GameMIDlet started on headless MicroEmulator with the README's device, and scenes
 * driven frame by frame through their own key and paint methods onto an off-screen image.
 */
public final class Phone
{
	public static final int SOFT1 = -21, SOFT2 = -22, SELECT = -20;
	public static int up, down, left, right;
	public static GameMIDlet midlet;
	public static Image screen;

	/** Starts the MIDlet once per test JVM and waits until its scene is shown. */
	public static synchronized GameMIDlet midlet() throws Exception
	{
		if (midlet == null)
		{
			Headless.main(new String[] { "--device", "device/device.xml", "--appclassloader", "system", "GameMIDlet" });
			midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
			for (int i = 0; i < 100 && midlet.display.getCurrent() == null; i++) Thread.sleep(20);
			Canvas c = (Canvas)midlet.display.getCurrent();
			up = c.getKeyCode(Canvas.UP);
			down = c.getKeyCode(Canvas.DOWN);
			left = c.getKeyCode(Canvas.LEFT);
			right = c.getKeyCode(Canvas.RIGHT);
			screen = Image.createImage(176, 205);
		}
		return midlet;
	}

	/** A fresh scene built as GameMIDlet builds its own, with the MIDlet's loop stopped. */
	public static PlayScene scene() throws Exception
	{
		midlet().pauseApp();
		Thread.sleep(150);
		random(new Random(7));
		GameScreen.frameCounter = 0;
		return new PlayScene(midlet);
	}

	public static void frames(PlayScene s, int n)
	{
		for (int i = 0; i < n; i++) s.paint(screen.getGraphics());
	}

	/** A tap: press and release between two frames, then one frame. */
	public static void tap(PlayScene s, int keyCode)
	{
		s.keyPressed(keyCode);
		s.keyReleased(keyCode);
		frames(s, 1);
	}

	public static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** The colour of a placeholder image, each of which is one plain colour. */
	public static int colour(String name)
	{
		Image im = GameScreen.loadImage(name);
		int[] rgb = new int[1];
		im.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Replaces the game's random source. */
	public static void random(Random r) throws Exception
	{
		Field f = GameScreen.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(null, r);
	}

	/** A random source whose nextInt gives these values in turn, the last one repeated. */
	public static void rolls(final int[] values) throws Exception
	{
		random(new Random()
		{
			int next;

			public int nextInt()
			{
				return values[Math.min(next++, values.length - 1)];
			}
		});
	}

	/** No monsters, shots or items, no bomb running, score 0, and a fresh player below the screen. */
	public static void emptyField()
	{
		Arrays.fill(GameScreen.monsters, null);
		Arrays.fill(GameScreen.bullets, null);
		Arrays.fill(GameScreen.enemyBullets, null);
		Arrays.fill(GameScreen.effects, null);
		GameScreen.monsterCount = GameScreen.bulletCount = GameScreen.enemyBulletCount = GameScreen.effectCount = 0;
		GameScreen.freezeTimer = 0;
		GameScreen.score = 0;
		GameScreen.player = new Unit(-20, 68);
		GameScreen.player.state = 4;
		GameScreen.player.hurtTimer = 0;
		GameScreen.player.x = 8800;
		GameScreen.player.y = 30000;
	}

	/** A fresh scene taken past both logos and the cover to the main menu. */
	public static PlayScene menu() throws Exception
	{
		PlayScene s = scene();
		tap(s, SOFT2);
		tap(s, SOFT2);
		tap(s, SOFT2);
		return s;
	}

	/** From a fresh scene through menu, character select, loading and the stage card into play. */
	public static PlayScene play() throws Exception
	{
		return play(menu());
	}

	/** From the menu, on its first item, into play with the first character. */
	public static PlayScene play(PlayScene s)
	{
		tap(s, SELECT);
		tap(s, SELECT);
		for (int i = 0; i < 200 && !(s.state == 5 && GameScreen.player.state == 4); i++) frames(s, 1);
		return s;
	}
}
