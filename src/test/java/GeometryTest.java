/*
 * Fixed-point arithmetic behind movement and hits: angles in degrees give sine and cosine scaled
 * by 10000, and positions are hundredths of a pixel on a 176 by 205 screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The arithmetic under movement and hits: sine and cosine, square root, overlap, aiming and edges. */
public class GeometryTest
{
	@Test
	public void sinAndCosFoldEveryQuadrantAndWrapNegativeAndLargeAngles()
	{
		// Angles pair by index with the expected values: -30 matches 330, 390 matches 30, and 360
		// and -360 both give the values for 0.
		int[] angles = { 30, 150, 210, 330, -30, 390, 360, -360, 90, 180, 270 };
		int[] sines = { 5000, 5000, -5000, -5000, -5000, 5000, 0, 0, 10000, 0, -10000 };
		int[] cosines = { 8660, -8660, -8660, 8660, 8660, 8660, 10000, 10000, 0, -10000, 0 };
		for (int i = 0; i < angles.length; i++)
		{
			assertEquals("sin " + angles[i], sines[i], Utils.sin(angles[i]));
			assertEquals("cos " + angles[i], cosines[i], Utils.cos(angles[i]));
		}
	}

	@Test
	public void sqrtIsTheFloorRootAndZeroBelowOne()
	{
		// 50 and 48 floor to 7 and 6, and the far-corner sum 730,010,000 still fits in an int,
		// with root 27018.7 flooring to 27018.
		assertEquals(7, GameScreen.sqrt(50));
		assertEquals(7, GameScreen.sqrt(49));
		assertEquals(6, GameScreen.sqrt(48));
		assertEquals(1, GameScreen.sqrt(1));
		assertEquals(0, GameScreen.sqrt(0));
		assertEquals(0, GameScreen.sqrt(-5));
		// The farthest two points on screen apart, in hundredths of a pixel.
		assertEquals(27018, GameScreen.sqrt(17600 * 17600 + 20500 * 20500));
	}

	static Missile at(int x, int y, int type)
	{
		return new Missile(x, y, (byte)type, (byte)1, 0, 0, false);
	}

	@Test
	public void objectsCollideOnlyWhenTheyOverlapOnBothAxes()
	{
		// At an x gap of 1100 the two miss and at 1099 they touch, in either order; an 1100 gap on
		// y separates them again.
		Missile small = at(1000, 1000, 5), big = at(2100, 1000, 8);
		assertFalse(small.collidesWith(big));
		big.x = 2099;
		assertTrue(small.collidesWith(big));
		assertTrue(big.collidesWith(small));
		big.y = 2100;
		assertFalse(small.collidesWith(big));
	}

	@Test
	public void aimAtScalesTheVectorToTheSpeedAndFallsBackToLeftOnTheSpot()
	{
		Missile m = at(0, 0, 5);
		// The target is 300 right and 400 down, a distance of 500, so speed 300 scales that to 180
		// and 240.
		m.aimAt(300, at(300, 400, 5));
		assertEquals(180, m.velocityX);
		assertEquals(240, m.velocityY);
		// A target on the same spot has no direction, so velocity falls back to the full speed
		// leftward.
		m.aimAt(300, at(0, 0, 5));
		assertEquals(-300, m.velocityX);
		assertEquals(0, m.velocityY);
	}

	@Test
	public void isOutsideChecksOnlyTheEdgesInItsMaskAndTheRightEdgeByXAlone()
	{
		// Mask bits are 1 left, 2 top, 4 bottom and 8 right; x sits one past the -300 margin, so
		// only bit 1 reports it.
		Missile m = at(-301, 5000, 5);
		assertTrue(m.isOutside(1));
		assertFalse(m.isOutside(14));
		assertTrue(m.isOutOfBounds());
		m.x = -299;
		assertFalse(m.isOutside(15));

		m.x = 5000;
		m.y = -301;
		assertTrue(m.isOutside(2));
		assertFalse(m.isOutside(13));
		m.y = 20801;
		assertTrue(m.isOutside(4));
		assertFalse(m.isOutside(11));
		m.y = 20799;
		assertFalse(m.isOutOfBounds());

		// The right edge has no margin: 17601 is outside and 17600 is not, while the other edges
		// trip 300 beyond 0 or 20500.
		m.x = 17601;
		assertTrue(m.isOutside(8));
		assertFalse(m.isOutside(7));
		assertTrue(m.isOutOfBounds());
		m.x = 17600;
		assertFalse(m.isOutOfBounds());
	}
}
