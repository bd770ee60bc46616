import static org.junit.Assert.*;

import org.junit.Test;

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
		assertEquals((1 << 19) | (1 << 14) | (1 << 17) | (1 << 18), s.keysHeld);
		s.keyReleased(Phone.SELECT);
		s.keyReleased(Phone.SOFT1);
		s.keyReleased(Phone.SOFT2);
		assertEquals(0, s.keysHeld);
		assertEquals((1 << 19) | (1 << 14) | (1 << 17) | (1 << 18), s.keysPressed);
	}
}
