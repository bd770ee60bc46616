/*
 * Plays a started game through Phone's driver, setting GameScreen's static fields directly to
 * build situations: enemies placed, items dropped on the player, health and lives forced. A
 * spawnDelay of 1000 keeps waves away so placed enemies act alone. Pixel reads against the
 * placeholder images' colours check what each frame drew. All tests share GameScreen's static
 * state, so each begins with Phone.play, which starts a new game from the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Play as the player meets it: moving, shooting, waves, damage, the HUD, bombs, items, stages, lives. */
public class PlayTest
{
	/** Adds a monster of this type through the game's own addMonster and puts it at x, y. */
	static Unit enemy(int type, int x, int y)
	{
		// The first empty slot is found before the call so the new unit can be read back from it.
		// This needs at least one free slot and an addMonster that fills the lowest one.
		int i = 0;
		while (GameScreen.monsters[i] != null) i++;
		GameScreen.addMonster(2, (byte)type);
		Unit u = GameScreen.monsters[i];
		u.x = x;
		u.y = y;
		return u;
	}

	/**
	 * No frame runs after the release, so the key counts as held for exactly the given number of
	 * frames.
	 */
	static void hold(PlayScene s, int keyCode, int frames)
	{
		s.keyPressed(keyCode);
		Phone.frames(s, frames);
		s.keyReleased(keyCode);
	}

	@Test
	public void playMovesWithinBoundsShootsScoresSpawnsWavesTakesDamageAndDrawsTheHud() throws Exception
	{
		PlayScene s = Phone.play();
		while (s.spawnDelay > 0) Phone.frames(s, 1);
		// One frame after spawnDelay reaches 0, the monster from wave entry [0][1] appears;
		// spawning is then pushed back and the field cleared.
		Phone.frames(s, 1);
		assertEquals(GameScreen.waves[0][1][0], GameScreen.monsters[0].unitType);
		s.spawnDelay = 1000;
		java.util.Arrays.fill(GameScreen.monsters, null);
		GameScreen.monsterCount = 0;

		Unit p = GameScreen.player;
		hold(s, Phone.up, 8);
		// Eight frames of up and twelve of left end within 700 of the top and left limits, and the
		// player has fired meanwhile.
		assertTrue(p.y > 2800 && p.y <= 3500);
		hold(s, Phone.left, 12);
		assertTrue(p.x > 300 && p.x <= 1000);
		assertTrue(GameScreen.bulletCount > 0);
		Missile shot = null;
		for (int i = 0; shot == null; i++) shot = GameScreen.bullets[i];
		assertTrue(shot.fromPlayer);

		// The enemy sits 6000 right of the player and 1300 above; twelve frames of fire kill it
		// (state 6) for 200 points, and eleven more frames clear its slot.
		Unit target = enemy(0, p.x + 6000, p.y - 1300);
		Phone.frames(s, 12);
		assertEquals(6, target.state);
		assertEquals(200, GameScreen.score);
		Phone.frames(s, 11);
		assertNull(GameScreen.monsters[0]);

		while (p.hurtTimer > 0) Phone.frames(s, 1);
		int health = p.health;
		// An enemy shot placed on the player costs 3 health; with hurtTimer reset, a type 4 enemy
		// touching the player costs 5 more.
		GameScreen.enemyBullets[39] = new Missile(p.x, p.y, (byte)5, (byte)3, 0, 0, false);
		GameScreen.enemyBulletCount++;
		Phone.frames(s, 1);
		assertEquals(health - 3, p.health);
		p.hurtTimer = 0;
		enemy(4, p.x, p.y);
		Phone.frames(s, 1);
		assertEquals(health - 8, p.health);
		p.health = 12;

		p.hurtTimer = 0;
		GameScreen.monsterCount = 0;
		java.util.Arrays.fill(GameScreen.monsters, null);
		GameScreen.enemyBullets[38] = new Missile(8800, 15000, (byte)7, (byte)3, 0, 0, false);
		GameScreen.enemyBulletCount++;
		Phone.frames(s, 1);
		// Enemy shot type 7 is drawn with enemy_bullet3.png; positions in hundredths are divided
		// by 100 to get pixels.
		assertEquals(Phone.colour("/enemy_bullet3.png"), Phone.pixel(88, 150));
		for (int i = 0; i < GameScreen.bullets.length; i++)
			if (GameScreen.bullets[i] != null)
				assertEquals(Phone.colour("/player_bullet1.png"), Phone.pixel(GameScreen.bullets[i].x / 100, GameScreen.bullets[i].y / 100));
		// The health bar is 3 pixels per point from x 20: at 12 health it fills x 20 to 55 and
		// stops at 56.
		assertEquals(0xff5014, Phone.pixel(20, 190));
		assertEquals(0xff5014, Phone.pixel(20 + 12 * 3 - 1, 190));
		assertFalse(0xff5014 == Phone.pixel(20 + 12 * 3, 190));
		assertEquals(Phone.colour("/hpframe.png"), Phone.pixel(1, 170));
		assertEquals(Phone.colour("/havebomb.png"), Phone.pixel(100, 191));
		// Life icons are 18 pixels apart from x 5; the fourth is drawn and the fifth is not.
		assertEquals(Phone.colour("/life.png"), Phone.pixel(5 + 3 * 18, 3));
		assertFalse(Phone.colour("/life.png") == Phone.pixel(5 + 4 * 18, 3));
	}

	@Test
	public void keyNineSpendsABombDamagesEveryLiveEnemyAndClearsEnemyShots() throws Exception
	{
		PlayScene s = Phone.play();
		s.spawnDelay = 1000;
		Unit a = enemy(0, 15000, 2000), b = enemy(4, 15000, 18000);
		GameScreen.enemyBullets[3] = new Missile(3000, 3000, (byte)5, (byte)3, 0, 0, false);
		GameScreen.enemyBulletCount = 1;
		// One tap spends one bomb, leaving 4, damages both enemies wherever they are and removes
		// every enemy shot; a second tap while the bomb runs spends nothing.
		Phone.tap(s, '9');
		assertEquals(4, GameScreen.bombs);
		assertEquals(15, a.health);
		assertEquals(20, b.health);
		assertNull(GameScreen.enemyBullets[3]);
		assertEquals(0, GameScreen.enemyBulletCount);
		assertEquals(Phone.colour("/bomb.png"), Phone.pixel(10, 100));
		Phone.tap(s, '9');
		assertEquals(4, GameScreen.bombs);
		// Nineteen frames later the freeze has ended and no monster remains.
		Phone.frames(s, 19);
		assertEquals(0, GameScreen.freezeTimer);
		assertEquals(0, GameScreen.monsterCount);
	}

	/** Puts an item of this kind on the player and plays the frame that collects it. */
	static void collect(PlayScene s, int kind, int points)
	{
		GameScreen.addEffect(GameScreen.player.x, GameScreen.player.y, kind, points);
		Phone.frames(s, 1);
	}

	@Test
	public void itemsDropFromKilledEnemiesAndGiveHealthBombsLevelsTransformAndScore() throws Exception
	{
		PlayScene s = Phone.play();
		s.spawnDelay = 1000;
		// Type 8 drops on every kill, so the kill adds one effect, either a level-up or a
		// transform item.
		Unit u = enemy(8, 15000, 10000);
		GameScreen.damageActor(u, (byte)100);
		assertEquals(1, GameScreen.effectCount);
		Phone.frames(s, 11);
		BonusSprite drop = GameScreen.effects[0];
		assertEquals(Phone.colour(drop.type == 2 ? "/lvup.png" : "/addtransform.png"), Phone.pixel(drop.x / 100, drop.y / 100));
		GameScreen.effects[0] = null;
		GameScreen.effectCount = 0;

		Unit p = GameScreen.player;
		p.health = 15;
		// Health collected at 15 reaches 20; a bomb pickup takes the count to 6.
		collect(s, 0, 10);
		assertEquals(20, p.health);
		collect(s, 1, 1);
		assertEquals(6, GameScreen.bombs);

		collect(s, 2, 0);
		// Each level pickup adds one shot per volley, first 2 and then 3.
		assertEquals(2, shots(s));
		collect(s, 2, 0);
		assertEquals(3, shots(s));

		collect(s, 3, 0);
		assertTrue(GameScreen.transforming);
		// The transform art shows on the next frame; five frames later the player is in form 1
		// with a type 1 weapon of power 15.
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/transform.png"), Phone.pixel(p.x / 100, p.y / 100));
		Phone.frames(s, 5);
		assertFalse(GameScreen.transforming);
		assertEquals(1, GameScreen.playerForm);
		assertEquals(1, p.weapons[0].type);
		assertEquals(15, p.weapons[0].power);
		p.hurtTimer = 0;
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/player_wing.png"), Phone.pixel(p.x / 100, p.y / 100));

		int score = GameScreen.score;
		collect(s, 4, 500);
		assertEquals(score + 500, GameScreen.score);
	}

	/** How many shots the player fires at once. */
	static int shots(PlayScene s)
	{
		// Clearing the shots and the cooldown lets the next frame fire one volley, and only its
		// bullets are counted.
		java.util.Arrays.fill(GameScreen.bullets, null);
		GameScreen.bulletCount = 0;
		GameScreen.fireCooldown = 0;
		Phone.frames(s, 1);
		return GameScreen.bulletCount;
	}

	/** Plays until this stage's waves are spawned, killing each monster as it comes. */
	static void clearWaves(PlayScene s)
	{
		// This runs for up to 900 frames. While waveIndex is below 1 each monster is set to state
		// 0 as it comes, and the loop ends once waveIndex is 1 and a monster is present. Health is
		// refilled every frame so the player survives.
		for (int i = 0; i < 900 && (s.waveIndex < 1 || GameScreen.monsterCount == 0); i++)
		{
			GameScreen.player.health = 20;
			if (s.waveIndex < 1)
				for (int m = 0; m < GameScreen.monsters.length; m++)
					if (GameScreen.monsters[m] != null) GameScreen.monsters[m].state = 0;
			Phone.frames(s, 1);
		}
	}

	@Test
	public void theBossComesAfterTheWavesThenTheNextStageAndAfterTheFifthTheWin() throws Exception
	{
		PlayScene s = Phone.play();
		clearWaves(s);
		Unit boss = GameScreen.monsters[0];
		assertEquals(23, boss.unitType);
		assertEquals(11, boss.type);
		assertEquals(1, GameScreen.monsterCount);
		while (boss.state == 1) GameScreen.damageActor(boss, (byte)100);
		// After the boss dies, 51 frames move waveIndex to 2. Play then leaves state 5 for 13, and
		// 12 frames later the stage 2 card (state 7) shows, with stageIndex 2 once it ends.
		Phone.frames(s, 51);
		assertEquals(2, s.waveIndex);
		for (int i = 0; i < 80 && s.state == 5; i++) Phone.frames(s, 1);
		assertEquals(13, s.state);
		Phone.frames(s, 12);
		assertEquals(7, s.state);
		assertEquals(Phone.colour("/stage2.png"), Phone.pixel(2, 2));
		Phone.frames(s, 29);
		assertEquals(2, GameScreen.stageIndex);

		// The test jumps to stage 5 with its waves built and already spent, so finishing it leads
		// to state 12 and the win image.
		GameScreen.stageIndex = 5;
		GameScreen.waves = Utils.buildWaves(5);
		s.waveIndex = 2;
		s.spawning = false;
		for (int i = 0; i < 200 && s.state != 12; i++) Phone.frames(s, 1);
		assertEquals(12, s.state);
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/win.png"), Phone.pixel(2, 12));
	}

	@Test
	public void aDeathRespawnsWhileLivesRemainAndTheLastEndsTheGame() throws Exception
	{
		PlayScene s = Phone.play();
		s.spawnDelay = 1000;
		// A hit of 100 kills the player (state 6). Within 100 frames a new Unit replaces it with
		// one life fewer, 4, entering in state 5 and then reaching 4.
		GameScreen.damagePlayer((byte)100);
		assertEquals(6, GameScreen.player.state);
		Unit dead = GameScreen.player;
		for (int i = 0; i < 100 && GameScreen.player == dead; i++) Phone.frames(s, 1);
		assertEquals(4, GameScreen.lives);
		assertEquals(5, GameScreen.player.state);
		for (int i = 0; i < 30 && GameScreen.player.state == 5; i++) Phone.frames(s, 1);
		assertEquals(4, GameScreen.player.state);

		GameScreen.lives = 1;
		GameScreen.score = 2500;
		// On the last life a score of 2500 ends in state 16, game over. Because 2500 beats the
		// default fifth ranking score of 2000, the ranking line is green.
		GameScreen.damagePlayer((byte)100);
		for (int i = 0; i < 100 && s.state == 5; i++) Phone.frames(s, 1);
		Phone.frames(s, 12);
		assertEquals(16, s.state);
		assertEquals(Phone.colour("/gameover.png"), Phone.pixel(2, 12));
		assertTrue(rankedText());
	}

	/** Whether the ranking line under the game-over or win image is the green one, not the yellow. */
	static boolean rankedText()
	{
		// The pixel with the most green on rows 156 to 171 is kept. It must be bright enough to be
		// text, and no red in it means green rather than yellow.
		int brightest = 0;
		for (int x = 0; x < 176; x++)
			for (int y = 156; y < 172; y++)
				if ((Phone.pixel(x, y) & 0xff00) > (brightest & 0xff00)) brightest = Phone.pixel(x, y);
		assertTrue(brightest > 0x8000);
		return (brightest & 0xff0000) == 0;
	}
}
