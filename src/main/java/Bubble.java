/*
 * A rising background bubble for a 176x205 screen. spawn starts it at the bottom edge with a
 * random x and rise speed. Each paint draws one frame that wobbles and drifts left, picks one of
 * the scene's three images by age, and retires the bubble past the last stop.
 */
import javax.microedition.lcdui.Graphics;

class Bubble
{
  public boolean active;
  public int age;
  public int x;
  public int step;
  public int y;
  public int rise;
  public int[] stops;
  public final PlayScene scene;

  Bubble(PlayScene var1)
  {
    this.scene = var1;
    this.active = false;
    this.age = 0;
    this.x = 0;
    this.step = 0;
    this.y = 0;
    this.rise = 0;
    this.stops = new int[]{40, 80, 120};
  }

  public final void spawn()
  {
    this.active = true;
    this.age = 0;
    this.x = GameScreen.randomRange(0, 176);
    this.step = 1;
    this.y = 205;
    this.rise = GameScreen.randomRange(1, 4);
  }

  public final void paint(Graphics var1)
  {
    if (this.active) {
      // The wobble (age % 8 < 4 ? −1 : 1) × (age % 4) is −2 at age 2. With rise 3, age 40 puts the
      // bubble at y 85.
      var1.setClip(this.x + (this.age % 8 < 4 ? -1 : 1) * (this.age % 4) - 4, this.y - this.age * this.rise - 4, 8, 8);
      if (this.age < this.stops[0]) {
              var1.drawImage(this.scene.bubbleImageA, this.x + (this.age % 8 < 4 ? -1 : 1) * (this.age % 4), this.y - this.age * this.rise, Graphics.VCENTER | Graphics.HCENTER);
      } else if (this.age < this.stops[1]) {
              var1.drawImage(this.scene.bubbleImageB, this.x + (this.age % 8 < 4 ? -1 : 1) * (this.age % 4), this.y - this.age * this.rise, Graphics.VCENTER | Graphics.HCENTER);
      } else if (this.age < this.stops[2]) {
              var1.drawImage(this.scene.bubbleImageC, this.x + (this.age % 8 < 4 ? -1 : 1) * (this.age % 4), this.y - this.age * this.rise, Graphics.VCENTER | Graphics.HCENTER);
      } else {
        this.active = false;
      }
    x -= step;
    ++this.age;
    }
  }
}
