/*
 * Draws one frame of a sprite sheet whose frames are stacked vertically in a single image, placed
 * by subtracting an anchor offset from the requested point. Frame height is the image height
 * divided by the frame count, so the count must be at least 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite
{
	public short frameWidth, frameHeight;
	private short offsetX, offsetY;
	private Image image;
	public byte frameCount;

	public FrameSprite(String name, int frames, int anchorX, int anchorY)
	{
		load(name, frames, anchorX, anchorY);
		frameWidth = (short)image.getWidth();
		frameHeight = (short)(image.getHeight() / frames);
	}

	private void load(String name, int frames, int anchorX, int anchorY)
	{
		image = GameScreen.loadImage(name);
		offsetX = (short)anchorX;
		offsetY = (short)anchorY;
		frameCount = (byte)frames;
	}

	public final void drawFrame(int frame, Graphics g, int px, int py)
	{
		g.setClip(px - offsetX, py - offsetY, frameWidth, frameHeight);
		// Clipping to one frame and shifting the image up by frame times frameHeight exposes just
		// that frame.
		g.drawImage(image, px - offsetX, py - offsetY - frame * frameHeight, Graphics.TOP | Graphics.LEFT);
	}

	public final void draw(Graphics g, int px, int py)
	{
		g.setClip(px - offsetX, py - offsetY, frameWidth, frameHeight);
		switch (frameCount)
		{
			case 1:
				g.drawImage(image, px - offsetX, py - offsetY, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				g.drawImage(image, px - offsetX, py - offsetY - GameScreen.frameCounter % frameCount * frameHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawAnimated(Graphics g, int px, int py, int ticksPerFrame)
	{
		g.setClip(px - offsetX, py - offsetY, frameWidth, frameHeight);
		switch (frameCount)
		{
			case 1:
				g.drawImage(image, px - offsetX, py - offsetY, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				// Advances one frame every ticksPerFrame ticks: with frameCounter 10,
				// ticksPerFrame 3 and 4 frames, 10/3 is 3 and 3%4 is 3, which picks the fourth
				// frame.
				g.drawImage(image, px - offsetX, py - offsetY - GameScreen.frameCounter / ticksPerFrame % frameCount * frameHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
