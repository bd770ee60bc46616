/*
 * Drives Unit and Missile objects one tick at a time against the shared static state in
 * GameScreen, then checks positions, bullet counts, health and score. Before each test the field
 * is emptied and the random roll is fixed, so enemies fire only from their scripted timers unless
 * a test changes the roll. All tests share GameScreen.player and the bullet arrays, so each one
 * depends on that reset and not on the order in which tests run.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Units: movement scripts, weapons, contact and damage; and the shots' hits. */
public class UnitTest
{
	@Before
	public void emptyField() throws Exception
	{
		Phone.emptyField();
		// No random shot: nextRandom() % 10 is never 0.
		Phone.rolls(new int[] { 1 });
	}

	/**
	 * Updates only this unit; no other unit or shot moves, so each assertion sees just this unit's
	 * own script and contact.
	 */
	static void ticks(Unit u, int n)
	{
		for (int i = 0; i < n; i++) u.update();
	}

	@Test
	public void straightFlyersMoveLeftThreePixelsATickAndLeaveByTheLeftEdge()
	{
		Unit u = new Unit(3, (byte)0);
		assertEquals(6000, u.y);
		// Positions use 100 units per pixel, so three pixels a tick is 300, and two ticks give
		// 600.
		int x = u.x;
		ticks(u, 2);
		assertEquals(x - 600, u.x);
		// Past the left edge, the first update puts the unit in state 1 and the next update sets
		// state 0.
		u.x = -1000;
		u.update();
		assertEquals(1, u.state);
		u.update();
		assertEquals(0, u.state);
	}

	@Test
	public void diversClimbForFiftyTicksThenTurnDownAndFaster()
	{
		Unit u = new Unit(8, (byte)2);
		int x = u.x, y = u.y;
		// Each of the first 50 ticks moves 200 left and 300 up; tick 51 moves 300 left and 200
		// down.
		ticks(u, 50);
		assertEquals(x - 50 * 200, u.x);
		assertEquals(y - 50 * 300, u.y);
		u.update();
		assertEquals(x - 50 * 200 - 300, u.x);
		assertEquals(y - 50 * 300 + 200, u.y);
	}

	@Test
	public void theHunterEntersThenSteersTowardThePlayerEveryTenTicksAndFiresEveryTwelve()
	{
		// With the player above, the first steering step moves the hunter up.
		GameScreen.player.y = 1000;
		Unit u = new Unit(10, (byte)7);
		int x = u.x, y = u.y;
		// Twenty entry ticks move 300 left each, which is 6000, with no vertical change.
		ticks(u, 20);
		assertEquals(x - 6000, u.x);
		assertEquals(y, u.y);
		// Tick 21 steers toward the player and fires the first shot.
		u.update();
		assertEquals(y - 200, u.y);
		assertEquals(1, GameScreen.enemyBulletCount);
		GameScreen.player.y = 20000;
		// Ticks 22 to 30 keep the upward step, ten steps of 200 in all; tick 31 steers again and
		// turns downward.
		ticks(u, 9);
		assertEquals(y - 2000, u.y);
		u.update();
		assertEquals(y - 1800, u.y);
		// Ticks 32 and 33 fire the second shot, twelve ticks after the first; it flies left with
		// no vertical speed.
		ticks(u, 2);
		assertEquals(2, GameScreen.enemyBulletCount);
		assertTrue(GameScreen.enemyBullets[1].velocityX < 0);
		assertEquals(0, GameScreen.enemyBullets[1].velocityY);
	}

	@Test
	public void randomShotsAreCappedByShotsLeftAimAtThePlayerAndTypeFourNeverFires() throws Exception
	{
		// A roll of 0 makes nextRandom() % 10 zero, so random shots are enabled.
		Phone.rolls(new int[] { 0 });
		GameScreen.player.x = 8000;
		GameScreen.player.y = 20000;
		Unit u = new Unit(-1, (byte)0);
		u.x = 8000;
		ticks(u, 5);
		assertEquals(1, GameScreen.enemyBulletCount);
		Missile shot = GameScreen.enemyBullets[0];
		// With the player straight below, the aimed shot moves mostly downward.
		assertTrue(shot.velocityY > 0 && Math.abs(shot.velocityX) < shot.velocityY);

		Unit calm = new Unit(-1, (byte)4);
		ticks(calm, 5);
		assertEquals(1, GameScreen.enemyBulletCount);
	}

	/** How many shots the player fires at once, and their vertical speeds in order. */
	static short[] wave()
	{
		// Counting stops at the first null slot, so the array is cleared before each wave.
		Arrays.fill(GameScreen.bullets, null);
		GameScreen.player.fireWave();
		int n = 0;
		while (GameScreen.bullets[n] != null) n++;
		short[] dy = new short[n];
		for (int i = 0; i < n; i++) dy[i] = GameScreen.bullets[i].velocityY;
		return dy;
	}

	@Test
	public void thePlayerFiresOneTwoThenThreeShotsAndTransformingMakesThemStronger()
	{
		Unit p = GameScreen.player;
		// At level one a single shot starts 2000 ahead of the player with power 13.
		assertEquals(1, wave().length);
		assertEquals(p.x + 2000, GameScreen.bullets[0].x);
		assertEquals(13, GameScreen.bullets[0].power);
		Unit.raiseShotLevel();
		short[] two = wave();
		assertEquals(2, two.length);
		// Two shots spread evenly, with opposite vertical speeds.
		assertTrue(two[0] > 0 && two[1] == -two[0]);
		Unit.raiseShotLevel();
		Unit.raiseShotLevel();
		assertEquals(3, wave().length);

		GameScreen.playerForm = 1;
		p.configureWeapon();
		wave();
		assertEquals(1, GameScreen.bullets[0].type);
		assertEquals(15, GameScreen.bullets[0].power);
		GameScreen.playerForm = 2;
		// Zeroed first, so the assertion shows that configureWeapon set the value 6.
		GameScreen.fireInterval = 0;
		p.configureWeapon();
		assertEquals(6, GameScreen.fireInterval);
		assertEquals(1, p.weapons[0].type);
	}

	@Test
	public void bossScriptsSweepTheirShotsAndFireEightWaysAndStopWhenShotsAreFull()
	{
		Unit sweeper = new Unit(21, (byte)9);
		ticks(sweeper, 15 + 15);
		Missile shot = GameScreen.enemyBullets[4];
		// Utils.cos and Utils.sin are scaled by 10000, so 600 times each value divided by 10000
		// gives a shot of speed 600 at angle 150, and ten ticks later another at 240.
		assertEquals(600 * Utils.cos(150) / 10000, shot.velocityX);
		assertEquals(600 * Utils.sin(150) / 10000, shot.velocityY);
		ticks(sweeper, 10);
		assertEquals(600 * Utils.cos(240) / 10000, GameScreen.enemyBullets[14].velocityX);
		assertEquals(600 * Utils.sin(240) / 10000, GameScreen.enemyBullets[14].velocityY);

		Arrays.fill(GameScreen.enemyBullets, null);
		GameScreen.enemyBulletCount = 0;
		Unit star = new Unit(22, (byte)10);
		star.timer = 165;
		star.update();
		assertEquals(8, GameScreen.enemyBulletCount);
		assertNotNull(GameScreen.enemyBullets[7]);

		// Every slot holds an object, so no slot is free and the burst at timer 180 adds nothing.
		Arrays.fill(GameScreen.enemyBullets, GameScreen.enemyBullets[0]);
		star.timer = 180;
		star.update();
		assertEquals(8, GameScreen.enemyBulletCount);
	}

	@Test
	public void contactHurtsBothSidesEachUnlessItsOwnGuardHolds()
	{
		Unit p = GameScreen.player;
		Unit u = new Unit(3, (byte)4);
		u.x = p.x;
		u.y = p.y;
		// After the first contact only the player has lost health, from 20 to 15.
		u.update();
		assertEquals(15, p.health);
		assertEquals(20, u.health);

		// Only the player is guarded, so only the unit loses 5.
		p.hurtTimer = 5;
		u.hurtTimer = 0;
		u.update();
		assertEquals(15, p.health);
		assertEquals(15, u.health);

		p.hurtTimer = 0;
		// freezeTimer guards both sides.
		GameScreen.freezeTimer = 5;
		u.update();
		assertEquals(15, p.health);
		assertEquals(15, u.health);

		GameScreen.freezeTimer = 0;
		// A unit in state 5 does no contact damage to the player.
		u.state = 5;
		u.update();
		assertEquals(15, p.health);
	}

	@Test
	public void damageKillsForScoreWithoutRestartingTheHurtDelayAndThePlayerDiesAtZero()
	{
		Unit u = new Unit(3, (byte)0);
		GameScreen.damageActor(u, (byte)5);
		assertEquals(4, u.hurtTimer);
		u.hurtTimer = 2;
		GameScreen.damageActor(u, (byte)5);
		assertEquals(2, u.hurtTimer);
		assertEquals(1, u.state);
		// The three hits add up to the unit's 20 health, so it ends in state 6 and gives 200
		// points.
		GameScreen.damageActor(u, (byte)10);
		assertEquals(6, u.state);
		assertEquals(200, GameScreen.score);

		Unit p = GameScreen.player;
		GameScreen.playing = true;
		// While freezeTimer is running, player damage is ignored completely.
		GameScreen.freezeTimer = 1;
		GameScreen.damagePlayer((byte)50);
		assertEquals(20, p.health);
		GameScreen.freezeTimer = 0;
		// A player hit sets hurtTimer to 9, where a unit hit set it to 4.
		GameScreen.damagePlayer((byte)5);
		assertEquals(9, p.hurtTimer);
		// Damage still lands during hurtTimer; 15 minus 50 stops at 0, sets state 6 and ends play.
		GameScreen.damagePlayer((byte)50);
		assertEquals(0, p.health);
		assertEquals(6, p.state);
		assertFalse(GameScreen.playing);
	}

	@Test
	public void shotsHitOnlyTheFirstLiveEnemyAndAreSpentOnThePlayerEvenWhileItIsHurt()
	{
		GameScreen.addMonster(3, (byte)0);
		GameScreen.addMonster(3, (byte)0);
		GameScreen.addMonster(3, (byte)0);
		for (int i = 0; i < 3; i++) GameScreen.monsters[i].x = 9000;
		// Monster 0 is in state 6, so the shot skips it.
		GameScreen.monsters[0].state = 6;
		Missile shot = new Missile(9000, 6000, (byte)0, (byte)13, 0, 0, true);
		// The power 13 shot lowers only monster 1, from 20 to 7, and is then spent.
		shot.update();
		assertEquals(0, shot.state);
		assertEquals(20, GameScreen.monsters[0].health);
		assertEquals(7, GameScreen.monsters[1].health);
		assertEquals(20, GameScreen.monsters[2].health);

		Unit p = GameScreen.player;
		// Even while the player's hurtTimer runs, the enemy shot is used up and health stays the
		// same.
		p.hurtTimer = 3;
		Missile enemyShot = new Missile(p.x, p.y, (byte)5, (byte)3, 0, 0, false);
		enemyShot.update();
		assertEquals(0, enemyShot.state);
		assertEquals(20, p.health);

		Missile away = new Missile(17500, 1000, (byte)5, (byte)3, 200, 0, false);
		away.update();
		assertEquals(0, away.state);
	}
}
