package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A boss-style opponent that reuses the player's sprite sheets and frame tables for all of its
 * drawing and hitbox widths.
 */
public class Enemy {
   
    public int posX = 0; //The X position.
    public int posY = 0; //The Y position.
    public int frameCounter = 0; //A frame count used for timing.
    public boolean dead = false; //Determines if the enemy has been killed or not.
    public boolean attacking = false; //Determines if this enemy is attacking or not.
    public boolean active = false; //Active flag, cleared when a special or rush attack ends.
    
    public int spriteIndex = 0; //The sprite index in the frames[x][y] format.
    public int attackStep = 0; //The step for the normal attack.
    public int idleIndex = 0; //The step for the idle sequence.
    public int walkStep = 0; //The step for the walking sequence.
    public int animStep = 0; //General use for animation of skills.
    public int direction = 0; //Determine the direction of an enemy. 0 is right, 1 is left.
    
    public int state = 0; //The current state of the enemy.
    public final static byte STATE_IDLE = 0; //Idle state.
    public final static byte STATE_WALK = 1; //Walking state.
    public final static byte STATE_ATTACK_A = 6; //The first attack state.
    public final static byte STATE_ATTACK_B = 7; //The second attack state.
    public final static byte STATE_SPECIAL = 8; //The special attack state.
    public final static byte STATE_RUSH = 11; //Rush attack state.
    public final static byte STATE_DEATH = 12; //State used to completely process the death with the death sequence.
    public boolean hit = false; //Determines if enemy has been hit or not.
    public int hitTimer = 0; //Timer used for hit animation.
    public byte bob = 0; //Vertical offset for the damage number.

    //Death stuff :)
    public byte deathFrame = 0; //The frame for death.
    //The stats for the enemy.
    public int damage; //Damage done by the power hit.
    public int altDamage; //Alternate damage.
    public int attackDamage; //Damage done with special and rush attacks.
    public int hp; //The enemy health.
    
    public boolean isTalking = false; //True while the opponent's talk is open; think() waits for it to close.
    public byte lineOffset = 0; //First of the two talk lines shown.
    public byte replyOffset = 0; //First of the two reply lines shown.
    public byte dialogStep = 0; //Step of the talk.
    public int lastHit = 0; //Damage record for last hit.
    
    public GameCanvas game; //Local game instance.
    /**
     * Constructor for the enemy class.
     * @param game
     */
    public Enemy(GameCanvas game) {
        this.game = game;
    }
    /**
     * This is a unique method to initialize the enemy object.
     */
    public void reset() {
        // The last assignment wins: direction is set to 1 here, but the later line sets it to 0,
        // so the enemy starts facing right.
        posX = 560; //Starting position.
        posY = 248;
        direction = 1;
        state = 0; //Initialize enemy to an idle state.
        dead = false; //Death also intialized as false.
        spriteIndex = 5;
        lastHit = 0;
        //The rest are of course, defaults.
        frameCounter = 0;
        attacking = false;
        active = false;
        attackStep = 0;
        idleIndex = 0;
        walkStep = 0;
        animStep = 0;
        direction = 0;
        hit = false;
        hitTimer = 0;
        //The actually stats are based on local player levels and random estimates.
        if (game.random == null) {
            game.random = new Random(); //Random variable type used for probability.
        }
        // nextInt()%3 gives -2..2, Math.abs gives 0..2, so leveler is always 6, 7 or 8.
        int leveler = Math.abs(game.random.nextInt()%3)+6;
        // The integer division happens before the multiply. With upgradeLevel 6, leveler 7,
        // totalPower 2 and totalLevel 3: 9600 + 10*7 - 12 + (10+3)*15 = 9853.
        hp = 9600 + (game.player.upgradeLevel*10/6 * leveler) - game.player.upgradeLevel * 2 + ((game.player.totalPower * 5) + game.player.totalLevel * 1)*15;
        damage = 400 + (game.player.upgradeLevel*10/6 * leveler) - game.player.upgradeLevel * 2; //Damage parameter.
        // Same as damage but with a 12/10 factor. With upgradeLevel 6 and leveler 7: 6*12/10 = 7,
        // so 400 + 49 - 12 = 437.
        altDamage = 400 + (game.player.upgradeLevel*12/10 * leveler) - game.player.upgradeLevel * 2; //Alternate Damage Parameter.
        // With upgradeLevel 6 this is 236. Special hits then take 236/16 = 14 per update and rush
        // hits take 236/20 = 11.
        attackDamage = 200 + game.player.upgradeLevel*6; //Damage for special and rush attacks.
        isTalking = true; //The talk opens first.
    }
    /**
     * Render method.
     * @param g - The workspace variable.
     */
    public void render(Graphics g) {
        // hitTimer counts up while hit, so the sprite is skipped on odd counts and blinks.
        if (hitTimer % 2 == 0) { //When hit, there's animation for blinking damaged entities.
            // States 0..5 draw from the idle sheet, states 6..11 from the fight sheet, and state
            // 12 from the death sheet. spriteIndex must be valid for whichever table matches the
            // state.
            if (state < STATE_ATTACK_A) { //If the sprite is not attacking, we're selecting idles and walks.
                if (direction == 0) { //Right direction
                    game.drawRegion(g, game.player.playerImage,
                            posX + game.cameraX, posY + game.cameraY,
                            game.player.idleFrames[spriteIndex][0],
                            game.player.idleFrames[spriteIndex][1],
                            game.player.idleFrames[spriteIndex][2],
                            game.player.idleFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                } else { //Left direction
                    game.drawRegionMirrored(g, game.player.playerImageFlipped,
                            posX + game.cameraX, posY + game.cameraY,
                            game.player.playerImageFlipped.getWidth(),
                            game.player.idleFrames[spriteIndex][0],
                            game.player.idleFrames[spriteIndex][1],
                            game.player.idleFrames[spriteIndex][2],
                            game.player.idleFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            } else if (state < STATE_DEATH) { //Otherwise, we start selecting guards and hits.
                if (direction == 0) { //Right direction
                    game.drawRegion(g, game.player.fightImage,
                            posX + game.cameraX, posY + game.cameraY,
                            game.player.walkFrames[spriteIndex][0],
                            game.player.walkFrames[spriteIndex][1],
                            game.player.walkFrames[spriteIndex][2],
                            game.player.walkFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                } else { //Left direction
                    // The flipped fight frame is shifted 30 pixels left so it lines up with the
                    // unflipped pose.
                    game.drawRegionMirrored(g, game.player.fightImageFlipped,
                            posX + game.cameraX-30, posY + game.cameraY,
                            game.player.fightImageFlipped.getWidth(),
                            game.player.walkFrames[spriteIndex][0],
                            game.player.walkFrames[spriteIndex][1],
                            game.player.walkFrames[spriteIndex][2],
                            game.player.walkFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            } else if (state == STATE_DEATH) { //Death sequence.
                // In the death state the image choice is reversed: facing right uses the flipped
                // sheet.
                if (direction == 0) { //Right direction
                    game.drawRegionMirrored(g, game.player.deadImageFlipped,
                            posX + game.cameraX, posY + game.cameraY,
                            game.player.deadImageFlipped.getWidth(),
                            game.player.deadFrames[spriteIndex][0],
                            game.player.deadFrames[spriteIndex][1],
                            game.player.deadFrames[spriteIndex][2],
                            game.player.deadFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                } else { //Left direction
                    game.drawRegion(g, game.player.deadImage,
                            posX + game.cameraX, posY + game.cameraY,
                            game.player.deadFrames[spriteIndex][0],
                            game.player.deadFrames[spriteIndex][1],
                            game.player.deadFrames[spriteIndex][2],
                            game.player.deadFrames[spriteIndex][3],
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }
        if (state == STATE_SPECIAL) {
            renderHitEffect(g, posX + game.cameraX, posY + game.cameraY, 0);
        }
        // The damage label and number appear only while hitTimer is exactly 1, which is the first
        // update after a hit. bob lifts the number 5 pixels per unit.
        if (hitTimer < 2 && hitTimer != 0) {
            game.drawStatusLabel(g, posX + game.player.idleFrames[5][2] / 4, posY - game.player.idleFrames[5][3] + 10, null, null, null, this);
            game.drawNumber(g, posX + game.cameraX, (posY + game.cameraY) - 50 - bob * 5, lastHit);
        }
    }
    /**
     * Render method for special attack. Placed in a seperate method.
     * Must be drawn with it's own graphics.
     * @param g - The master graphics.
     * @param dx - X position.
     * @param dy - Y position.
     * @param anchor - The effect type.
     */
    public void renderHitEffect(Graphics g, int dx, int dy, int anchor) {
        // Each case breaks inside its own direction branch, so the clip reset below always runs.
        switch (anchor) {
            case 0: //Special attack effect.
                if (direction == 0) { //If facing right, do right animation.
                    if (frameCounter != 0) { //Asuming that the frame is not 0, we render effect, active during attack.
                        // The clip shows one 84x29 strip, and frameCounter%3 shifts the image to
                        // pick one of three strips. These rectangles match the special-attack
                        // hitbox in updateState.
                        g.setClip(dx + 40, dy - 29, 84, 29);
                        g.drawImage(game.player.mustKill1Image, dx + 40 - ((frameCounter % 3) * 84), dy - 29, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                } else { //Otherwise, do left animation.
                    if (frameCounter != 0) {
                        g.setClip(dx - 100, dy - 29, 84, 29);
                        g.drawImage(game.player.mustKill1ImageFlipped, dx - 100 - ((frameCounter % 3) * 84), dy - 29, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }
            default:
                break;
        }
        // The clip must be restored to the full screen, or later drawing would be cut to the
        // effect strip.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }
    /**
     * Think method.
     */
    public void think() {
        // The decision logic below runs only while isTalking is false. Once reset has run, this
        // only flags the player.
        if (isTalking) {
            game.player.isReady = true;
            game.player.overlayType = 20;
        } else {
            if (game.random == null) {
                game.random = new Random();
            }
            if (state == STATE_IDLE) {
                // Math.abs(nextInt()) % 100 is 0..99, so "> 90" is true about 9% of the time.
                if (Math.abs(game.random.nextInt()) % 100 > 90) {
                    state = STATE_RUSH;
                } else {
                    state = STATE_WALK;
                }
            }
            if (state == STATE_WALK) {
                if (direction == 1) {
                    // Direction flips only once the enemy is fully past the player, measured with
                    // the width of the player's first idle frame. In between, it keeps its
                    // heading.
                    if (posX > game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]) {
                        direction = 1;
                    } else if (posX < game.player.posX) {
                        direction = 0;
                    }
                } else {
                    if (posX + game.player.idleFrames[game.player.idleSequence[0]][2] < game.player.posX) {
                        direction = 0;
                    } else if (posX > game.player.posX) {
                        direction = 1;
                    }
                }
                // Horizontal overlap uses the player's idle-frame width, and the vertical gap must
                // be under 16 pixels. Only then does the enemy pick an attack.
                if (posX < game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]
                        && posX + game.player.idleFrames[game.player.idleSequence[0]][2] > game.player.posX
                        && Math.abs(game.player.posY - posY) < 16) {
                    int nextState = Math.abs(game.random.nextInt()) % 100;
                    if (nextState > 90) {
                        state = STATE_SPECIAL;
                    } else if (nextState > 70) {
                        attacking = true;
                        state = STATE_ATTACK_B;
                    } else {
                        attacking   = true;
                        state = STATE_ATTACK_A;
                    }
                }
            }
            if (state == STATE_RUSH) {
                if (direction == 1) {
                    if (posX > game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]) {
                        direction = 1;
                    } else if (posX < game.player.posX) {
                        direction = 0;
                    }
                } else {
                    if (posX + game.player.idleFrames[game.player.idleSequence[0]][2] < game.player.posX) {
                        direction = 0;
                    } else if (posX > game.player.posX) {
                        direction = 1;
                    }
                }
                if (direction == 0) {
                    posX += 2;
                } else {
                    posX -= 2;                    
                }
            }
            if (state == STATE_ATTACK_B) {
               if (posX < game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]
                        && posX + game.player.idleFrames[game.player.idleSequence[0]][2] > game.player.posX
                        && Math.abs(game.player.posY - posY) < 16) {
                    game.player.isHit = true;
                    // Defence is totalPower + totalLevel*5 + totalSpeed. If that cancels the
                    // damage, the player still loses 1, so a hit never deals 0 or heals.
                    if ((damage - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed)) <= 0) {
                        game.player.healthValue -= 1;
                        game.player.hitTimer = 1;
                    } else {
                        game.player.healthValue -= (damage - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                        // hitTimer stores the damage dealt, which is the same value removed from
                        // healthValue.
                        game.player.hitTimer = (damage - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                    }
                }
            }
        }
    }
    /**
     * Updates the enemy state, this value determines what happens in render.
     */
    public void updateState() {
        if (state == STATE_SPECIAL) {
            if (direction == 0) {
                // The hitbox is the 84-pixel strip drawn by renderHitEffect: from posX+40 when
                // facing right, from posX-100 when facing left. Damage is applied on every update
                // that overlaps.
                if (game.player.posX < posX + 40 + 84
                        && game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] > posX + 40
                        && Math.abs(posY - game.player.posY) < 16) {
                    game.player.healthValue = ((game.player.healthValue - (attackDamage / 16)));
                    game.player.isHit = true;
                    game.player.hitTimer = attackDamage / 16;
                }
            } else {
                if (game.player.posX  < posX - 100 + 84
                        && game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] > posX - 100
                        && Math.abs(posY - game.player.posY) < 16) {
                    game.player.healthValue = ((game.player.healthValue - (attackDamage / 16)));
                    game.player.isHit = true;
                    game.player.hitTimer = attackDamage / 16;
                }
            }
        }
        if (state == STATE_RUSH) {
            // Rush contact uses the width of the enemy's current fight frame and deals damage on
            // every overlapping update.
            if (game.player.posX < posX + game.player.walkFrames[spriteIndex][2]
                        && game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] > posX
                        && Math.abs(posY - game.player.posY) < 16) {
                game.player.healthValue = ((game.player.healthValue - (attackDamage / 20)));
                game.player.isHit = true;
                game.player.hitTimer = attackDamage / 20;
            }
        }
        // The state != STATE_DEATH check makes the death sequence start only once. Otherwise
        // deathFrame would reset every update.
        if (hp <= 0 && state != STATE_DEATH) {
            state = STATE_DEATH;
            deathFrame = 0;
            spriteIndex = 0;
        }
        if (hit) {
            hitTimer++;
            // The hit flash lasts 11 updates, then both the flag and the timer clear.
            if (hitTimer > 10) {
                hit = false;
                hitTimer = 0;
            }
        } switch (state) {
            case STATE_IDLE:    
                attacking = false;
                if (game.random == null) {
                    game.random = new Random();
                }
                // Math.abs of Integer.MIN_VALUE stays negative, which only makes this false.
                // Otherwise 91..99 out of 0..99 picks the special idle frame 11, about 9% of the
                // time.
                if (Math.abs(game.random.nextInt()) % 100  > 90) {
                    spriteIndex = 11;
                } else {
                    // idleIndex cycles 0..3, so idleSequence needs at least 4 entries. The
                    // right-edge clamp below also uses it as an index into idleFrames.
                    if (idleIndex >= 0 && idleIndex < 3) {
                        idleIndex++;
                    } else {
                        idleIndex = 0;
                    }
                    spriteIndex = game.player.idleSequence[idleIndex];
                }
                break;
            case STATE_WALK:
                attacking = false;
                // walkStep cycles 0..5, so walkSequence needs at least 6 entries.
                if (walkStep >= 0 && walkStep < 5) {
                    walkStep++;
                } else {
                    walkStep = 0;
                }
                spriteIndex = game.player.walkSequence[walkStep];
                switch (direction) {
                    case 0:
                        posX += 1;
                        break;
                    case 1:
                        posX -= 1;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_ATTACK_A: //Guard hit, deals no damage.
                if (attacking) {
                    if (attackStep >= 0 && attackStep < 3) {
                        attackStep++;
                    } else {
                        attackStep = 0;
                    }
                    spriteIndex = game.player.guardSequence[attackStep];
                    // The guard plays frames for steps 1..3, then returns to idle on step 3, so
                    // guardSequence needs at least 4 entries.
                    if (attackStep == 3) {
                        attacking = false;
                        spriteIndex = game.player.idleSequence[idleIndex];
                        attackStep = 0;
                        state = STATE_IDLE;
                    }
                }
                break;
            case STATE_ATTACK_B: //Power hit.
                if (attacking) {
                    if (attackStep >= 0 && attackStep < 5) {
                        attackStep++;
                    } else {
                        attackStep = 0;
                    }
                    spriteIndex = game.player.hitSequence[attackStep];
                    // The power hit ends on step 5, so hitSequence needs at least 6 entries.
                    if (attackStep == 5) {
                        attacking = false;
                        spriteIndex = game.player.idleSequence[idleIndex];
                        attackStep = 0;
                        state = STATE_IDLE;
                    }
                }
                break;
            case STATE_SPECIAL: //Special attack.
                attacking = false;
                // The frame is read before animStep advances. The clamp below keeps it at the last
                // valid index.
                spriteIndex = game.player.shotSequence[animStep];
                if (animStep < game.player.shotSequence.length) {
                    animStep++;
                }
                if (animStep >= game.player.shotSequence.length) {
                    animStep = game.player.shotSequence.length - 1;
                    frameCounter++;
                    // After the shot animation finishes, the last frame holds for 11 more updates
                    // before returning to idle.
                    if (frameCounter > 10) {
                        active = false;
                        state = STATE_IDLE;
                        spriteIndex = game.player.idleSequence[idleIndex];
                        frameCounter = 0;
                        animStep = 0;
                    }
                }
                break;
            case STATE_RUSH:
                attacking = false;
                spriteIndex = game.player.finishSequence[animStep];
                if (animStep < game.player.finishSequence.length) {
                    animStep++;
                }
                //Alternate between the last two frames until the rush ends.
                if (animStep >= game.player.finishSequence.length) {
                    // Frames alternate between the last and second-to-last, so finishSequence
                    // needs at least 2 entries. The rush ends after 31 updates past the end of the
                    // sequence.
                    switch (frameCounter%2) {
                        case 0:
                            animStep = game.player.finishSequence.length - 1;
                            break;
                        case 1:
                            animStep = game.player.finishSequence.length - 2;
                            break;
                    }
                    frameCounter++;
                    if (frameCounter > 30) {
                        active = false;
                        state = STATE_IDLE;
                        spriteIndex = game.player.idleSequence[idleIndex];
                        frameCounter = 0;
                        animStep = 0;
                    }
                }
                break;
            case STATE_DEATH: //Death sequence.
                attacking = false;
                deathFrame++;
                // deathFrame stops at the last defeat frame. From then on screenState is set to 18
                // on every update.
                if (deathFrame > game.player.defeatSequence.length - 1) {
                    deathFrame = (byte)(game.player.defeatSequence.length - 1);
                    game.screenState = 18;
                }
                spriteIndex = game.player.defeatSequence[deathFrame];
                break;
            default:
                break;
        }
        // The enemy can never move left of x=360.
        if (posX <= 360) {
            posX = 360; //Auto correct.
        }
        // The right edge is measured in screen space, so cameraX is included and the enemy stays
        // fully on screen.
        if (posX + game.cameraX + game.player.idleFrames[idleIndex][2] >= game.screenWidth) {
            posX = game.screenWidth - game.player.idleFrames[idleIndex][2] - game.cameraX;
        }
    }
}
