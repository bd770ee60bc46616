/*
 * Checks the wave tables that Utils.buildWaves builds and how PlayScene's spawn counters step
 * through them, frame by frame. Each frame refills the player's health and can kill monsters by
 * setting their state to zero, so a wave can be run to its end with no real combat.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Each stage's table of waves, and the counters that spawn them and move on to the next wave. */
public class WaveTest
{
	@Test
	public void buildShapeGivesEveryStageTheSameFirstWaveAndItsOwnBoss()
	{
		// The boss entry expected for each stage kind from 1 to 5; kinds outside that range return
		// null.
		byte[][] bosses = { { 23, 1, 11 }, { 22, 1, 10 }, { 21, 1, 9 }, { 22, 1, 10 }, { 23, 1, 11 } };
		for (int kind = 1; kind <= 5; kind++)
		{
			byte[][][] shape = Utils.buildWaves(kind);
			assertEquals(2, shape.length);
			assertArrayEquals(new byte[] { -2, 20, 0, 1 }, shape[0][2]);
			assertEquals(30, shape[1][0][0]);
			assertArrayEquals(bosses[kind - 1], shape[1][1]);
		}
		assertNull(Utils.buildWaves(0));
		assertNull(Utils.buildWaves(6));
	}

	/** One frame in which every live monster is shot down, or none. */
	static void frame(PlayScene s, boolean kill)
	{
		// Refilled each frame so the player never dies and ends the run.
		GameScreen.player.health = 20;
		for (int m = 0; kill && m < GameScreen.monsters.length; m++)
			if (GameScreen.monsters[m] != null) GameScreen.monsters[m].state = 0;
		Phone.frames(s, 1);
	}

	@Test
	public void eachEntrySpawnsOnItsOwnClockAndTheWaveEndsWhenItsLastMonsterDies() throws Exception
	{
		PlayScene s = Phone.play();
		// Stage one's first wave holds 40 monsters in total, and entry 2's clock starts at 10.
		assertEquals(40, s.waveTotal);
		assertEquals(10, s.waveTimers[2][0]);
		while (s.spawnDelay > 0) frame(s, false);
		// After the start delay runs out, the next frame spawns the first monster, of type -1.
		frame(s, false);
		assertEquals(1, s.spawnedCount);
		assertEquals(-1, GameScreen.monsters[0].unitType);
		for (int i = 0; i < 10; i++) frame(s, false);
		assertEquals(2, s.spawnedCount);
		assertEquals(-2, GameScreen.monsters[1].unitType);
		// The third entry needs eleven more frames, one more than the ten the second entry took.
		for (int i = 0; i < 10; i++) frame(s, false);
		assertEquals(2, s.spawnedCount);
		frame(s, false);
		assertEquals(3, s.spawnedCount);

		// Monsters are killed on every second frame until spawning stops, up to a limit of 900
		// frames.
		for (int i = 0; i < 900 && s.spawning; i++) frame(s, i % 2 == 0);
		assertEquals(40, s.spawnedCount);
		assertEquals(20, s.waveTimers[1][2]);
		assertEquals(20, s.waveTimers[2][2]);
		// The wave does not advance while any monster is alive, so two extra monsters are added
		// and all but one are killed.
		assertEquals(0, s.waveIndex);
		GameScreen.addMonster(2, (byte)0);
		GameScreen.addMonster(2, (byte)0);
		int live = GameScreen.monsterCount;
		for (int m = 0; live > 1; m++)
			if (GameScreen.monsters[m] != null)
			{
				GameScreen.monsters[m].state = 0;
				live--;
			}
		frame(s, false);
		assertEquals(0, s.waveIndex);
		// Killing the last monster moves on to wave 1, which holds one monster, and spawning
		// starts again.
		frame(s, true);
		assertEquals(1, s.waveIndex);
		assertEquals(1, s.waveTotal);
		assertTrue(s.spawning);
	}
}
