/*
 * Moves a projectile by its velocity on each update and spends it on the first hit, damaging
 * either the player or a monster depending on fromPlayer. The constructor sets the velocity from
 * an angle or aims at the player, then picks offsetX and offsetY by type. Types without their own
 * case keep whatever offsets the object already has. update moves the missile first, then tests
 * for hits, then clears its state once it leaves the bounds.
 */
import javax.microedition.lcdui.Graphics;

public final class Missile extends GameObject {
    public boolean fromPlayer;

    public Missile(int x, int y, byte type, byte power, int speed, int angle, boolean fromPlayer) {
        this.x = x;
        this.y = y;
        this.fromPlayer = fromPlayer;
        this.state = 1;
        this.initVelocity(angle, speed);
        this.power = power;
        this.type = type;
        switch(type) {
            case 0:
                this.offsetX = 1000;
                this.offsetY = 300;
                return;
            case 1:
                this.offsetX = 800;
                this.offsetY = 600;
                return;
            case 2:
            case 3:
            case 4:
            case 11:
            default:
                return;
            case 5:
                this.offsetX = 300;
                this.offsetY = 300;
                return;
            case 6:
                this.offsetX = 700;
                this.offsetY = 200;
                return;
            case 7:
                this.offsetX = 400;
                this.offsetY = 400;
                return;
            case 8:
                this.offsetX = 800;
                this.offsetY = 800;
                return;
            case 9:
                this.offsetX = 600;
                this.offsetY = 600;
                return;
            case 10:
                this.offsetX = 900;
                this.offsetY = 900;
        }
    }

    // An angle of -1 aims the missile at the player instead of using a fixed direction.
    private void initVelocity(int angle, int speed) {
        if (angle == -1) {
            super.aimAt(speed, GameScreen.player);
        } else {
            // Utils.cos and Utils.sin are scaled by 10000, so speed 500 at angle 60 gives
            // velocityX 500*5000/10000 = 250 and velocityY 500*8660/10000 = 433.
            this.velocityX = (short)(speed * Utils.cos(angle) / 10000);
            this.velocityY = (short)(speed * Utils.sin(angle) / 10000);
        }
    }

    public final void update() {
        this.x += this.velocityX;
        this.y += this.velocityY;
        // With fromPlayer set the missile hits monsters; otherwise it hits the player.
        if (this.fromPlayer) {
            this.hitFirstEnemy();
        } else {
            this.hitPlayer();
        }

        if (this.isOutOfBounds()) {
            this.state = 0;
        }
    }

    public final void draw(Graphics g, FrameSprite sprite) {
        sprite.draw(g, this.x / 100, this.y / 100);
    }

    private boolean hitPlayer() {
        if (GameScreen.player.state != 0 && GameScreen.player.state != 6) {
            if (super.collidesWith(GameScreen.player)) {
                // The missile is spent on contact even while hurtTimer is nonzero, when no damage
                // is dealt.
                this.state = 0;
                if (GameScreen.player.hurtTimer == 0) {
                    GameScreen.damagePlayer(this.power);
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean hitFirstEnemy() {
        byte seen = 0;

        // seen counts non-null slots so the scan can stop once monsterCount of them have been
        // passed, leaving later slots unchecked.
        for(int index = 0; index < GameScreen.monsters.length; ++index) {
            if (GameScreen.monsters[index] != null) {
                // Only monsters in state 1 can be hit, and the first one found takes all the
                // damage.
                if (GameScreen.monsters[index].state == 1 && super.collidesWith(GameScreen.monsters[index])) {
                    this.state = 0;
                    GameScreen.damageActor(GameScreen.monsters[index], this.power);
                    return true;
                }

                ++seen;
            }

            if (seen >= GameScreen.monsterCount) {
                break;
            }
        }

        return false;
    }
}
