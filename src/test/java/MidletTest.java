import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/** The MIDlet's life: start, pause and resume, exit. Exit ends the MIDlet, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest
{
	private static boolean looping() throws Exception
	{
		byte before = GameScreen.frameCounter;
		Thread.sleep(350);
		return GameScreen.frameCounter != before;
	}

	@Test
	public void aStartShowsTheSceneRunsItsLoopThenLogosCoverAndMenu() throws Exception
	{
		GameMIDlet m = Phone.midlet();
		PlayScene own = (PlayScene)m.display.getCurrent();
		assertTrue(own.isShown());
		assertTrue(looping());

		PlayScene s = Phone.scene();
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/logo_0.png"), Phone.pixel(88, 102));
		assertEquals(0xffffff, Phone.pixel(2, 2));
		// A key held over two frames skips only the first logo.
		PlayTest.hold(s, Phone.SOFT1, 2);
		assertEquals(Phone.colour("/logo_1.png"), Phone.pixel(88, 102));
		Phone.frames(s, 23);
		assertEquals(3, s.state);
		Phone.frames(s, 1);
		assertEquals(11, s.state);

		Phone.frames(s, 1);
		assertEquals(Phone.colour("/cover.png"), Phone.pixel(2, 2));
		assertTrue(promptShown());
		GameScreen.frameCounter = 1;
		Phone.frames(s, 1);
		assertFalse(promptShown());

		Phone.tap(s, '7');
		assertEquals(4, s.state);
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/back.png"), Phone.pixel(2, 2));
		assertEquals(Phone.colour("/word.png"), Phone.pixel(88, 102));
		assertEquals(Phone.colour("/select.png"), Phone.pixel(50, 42));
	}

	private static boolean promptShown()
	{
		int cover = Phone.colour("/cover.png");
		for (int x = 40; x < 136; x++)
			for (int y = 180; y < 196; y++)
				if (Phone.pixel(x, y) != cover) return true;
		return false;
	}

	@Test
	public void bPauseAppStopsLoopAndMusicAndStartAppResumesTheSameScene() throws Exception
	{
		GameMIDlet m = Phone.midlet();
		m.startApp();
		// Showing the scene again reaches it later through the emulator: let that settle first.
		Thread.sleep(300);
		PlayScene own = (PlayScene)m.display.getCurrent();
		own.startMusic();
		assertEquals(400, own.music.getState());

		m.pauseApp();
		assertEquals(300, own.music.getState());
		Thread.sleep(150);
		assertFalse(looping());

		m.startApp();
		assertSame(own, m.display.getCurrent());
		assertTrue(looping());
	}

	@Test
	public void cTheLastMenuItemStopsTheLoopAndEndsTheMidlet() throws Exception
	{
		GameMIDlet m = Phone.midlet();
		PlayScene own = (PlayScene)m.display.getCurrent();
		m.pauseApp();
		Thread.sleep(150);
		for (int i = 0; i < 4 && own.state != 4; i++) Phone.tap(own, '0');
		Phone.tap(own, Phone.up);
		assertEquals(5, own.menuIndex);
		m.startApp();
		// A press that lands while the loop is inside paint is cleared with that frame, so press again.
		for (int i = 0; i < 10 && MIDletBridge.getCurrentMIDlet() == m; i++)
		{
			own.keyPressed(Phone.SELECT);
			Thread.sleep(150);
			own.keyReleased(Phone.SELECT);
		}
		assertFalse(looping());
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
	}
}
