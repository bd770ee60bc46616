/*
 * Runs the game as a MIDlet: startApp builds the PlayScene on the first call only, restarts its
 * loop and shows it, pauseApp stops the loop and music, and destroyApp ends through quit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
  public Display display = null;
  private PlayScene screen  = null;

  public void startApp()
  {
    display = Display.getDisplay(this);
    try
    {
      if (screen == null) screen = new PlayScene(this);
      screen.startLoop();
      display.setCurrent(screen);
    }
    catch (Exception e) { throw new RuntimeException(e.toString()); }
  }

  public void pauseApp()
  {
    screen.stopLoop();
    screen.stopMusic();
  }

  public void destroyApp(boolean unconditional)
  {
      quit();
  }

  public final void quit()
  {
      notifyDestroyed();
  }
}
