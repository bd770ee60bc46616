/*
 * Walks the main menu with Phone's frame driver. Taps change state and menuIndex, and pixels read
 * from the off-screen image confirm what was drawn. Each item is followed into the state it leads
 * to, and help is checked through the MIDlet's Display because it replaces the canvas with a Form.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The main menu and what its items lead to: new game, continue, options, help; and pause in play. */
public class MenuTest
{
	/**
	 * Each tap is a press, a release and one frame, so n taps run n frames.
	 */
	static void taps(PlayScene s, int keyCode, int times)
	{
		for (int i = 0; i < times; i++) Phone.tap(s, keyCode);
	}

	@Test
	public void upAndDownWrapOverTheSixItemsAndFireOrTheRightSoftKeyPicks() throws Exception
	{
		PlayScene s = Phone.menu();
		// Up from item 0 wraps to 5 and down from 5 back to 0, so the menu has six items.
		Phone.tap(s, Phone.up);
		assertEquals(5, s.menuIndex);
		Phone.tap(s, Phone.down);
		assertEquals(0, s.menuIndex);
		taps(s, Phone.down, 2);
		// Rows start at y 40 and are 21 apart: item 2 is highlighted at 40 + 42 + 2 = 84, while
		// item 0's row at 42 shows the plain background.
		assertEquals(Phone.colour("/select.png"), Phone.pixel(50, 40 + 2 * 21 + 2));
		assertEquals(Phone.colour("/back.png"), Phone.pixel(50, 42));
		// Item 2 leads to state 14 and SOFT1 returns to the menu (state 4); on item 3, SOFT2 picks
		// just as SELECT does, entering state 9.
		Phone.tap(s, Phone.SELECT);
		assertEquals(14, s.state);
		Phone.tap(s, Phone.SOFT1);
		assertEquals(4, s.state);
		Phone.tap(s, Phone.down);
		Phone.tap(s, Phone.SOFT2);
		assertEquals(9, s.state);
	}

	@Test
	public void newGameGoesThroughCharacterSelectBombLoadingAndTheFirstStageCardIntoPlay() throws Exception
	{
		PlayScene s = Phone.menu();
		Phone.tap(s, Phone.SELECT);
		assertEquals(19, s.state);
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/player.png"), Phone.pixel(44, 102));
		assertEquals(Phone.colour("/player2.png"), Phone.pixel(132, 102));
		// Right chooses the second character and left the first; the run goes on with the second,
		// so play later checks its art.
		Phone.tap(s, Phone.right);
		assertFalse(s.firstSelected);
		Phone.tap(s, Phone.left);
		assertTrue(s.firstSelected);
		Phone.tap(s, Phone.right);
		Phone.tap(s, Phone.SOFT2);
		Phone.frames(s, 1);
		assertEquals(Phone.colour("/bomb02.png"), Phone.pixel(88, 150));
		// Twenty frames after the confirming tap the scene reaches state 2; three frames later a
		// white run starts at x 40 but has not reached x 75.
		Phone.frames(s, 19);
		assertEquals(2, s.state);
		Phone.frames(s, 3);
		assertEquals(0xffffff, Phone.pixel(40, 104));
		assertEquals(0, Phone.pixel(40 + 35, 104));

		// Up to 40 frames are allowed to reach the stage card (state 7); stageIndex is still 0
		// while the card shows and becomes 1 once play begins.
		for (int i = 0; i < 40 && s.state != 7; i++) Phone.frames(s, 1);
		Phone.frames(s, 1);
		int card = Phone.colour("/stage1.png");
		assertEquals(card, Phone.pixel(2, 2));
		assertEquals(0, GameScreen.stageIndex);
		boolean label = false;
		// Some pixel on row 108 that differs from the card's colour shows that the stage label is
		// drawn over the card.
		for (int x = 76; x < 100; x++) label |= Phone.pixel(x, 108) != card;
		assertTrue(label);

		for (int i = 0; i < 80 && !(s.state == 5 && GameScreen.player.state == 4); i++) Phone.frames(s, 1);
		assertEquals(1, GameScreen.stageIndex);
		int x = GameScreen.player.x / 100, y = GameScreen.player.y / 100;
		int art = Phone.pixel(x, y);
		assertTrue(art == Phone.colour("/player2.png") || art == Phone.colour("/superplayer2.png"));
		assertEquals(Phone.colour("/stage1.png"), Phone.pixel(x, 150));
	}

	@Test
	public void theRightSoftKeyPausesAndResumesAndTheLeftAsksToReturnToTheMenu() throws Exception
	{
		PlayScene s = Phone.play();
		// 400 and 300 are the MMAPI Player states STARTED and PREFETCHED, so pausing stops the
		// music at PREFETCHED.
		assertEquals(400, s.music.getState());
		Phone.tap(s, Phone.SOFT2);
		assertEquals(17, s.state);
		assertFalse(s.confirmExit);
		assertEquals(300, s.music.getState());
		Phone.frames(s, 1);
		assertEquals(0xbbbbbb, Phone.pixel(88, 190));
		Phone.tap(s, Phone.SOFT2);
		assertEquals(5, s.state);

		// SOFT1 opens the same pause state with confirmExit set; SOFT1 again cancels back to play,
		// while SOFT2 confirms and returns to the menu with item 1, continue, selected.
		Phone.tap(s, Phone.SOFT1);
		assertEquals(17, s.state);
		assertTrue(s.confirmExit);
		Phone.tap(s, Phone.SOFT1);
		assertEquals(5, s.state);
		Phone.tap(s, Phone.SOFT1);
		Phone.tap(s, Phone.SOFT2);
		assertEquals(4, s.state);
		assertEquals(1, s.menuIndex);
	}

	@Test
	public void continueResumesTheSameRunAndDoesNothingBeforeAnyRun() throws Exception
	{
		// With no run started, continue on item 1 leaves the menu in state 4.
		PlayScene fresh = Phone.menu();
		Phone.tap(fresh, Phone.down);
		Phone.tap(fresh, Phone.SELECT);
		assertEquals(4, fresh.state);

		PlayScene s = Phone.play();
		// A spawnDelay of 1000 keeps waves from adding to the placed enemy in the frames that
		// follow.
		s.spawnDelay = 1000;
		PlayTest.enemy(0, 15000, 15000);
		GameScreen.score = 1234;
		Phone.tap(s, Phone.SOFT1);
		Phone.tap(s, Phone.SOFT2);
		assertEquals(4, s.state);
		Phone.tap(s, Phone.SELECT);
		assertEquals(5, s.state);
		Phone.frames(s, 1);
		assertEquals(1234, GameScreen.score);
		assertEquals(1, GameScreen.stageIndex);
		assertEquals(Phone.colour("/enemy0.png"), Phone.pixel(GameScreen.monsters[0].x / 100, 150));
		assertEquals(Phone.colour("/hpframe.png"), Phone.pixel(1, 170));
	}

	@Test
	public void optionsTurnSoundOnAndOffAndPlayStartsMusicOnlyWhenOn() throws Exception
	{
		PlayScene s = Phone.menu();
		// Item 3 is options (state 9): right turns sound off and left turns it on, and it is left
		// off before SOFT1 goes back.
		taps(s, Phone.down, 3);
		Phone.tap(s, Phone.SELECT);
		assertEquals(9, s.state);
		Phone.tap(s, Phone.right);
		assertFalse(GameScreen.soundEnabled);
		Phone.tap(s, Phone.left);
		assertTrue(GameScreen.soundEnabled);
		Phone.tap(s, Phone.right);
		Phone.tap(s, Phone.SOFT1);
		assertEquals(4, s.state);

		taps(s, Phone.up, 3);
		Phone.play(s);
		assertEquals(5, s.state);
		// With sound off, starting play does not put the music into state 400.
		assertFalse(s.music.getState() == 400);
	}

	@Test
	public void helpShowsTheFormAndItsBackCommandReturnsToTheGame() throws Exception
	{
		PlayScene s = Phone.menu();
		taps(s, Phone.down, 4);
		Phone.tap(s, Phone.SELECT);
		Phone.frames(s, 1);
		Form help = s.helpForm;
		assertSame(help, current());
		assertEquals(Utils.getText(6), help.getTitle());
		assertEquals(Utils.getText(7), ((StringItem)help.get(0)).getText());

		s.commandAction(new Command(Utils.getText(16), Command.BACK, 0), help);
		assertSame(s, current());
		assertNull(s.helpForm);
	}

	private static Displayable current() throws Exception
	{
		Thread.sleep(100);
		return Phone.midlet.display.getCurrent();
	}
}
