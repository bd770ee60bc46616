/**
 * Shared base for game actors, holding position, half extents and per-call velocity on the
 * hundredths-of-a-pixel scale that Unit applies, plus static per-type tables that Unit reads when
 * it loads stats and weapons. The bounds checks test the position against a field 17600 wide and
 * 20500 tall, collidesWith treats both objects as boxes centred on x and y, and aimAt turns the
 * direction to a target into a velocity through GameScreen.sqrt.
 */
public abstract class GameObject
{
    public int x, y;

    public short offsetX, offsetY;
    public short velocityX, velocityY;

    public byte type;
    public byte state;

    public byte power;

    public final boolean isOutOfBounds()
    {
        // Left and top count as out only once the far side, position plus extent, is below zero;
        // the right test uses the centre alone, and the bottom test subtracts the extent.
        if (x + this.offsetX < 0) return true;

        if (x > 17600) return true;

        else if (y + this.offsetY < 0) {
            return true;
        }

        else if (y - this.offsetY > 20500) {
            return true;
        }
        else
        {
            return false;
        }
    }

    // bit 0: left edge, bit 1: top edge, bit 2: bottom edge, bit 3: right edge
    public final boolean isOutside(int type)
    {
        if ((type & 1) == 1) {
            if (x + this.offsetX < 0)
                return true;
        }
        if ((type >>> 1 & 1) == 1) {
            if (y + this.offsetY < 0)
                return true;
        }
        if ((type >>> 2 & 1) == 1) {
            if (y - this.offsetY > 20500)
                return true;
        }
        // Unit spawns at x 19600 are checked with mask 7, which leaves this bit out, so their
        // start position past the right edge does not count.
        if ((type >>> 3 & 1) == 1) {
            if (x > 17600)
                return true;
        }
        return false;
    }

    /**
     * Boxes overlap only when both centre distances are strictly below the summed half extents, so
     * touching edges miss; x 1000 and 3500 with offsetX 1300 each gives 2500 < 2600, so the x test
     * passes.
     */
    public final boolean collidesWith(GameObject o)
    {
        int xh = Math.abs(this.x - o.x);
        int yh = Math.abs(this.y - o.y);
        int ow = this.offsetX + o.offsetX;
        int oh = this.offsetY + o.offsetY;
        return (xh < ow) && (yh < oh);
    }

    public final void aimAt(int speed, GameObject target)
    {
        int dx = target.x - this.x;
        int dy = target.y - this.y;
        int dis = GameScreen.sqrt(dx * dx + dy * dy);
        // A target at the same point gives no direction, so the velocity falls back to -speed on x
        // and 0 on y.
        if (dis == 0) {
            this.velocityX = (short)(-speed);
            this.velocityY = 0;
        } else {
            // Each component is speed scaled by its share of the distance, truncated: with dx 300,
            // dy 400 and a distance of 500, speed 1000 gives 600 and 800.
            this.velocityX = (short)(speed * dx / dis);
            this.velocityY = (short)(speed * dy / dis);
        }
    }

    // Layout: offsetX, offsetY, velocityX, velocityY, power, health, then x/y pairs of the shot origins
    public static int[] getUnitStats(byte type)
    {
        // Every row has eight entries, so each type yields one shot origin; a type without a case
        // returns null.
        int[] data = null;
        
        switch (type)
        {
            case 0:
                data = new int[] { 13, 8, 4, 0, 2, 20, -12, 2 };
                break;
            case 1:
                data = new int[] { 13, 8, 4, 0, 5, 20, -12, 2 };
                break;
            case 2:
                data = new int[] { 7, 7, 4, 0, 5, 10, -3, 4 };
                break;
            case 3:
                data = new int[] { 7, 7, 4, 0, 5, 10, -3, 4 };
                break;
            case 4:
                data = new int[] { 11, 10, 4, 0, 5, 25, -12, 3 };
                break;
            case 5:
                data = new int[] { 12, 11, 4, 0, 5, 25, -7, 7 };
                break;
            case 6:
                data = new int[] { 11, 10, 3, 0, 5, 30, -12, 3 };
                break;
            case 7:
                data = new int[] { 7, 8, 3, 0, 5, 30, 0, 0 };
                break;
            case 8:
                data = new int[] { 9, 9, 3, 0, 5, 30, -2, 3 };
                break;
            case 9:
                data = new int[] { 8, 15, 3, 0, 5, 700, -7, -4 };
                break;
            case 10:
                data = new int[] { 14, 11, 3, 0, 5, 800, -12, -1 };
                break;
            case 11:
                data = new int[] { 14, 27, 3, 0, 5, 800, -11, -4 };
                break;
            case 100:
                data = new int[] { 8, 14, 7, 7, 5, 20, 14, -13 };
        }

        return data;
    }

    /**
     * Each row becomes one Cell in Unit.loadWeapons; types 9 to 11 get two weapons, the others
     * one, and a type without a case returns null.
     */
    public static byte[][] getWeaponLayout(byte type)
    {
        byte[][] data = null;

        switch (type)
        {
        case 0:
            data = new byte[][] { { 7, 3, 6 } };
            break;
        case 1:
            data = new byte[][] { { 7, 2, 6 } };
            break;
        
        case 2:
            data = new byte[][] { { 5, 2, 6 } };
            break;
        case 3:
            data = new byte[][] { { 5, 2, 6 } };
            break;
        
        case 4:
            data = new byte[][] { { 5, 0, 0 } };
            break;
        case 5:
            data = new byte[][] { { 6, 2, 6 } };
            break;
        
        case 6:
            data = new byte[][] { { 7, 3, 6 } };
            break;
        case 7:
            data = new byte[][] { { 5, 3, 6 } };
            break;
        
        case 8:
            data = new byte[][] { { 5, 4, 7 } };
            break;

        case 9:
            data = new byte[][] { { 5, 5, 6 }, { 8, 5, 7 } };
            break;
        case 10:
            data = new byte[][] { { 5, 5, 6 }, { 9, 5, 7 } };
            break;
        case 11:
            data = new byte[][] { { 5, 5, 6 }, { 10, 5, 7 } };
            break;
        
        case 100:
            data = new byte[][] { { 0, 10, 12 } };
        }

        return data;
    }

    public static int getShotOffset(int type)
    {
        // Only types 0 and 1 set a value, giving 600; every other type gives 0. Unit adds this to
        // player shot x and subtracts it for enemy shots.
        int delay = 0;

        switch (type)
        {
        case 0:
        case 1:
            delay = 6;
        }
        return delay * 100;
    }
}
