/*
 * Plays games to game over with chosen scores and checks the name-entry grid, the rankNames and
 * rankScores tables, and their persistence in the "rank" record store. Each test starts with that
 * store deleted, so the default table applies until something is saved.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** Name entry after a qualifying score, and the ranking kept in record store "rank". */
public class RankingTest
{
	@Before
	public void emptyStore() throws Exception
	{
		// The emulated MIDlet is started before the record store is used; deleting a store that
		// does not exist throws, and that is ignored.
		Phone.midlet();
		try
		{
			RecordStore.deleteRecordStore("rank");
		}
		catch (Exception e)
		{
		}
	}

	/** Loses the last life with this score and waits out the game-over screen. */
	static PlayScene gameOver(int score) throws Exception
	{
		PlayScene s = Phone.play();
		s.spawnDelay = 1000;
		GameScreen.lives = 1;
		GameScreen.score = score;
		GameScreen.damagePlayer((byte)100);
		for (int i = 0; i < 200 && s.state != 16; i++) Phone.frames(s, 1);
		// Thirty more frames pass the game-over screen so that the next key acts on it.
		Phone.frames(s, 30);
		return s;
	}

	@Test
	public void theNameGridWrapsEntersLettersBlankAndBackAndTheLeftSoftKeySavesTheRanking() throws Exception
	{
		PlayScene s = gameOver(25000);
		Phone.tap(s, '1');
		assertEquals(15, s.state);
		// The grid has 28 cells in 4 rows of 7: left from 0 wraps to 27, up from 0 to 21, and down
		// from 21 back to 0.
		Phone.tap(s, Phone.left);
		assertEquals(27, s.letterIndex);
		Phone.tap(s, Phone.right);
		Phone.tap(s, Phone.up);
		assertEquals(21, s.letterIndex);
		Phone.tap(s, Phone.down);
		assertEquals(0, s.letterIndex);

		// Cell 2, C, is entered; four lefts wrap to 26, the blank, which '5' enters (cursor 2).
		// Cell 27 removes it (cursor 1), then 25 gives Z and 23 gives X, leaving CZX with the
		// cursor kept at 2.
		MenuTest.taps(s, Phone.right, 2);
		Phone.tap(s, Phone.SELECT);
		MenuTest.taps(s, Phone.left, 4);
		Phone.tap(s, '5');
		assertEquals(2, s.nameCursor);
		Phone.tap(s, Phone.right);
		Phone.tap(s, Phone.SOFT2);
		assertEquals(1, s.nameCursor);
		MenuTest.taps(s, Phone.left, 2);
		Phone.tap(s, Phone.SOFT2);
		MenuTest.taps(s, Phone.left, 2);
		Phone.tap(s, Phone.SOFT2);
		assertEquals("CZX", String.valueOf(s.nameChars));
		assertEquals(2, s.nameCursor);

		// SOFT1 saves the name: 25000 ranks second behind the default 30000, the ranking screen
		// (state 14) opens, and the store holds one record.
		Phone.tap(s, Phone.SOFT1);
		assertEquals(14, s.state);
		assertEquals("CZX", s.rankNames[1]);
		assertEquals(25000, s.rankScores[1]);
		RecordStore store = RecordStore.openRecordStore("rank", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void aScoreNotAboveTheFifthGoesBackToTheMenu() throws Exception
	{
		// 2000 only ties the default fifth score, so it does not qualify, and key 1 returns to the
		// menu.
		PlayScene s = gameOver(2000);
		assertFalse(PlayTest.rankedText());
		Phone.tap(s, '1');
		assertEquals(4, s.state);
	}

	@Test
	public void theRankingShowsDefaultsWhenEmptyAndTheSavedTableAfterARestart() throws Exception
	{
		PlayScene s = Phone.menu();
		assertEquals("AAA", s.rankNames[4]);
		assertEquals(2000, s.rankScores[4]);
		assertEquals(30000, s.rankScores[0]);
		MenuTest.taps(s, Phone.down, 2);
		Phone.tap(s, Phone.SELECT);
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/rank.png"), Phone.pixel(21, 11));

		// Index 5 holds an entry beyond the five shown. After the save, a new scene loads it
		// sorted first, and the old fifth score of 2000 drops out, so 5000 becomes fifth.
		s.rankNames[5] = "BOB";
		s.rankScores[5] = 40000;
		s.saveRanking();
		PlayScene restarted = Phone.scene();
		assertEquals("BOB", restarted.rankNames[0]);
		assertEquals(40000, restarted.rankScores[0]);
		assertEquals(30000, restarted.rankScores[1]);
		assertEquals(5000, restarted.rankScores[4]);
		Phone.tap(s, Phone.SOFT2);
		assertEquals(4, s.state);
	}

	@Test
	public void sortRankingOrdersScoresDescendingAndKeepsEachNameWithItsScore() throws Exception
	{
		PlayScene s = Phone.scene();
		s.rankNames = new String[] { "A", "B", "C", "D", "E", "F" };
		s.rankScores = new int[] { 5, 50, 20, 50, 1, 30 };
		// The range is inclusive, so all six entries are sorted; tied scores may come out in
		// either order, so both BD and DB pass.
		s.sortRanking(0, 5);
		assertArrayEquals(new int[] { 50, 50, 30, 20, 5, 1 }, s.rankScores);
		String tied = s.rankNames[0] + s.rankNames[1];
		assertTrue(tied.equals("BD") || tied.equals("DB"));
		assertArrayEquals(new String[] { "F", "C", "A", "E" }, new String[] { s.rankNames[2], s.rankNames[3], s.rankNames[4], s.rankNames[5] });
	}
}
