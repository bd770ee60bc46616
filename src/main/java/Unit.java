/*
 * Drives one player or enemy actor. The two-int constructor builds the player and resets the
 * shared GameScreen player state; the other builds an enemy whose unitType picks its spawn point
 * and its movement script. Each update call moves an active unit by that script, fires through
 * spawnShotFrom into free enemyBullets slots, then checks contact with GameScreen.player; player
 * shots go out through fireWave and spawnShot. Distances are in hundredths of a pixel and draw
 * divides them by 100.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Both constructors fill stats from the tables in GameObject; shots go into the shared
 * GameScreen.bullets and GameScreen.enemyBullets arrays.
 */
public final class Unit extends GameObject
{
  /**
   * Picks the spawn point in the enemy constructor and the script in update, while type picks the
   * stat and weapon table rows.
   */
  public byte unitType;
  /**
   * Copied from maxShots at spawn and counted down, so units on the random-shot scripts fire at
   * most once; the scripted bosses do not use it.
   */
  public byte shotsLeft;
  public byte maxShots;
  public byte moveMode;
  /**
   * checkPlayerHit damages the player only while the player's value is 0; the player starts at 40.
   */
  public byte hurtTimer;
  public int score;
  /**
   * Counts update calls and drives the scripts; a negative start gives a slide-in phase, e.g. -20
   * moves left 300 per call for 20 calls, 6000 in all.
   */
  public short timer;
  public short health;
  public Cell[] weapons;
  /**
   * Shot origins relative to x and y, already scaled by 100; index i pairs with pathY[i].
   */
  public short[] pathX;
  public short[] pathY;

  /**
   * Scales every distance and speed from getUnitStats by 100, keeps power and health as they
   * stand, then builds the weapons. Any exception, including the null row of an unknown type, is
   * caught and printed, so fields not yet reached keep their prior values.
   */
  private void loadStats()
    {
    try
    {
        // Type 4 starts with maxShots 0, and shotsLeft is copied from maxShots, so the random-shot
        // branches in update skip it.
        this.maxShots = this.type == 4 ? (byte)0 : (byte)1;
        this.moveMode = 0;
        int[] data = getUnitStats(this.type);
        this.offsetX = (short)(data[0] * 100);
        this.offsetY = (short)(data[1] * 100);
        this.velocityX = (short)(data[2] * 100);
        this.velocityY = (short)(data[3] * 100);
        this.power = (byte)data[4];
        this.health = (short)data[5];

        // Entries after the first six are x,y pairs; an eight-entry row gives one origin, e.g.
        // -12, 2 becomes pathX -1200 and pathY 200.
        int len = (data.length - 6) / 2;
        this.pathX = new short[len];
        this.pathY = new short[len];
        for (int i = 0; i < len; i++) {
            this.pathX[i] = (short)(data[6 + i * 2] * 100);
            this.pathY[i] = (short)(data[6 + i * 2 + 1] * 100);
        }
        loadWeapons();
    }
    catch (Exception e) {
        System.out.println("Load unit data error."); } 
    }

    private void loadWeapons() {
        byte[][] weaponStats = getWeaponLayout(this.type);
        this.weapons = new Cell[weaponStats.length];
        for (int i = 0; i < weaponStats.length; i++)
            this.weapons[i] = new Cell(weaponStats[i][0], weaponStats[i][1], weaponStats[i][2]);
    }

    // Positions are kept in hundredths of a pixel
    public Unit(int x, int y)
    {
        this.x = x * 100;
        this.y = y * 100;
        // Type 100 is the player row: extents 800 by 1400, velocity 700 by 700, power 5, health 20
        // and one shot origin at 1400, -1300.
        this.type = 100;
        // playerForm 0 makes configureWeapon pick its first case; shotLevel 0 makes fireWave spawn
        // a single shot.
        GameScreen.playerForm = 0;
        GameScreen.shotLevel = 0;
        loadStats();
        this.state = 5;
        GameScreen.transforming = false;
        // trailWidth is a byte: health 20 gives 60, and health above 42 no longer fits.
        GameScreen.trailWidth = (byte)(this.health * 3);
        GameScreen.bombs = Utils.startBombs;
        GameScreen.respawnTimer = 20;
        // A non-zero hurtTimer makes checkPlayerHit skip damage, so a new player is spared until
        // this reaches 0.
        this.hurtTimer = 40;
        GameScreen.fireCooldown = 0;
        GameScreen.fireInterval = 6;
        // Must follow loadStats, which creates the weapons array this writes into.
        configureWeapon();
    }
    
    public Unit(int unitType, byte type)
    {
        this.timer = 0;
        this.unitType = (byte)unitType;
        this.type = type;
        // State 1 is the only state in which checkPlayerHit acts, so new enemies can hit the
        // player at once.
        this.state = 1;
        loadStats();
        // Score grows with toughness: health 700 gives 7000.
        this.score = this.health * 10;
        this.shotsLeft = this.maxShots;
        // Types -1 and -2 appear 20 pixels past the right edge in random height bands, -1 in the
        // upper band drifting down and -2 in the lower band drifting up; the numbered cases sit
        // just past the edge by their own extent at fixed heights. unitType 0 and 1 have no case
        // and keep x and y at 0 here.
        switch (unitType)
        {
        case -2:
            this.x = 19600;
            this.y = GameScreen.randomRange(107, 175) * 100;
            this.velocityY = (short)GameScreen.randomRange(-300, 0);
            break;
        case -1:
            this.x = 19600;
            this.y = GameScreen.randomRange(40, 97) * 100;
            this.velocityY = (short)GameScreen.randomRange(0, 300);
            break;
        case 2:
            this.x = 17600 + this.offsetX;
            this.y = 3000;
            break;
        case 3:
            this.x = 17600 + this.offsetX;
            this.y = 6000;
            break;
        case 4:
            this.x = 17600 + this.offsetX;
            this.y = 9000;
            break;
        case 5:
            this.x = 17600 + this.offsetX;
            this.y = 12000;
            break;
        case 6:
            this.x = 17600 + this.offsetX;
            this.y = 15000;
            break;
        case 7:
            this.x = 17600 + this.offsetX;
            this.y = 18000;
            break;
        case 8:
            this.x = 17600 + this.offsetX;
            this.y = 20000;
            break;
        case 9:
            this.x = 17600 + this.offsetX;
            this.y = 1000;
            break;
        case 10:
            this.timer = -20;
            this.x = 17600 + this.offsetX;
            this.y = 18000;
            break;

        // The boss scripts start at height 10250, half of 20500, and slide in 300 per call for 15
        // calls, 4500 in all.
        case 21:
            this.timer = -15;
            this.x = 17600 + this.offsetX;
            this.y = 10250;
            break;
        case 22:
            this.timer = -15;
            this.x = 17600 + this.offsetX;
            this.y = 10250;
            break;
        case 23:
            this.timer = -15;
            this.x = 17600 + this.offsetX;
            this.y = 10250;
        }
    }

    public final void draw(Graphics g, FrameSprite sprite)
    {
        // Types 2 and 3 use the animated draw; all others draw one frame, both at x and y divided
        // by 100.
        switch (this.type)
        {
        case 2:
        case 3:
            sprite.drawAnimated(g, this.x / 100, this.y / 100, 3);
            break;
        default:
            sprite.draw(g, this.x / 100, this.y / 100);
        }
    }

    public final void update()
    {
        // States 0 and 6 skip both the script and the contact check.
        if ((this.state != 6) && (this.state != 0))
        {
            switch (this.unitType)
            {
            case -1:
            case -2:
            case 0:
            case 1:
                // A table speed of 4 is stored as 400, so the unit moves four pixels left per
                // call; velocityY is the drift set at spawn for -1 and -2.
                this.x -= this.velocityX;
                this.y += this.velocityY;
                // Random shots are also capped by shotsLeft, copied from maxShots at spawn.
                if (GameScreen.nextRandom() % 10 == 0) {
                    if (this.shotsLeft > 0)
                    {
                        int angle = -1;
                        // Only unitType 0 fixes the angle at 180; the rest pass -1 on to Missile.
                        if (this.unitType == 0)
                            angle = 180;
                        fireWeapon(angle);
                        --this.shotsLeft;
                    }
                }
                // Mask 7 tests left, top and bottom but not right, so the start position at x
                // 19600 does not remove the unit.
                if (isOutside(7)) {
                    this.state = 0;
                }
                ++this.timer;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // These scripts ignore velocityX and move a fixed 300 left per call; mask 1
                // removes them only past the left edge.
                this.x -= 300;
                if (GameScreen.nextRandom() % 10 == 0) {
                    if (this.shotsLeft > 0) {
                        fireWeapon(180);
                        --this.shotsLeft;
                    }
                }
                if (isOutside(1)) {
                    this.state = 0;
                }
                ++this.timer;
                break;
            case 8:
                // Rises 300 per call for 50 calls, 15000 in all, then turns down: from spawn
                // height 20000 the turn comes at 5000.
                if (this.timer < 50) {
                    this.x -= 200;
                    this.y -= 300;
                }
                else {
                    this.x -= 300;
                    this.y += 200;
                }

                if (GameScreen.nextRandom() % 10 == 0) {
                    if (this.shotsLeft > 0) {
                        fireWeapon(-1);
                        --this.shotsLeft;
                    }
                }

                if (isOutside(1)) {
                    this.state = 0;
                }

                ++this.timer;
                break;
            case 9:
                // Mirror of case 8: from spawn height 1000 it falls 15000 to 16000 before turning
                // up.
                if (this.timer < 50) {
                    this.x -= 200;
                    this.y += 300;
                }
                else {
                    this.x -= 300;
                    this.y -= 200;
                }

                if (GameScreen.nextRandom() % 10 == 0) {
                    if (this.shotsLeft > 0) {
                        fireWeapon(-1);
                        --this.shotsLeft;
                    }
                }

                if (isOutside(1)) {
                    this.state = 0;
                }

                ++this.timer;
                break;
            case 10:
                if (this.timer < 0) {
                    this.x -= 300;
                } else {
                    // Every 10 calls the vertical speed is reset to 200 toward the player's
                    // current y, so it follows in steps.
                    if (this.timer % 10 == 0) {
                        if (this.y < GameScreen.player.y)
                            this.velocityY = 200;
                        else {
                            this.velocityY = -200;
                        }
                    }
                    this.y += this.velocityY;
                    if (this.timer % 12 == 0) {
                        // Only types 6 to 10 fire here; other types on this script never shoot.
                        switch (this.type)
                        {
                        case 6:
                            fireWeapon(-1);
                            break;
                        case 7:
                            fireWeapon(180);
                            break;
                        case 8:
                            fireAngles(new int[] { 180, 225, 135 });
                            break;
                        case 9:
                            fireAngles(new int[] { 180, 120, 240, 210, 150 });
                            break;
                        case 10:
                            if (GameScreen.nextRandom() % 2 == 0)
                                fireAngles(new int[] { 180, 120, 240, 210, 150 });
                            else {
                                // second weapon first, then a free-angle shot from the next slot
                                spawnShotFrom(0, 0, -1, fireWeaponIndex(1, 1, 180));
                            }
                            break;
                        }
                    }
                }
                ++this.timer;
                // Wrapping at 120 keeps both rhythms in step, as 120 is a multiple of 10 and 12;
                // timer 0 on the next call steers and fires again.
                if (this.timer != 120)
                    break;
                this.timer = 0;
                break;
            case 21:
                // Each pass sweeps twice, rises 6000 while drifting 2000 left, fires the second
                // weapon three times, falls 12000, fires three more, then rises 6000 and drifts
                // 2000 back, ending where it began; timer values between ranges only count.
                if (this.timer < 0) {
                    this.x -= 300;
                } else if ((this.timer >= 10) && (this.timer < 23)) {
                    // From timer 10 to 22 the angle climbs from 90 to 270, e.g. timer 14 gives 90
                    // + 4 * 15 = 150; the next sweep falls from 255 to 90.
                    fireSweep(90, true, 15, 10);
                } else if ((this.timer >= 23) && (this.timer < 35)) {
                    fireSweep(255, false, 15, 23);
                } else if ((this.timer >= 40) && (this.timer < 60)) {
                    this.x -= 100;
                    this.y -= 300;
                } else if ((this.timer == 65) || (this.timer == 75) || (this.timer == 85)) {
                    fireWeaponIndex(0, 1, -1);
                } else if ((this.timer >= 90) && (this.timer < 130)) {
                    this.y += 300;
                } else if ((this.timer == 135) || (this.timer == 145) || (this.timer == 155)) {
                    fireWeaponIndex(0, 1, -1);
                } else if ((this.timer >= 160) && (this.timer < 180)) {
                    this.x += 100;
                    this.y -= 300;
                } else if (this.timer == 185) {
                    // Set to 0 here and then incremented below, so the next pass starts at timer
                    // 1.
                    this.timer = 0;
                }

                ++this.timer;
                break;
            case 22:
                // Moves up 6000, left 9000, right and down 6000, left and down 6000, right 9000
                // and up 6000, so x and y net to zero each pass, with seven-shot fans 15 degrees
                // apart and eight-way bursts between the moves.
                if (this.timer < 0) {
                    this.x -= 300;
                } else if ((this.timer >= 10) && (this.timer < 30)) {
                    // A slower sweep: 5 degrees per call, from 120 at timer 10 to 215 at timer 29.
                    fireSweep(120, true, 5, 10);
                } else if ((this.timer >= 40) && (this.timer < 60)) {
                    this.y -= 300;
                } else if ((this.timer == 65) || (this.timer == 80) || (this.timer == 95)) {
                    fireAngles(new int[] { 90, 105, 120, 135, 150, 165, 180 });
                } else if ((this.timer >= 100) && (this.timer < 130)) {
                    this.x -= 300;
                    if ((this.timer == 110) || (this.timer == 125))
                        fireWeaponIndex(0, 1, -1);
                } else if ((this.timer >= 140) && (this.timer < 160)) {
                    this.x += 300;
                    this.y += 300;
                    if (this.timer == 150) {
                        fireWeaponIndex(0, 1, -1);
                    }
                } else if ((this.timer == 165) || (this.timer == 180) || (this.timer == 195)) {
                    fireAngles(null);
                } else if ((this.timer >= 200) && (this.timer < 220)) {
                    this.x -= 300;
                    this.y += 300;
                    if (this.timer == 210) {
                        fireWeaponIndex(0, 1, -1);
                    }
                } else if ((this.timer >= 230) && (this.timer < 260)) {
                    this.x += 300;
                    if ((this.timer == 240) || (this.timer == 255))
                        fireWeaponIndex(0, 1, -1);
                } else if ((this.timer == 265) || (this.timer == 280) || (this.timer == 295)) {
                    fireAngles(new int[] { 180, 195, 210, 225, 240, 255, 270 });
                } else if ((this.timer >= 300) && (this.timer < 320)) {
                    this.y -= 300;
                } else if (this.timer == 325) {
                    this.timer = 0;
                }

                ++this.timer;
                break;
            case 23:
                // Drops 6000, fires alternating sweeps, rises 12000 with three second-weapon
                // shots, fires a seven-shot fan every 15 calls from 165 to 225, five fans, drops
                // 6000 and then shoots the second weapon every 15 calls from 270 to 345, six
                // shots; vertical moves net to zero.
                if (this.timer < 0) {
                    this.x -= 300;
                } else if ((this.timer >= 10) && (this.timer < 30)) {
                    this.y += 300;
                } else if ((this.timer >= 35) && (this.timer < 42)) {
                    fireSweep(180, true, 15, 35);
                } else if ((this.timer >= 42) && (this.timer < 48)) {
                    fireSweep(255, false, 15, 42);
                } else if ((this.timer >= 48) && (this.timer < 54)) {
                    fireSweep(195, true, 15, 48);
                } else if ((this.timer >= 54) && (this.timer < 60)) {
                    fireSweep(255, false, 15, 54);
                } else if ((this.timer >= 60) && (this.timer < 66)) {
                    fireSweep(195, true, 15, 60);
                } else if ((this.timer >= 66) && (this.timer < 72)) {
                    fireSweep(255, false, 15, 66);
                } else if ((this.timer >= 72) && (this.timer < 110)) {
                    fireSweep(195, true, 15, 72);
                } else if ((this.timer >= 120) && (this.timer < 160)) {
                    this.y -= 300;
                    if ((this.timer == 130) || (this.timer == 145) || (this.timer == 159))
                        fireWeaponIndex(0, 1, -1);
                } else if ((this.timer >= 165) && (this.timer < 240)) {
                    if (this.timer % 15 == 0)
                        fireAngles(new int[] { 90, 105, 120, 135, 150, 165, 180 });
                } else if ((this.timer >= 250) && (this.timer < 270)) {
                    this.y += 300;
                } else if ((this.timer >= 270) && (this.timer < 350)) {
                    if (this.timer % 15 == 0) {
                        fireWeaponIndex(0, 1, -1);
                    }
                } else if (this.timer == 355) {
                    this.timer = 0;
                }

                ++this.timer;
            }

            // A player unit built with state 5 makes this return at once.
            checkPlayerHit();
        }
    }

    // Fires at an angle that turns by 'speed' degrees per tick since 'fireTime'
    private void fireSweep(int startAngle, boolean increase, int speed, int fireTime) {
        int angle;
        // Example: fireSweep(255, false, 15, 23) at timer 30 gives 255 - 7 * 15 = 150.
        if (increase)
            angle = startAngle + (this.timer - fireTime) * speed;
        else {
            angle = startAngle - (this.timer - fireTime) * speed;
        }
        fireWeapon(angle);
    }

    /**
     * Each shot's returned slot starts the next search, so a burst scans enemyBullets once; after
     * it returns the array length, later shots in the burst spawn nothing. Null fires eight ways,
     * 45 degrees apart.
     */
    private void fireAngles(int[] angles) {
        int index = 0;
        if (angles != null) {
            for (int i = 0; i < angles.length; i++) {
                index = fireWeaponAt(angles[i], index);
            }
        } else {
            index = fireWeaponAt(0, index);
            index = fireWeaponAt(45, index);
            index = fireWeaponAt(90, index);
            index = fireWeaponAt(135, index);
            index = fireWeaponAt(180, index);
            index = fireWeaponAt(225, index);
            index = fireWeaponAt(270, index);
            index = fireWeaponAt(315, index);
        }
    }

    private void checkPlayerHit()
    {
        // Only enemies in state 1 hurt or are hurt by contact, and a player in state 0 or 6 is
        // ignored.
        if (this.state != 1) {
            return;
        }

        if ((GameScreen.player.state == 0) || (GameScreen.player.state == 6))
            return;
        // The two checks are separate: the player takes this unit's power when its hurtTimer is 0,
        // and this unit takes the player's power unless freezeTimer is set.
        if (super.collidesWith(GameScreen.player)) {
            if (GameScreen.player.hurtTimer == 0)
                GameScreen.damagePlayer(this.power);
            if (GameScreen.freezeTimer == 0)
                GameScreen.damageActor(this, GameScreen.player.power);
        }
    }

    public static void raiseShotLevel() {
        // Caps at 2, the highest level fireWave has a case for.
        if (GameScreen.shotLevel < 2)
            GameScreen.shotLevel++;
    }

    public final void configureWeapon()
    {
        GameScreen.fireInterval = 6;
        // Form 0 gives weapon type 0 at power 13 and form 1 type 1 at power 15, both at speed
        // 1200.
        switch (GameScreen.playerForm)
        {
        case 0:
            this.weapons[0].type = 0;
            this.weapons[0].power = 13;
            break;
        case 1:
            this.weapons[0].type = 1;
            this.weapons[0].power = 15;
            break;
        // Other playerForm values leave the weapon and its speed unchanged, though fireInterval was
        // still set.
        default:
            return;
        }
        this.weapons[0].speed = 1200;
    }

    public final void fireWave()
    {
        // Level 0 fires one shot at angle 0, level 1 two at 15 and 345, and level 2 all three;
        // each call searches bullets from slot 0.
        switch (GameScreen.shotLevel)
        {
        case 0:
            spawnShot(0, 0, 0);
            break;
        case 1:
            spawnShot(0, 15, 0);
            spawnShot(0, 345, 0);
            break;
        case 2:
            spawnShot(0, 0, 0);
            spawnShot(0, 15, 0);
            spawnShot(0, 345, 0);
        }
    }

    // Returns the slot used, or the array length when no slot was free
    private int spawnShot(int pathIndex, int angle, int index) {
        int i;
        for (i = index; i < GameScreen.bullets.length; i++) {
            if (GameScreen.bullets[i] == null) {
                // Shots here go into bullets, add getShotOffset to x and get a speed spread of 200
                // either way. spawnShotFrom subtracts it and keeps the table speed.
                GameScreen.bullets[i] = new Missile(this.x + this.pathX[pathIndex] + GameObject.getShotOffset(this.weapons[0].type), this.y + this.pathY[pathIndex], this.weapons[0].type, this.weapons[0].power, this.weapons[0].speed + GameScreen.randomRange(-200, 200), angle, true);
                // Counted only when a free slot was filled; a full array leaves the count alone.
                GameScreen.bulletCount++;
                break;
            }
        }
        return i;
    }

    /**
     * The three wrappers below all use shot origin 0 unless told otherwise; fireWeapon and
     * fireWeaponAt use weapon 0, fireWeaponIndex chooses the weapon, and only fireWeaponAt starts
     * the slot search past 0.
     */
    private int fireWeapon(int angle)
    {
        return spawnShotFrom(0, 0, angle, 0);
    }
    private int fireWeaponAt(int angle, int index) {
        return spawnShotFrom(0, 0, angle, index);
    }
    private int fireWeaponIndex(int pathIndex, int weaponIndex, int angle) {
        return spawnShotFrom(pathIndex, weaponIndex, angle, 0);
    }
    private int spawnShotFrom(int pathIndex, int weaponIndex, int angle, int index) {
        int i;
        // A full enemyBullets array spawns nothing and returns enemyBullets.length.
        for (i = index; i < GameScreen.enemyBullets.length; i++) {
            if (GameScreen.enemyBullets[i] == null) {
                // The origin is the unit position plus the shot origin, moved 600 left for weapon
                // types 0 and 1; x 17000 and pathX -1200 give 15800, or 15200 with the offset.
                GameScreen.enemyBullets[i] = new Missile(this.x + this.pathX[pathIndex] - GameObject.getShotOffset(this.weapons[weaponIndex].type), this.y + this.pathY[pathIndex], this.weapons[weaponIndex].type, this.weapons[weaponIndex].power, this.weapons[weaponIndex].speed, angle, false);
                GameScreen.enemyBulletCount++;
                break;
            }
        }
        return i;
    }
}
