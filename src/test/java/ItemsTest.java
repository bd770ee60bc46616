/*
 * Drives drops, pickups and bonus motion through GameScreen and BonusSprite without a scene. Each
 * test starts from Phone.emptyField, forces the random roll where one matters, and reads results
 * from the shared effects array and GameScreen's static fields.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Drops from killed enemies, and how bonus items move, get collected and take effect. */
public class ItemsTest
{
	@Before
	public void emptyField()
	{
		Phone.emptyField();
	}

	/** What an enemy of this type drops when the game's random roll gives this value. */
	static BonusSprite drop(int type, int roll) throws Exception
	{
		// The first nextInt gives the roll and every later one gives 0; the effects are cleared,
		// so any drop lands in slot 0.
		Phone.rolls(new int[] { roll, 0 });
		Arrays.fill(GameScreen.effects, null);
		GameScreen.effectCount = 0;
		GameScreen.spawnDrop(new Unit(2, (byte)type));
		return GameScreen.effects[0];
	}

	@Test
	public void spawnDropRollsTheKindForCommonEnemiesAndAlwaysDropsForTypesSevenAndEight() throws Exception
	{
		// Type 3 drops a 500-point item on 29 but nothing on 30 or 96; types 7 and 8 drop on every
		// roll, choosing between two kinds; types 9 and 11 drop nothing.
		assertEquals(0, drop(0, 97).type);
		assertEquals(10, drop(0, 197).points);
		assertEquals(1, drop(6, 89).type);
		assertEquals(2, drop(6, 77).type);
		BonusSprite score = drop(3, 29);
		assertEquals(4, score.type);
		assertEquals(500, score.points);
		assertNull(drop(3, 30));
		assertNull(drop(3, 96));
		assertEquals(1, drop(7, 0).type);
		assertEquals(0, drop(7, 1).type);
		assertEquals(2, drop(8, 0).type);
		assertEquals(3, drop(8, 1).type);
		assertNull(drop(9, 0));
		assertNull(drop(11, 97));
	}

	@Test
	public void addEffectDropsTheEffectWhenAllTenSlotsAreFull()
	{
		// Eleven adds leave ten: the eleventh finds no empty slot and is discarded.
		for (int i = 0; i < 11; i++) GameScreen.addEffect(5000, 5000, 4, 100);
		assertEquals(10, GameScreen.effectCount);
		assertNotNull(GameScreen.effects[9]);
	}

	@Test
	public void bonusesBounceOffEachWallUntilTheirBouncesAreSpentThenDriftOut()
	{
		BonusSprite b = new BonusSprite(700, 10000, 0, 10);
		b.velocityX = -300;
		// Bouncing off the left wall flips velocityX and leaves bounceLeft at 5.
		b.update();
		assertEquals(300, b.velocityX);
		assertEquals(5, b.bounceLeft);

		b.x = 17300;
		b.y = 19800;
		b.velocityY = 300;
		// In the corner both axes flip in one update, so bounceLeft falls by two, to 3.
		b.update();
		assertEquals(-300, b.velocityX);
		assertEquals(-300, b.velocityY);
		assertEquals(3, b.bounceLeft);

		b.x = 8000;
		b.y = 2100;
		b.update();
		assertEquals(300, b.velocityY);
		assertEquals(2, b.bounceLeft);

		b.bounceLeft = 0;
		b.x = 200;
		// With no bounces left, x moves from 200 to -100 to -400 at -300 per update; at -400 the
		// item is leaving (state 1), and one more update removes it (state 0).
		b.update();
		b.update();
		assertEquals(-400, b.x);
		assertEquals(1, b.state);
		b.update();
		assertEquals(0, b.state);
	}

	@Test
	public void scoreItemsDriftLeftWithoutBouncingAndLeaveOnlyByTheLeftEdge()
	{
		BonusSprite b = new BonusSprite(300, 30000, 4, 100);
		// Four updates take x from 300 to -500, 200 leftward each. A y of 30000, far below the
		// screen, never removes it; only the left edge does.
		for (int i = 0; i < 4; i++) b.update();
		assertEquals(-500, b.x);
		assertEquals(1, b.state);
		b.update();
		assertEquals(0, b.state);
	}

	static BonusSprite collect(int kind, int points)
	{
		// An item placed on the player is collected by its first update.
		BonusSprite b = new BonusSprite(GameScreen.player.x, GameScreen.player.y, kind, points);
		b.update();
		return b;
	}

	@Test
	public void collectedBonusesTakeEffectAndScoreShowsItsPointsForTenFrames()
	{
		GameScreen.player.x = 5000;
		GameScreen.player.y = 10000;
		GameScreen.player.health = 18;
		assertEquals(0, collect(0, 10).state);
		assertEquals(20, GameScreen.player.health);
		assertEquals(60, GameScreen.trailWidth);

		GameScreen.bombs = 99;
		collect(1, 5);
		collect(1, 5);
		assertEquals(104, GameScreen.bombs);

		GameScreen.shotLevel = 1;
		collect(2, 0);
		collect(2, 0);
		assertEquals(2, GameScreen.shotLevel);

		// A running freeze holds collection back: the item waits in state 1 and is taken on the
		// first update after the timer reaches 0.
		GameScreen.freezeTimer = 3;
		BonusSprite transform = collect(3, 0);
		assertEquals(1, transform.state);
		assertFalse(GameScreen.transforming);
		GameScreen.freezeTimer = 0;
		transform.update();
		assertEquals(0, transform.state);
		assertTrue(GameScreen.transforming);

		// The points are added once on pickup; the item then stays in state 2 for ten updates and
		// does not score again.
		BonusSprite score = collect(4, 300);
		assertEquals(300, GameScreen.score);
		assertEquals(2, score.state);
		for (int i = 0; i < 9; i++) score.update();
		assertEquals(2, score.state);
		score.update();
		assertEquals(0, score.state);
		assertEquals(300, GameScreen.score);

		// In player state 6 nothing is collected: the item stays in state 1 and the score is
		// unchanged.
		GameScreen.player.state = 6;
		assertEquals(1, collect(4, 300).state);
		assertEquals(300, GameScreen.score);
	}
}
