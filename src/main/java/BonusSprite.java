/*
 * Runs a collectable bonus that moves in hundredths of a pixel, bounces off the field edges a
 * limited number of times and applies its effect when it touches the player. The constructor sets
 * kind, value and velocity. update moves it, counts bounces and calls applyEffect, then retires it
 * by setting state 0. draw renders either the sprite or, in state 2, the points it scored; state 1
 * means live.
 */
import javax.microedition.lcdui.Graphics;

public final class BonusSprite extends GameObject
{
	public int points;
	public byte bounceLeft = 0;
	public int exitEdges;
	
	public BonusSprite(int startX, int startY, int kind, int value)
	{
		x = startX;
		y = startY;
		exitEdges = 15;
		state = 1;
		// Starts moving away from the half it spawns in, since 8800 is half of the 17600 right
		// edge that update checks.
		velocityX = x > 8800 ? (short)(-300) : (short)300;
		velocityY = GameScreen.nextRandom() % 2 == 0 ? (short)(-300) : (short)300;
		bounceLeft = 6;
		points = value;
		type = (byte)kind;
		switch (kind)
		{
			case 0:
				offsetX = 600;
				offsetY = 600;
				break;
			case 1:
				offsetX = 600;
				offsetY = 600;
				break;
			case 2:
				offsetX = 600;
				offsetY = 600;
				break;
			case 3:
				offsetX = 800;
				offsetY = 800;
				break;
			// Kind 4 drifts left, never bounces and has exitEdges 1.
			case 4:
				offsetX = 500;
				offsetY = 500;
				velocityX = -200;
				velocityY = 0;
				bounceLeft = 0;
				exitEdges = 1;
				break;
		}
	}

	public final void draw(Graphics g, FrameSprite sprite)
	{
		if (state == 2)
		{
			g.setClip(x / 100, (y - offsetY) / 100, 32, 16);
			g.setColor((GameScreen.frameCounter % 2) == 0 ? 0xff0000 : 0xffff00);
			g.drawString(points + "", x / 100, (y - offsetY) / 100, Graphics.TOP | Graphics.LEFT);
		}
		else sprite.draw(g, x / 100, y / 100);
	}

	public final void update()
	{
		if (state == 2)
		{
			// In state 2 bounceLeft is reused as a countdown, so the score stays on screen for 10
			// updates.
			if (--bounceLeft == 0) state = 0;
			return;
		}

		x += velocityX;
		y += velocityY;
		
		if (bounceLeft > 0)
		{
			if (x - offsetX <= 0)
			{
				velocityX = (short)Math.abs(velocityX);
				--bounceLeft;
			}
			if (x + offsetX >= 17600)
			{
				velocityX = (short)-Math.abs(velocityX);
				--bounceLeft;
			}
			if (y - 2000 <= 0)
			{
				velocityY = (short)Math.abs(velocityY);
				--bounceLeft;
			}
			if (y + 1000 >= 20500)
			{
				velocityY = (short)-Math.abs(velocityY);
				--bounceLeft;
			}
		}
		
		// The else belongs to the inner if, so kinds below 4 vanish as soon as they are collected,
		// while kind 4 switches to showing its points.
		if (applyEffect()) if (type >= 4)
		{
			state = 2;
			bounceLeft = 10;
		}
		else state = 0;

		if (isOutside(exitEdges)) state = 0;
	}

	private boolean applyEffect()
	{
		if (GameScreen.player.state == 0 || GameScreen.player.state == 6) return false;
		else if (super.collidesWith(GameScreen.player))
			{
				switch (type)
				{
					case 0:
						GameScreen.player.health += points;
						// Health is capped at 20; GameScreen.trailWidth takes it in pixels, as the HUD bar draws it.
						if (GameScreen.player.health > 20) GameScreen.player.health = 20;
						GameScreen.trailWidth = (byte)(GameScreen.player.health * 3);
						break;
					case 1:
						// Bombs are added only while the total is below 100, so a large value can
						// carry it past 100.
						if (GameScreen.bombs < 100)
						GameScreen.bombs += points;
						break;
					case 2:
						Unit.raiseShotLevel();
						break;
					case 3:
						// While freezeTimer runs, kind 3 reports no contact, so it stays on the
						// field instead of being consumed.
						if (GameScreen.freezeTimer > 0) return false;
						GameScreen.transforming = true;
						break;
					case 4:
						GameScreen.score += points;
				}

				return true;
			}
			else return false;
	}
}
