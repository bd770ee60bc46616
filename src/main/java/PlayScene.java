/*
 * Runs a play session on a 176x205 canvas: paint switches on the inherited state, and each screen
 * method handles one frame of input, logic and drawing per call. After loading, startRun sets a
 * stageIndex one below the first stage. drawStageIntro then raises it and calls resetStage, which
 * empties the object arrays, builds the waves and loads the stage art. A gameplay frame updates
 * bullets, enemies and spawning, then the player and effects, and then draws the scene. Player,
 * lives, score, bombs and the object arrays with their counts are static fields of GameScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gameplay screen and the states around it. paint() dispatches on state; positions are fixed-point
 * at 100 units per pixel on a 176x205 screen. Each object array is paired with a live count
 * (monsters/monsterCount, effects/effectCount, bullets/bulletCount,
 * enemyBullets/enemyBulletCount); loops stop once they have seen that many non-null slots, so
 * every count must equal its array's non-null entries.
 */
public final class PlayScene extends GameScreen {
   /**
    * Indexed by playerForm (0 normal, 1 winged). drawPlayer loads a slot on demand and drops the
    * other slot, and drawTransform drops both.
    */
   public FrameSprite[] playerImages = new FrameSprite[2];
   /**
    * Drawn in place of playerImages on odd hurtTimer frames, which makes the player flash while
    * hurt.
    */
   public FrameSprite[] superPlayerImages = new FrameSprite[2];
   /**
    * Indexed by Unit.type. Slots 0–8 come from loadSprites and reloadSprites; slots 9–11 are the
    * boss sprites that loadBossSprites sets per stage.
    */
   public FrameSprite[] enemySprites = new FrameSprite[12];
   /**
    * Indexed by bullet type: slots 0–1 are for the player, 5–7 for enemies, and 8–10 for bosses
    * via loadBossSprites.
    */
   public FrameSprite[] bulletSprites = new FrameSprite[11];
   /**
    * Indexed by effect type in drawItems, so effect types must stay within 0–4.
    */
   public FrameSprite[] itemSprites = new FrameSprite[5];
   /**
    * Exists only while a transform is animating: drawTransform creates it on its first frame and
    * nulls it after the last.
    */
   public FrameSprite transformSprite;
   public FrameSprite burstSprite;
   public FrameSprite bombSprite;
   public FrameSprite hurtSprite;
   public Image hpFrameImage;
   public Image bombIconImage;
   public Image lifeImage;
   // per layer: x offset, y position, scroll speed
   public int[][] scrollData = new int[3][3];
   /**
    * Frames to wait before the current wave starts spawning, taken from waves[wave][0][0] by
    * loadWave.
    */
   public short spawnDelay = 0;
   public byte waveIndex = 0;
   /**
    * True from loadWave until spawnedCount reaches waveTotal; a wave can only advance once this is
    * false.
    */
   public boolean spawning = true;
   // per spawn entry: countdown, reload delay, spawned count
   public byte[][] waveTimers = null;
   /**
    * Monsters spawned so far in this wave, across all of its entries.
    */
   public byte spawnedCount = 0;
   /**
    * Sum of the spawn counts of every entry in the wave.
    */
   public byte waveTotal = 0;
   /**
    * Row count of the wave including header row 0, so entries run from 1 to waveSize − 1.
    */
   public byte waveSize = 0;
   /**
    * Frames to wait after the last wave before the fly-out. While it is nonzero, state 5 acts as
    * the fly-in instead.
    */
   public byte endDelay = 30;
   /**
    * Selects the pause menu's mode: false for the plain pause prompt, true for the exit
    * confirmation.
    */
   public boolean confirmExit;
   /**
    * Current frame of the six-frame transform animation, 0 to 5.
    */
   public byte transformFrame = 0;
   public Image bubbleImageA;
   public Image bubbleImageB;
   public Image bubbleImageC;
   /**
    * Filled by loadBubbles at loading step 8 when stageIndex is 0 and nulled otherwise.
    * drawBubbles dereferences every slot, so it needs them filled.
    */
   public Bubble[] bubbles = new Bubble[10];

    public PlayScene(GameMIDlet midlet){
        super(midlet);
    }

/**
 * One loading step per call, driven by drawLoading with a rising loadStep, so loading is spread
 * over frames. Steps 1, 3 and 5 load nothing; step 12 only sets loaded, which drawLoading checks
 * on the next frame to leave loading.
 */
private void loadSprites(int var1) {
      switch(var1) {
      case 1:
         return;
      case 2:
         this.enemySprites[0] = new FrameSprite("/enemy0.png", 4, 15, 9);
         this.enemySprites[1] = new FrameSprite("/enemy1.png", 4, 15, 9);
         this.enemySprites[2] = new FrameSprite("/enemy2.png", 4, 7, 7);
         this.enemySprites[3] = new FrameSprite("/enemy3.png", 4, 7, 7);
         this.enemySprites[4] = new FrameSprite("/enemy4.png", 4, 13, 23);
         this.enemySprites[5] = new FrameSprite("/enemy5.png", 4, 13, 25);
         this.enemySprites[6] = new FrameSprite("/enemy6.png", 4, 13, 23);
         this.enemySprites[7] = new FrameSprite("/enemy7.png", 4, 8, 9);
         this.enemySprites[8] = new FrameSprite("/enemy8.png", 4, 10, 13);
         return;
      case 3:
         return;
      case 4:
         // Player bullets take slots 0–1 and enemy bullets 5–7; loadBossSprites fills 8–10 per
         // stage.
         this.bulletSprites[0] = new FrameSprite("/player_bullet1.png", 4, 13, 4);
         this.bulletSprites[1] = new FrameSprite("/player_bullet2.png", 4, 9, 14);
         this.bulletSprites[5] = new FrameSprite("/enemy_bullet1.png", 2, 3, 3);
         this.bulletSprites[6] = new FrameSprite("/enemy_bullet2.png", 1, 8, 2);
         this.bulletSprites[7] = new FrameSprite("/enemy_bullet3.png", 2, 5, 5);
         return;
      case 5:
         return;
      case 6:
         this.itemSprites[0] = new FrameSprite("/addhp.png", 4, 7, 7);
         this.itemSprites[1] = new FrameSprite("/addbomb.png", 4, 6, 6);
         this.itemSprites[2] = new FrameSprite("/lvup.png", 4, 6, 6);
         this.itemSprites[3] = new FrameSprite("/addtransform.png", 4, 8, 8);
         this.itemSprites[4] = new FrameSprite("/addscore.png", 6, 6, 6);
         return;
      case 7:
         this.burstSprite = new FrameSprite("/burst.png", 10, 33, 21);
         this.hurtSprite = new FrameSprite("/hurt.png", 4, 7, 10);
         // firstSelected picks one of two art sets here and in drawTransform, drawPlayer and
         // reloadSprites.
         if (this.firstSelected) {
            this.bombSprite = new FrameSprite("/bomb.png", 6, 0, 0);
         } else {
            this.bombSprite = new FrameSprite("/bomb0.png", 6, 0, 0);
         }

         this.hpFrameImage = GameScreen.loadImage("/hpframe.png");
         this.bombIconImage = GameScreen.loadImage("/havebomb.png");
         this.lifeImage = GameScreen.loadImage("/life.png");
         return;
      case 8:
         // Only a stageIndex of 0 at this point gets bubbles. For other values the slots are
         // emptied and the bubble images are left as they are.
         if (GameScreen.stageIndex == 0) {
            this.loadBubbles();
            return;
         }
         for (int var2 = 0; var2 < this.bubbles.length; ++var2) {
            this.bubbles[var2] = null;
         }
         return;
      case 12:
         this.loaded = true;
      // Step 0 and steps 9–11 also land here and load nothing, so the progress bar keeps advancing
      // on those frames.
      default:
         return;
      }
   }

   /**
    * While loaded is false, each frame runs one loadSprites step and draws the progress bar. Once
    * step 12 has set loaded, it starts a new game, arms the 30-frame intro countdown and switches
    * to state 7.
    */
   private void drawLoading(Graphics var1) {
      if (this.loaded) {
         // Reset so the next visit to state 2 starts again from step 0; loaded itself is not
         // cleared here.
         this.loadStep = 0;
         this.startRun();
         this.screenTimer = 30;
         this.startTransition((byte)7);
      } else {
         // The post-increment runs the current step, then raises loadStep for the bar below and
         // for the next frame.
         this.loadSprites(this.loadStep++);
         // The whole screen is cleared every frame. The bar's x of 38 centres its full 100 px
         // width, since (176 − 100) / 2 = 38.
         var1.setColor(0);
         var1.fillRect(0, 0, 176, 205);
         var1.setColor(16777215);
         // Bar width is 10 px per finished step, capped at 100 px. After step 2 loadStep is 3,
         // giving 30 px.
         var1.fillRect(38, 102, (this.loadStep > 10 ? 10 : this.loadStep) * 10, 5);
      }

   }

   /**
    * One frame of the pause menu. In plain mode, key 17 switches to the exit confirmation and key
    * 18 resumes play in state 5. In confirmation mode, key 17 resumes play and key 18 goes to
    * state 4 with menuIndex 1. The two corner labels change with the mode.
    */
   private void drawPauseMenu(Graphics var1) {
      String var2;
      if (this.confirmExit) {
         if (this.wasPressed((byte)17)) {
            this.setState((byte)5);
         } else if (this.wasPressed((byte)18)) {
            this.setState((byte)4);
            this.menuIndex = 1;
         }
      } else if (this.wasPressed((byte)17)) {
         this.confirmExit = true;
      } else if (this.wasPressed((byte)18)) {
         this.setState((byte)5);
      }

      this.clearKeys();
      var2 = this.confirmExit ? "返回至主选单？" : "暂停中";
      String var3 = this.confirmExit ? "是" : "继续";
      String var4 = this.confirmExit ? "否" : "退出游戏";
      var1.setColor(16777215);
      // A white line at y 181 and a grey strip below it form the bar that holds the two corner
      // labels.
      var1.fillRect(0, 181, 176, 1);
      var1.setColor(12303291);
      var1.fillRect(0, 182, 176, 23);
      // The box is the message width plus 8, centred horizontally. Shift binds looser than minus,
      // so the x is (176 − w) >> 1: a 60 px message gives a 68 px box at x 54.
      int var5 = this.font.stringWidth(var2) + 8;
      int var6 = this.font.getHeight() + 8;
      int var7 = 176 - var5 >> 1;
      var1.setColor(16777215);
      var1.fillRect(var7, 98, var5, var6);
      var1.setColor(0);
      // The text at y 102 sits 4 px inside the box that starts at 98, which is half of the 8 px
      // added to the font height.
      var1.drawString(var2, 88, 102, Graphics.TOP | Graphics.HCENTER);
      var1.setColor(0);
      var1.drawString(var4, 0, 203, Graphics.LEFT | Graphics.BOTTOM);
      var1.drawString(var3, 176, 203, Graphics.RIGHT | Graphics.BOTTOM);
   }

   /**
    * screenTimer counts frames from 30. The full screen is painted only on the first frame and
    * left in place, so later frames add nothing but the prompt. Input is ignored until the count
    * reaches 0.
    */
   private void drawGameOver(Graphics var1) {
      if (this.screenTimer == 30) {
         var1.setColor(0);
         var1.fillRect(0, 0, 176, 205);
         var1.drawImage(GameScreen.loadImage("/gameover.png"), 0, 10, Graphics.TOP | Graphics.LEFT);
         // A score qualifies for the ranking only if it is strictly greater than rankScores[4];
         // the same test picks the next state further down.
         if (GameScreen.score > this.rankScores[4]) {
            var1.setColor(65280);
            var1.drawString("您的成绩进入了排行榜", 88, 156, Graphics.TOP | Graphics.HCENTER);
         } else {
            var1.setColor(16776960);
            var1.drawString("您的成绩未能进入排行榜", 88, 156, Graphics.TOP | Graphics.HCENTER);
         }
      }

      // Clamped at 0, so after the countdown the screen waits indefinitely for a key with the
      // count held at 0.
      if (this.screenTimer > 0) {
         --this.screenTimer;
      }

      // Leaving resets stageIndex and re-arms screenTimer to 30 for the next countdown screen. A
      // qualifying score goes to name entry (state 15), otherwise to state 4.
      if (this.screenTimer == 0 && this.keysPressed != 0) {
         GameScreen.stageIndex = 0;
         if (GameScreen.score > this.rankScores[4]) {
            this.setState((byte)15);
         } else {
            this.setState((byte)4);
         }

         this.menuIndex = 0;
         this.screenTimer = 30;
      } else if (this.screenTimer == 1) {
         var1.setColor(16711680);
         var1.drawString(Utils.getText(11), 88, 180, Graphics.TOP | Graphics.HCENTER);
      }

   }

   /**
    * Draws the stage card on the first of 30 frames, then counts down and starts the stage. The
    * number is drawn four times in black, offset one pixel diagonally, then once in white on top
    * to give it an outline.
    */
   private void drawStageIntro(Graphics var1) {
      if (this.screenTimer == 30) {
         this.clearStageImage();
         var1.setColor(0);
         var1.fillRect(0, 0, 176, 205);
         // The card image is named after stageIndex + 1, the number of the stage about to start,
         // and coverImage is nulled once it has been drawn.
         this.coverImage = GameScreen.loadImage(new StringBuffer().append("/stage").append(GameScreen.stageIndex + 1).append(".png").toString());
         var1.drawImage(this.coverImage, 88, 102, Graphics.VCENTER | Graphics.HCENTER);
         var1.setColor(0);
         var1.drawString(new StringBuffer().append("第").append(GameScreen.stageIndex + 1).append("关").toString(), 87, 101, Graphics.TOP | Graphics.HCENTER);
         var1.drawString(new StringBuffer().append("第").append(GameScreen.stageIndex + 1).append("关").toString(), 87, 103, Graphics.TOP | Graphics.HCENTER);
         var1.drawString(new StringBuffer().append("第").append(GameScreen.stageIndex + 1).append("关").toString(), 89, 103, Graphics.TOP | Graphics.HCENTER);
         var1.drawString(new StringBuffer().append("第").append(GameScreen.stageIndex + 1).append("关").toString(), 89, 101, Graphics.TOP | Graphics.HCENTER);
         var1.setColor(16777215);
         var1.drawString(new StringBuffer().append("第").append(GameScreen.stageIndex + 1).append("关").toString(), 88, 102, Graphics.TOP | Graphics.HCENTER);
         this.coverImage = null;
      }

      // There is no clamp here: the count runs from 30 to 0 in 30 frames and is reset to 30 on
      // leaving.
      --this.screenTimer;
      if (this.screenTimer == 0) {
         // stageIndex advances before resetStage, so during play it is one above the value shown
         // on the card. loadScrollLayers relies on this when it indexes scrollTable with stageIndex -
         // 1.
         ++GameScreen.stageIndex;
         this.resetStage();
         this.startTransition((byte)5);
         // screenTimer is re-armed for the next countdown screen, and transforming is cleared so a
         // new stage never opens in the transform animation.
         this.screenTimer = 30;
         GameScreen.transforming = false;
      }

   }

   /**
    * Works like drawGameOver but with the win image: card on the first frame, a 30-frame wait, the
    * prompt on the 29th frame, then a key leads to name entry or state 4 by the same ranking test.
    */
   private void drawWin(Graphics var1) {
      if (this.screenTimer == 30) {
            var1.setColor(0);
            var1.fillRect(0, 0, 176, 205);
            var1.drawImage(GameScreen.loadImage("/win.png"), 0, 10, Graphics.TOP | Graphics.LEFT);
         if (GameScreen.score > this.rankScores[4]) {
            var1.setColor(65280);
            var1.drawString("您的成绩进入了排行榜", 88, 156, Graphics.TOP | Graphics.HCENTER);
         } else {
            var1.setColor(16776960);
            var1.drawString("您的成绩未能进入排行榜", 88, 156, Graphics.TOP | Graphics.HCENTER);
         }
      }

      if (this.screenTimer > 0) {
         --this.screenTimer;
      }

      if (this.screenTimer == 0 && this.keysPressed != 0) {
            GameScreen.stageIndex = 0;
            if (GameScreen.score > this.rankScores[4]) {
               this.setState((byte)15);
            } else {
               this.setState((byte)4);
            }

            this.menuIndex = 0;
            this.screenTimer = 30;
         } else if (this.screenTimer == 1) {
         var1.setColor(16711680);
         var1.drawString(Utils.getText(11), 88, 180, Graphics.TOP | Graphics.HCENTER);
      }

   }

   private void startRun() {
      this.readyToStart = true;
      GameScreen.player = new Unit(-20, 68);
      GameScreen.lives = Utils.startLives;
      GameScreen.score = 0;
      // One below Utils.startStage because drawStageIntro increments stageIndex before play starts.
      GameScreen.stageIndex = (byte)(Utils.startStage - 1);
   }

   /**
    * Prepares the stage for stageIndex. It empties every shared object array with its count and
    * puts the player off the left edge for the fly-in. It then builds the waves, sizes waveTimers
    * to the longest wave, and loads wave 0, the background and the boss art. The waves must exist
    * before waveTimers is sized and before loadWave reads them.
    */
   private void resetStage() {
      // 40 frames of hurtTimer make drawPlayer flash the player during the fly-in.
      GameScreen.player.hurtTimer = 40;
      // x −2000 is −20 px. State 5 adds 500 per frame and endDelay is 15, so after 17 frames x is
      // 6500, past 6000, and the player becomes controllable in state 4.
      GameScreen.player.x = -2000;
      GameScreen.player.y = 6833;
      GameScreen.playing = false;
      // The counts are zeroed here and the arrays nulled below, which keeps every count equal to
      // its number of live slots.
      GameScreen.effectCount = 0;
      GameScreen.monsterCount = 0;
      GameScreen.enemyBulletCount = 0;
      GameScreen.bulletCount = 0;
      this.waveIndex = 0;
      this.endDelay = 15;
      GameScreen.player.state = 5;
      GameScreen.freezeTimer = 0;

      int var1;
      for(var1 = 0; var1 < GameScreen.monsters.length; ++var1) {
         GameScreen.monsters[var1] = null;
      }

      for(var1 = 0; var1 < GameScreen.enemyBullets.length; ++var1) {
         GameScreen.enemyBullets[var1] = null;
      }

      for(var1 = 0; var1 < GameScreen.bullets.length; ++var1) {
         GameScreen.bullets[var1] = null;
      }

      for(var1 = 0; var1 < GameScreen.effects.length; ++var1) {
         GameScreen.effects[var1] = null;
      }

      // waves[wave][0][0] is the wave's start delay. Each later row is one spawn entry: [0] is
      // passed to delayFor and addMonster, [1] is how many to spawn, [2] is the second addMonster
      // argument, and an optional [3] is an initial delay in tens of frames.
      GameScreen.waves = Utils.buildWaves(GameScreen.stageIndex);
      // The longest wave's row count gives waveTimers a row for any entry index of any wave; row 0
      // of waveTimers is never used.
      byte var2 = 0;

      for(var1 = 0; var1 < GameScreen.waves.length; ++var1) {
         if (GameScreen.waves[var1].length > var2) {
            var2 = (byte)GameScreen.waves[var1].length;
         }
      }

      this.waveTimers = new byte[var2][3];
      this.loadWave(this.waveIndex);
      // loadScrollLayers needs stageIndex of at least 1, because it reads scrollTable[stageIndex -
      // 1].
      this.loadScrollLayers();
      this.loadBossSprites();
   }

   /**
    * Clears boss slots 9–11 first so only this stage's boss sprite is held. stageIndex 3 uses slot
    * 9, 2 and 4 use slot 10, 1 and 5 use slot 11, and any other value loads none. Boss bullet
    * slots 8–10 are overwritten, not cleared.
    */
   private void loadBossSprites() {
      this.enemySprites[9] = null;
      this.enemySprites[10] = null;
      this.enemySprites[11] = null;
      if (GameScreen.stageIndex == 3) {
         this.enemySprites[9] = new FrameSprite("/enemy9.png", 4, 10, 30);
         this.bulletSprites[8] = new FrameSprite("/bossbullet1.png", 4, 11, 11);
      } else if (GameScreen.stageIndex == 2) {
         this.enemySprites[10] = new FrameSprite("/enemy10.png", 6, 16, 13);
         this.bulletSprites[9] = new FrameSprite("/bossbullet2.png", 4, 9, 8);
      } else if (GameScreen.stageIndex == 1) {
         this.enemySprites[11] = new FrameSprite("/enemy11.png", 8, 38, 31);
         this.bulletSprites[10] = new FrameSprite("/bossbullet3.png", 4, 11, 11);
      } else if (GameScreen.stageIndex == 4) {
         this.enemySprites[10] = new FrameSprite("/enemy10.png", 6, 16, 13);
         this.bulletSprites[9] = new FrameSprite("/bossbullet2.png", 4, 9, 8);
      } else if (GameScreen.stageIndex == 5) {
         this.enemySprites[11] = new FrameSprite("/enemy11.png", 8, 38, 31);
         this.bulletSprites[10] = new FrameSprite("/bossbullet3.png", 4, 11, 11);
      }
   }

   /**
    * Each layer row gets x 0, plus y and speed from columns 1–6 of this stage's scrollTable row.
    */
   private void loadScrollLayers() {
      this.scrollData[0][0] = 0;
      this.scrollData[0][1] = Utils.scrollTable[GameScreen.stageIndex - 1][1];
      this.scrollData[0][2] = Utils.scrollTable[GameScreen.stageIndex - 1][2];
      this.scrollData[1][0] = 0;
      this.scrollData[1][1] = Utils.scrollTable[GameScreen.stageIndex - 1][3];
      this.scrollData[1][2] = Utils.scrollTable[GameScreen.stageIndex - 1][4];
      this.scrollData[2][0] = 0;
      this.scrollData[2][1] = Utils.scrollTable[GameScreen.stageIndex - 1][5];
      this.scrollData[2][2] = Utils.scrollTable[GameScreen.stageIndex - 1][6];
      this.loadStageImage();
   }

   /**
    * Arms wave var1 for spawning. For example, rows {{20}, {k, 4, a}, {m, 2, b, 3}} give waveSize
    * 3, waveTotal 6 and spawnDelay 20. Entry 1 gets a first countdown of 0 and entry 2 a countdown
    * of 30, and each entry's reload delay comes from delayFor of its [0] value.
    */
   private void loadWave(byte var1) {
      this.spawning = true;
      this.spawnedCount = 0;
      this.waveSize = (byte)GameScreen.waves[var1].length;
      this.waveTotal = 0;

      int var2;
      for(var2 = 1; var2 < this.waveSize; ++var2) {
         this.waveTotal = (byte)(this.waveTotal + GameScreen.waves[var1][var2][1]);
      }

      this.spawnDelay = GameScreen.waves[var1][0][0];

      for(var2 = 1; var2 < this.waveSize; ++var2) {
         if (GameScreen.waves[var1][var2].length == 4) {
            this.waveTimers[var2][0] = (byte)(GameScreen.waves[var1][var2][3] * 10);
         } else {
            this.waveTimers[var2][0] = 0;
         }

         this.waveTimers[var2][1] = GameScreen.delayFor(GameScreen.waves[var1][var2][0]);
         // The per-entry spawned count restarts at 0 for every wave.
         this.waveTimers[var2][2] = 0;
      }

   }

   /**
    * One gameplay frame. A handled pause key skips it. While transforming, only the transform
    * animation plays.
    */
   private void drawGameplay(Graphics var1) {
      if (!this.handleKeys()) {
          if (GameScreen.soundEnabled) {
             this.startMusic();
          }
          if (GameScreen.transforming) {
             this.drawTransform(var1);
          }else {
             this.updatePlayerBullets();
             this.updateEnemies();
            // A true result ends the frame before any drawing, leaving the previous picture on
            // screen while a transition or transform begins.
            if (this.updatePlayer())return;
             this.updateItems();
            // Drawing runs back to front: background, effects, enemies, player, bullets, bomb
            // overlay, then the HUD on top.
            this.drawBackground(var1);
            this.drawItems(var1);
            this.drawEnemies(var1);
            this.drawPlayer(var1);
            this.drawPlayerBullets(var1);
              this.drawBombEffect(var1);

            this.drawHud(var1);
          }
      }
   }

    /**
     * Returns true only when a pause key has opened state 17, which makes drawGameplay skip the
     * frame. Key 17 opens the pause menu straight at the exit confirmation; key 18 opens the plain
     * pause prompt. A bomb press returns false so play continues. It needs state 4, no running
     * bomb (freezeTimer 0) and at least one bomb, and it starts the 20-frame bomb that
     * drawBombEffect and clearScreen act on.
     */
    private boolean handleKeys() {
        if (keysPressed == 0) {
            return false;
        }

        boolean handled = false;
        if (consumeKey((byte)17)) {
            setState((byte)17);
            confirmExit = true;
            handled = true;
        } else if (consumeKey((byte)18)) {
            setState((byte)17);
            confirmExit = false;
            handled = true;
        } else if (GameScreen.player.state == 4 && consumeKey((byte)9) && GameScreen.freezeTimer == 0 && GameScreen.bombs > 0) {
            GameScreen.freezeTimer = 20;
            --GameScreen.bombs;
        }
    return handled;
    }

/**
 * Plays the transform one frame per call, at the player's position converted to pixels. The first
 * call drops both player sprite forms and loads the strip for the selected art set. After frame 5
 * it returns to gameplay, raises playerForm to at most 1, reconfigures the weapon and drops the
 * strip, so drawPlayer then loads the new form on demand.
 */
private void drawTransform(Graphics var1) {
      if (this.transformSprite == null) {
         this.playerImages[0] = null;
         this.superPlayerImages[0] = null;
         this.playerImages[1] = null;
         this.superPlayerImages[1] = null;
         if (this.firstSelected) {
            this.transformSprite = new FrameSprite("/transform.png", 6, 35, 39);
         } else {
            this.transformSprite = new FrameSprite("/transform2.png", 6, 35, 39);
         }
      }
      this.transformSprite.drawFrame(this.transformFrame, var1, GameScreen.player.x / 100, GameScreen.player.y / 100);
      ++this.transformFrame;
      if (this.transformFrame >= 6) {
         this.setState((byte)5);
         this.transformFrame = 0;
         // playerForm indexes the two-slot player sprite arrays, so it must stay 0 or 1.
         if (GameScreen.playerForm < 1) {
            ++GameScreen.playerForm;
         }
         GameScreen.player.configureWeapon();
         GameScreen.transforming = false;
         this.transformSprite = null;
      }

   }

   /**
    * Returns true when the frame should stop: a transition began, or transforming is set while
    * playerForm is still 0.
    */
   private boolean updatePlayer() {
      boolean var1 = false;
      // fireCooldown is the countdown between automatic shots; it is reloaded from fireInterval after
      // each fireWave.
      if (GameScreen.fireCooldown > 0) {
         --GameScreen.fireCooldown;
      }
      if (GameScreen.player.hurtTimer > 0) {
         --GameScreen.player.hurtTimer;
      }
      // If transforming is set while playerForm is 0, the frame stops before drawing, and
      // drawGameplay enters drawTransform on the next frame; the state switch below still runs
      // this frame.
      if (GameScreen.transforming && GameScreen.playerForm < 1) {
         var1 = true;
      }
      switch (GameScreen.player.state) {
         // State 0: when respawnTimer runs out, lives drops by one. At 0 the run ends in
         // state 16; otherwise a fresh player unit replaces this one.
         case 0:
            --GameScreen.respawnTimer;
            if (GameScreen.respawnTimer == 0) {
               --GameScreen.lives;
               if (GameScreen.lives == 0) {
                  this.startTransition((byte)16);
                  this.menuIndex = 0;
                  var1 = true;
               } else {
                  GameScreen.player = null;
                  GameScreen.player = new Unit(-20, 80);
               }
            }
            break;
         case 4:
            // coordinates are fixed-point, 100 units per pixel
            if (this.wasPressed((byte)11)) {
               // Bounds are checked before moving, so the player is held to y 35–170 px and x
               // 10–166 px but can overshoot a bound by one step: y 3550 with velocityY 300 ends
               // at 3250. Up wins over down, and left over right.
               if (GameScreen.player.y > 3500) {
                  GameScreen.player.y -= GameScreen.player.velocityY;
               }
            } else if (this.wasPressed((byte)13) && GameScreen.player.y < 17000) {
               GameScreen.player.y += GameScreen.player.velocityY;
            }
            if (this.wasPressed((byte)10)) {
               if (GameScreen.player.x > 1000) {
                  GameScreen.player.x -= GameScreen.player.velocityX;
               }
            } else if (this.wasPressed((byte)12) && GameScreen.player.x < 16600) {
               GameScreen.player.x += GameScreen.player.velocityX;
            }
            // With fireInterval N, the decrement at the top of this method gives one automatic
            // shot every N frames.
            if (GameScreen.fireCooldown <= 0) {
               GameScreen.player.fireWave();
               GameScreen.fireCooldown = GameScreen.fireInterval;
            }
            // While a bomb runs, clearScreen is called on every state 4 frame, so monsters are hit
            // again each frame; drawBombEffect counts freezeTimer down.
            if (GameScreen.freezeTimer > 0) {
               clearScreen();
            }
            break;
         case 5:
            if (GameScreen.freezeTimer > 0) {
               --GameScreen.freezeTimer;
            }
            if (GameScreen.playing) {
               GameScreen.playing = false;
            }
            // The player moves 5 px per frame to the right, for both the fly-in and the fly-out.
            GameScreen.player.x += 500;
            if (this.endDelay == 0) {
               if (GameScreen.player.x > 19600) {
                  // Past 196 px, off the right edge, go to the next stage intro while stageIndex <
                  // Utils.lastStage, otherwise to the win screen.
                  this.startTransition(GameScreen.stageIndex < Utils.lastStage ? (byte)7 : (byte)12);
                  var1 = true;
               }
            } else if (GameScreen.player.x > 6000) {
               GameScreen.player.state = 4;
            }
            break;
      }
      return var1;
   }

   /**
    * Updates each effect once and frees those whose state reaches 0. Only survivors are counted
    * while freed ones lower effectCount, so the scan stops after the last remaining live effect.
    * Example: count 3 with slots A, null, B, C where B dies: after B the count is 2, and A plus C
    * make 2, so the loop ends at C.
    */
   private static void updateItems() {
      byte var0 = 0;
      for (int var1 = 0; var1 < GameScreen.effects.length; ++var1) {
         if (GameScreen.effects[var1] != null) {
            GameScreen.effects[var1].update();
            if (GameScreen.effects[var1].state == 0) {
               GameScreen.effects[var1] = null;
               --GameScreen.effectCount;
            } else {
               ++var0;
            }
         }

         if (var0 >= GameScreen.effectCount) {
            break;
         }
      }

   }

   /**
    * Runs three phases each frame: update and free monsters, advance the wave's spawn timers, then
    * count down to the fly-out after the last wave.
    */
   private void updateEnemies() {
      byte var1 = 0;
      for (int var2 = 0; var2 < GameScreen.monsters.length; ++var2) {
         if (GameScreen.monsters[var2] != null) {
            GameScreen.monsters[var2].update();
            if (GameScreen.monsters[var2].state == 0) {
               GameScreen.monsters[var2] = null;
               --GameScreen.monsterCount;
               // A wave advances only when its last monster dies after spawning has finished. Past
               // the last wave, waveIndex equals waves.length.
               if (GameScreen.monsterCount == 0 && !this.spawning) {
                  ++this.waveIndex;
                  if (this.waveIndex < GameScreen.waves.length) {
                     this.loadWave(this.waveIndex);
                  }
               }
            } else {
               ++var1;
            }
         }

         if (var1 >= GameScreen.monsterCount) {
            break;
         }
      }

      // Once spawnDelay runs out, each entry's countdown ticks down. At 0 the entry spawns one
      // monster and reloads, until it has spawned its count. A reload of 5 spaces spawns 6 frames
      // apart, because five decrements follow the reload frame before the next 0.
      if (this.spawning) {
         // spawning is false whenever waveIndex has passed the last wave. A wave advances only
         // while spawning is false, and loadWave, which sets it true, runs only for a valid index.
         // So waves[waveIndex] is never read past the end here.
         if (this.spawnDelay == 0) {
            for (int var3 = 1; var3 < this.waveSize; ++var3) {
               if (this.waveTimers[var3][0] == 0) {
                  if (this.waveTimers[var3][2] < GameScreen.waves[this.waveIndex][var3][1]) {
                     this.waveTimers[var3][0] = this.waveTimers[var3][1];
                     this.waveTimers[var3][2]++;
                     ++this.spawnedCount;
                     GameScreen.addMonster(GameScreen.waves[this.waveIndex][var3][0], GameScreen.waves[this.waveIndex][var3][2]);
                  }
               } else {
                  this.waveTimers[var3][0]--;
               }
            }

            // Spawning stops once the total across entries is reached; entries that finished
            // earlier sit idle with countdown 0.
            if (this.spawnedCount >= this.waveTotal) {
               this.spawning = false;
            }
         } else {
            this.spawnDelay--;
         }
      }

      // After the final wave, endDelay counts down (15 frames from resetStage) and then sends a
      // controllable player into the state 5 fly-out.
      if (this.waveIndex == GameScreen.waves.length) {
         if (this.endDelay == 0) {
            if (GameScreen.player.state == 4) {
               GameScreen.player.state = 5;
            }
         } else {
            this.endDelay--;
         }
      }

   }

   /**
    * Updates bullets (counted by bulletCount) and enemyBullets (counted by enemyBulletCount); same
    * freeing rule as updateItems.
    */
   private static void updatePlayerBullets() {
      byte var2 = 0;
      for (int var3 = 0; var3 < GameScreen.bullets.length; ++var3) {
         if (GameScreen.bullets[var3] != null) {
            GameScreen.bullets[var3].update();
            if (GameScreen.bullets[var3].state == 0) {
               GameScreen.bullets[var3] = null;
               --GameScreen.bulletCount;
            } else {
               ++var2;
            }
         }

         if (var2 >= GameScreen.bulletCount) {
            break;
         }
      }

      byte var4 = 0;

      for(int var5 = 0; var5 < GameScreen.enemyBullets.length; ++var5) {
         if (GameScreen.enemyBullets[var5] != null) {
            GameScreen.enemyBullets[var5].update();
            if (GameScreen.enemyBullets[var5].state == 0) {
               GameScreen.enemyBullets[var5] = null;
               --GameScreen.enemyBulletCount;
            } else {
               ++var4;
            }
         }

         if (var4 >= GameScreen.enemyBulletCount) {
            break;
         }
      }
   }


/**
 * Only scroll layer 0 is drawn; stageIndex 0 also gets the bubble overlay on top.
 */
private void drawBackground(Graphics var1) {
      this.drawScrollLayer(var1, 0);

      if (GameScreen.stageIndex == 0) {
         this.drawBubbles(var1);
      }

   }

   /**
    * With speed 0 the layer is drawn fixed at its stored x. Otherwise x drops by the speed each
    * frame and resets to 0 once it reaches −176, with a second copy 176 px to the right. Example:
    * speed 3 takes x from −174 to −177, which resets to 0.
    */
   private void drawScrollLayer(Graphics var1, int var2) {
      if (this.stageImage == null) {
         return;
      }

      if (this.scrollData[var2][2] == 0) {
         var1.drawImage(this.stageImage, this.scrollData[var2][0], this.scrollData[var2][1], Graphics.TOP | Graphics.LEFT);
      } else {
         this.scrollData[var2][0] -= this.scrollData[var2][2];
         if (this.scrollData[var2][0] <= -176) {
            this.scrollData[var2][0] = 0;
         }

         // the image is drawn twice so the wrap-around seam stays covered
         var1.drawImage(this.stageImage, this.scrollData[var2][0], this.scrollData[var2][1], Graphics.TOP | Graphics.LEFT);
         if (this.scrollData[var2][0] < 0) {
            var1.drawImage(this.stageImage, this.scrollData[var2][0] + 176, this.scrollData[var2][1], Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   /**
    * Loads the three images that Bubble.paint switches between by age and creates one inactive
    * Bubble per slot.
    */
   private void loadBubbles() {
      this.bubbleImageA = GameScreen.loadImage("/buba.png");
      this.bubbleImageB = GameScreen.loadImage("/bubb.png");
      this.bubbleImageC = GameScreen.loadImage("/bubc.png");
      for(int var1 = 0; var1 < this.bubbles.length; ++var1) {
         this.bubbles[var1] = new Bubble(this);
      }
   }

/**
 * When randomRange(0, 10) returns 0 and a bubble is free, the first free one is spawned and the
 * method returns, so no bubble is painted that frame. Otherwise every bubble is painted, and
 * inactive ones draw nothing.
 */
private void drawBubbles(Graphics var1) {
      if (GameScreen.randomRange(0, 10) == 0) {
         for(int var2 = 0; var2 < this.bubbles.length; ++var2) {
            if (!this.bubbles[var2].active) {
               this.bubbles[var2].spawn();
               return;
            }
         }
      }

      for(int var3 = 0; var3 < this.bubbles.length; ++var3) {
         this.bubbles[var3].paint(var1);
      }

   }

/**
 * Dying monsters (state 6) play their explosion. Others flash a hurt frame while hurtTimer is
 * above 0.
 */
private void drawEnemies(Graphics var1) {
      byte var2 = 0;

      for(int var3 = 0; var3 < GameScreen.monsters.length; ++var3) {
         if (GameScreen.monsters[var3] != null) {
            if (GameScreen.monsters[var3].state == 6) {
               this.drawEnemyPattern(var1, GameScreen.monsters[var3]);
            } else {
               GameScreen.monsters[var3].draw(var1, this.enemySprites[GameScreen.monsters[var3].type]);
               if (GameScreen.monsters[var3].hurtTimer > 0) {
                  this.drawHurtEffect(var1, GameScreen.monsters[var3]);
               }
            }

            // Every non-null monster counts toward the early stop, dying or not, since drawing
            // frees nothing.
            ++var2;
         }

         if (var2 >= GameScreen.monsterCount) {
            break;
         }
      }

   }

   /**
    * Runs the bomb overlay from freezeTimer 20 down to 0, one step per call. Ten six-frame bursts
    * are drawn at x 0 on rows 92, 19, 126, 53 and 162, twice over. Each burst plays frames 0 to 5
    * across its window; the first five windows start 2 frames apart and the rest 1 apart. Example:
    * at 15, the row-92 burst shows frame 5, row 19 shows frame 3 and row 126 shows frame 1.
    */
   private void drawBombEffect(Graphics var1) {
      if (GameScreen.freezeTimer > 0) {
         if (GameScreen.freezeTimer > 14 && GameScreen.freezeTimer <= 20) {
            this.bombSprite.drawFrame(20 - GameScreen.freezeTimer, var1, 0, 92);
         }

         if (GameScreen.freezeTimer > 12 && GameScreen.freezeTimer <= 18) {
            this.bombSprite.drawFrame(18 - GameScreen.freezeTimer, var1, 0, 19);
         }

         if (GameScreen.freezeTimer > 10 && GameScreen.freezeTimer <= 16) {
            this.bombSprite.drawFrame(16 - GameScreen.freezeTimer, var1, 0, 126);
         }

         if (GameScreen.freezeTimer > 8 && GameScreen.freezeTimer <= 14) {
            this.bombSprite.drawFrame(14 - GameScreen.freezeTimer, var1, 0, 53);
         }

         if (GameScreen.freezeTimer > 6 && GameScreen.freezeTimer <= 12) {
            this.bombSprite.drawFrame(12 - GameScreen.freezeTimer, var1, 0, 162);
         }

         if (GameScreen.freezeTimer > 4 && GameScreen.freezeTimer <= 10) {
            this.bombSprite.drawFrame(10 - GameScreen.freezeTimer, var1, 0, 92);
         }

         if (GameScreen.freezeTimer > 3 && GameScreen.freezeTimer <= 9) {
            this.bombSprite.drawFrame(9 - GameScreen.freezeTimer, var1, 0, 19);
         }

         if (GameScreen.freezeTimer > 2 && GameScreen.freezeTimer <= 8) {
            this.bombSprite.drawFrame(8 - GameScreen.freezeTimer, var1, 0, 126);
         }

         if (GameScreen.freezeTimer > 1 && GameScreen.freezeTimer <= 7) {
            this.bombSprite.drawFrame(7 - GameScreen.freezeTimer, var1, 0, 53);
         }

         if (GameScreen.freezeTimer > 0 && GameScreen.freezeTimer <= 6) {
            this.bombSprite.drawFrame(6 - GameScreen.freezeTimer, var1, 0, 162);
         }

         // This is the only decrement during state 4 play, so the bomb lasts 20 drawn frames from
         // handleKeys.
         --GameScreen.freezeTimer;
      }

   }

   /**
    * playerForm picks the normal (0) or winged (1) sprite pair. Each pair is loaded when first
    * needed and the other pair dropped, so only one pair is held.
    */
   private void drawPlayer(Graphics var1) {
      switch (GameScreen.playerForm) {
         case 0:
            if (this.playerImages[0] == null) {
               if (this.firstSelected) {
                  this.playerImages[0] = new FrameSprite("/player.png", 4, 13, 17);
                  this.superPlayerImages[0] = new FrameSprite("/superplayer.png", 4, 13, 17);
                  this.playerImages[1] = null;
                  this.superPlayerImages[1] = null;
               } else {
                  this.playerImages[0] = new FrameSprite("/player2.png", 4, 21, 22);
                  this.superPlayerImages[0] = new FrameSprite("/superplayer2.png", 4, 21, 22);
                  this.playerImages[1] = null;
                  this.superPlayerImages[1] = null;
               }
            }
            break;
         case 1:
            if (this.playerImages[1] == null) {
               if (this.firstSelected) {
                  this.playerImages[0] = null;
                  this.superPlayerImages[0] = null;
                  this.playerImages[1] = new FrameSprite("/player_wing.png", 4, 15, 31);
                  this.superPlayerImages[1] = new FrameSprite("/superplayer_wing.png", 4, 15, 31);
               } else {
                  this.playerImages[0] = null;
                  this.superPlayerImages[0] = null;
                  this.playerImages[1] = new FrameSprite("/player_wing2.png", 4, 25, 35);
                  this.superPlayerImages[1] = new FrameSprite("/superplayer_wing2.png", 4, 25, 35);
               }
            }
            break;
      }

      // State 0 draws nothing. The state 6 explosion is only reached with hurtTimer 0, so a dying
      // player with hurtTimer left keeps flashing until updatePlayer runs it down. While hurtTimer
      // is above 0, even values draw the normal sprite and odd values the super sprite.
      if (GameScreen.player.state != 0) {
         if (GameScreen.player.hurtTimer == 0) {
            if (GameScreen.player.state == 6) {
               this.drawEnemyPattern(var1, GameScreen.player);
               return;
            }

            GameScreen.player.draw(var1, this.playerImages[GameScreen.playerForm]);
         } else if (GameScreen.player.hurtTimer % 2 == 0) {
            GameScreen.player.draw(var1, this.playerImages[GameScreen.playerForm]);
         } else {
            GameScreen.player.draw(var1, this.superPlayerImages[GameScreen.playerForm]);
         }

      }
   }

   /**
    * The player's and the enemies' bullets are both drawn with bulletSprites indexed by their type.
    */
   private void drawPlayerBullets(Graphics var1) {
      byte var5 = 0;
      for (int var2 = 0; var2 < GameScreen.bullets.length; ++var2) {
         if (GameScreen.bullets[var2] != null) {
            ++var5;
            GameScreen.bullets[var2].draw(var1, this.bulletSprites[GameScreen.bullets[var2].type]);
         }
         if (var5 >= GameScreen.bulletCount) {
            break;
         }
      }
      byte var3 = 0;
      for (int var4 = 0; var4 < GameScreen.enemyBullets.length; ++var4) {
         if (GameScreen.enemyBullets[var4] != null) {
            GameScreen.enemyBullets[var4].draw(var1, this.bulletSprites[GameScreen.enemyBullets[var4].type]);
            ++var3;
         }

         if (var3 >= GameScreen.enemyBulletCount) {
            break;
         }
      }

   }

   /**
    * Draws each live effect with the item sprite for its type, stopping after effectCount of them.
    */
   private void drawItems(Graphics var1) {
      byte var2 = 0;

      for(int var3 = 0; var3 < GameScreen.effects.length; ++var3) {
         if (GameScreen.effects[var3] != null) {
            GameScreen.effects[var3].draw(var1, this.itemSprites[GameScreen.effects[var3].type]);
            ++var2;
         }
         if (var2 >= GameScreen.effectCount) {
            break;
         }
      }

   }

   /**
    * Health bar width is health × 3 px; health 20 draws 60 px.
    */
   private void drawHud(Graphics var1) {
      int healthPixels = GameScreen.player.health * 3;
      // Restores the full-screen clip, which Bubble.paint narrows to an 8x8 box.
      var1.setClip(0, 0, 176, 205);
      var1.setColor(4353321);
      // Score is drawn twice, one pixel apart, as a shadow.
      var1.drawString("" + GameScreen.score, 150, 2, Graphics.TOP | Graphics.RIGHT);
      var1.setColor(16776960);
      var1.drawString("" + GameScreen.score, 151, 2, Graphics.TOP | Graphics.RIGHT);
      // When health falls, the bar beyond it shows trailWidth in dark red, shrinking 1 px per frame
      // until it meets health.
      if (GameScreen.trailWidth > healthPixels) {
         var1.setColor(7929856);
         var1.fillRect(20 + healthPixels, 189, GameScreen.trailWidth - healthPixels, 6);
         --GameScreen.trailWidth;
      }

      // Bomb icons run right to left from x 159, 15 px apart, and the break after index 4 caps
      // them at five: 7 bombs draw icons at 159, 144, 129, 114 and 99.
      for (int var3 = 0; var3 < GameScreen.bombs; ++var3) {
         var1.drawImage(this.bombIconImage, 159 - var3 * 15, 190, Graphics.TOP | Graphics.LEFT);
         if (var3 >= 4)break;
      }

      var1.setColor(16732180);
      // The health bar starts at x 20 on the trail's row, with the trail just past its right end;
      // the frame image is then drawn over both.
      var1.fillRect(20, 189, healthPixels, 6);
      var1.drawImage(this.hpFrameImage, 0, 165, Graphics.TOP | Graphics.LEFT);
      // lives - 1 life icons, 18 px apart.
      for (int var4 = 0; var4 < GameScreen.lives - 1; ++var4) {
         var1.drawImage(this.lifeImage, 5 + var4 * 18, 2, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Plays a dying unit's explosion one frame per call, using moveMode as the frame counter, and
    * sets state 0 at the end so the update loop frees the unit. Bosses 9–11 blink on even frames
    * and show bursts at fixed offsets for 50 frames. Every other type plays burstSprite once
    * through its frameCount.
    */
   private void drawEnemyPattern(Graphics var1, Unit var2) {
      switch (var2.type) {
         case 9:
            if (var2.moveMode % 2 == 0) {
               var2.draw(var1, this.enemySprites[var2.type]);
            }
            this.drawPattern(var1, new int[][]{{-13, -11}, {8, -8}, {-7, 8}, {10, 11}}, var2.moveMode, var2.x / 100, var2.y / 100);
            ++var2.moveMode;
            if (var2.moveMode != 50) break;
            var2.state = 0;
            break;
         case 10:
            if (var2.moveMode % 2 == 0) {
               var2.draw(var1, this.enemySprites[var2.type]);
            }
            this.drawPattern(var1, new int[][]{{-2, -10}, {8, -7}, {2, 7}, {5, 26}, {17, 29}}, var2.moveMode, var2.x / 100, var2.y / 100);
            ++var2.moveMode;
            if (var2.moveMode != 50) break;
            var2.state = 0;
            break;
         case 11:
            if (var2.moveMode % 2 == 0) {
               var2.draw(var1, this.enemySprites[var2.type]);
            }
            this.drawPattern(var1, new int[][]{{-2, -15}, {2, 0}, {-9, 15}, {3, 19}}, var2.moveMode, var2.x / 100, var2.y / 100);
            ++var2.moveMode;
            if (var2.moveMode != 50) break;
            var2.state = 0;
            break;
         default:
            this.burstSprite.drawFrame(var2.moveMode, var1, var2.x / 100, var2.y / 100);
            ++var2.moveMode;
            if (var2.moveMode != this.burstSprite.frameCount) break;
            var2.state = 0;
      }
   }

   /**
    * Draws one burst per offset, each a frame ahead of the previous and wrapping at 10, so the
    * bursts are staggered: with var3 7, the fourth offset shows frame 0.
    */
   private void drawPattern(Graphics var1, int[][] var2, int var3, int var4, int var5) {
      for(int var7 = 0; var7 < var2.length; ++var7) {
         this.burstSprite.drawFrame((var3 + var7) % 10, var1, var4 + var2[var7][0], var5 + var2[var7][1]);
      }
   }

   /**
    * hurtTimer counts down from at most 4, so frames 0–3 of hurtSprite play in order.
    */
   private void drawHurtEffect(Graphics var1, Unit var2) {
      // Drawing drives the countdown: hurtTimer 4 shows frame 0 and hurtTimer 1 shows frame 3,
      // then the timer reaches 0 and drawEnemies stops calling this.
      this.hurtSprite.drawFrame(4 - var2.hurtTimer, var1, var2.x / 100, var2.y / 100);
      --var2.hurtTimer;
   }

   /**
    * Bomb effect for one frame: each monster in state 1 takes 5 damage, and every item is removed
    * with enemyBulletCount zeroed.
    */
   private static void clearScreen() {
      byte var0 = 0;

      // Only monsters in state 1 are passed to damageActor, but every non-null one counts toward
      // the early stop. This runs on every state 4 frame of the bomb, so the 5 is applied once per
      // frame.
      for(int var1 = 0; var1 < GameScreen.monsters.length; ++var1) {
         if (GameScreen.monsters[var1] != null) {
            if (GameScreen.monsters[var1].state == 1) {
               GameScreen.damageActor(GameScreen.monsters[var1], (byte)5);
            }
            ++var0;
         }

         if (var0 >= GameScreen.monsterCount) {
            break;
         }
      }

      byte var2 = 0;

      // Nulls every enemy bullet. The scan stops after enemyBulletCount of them, and the count is
      // then set to 0 to match.
      for(int var3 = 0; var3 < GameScreen.enemyBullets.length; ++var3) {
         if (GameScreen.enemyBullets[var3] != null) {
            GameScreen.enemyBullets[var3] = null;
            ++var2;
         }

         if (var2 >= GameScreen.enemyBulletCount) {
            break;
         }
      }
      GameScreen.enemyBulletCount = 0;
   }

   /**
    * Drops the sprites that reloadSprites reloads, plus the player and transform sprites, which are
    * reloaded on demand.
    */
   public final void releaseSprites() {
      // Boss, bullet, item, burst and hurt sprites and the HUD images are kept.
      this.bombSprite = null;
      this.playerImages[0] = null;
      this.superPlayerImages[0] = null;
      this.playerImages[1] = null;
      this.superPlayerImages[1] = null;
      this.transformSprite = null;
      this.enemySprites[0] = null;
      this.enemySprites[1] = null;
      this.enemySprites[2] = null;
      this.enemySprites[3] = null;
      this.enemySprites[4] = null;
      this.enemySprites[5] = null;
      this.enemySprites[6] = null;
      this.enemySprites[7] = null;
      this.enemySprites[8] = null;
   }

   /**
    * Reloads the bomb and the nine regular enemy sprites that releaseSprites drops.
    */
   public final void reloadSprites() {
      // Same art-set choice as loading step 7.
      if (this.firstSelected) {
         this.bombSprite = new FrameSprite("/bomb.png", 6, 0, 0);
      } else {
         this.bombSprite = new FrameSprite("/bomb0.png", 6, 0, 0);
      }
      this.enemySprites[0] = new FrameSprite("/enemy0.png", 4, 15, 9);
      this.enemySprites[1] = new FrameSprite("/enemy1.png", 4, 15, 9);
      this.enemySprites[2] = new FrameSprite("/enemy2.png", 4, 7, 7);
      this.enemySprites[3] = new FrameSprite("/enemy3.png", 4, 7, 7);
      this.enemySprites[4] = new FrameSprite("/enemy4.png", 4, 13, 23);
      this.enemySprites[5] = new FrameSprite("/enemy5.png", 4, 13, 25);
      this.enemySprites[6] = new FrameSprite("/enemy6.png", 4, 13, 23);
      this.enemySprites[7] = new FrameSprite("/enemy7.png", 4, 8, 9);
      this.enemySprites[8] = new FrameSprite("/enemy8.png", 4, 10, 13);
   }

 /**
  * Dispatches the frame on the inherited state. Any Exception raised while painting is caught and
  * dropped, which ends that frame early. keysPressed is zeroed after every frame, whether or not
  * the frame ended normally.
  */
 public final void paint(Graphics gok){
     try{
      gok.setClip(0, 0, 176, 205);
      gok.setFont(super.font);
      // Handled here: 2 loading, 5 play, 7 stage intro, 12 win, 16 game over, 17 pause and 18
      // transform; the other states go to inherited painters.
      switch(super.state){
                case 17:
                    this.drawPauseMenu(gok);
                    return;
                case 7:
                    this.drawStageIntro(gok);
                    return;
                case 4:
                    this.paintMenu(gok);
                    return;
                case 3:
                    this.paintLogo(gok);
                    return;
                case 5:
                    this.drawGameplay(gok);
                    return;
                case 16:
                    this.drawGameOver(gok);
                    return;
                case 15:
                    this.paintNameEntry(gok);
                    return;
                case 2:
                    this.drawLoading(gok);
                    return;
                case 8:
                    this.showHelp();
                    return;
                case 9:
                    this.paintOptions(gok);
                    return;
                case 13:
                    this.paintTransition(gok);
                    return;
                case 18:
                    // State 18 runs the transform outside drawGameplay; when the animation ends,
                    // drawTransform sets state 5.
                    this.drawTransform(gok);
                    return;
                case 11:
                    this.paintCover(gok);
                    return;
                case 12:
                    this.drawWin(gok);
                    return;
                case 14:
                    this.paintRanking(gok);
                    return;
                    case 19:
                    this.paintCharacterSelect(gok);
                    return;
      }
     }catch (Exception e){
     }finally {
            keysPressed=0;
        }
 }
}
