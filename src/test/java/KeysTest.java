/*
 * Feeds key codes into a fresh PlayScene's keyPressed and keyReleased without running frames. The
 * test then reads the keysHeld and keysPressed bit sets and the wasPressed and consumeKey queries
 * built on them. The last test checks that the emulated device maps its soft and select buttons to
 * the codes the game reads.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

/** How key presses become key bits: fresh presses, held keys, taps shorter than a frame. */
public class KeysTest
{
	@Test
	public void wasPressedTakesAFreshPressThenRepeatsWhileHeldAndATapCountsOnce() throws Exception
	{
		PlayScene s = Phone.scene();
		s.keyPressed('3');
		assertTrue(s.wasPressed((byte)3));
		assertTrue(s.wasPressed((byte)3));
		s.keyReleased('3');
		assertFalse(s.wasPressed((byte)3));

		// A press and release before any query still gives one true answer, so a tap shorter than
		// a frame is not lost.
		s.keyPressed('3');
		s.keyReleased('3');
		assertTrue(s.wasPressed((byte)3));
		assertFalse(s.wasPressed((byte)3));
	}

	@Test
	public void consumeKeyFiresOnceUntilPressedAgainAndANewPressRemarksHeldKeys() throws Exception
	{
		PlayScene s = Phone.scene();
		s.keyPressed('4');
		assertTrue(s.consumeKey((byte)4));
		assertFalse(s.consumeKey((byte)4));
		assertFalse(s.wasPressed((byte)4));

		// '1' is still held when '2' is pressed, and both can then be consumed.
		s.keyPressed('1');
		assertTrue(s.wasPressed((byte)1));
		s.keyPressed('2');
		assertTrue(s.consumeKey((byte)1));
		assertTrue(s.consumeKey((byte)2));
	}

	@Test
	public void selectSetsItsOwnBitAndFireAndTheSoftKeysTheirBits() throws Exception
	{
		PlayScene s = Phone.scene();
		s.keyPressed(Phone.SELECT);
		s.keyPressed(Phone.SOFT1);
		s.keyPressed(Phone.SOFT2);
		// Three keys set four bits because SELECT sets the fire bit as well as its own; after
		// release keysHeld is empty but keysPressed keeps all four.
		assertEquals((1 << 19) | (1 << 14) | (1 << 17) | (1 << 18), s.keysHeld);
		s.keyReleased(Phone.SELECT);
		s.keyReleased(Phone.SOFT1);
		s.keyReleased(Phone.SOFT2);
		assertEquals(0, s.keysHeld);
		assertEquals((1 << 19) | (1 << 14) | (1 << 17) | (1 << 18), s.keysPressed);
	}

	@Test
	public void theDeviceGivesF1F2AndEnterTheCodesTheGameReadsForSoftKeysAndSelect() throws Exception
	{
		Phone.midlet();
		Vector buttons = DeviceFactory.getDevice().getButtons();
		int found = 0;
		for (int i = 0; i < buttons.size(); i++)
		{
			J2SEButton b = (J2SEButton)buttons.elementAt(i);
			// A button with no keyboard mapping reads as 0 and fails its comparison; found must
			// total 3, one for each named button.
			int pc = b.getKeyboardKeyCodes().length > 0 ? b.getKeyboardKeyCodes()[0] : 0;
			if (b.getName().equals("SOFT1")) found += check(b, -21, pc, KeyEvent.VK_F1);
			if (b.getName().equals("SOFT2")) found += check(b, -22, pc, KeyEvent.VK_F2);
			if (b.getName().equals("SELECT")) found += check(b, -20, pc, KeyEvent.VK_ENTER);
		}
		assertEquals(3, found);
	}

	private static int check(J2SEButton b, int keyCode, int pcKey, int expectedPcKey)
	{
		assertEquals(b.getName(), keyCode, b.getKeyCode());
		assertEquals(b.getName(), expectedPcKey, pcKey);
		return 1;
	}
}
