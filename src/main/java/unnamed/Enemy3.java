/*
 * Runs one enemy of kind 0, 1 or 2. It rolls fixed stats at spawn, then drives patrol, chase,
 * ranged and melee AI with a single projectile, animates the sprite, and grants a reward and story
 * flags on death. update and updateState split each tick. update resolves projectile hits, picks a
 * new state when the enemy is idle, and moves the enemy and its projectile. updateState advances
 * the animation frame and deals melee damage on one fixed frame. paint draws the sprite, the
 * projectile and a damage readout. All three do nothing while dead is set or the enemy's anchor
 * lies outside the screen, which is widened by 100 px to the left and top. State 3 is never
 * assigned in this class, but updateState resolves it, and the three methods write straight into
 * the player, map and camera fields of GameCanvas.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Enemy3 {

    /**
     * Shared canvas holding the random source, camera offset, tile map and player; this class
     * changes player health, player position and cameraX directly.
     */
    public GameCanvas game;
    /**
     * Sprites are drawn with anchor 36 (Graphics.BOTTOM | Graphics.LEFT), so posX is the sprite's
     * left edge and posY its bottom line; the ground tests read the tile row containing pixel
     * posY.
     */
    public int posX;
    public int posY;
    /**
     * Selects projectile size and motion, frame numbering and which story flags apply; every
     * switch on kind handles only 0, 1 and 2, so any other value never fires and never animates.
     */
    public int kind;
    /**
     * Row index into game.enemyFrames, whose entries 0..3 are passed as the source rectangle;
     * entry 2 is used as the frame width and entry 3 as its height.
     */
    public int frame;
    /**
     * 0 patrol, 1 chase, 2 ranged attack, 3 hurt (resolved only in updateState), 4 melee; update
     * re-rolls the AI choice for any value outside 1..4.
     */
    public int state;
    public boolean dead = false;
    /**
     * Picks the normal or flipped sheet, the walking direction and the side a projectile starts
     * from and flies toward.
     */
    public boolean facingLeft = true;
    /**
     * Set true by the constructor; while true, updateState raises the player's overlay each tick
     * once the kind's unlock flag is set.
     */
    public boolean awake = false;
    public byte lineOffset = 0;
    public byte replyOffset = 0;
    public byte dialogStep = 0;
    /**
     * Rolled once in the constructor; compared with lowHealthThreshold by update and with zero in
     * state 3.
     */
    public int health = 0;
    public int sightRange = 0;
    public int attackPower = 0;
    public int rewardPoints = 0;
    /**
     * One third of spawn health; below it the AI picks ranged attacks about half the time instead
     * of mostly patrolling.
     */
    public int lowHealthThreshold = 0;
    /**
     * Shared tick counter: the melee wind-up (counted in update state 4, read in updateState), the
     * kind 2 drop delay in state 2 and the kind 2 ranged wind-up; reset on hurt, at the end of
     * melee and when a kind 2 drop leaves the screen.
     */
    public int timer = 0;
    /**
     * At most one projectile per enemy; a new one is spawned only while this is false.
     */
    public boolean projectileActive = false;
    /**
     * Direction flag for the ping-pong walk animation of kinds 0 and 2.
     */
    public boolean animReversed = false;
    /**
     * Top-left of the projectile (drawn with anchor 20, Graphics.TOP | Graphics.LEFT), in world
     * coordinates like posX.
     */
    public int projX;
    public int projY;
    /**
     * Cell of the three-cell kind 0 projectile strip, cycled 0..2 while in state 2.
     */
    public int projFrame;
    /**
     * Counts passes through state 3; once it exceeds 1, each pass returns the enemy to patrol.
     */
    public int attackCount = 0;
    public int numberRise = 0;
    /**
     * -1 while alive; set to 0 at death and not advanced in this class.
     */
    public byte deathTimer = -1;
    /**
     * Number drawn above the enemy while in state 3; not assigned in this class.
     */
    public int damageValue = 0;

    /**
     * Stats depend on game.currentMap, the player's level and totals, and one random factor, so
     * two enemies spawned together can still differ.
     */
    public Enemy3(GameCanvas game, int posX, int posY, int kind) {
        this.game = game;
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
        this.state = 0;
        this.frame = 0;
        dead = false;
        facingLeft = true;
        awake = true;
        // game.random is created lazily and shared; every use in this class repeats this null
        // check so whichever path runs first can create it.
        if (game.random == null) {
            game.random = new Random();
        }
        // nextInt() % 3 lies in -2..2, so the absolute value is 0..2 and the sum 6..8.
        int randomVar = Math.abs(game.random.nextInt() % 3) + 6; // 6-8
        // Stats scale with stage and the player's current level and stats at spawn time and do not
        // change afterwards. With stage 1, level 1, totalPower 0, totalLevel 0 and randomVar 6: 900 +
        // (50/6=8)*6 - 2 = 946.
        health = game.currentMap * 300 * 3 + ((40 + game.player.level * 10) / 6) * randomVar - game.player.level * 2 + (game.player.totalPower * 5 + game.player.totalLevel * 1) * 20;
        // With stage 1, level 1 and randomVar 6: 50 + (54/6 = 9)*6 - 2 = 102.
        attackPower = game.currentMap * 50 + ((40 + game.player.level * 14) / 6) * randomVar - game.player.level * 2;
        // With stage 1, level 1 and randomVar 6: 50 + (52/10 = 5)*6 - 2 = 78.
        sightRange = game.currentMap * 50 + ((40 + game.player.level * 12) / 10) * randomVar - game.player.level * 2;
        // Depends only on level: level 1 gives 244/3 = 81, level 10 gives 2521/3 = 840 with
        // integer division.
        rewardPoints = (game.player.level * game.player.level * 3 + game.player.level * 220 + 21) / 3;
        // Integer third of spawn health, for example 946/3 = 315.
        lowHealthThreshold = health / 3;
        timer = 0;
        animReversed = false;
        projectileActive = false;
        // -1 marks a living enemy until state 3 sets it to 0.
        deathTimer = -1;
    }

    /**
     * Draws the sprite, any live projectile and, in state 3, the status label and damage number;
     * draws nothing when dead or outside the visibility window.
     */
    public void paint(Graphics g) {
        // The window allows the anchor up to 100 px past the left and top edges, so sprites partly
        // off those edges still draw; on the right and bottom only the anchor is tested.
        if (posX + game.cameraX > -100 && posY + game.cameraY > -100 && posX + game.cameraX < game.screenWidth && posY + game.cameraY < game.screenHeight && !dead) {
            if (facingLeft) {
                // Left-facing frames come from the normal sheet using the frame's rectangle,
                // anchored bottom-left at the camera-shifted position.
                game.drawRegion(g, game.enemyImage, posX + game.cameraX, posY + game.cameraY, game.enemyFrames[frame][0], game.enemyFrames[frame][1], game.enemyFrames[frame][2], game.enemyFrames[frame][3], 36);
                if (projectileActive) {
                    switch (kind) {
                        case 0:
                            // The 10x10 clip shows one cell of a horizontal strip, and shifting
                            // the image left by projFrame*10 selects that cell: projFrame 2 draws
                            // the image 20 px left, so its third cell lands in the clip.
                            g.setClip(projX + game.cameraX, projY + game.cameraY, 10, 10);
                            g.drawImage(game.projectileImage, projX - (projFrame * 10) + game.cameraX, projY + game.cameraY, 20);
                            // Restores the full-screen clip so later drawing this frame is not cut
                            // to the projectile box.
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            break;
                        case 1:
                            // The 36x10 clip with the image shifted 30 px left shows image columns
                            // 30..65 for the left-facing kind 1 projectile.
                            g.setClip(projX + game.cameraX, projY + game.cameraY, 36, 10);
                            g.drawImage(game.projectileImage, projX - 30 + game.cameraX, projY + game.cameraY, 20);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            break;
                        case 2:
                            // The kind 2 projectile is drawn whole without a clip.
                            g.drawImage(game.projectileImage, projX + game.cameraX, projY + game.cameraY, 20);
                            break;
                    }
                }
            } else {
                // Right-facing frames use the flipped sheet; the helper gets that sheet's width
                // together with the same frame rectangle as the left-facing draw.
                game.drawRegionMirrored(g, game.enemyImageFlipped, posX + game.cameraX, posY + game.cameraY, game.enemyImageFlipped.getWidth(), game.enemyFrames[frame][0], game.enemyFrames[frame][1], game.enemyFrames[frame][2], game.enemyFrames[frame][3], 36);
                if (projectileActive) {
                    switch (kind) {
                        case 0:
                            g.setClip(projX + game.cameraX, projY + game.cameraY, 10, 10);
                            g.drawImage(game.projectileImage, projX - (projFrame * 10) + game.cameraX, projY + game.cameraY, 20);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            break;
                        case 1:
                            g.setClip(projX + game.cameraX, projY + game.cameraY, 36, 10);
                            // Right-facing kind 1 uses the flipped projectile image unshifted, so
                            // the clip shows its first 36 columns.
                            g.drawImage(game.projectileImageFlipped, projX + game.cameraX, projY + game.cameraY, 20);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            break;
                        case 2:
                            g.drawImage(game.projectileImage, projX + game.cameraX, projY + game.cameraY, 20);
                            break;
                    }
                }
            }
            // Only in state 3: the label goes 10 px below the frame's top edge and the damage
            // number 50 px above the feet.
            if (state == 3) {
                game.drawStatusLabel(g, posX, posY - game.enemyFrames[frame][3] + 10, null, null, this, null);
                // Raised by 5 px per numberRise so the number clears the bar.
                game.drawNumber(g, posX + game.cameraX, posY + game.cameraY - 50 - numberRise * 5, damageValue);
            }
        }
    }

    /**
     * One AI tick, in this order: test the projectile against the player, choose a state if idle,
     * carry out the state's movement or spawn, then move the projectile. A ground-edge reversal
     * returns early and skips the last step.
     */
    public void update() {
        if (posX + game.cameraX > -100 && posY + game.cameraY > -100 && posX + game.cameraX < game.screenWidth && posY + game.cameraY < game.screenHeight && !dead) {
            // The hit test runs before movement, so it uses the position from the previous tick.
            if (projectileActive) {
                switch (kind) {
                    case 0:
                        // The player's box spans posX to posX plus the width of the first idle
                        // frame, and posY minus that frame's height up to posY. The 10x10 shot
                        // must overlap horizontally and fit fully inside vertically: with player
                        // posY 200 and height 40, projY must lie in 160..190.
                        if (projX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && projX + 10 >= game.player.posX && projY >= game.player.posY - game.player.idleFrames[game.player.idleSequence[0]][3] && projY + 10 <= game.player.posY) {
                            // isHit blocks repeat damage until it is cleared outside this class;
                            // the shot is still consumed below either way.
                            if (!game.player.isHit) {
                                game.player.isHit = true;
                                // The attack is reduced by totalPower*1 + totalLevel*5 + totalSpeed. When
                                // nothing is left, a random 2..21 is used so a hit is never free.
                                if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                    if (game.random == null) {
                                        game.random = new Random();
                                    }
                                    // abs(nextInt() % 20) is 0..19, so this is 2..21.
                                    game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                    game.player.healthValue -= game.player.hitTimer;
                                } else {
                                    game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                    // hitTimer receives the same amount that was just subtracted
                                    // from the player's health.
                                    game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                }
                            }
                            // Clearing the shot and returning to state 0 lets the AI choose again
                            // on the next tick.
                            projectileActive = false;
                            state = 0;
                        }
                        break;
                    case 1:
                        // Same test with a 36 px wide, 10 px tall box for kind 1.
                        if (projX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && projX + 36 >= game.player.posX && projY >= game.player.posY - game.player.idleFrames[game.player.idleSequence[0]][3] && projY + 10 <= game.player.posY) {
                            if (!game.player.isHit) {
                                game.player.isHit = true;
                                if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                    if (game.random == null) {
                                        game.random = new Random();
                                    }
                                    game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                    game.player.healthValue -= game.player.hitTimer;
                                } else {
                                    game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                    game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                }
                            }
                            projectileActive = false;
                            state = 0;
                        }
                        break;
                    case 2:
                        // Kind 2 uses a 32x32 box, so it hits only when the player's frame is at
                        // least 32 px tall and the box fits inside it vertically.
                        if (projX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && projX + 32 >= game.player.posX && projY >= game.player.posY - game.player.idleFrames[game.player.idleSequence[0]][3] && projY + 32 <= game.player.posY) {
                            if (!game.player.isHit) {
                                game.player.isHit = true;
                                if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                    if (game.random == null) {
                                        game.random = new Random();
                                    }
                                    game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                    game.player.healthValue -= game.player.hitTimer;
                                } else {
                                    game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                    game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                }
                            }
                            projectileActive = false;
                            state = 0;
                        }
                        break;
                }
            }
            // A new state is chosen only when state is not 1..4, which in practice means patrol;
            // an attack or chase in progress runs until its own exit.
            if (health < lowHealthThreshold) {
                if (state != 1 && state != 2 && state != 3 && state != 4) {
                    if (game.random == null) {
                        game.random = new Random();
                    }
                    // abs(nextInt() % 100) is 0..99, so about half the rolls give a ranged attack
                    // and the rest give a chase.
                    if (Math.abs(game.random.nextInt() % 100) > 50) {
                        state = 2;
                        if (facingLeft) {
                            // Turning toward the player uses a dead zone: while the enemy overlaps
                            // the player horizontally, its facing is kept, so it does not flip
                            // every tick.
                            if (posX > game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]) {
                                facingLeft = true;
                            } else if (posX < game.player.posX) {
                                facingLeft = false;
                            }
                        } else {
                            if (posX + game.enemyFrames[frame][2] < game.player.posX) {
                                facingLeft = false;
                            } else if (posX > game.player.posX) {
                                facingLeft = true;
                            }
                        }
                    } else {
                        state = 1;
                    }
                }
            } else if (state != 1 && state != 2 && state != 3 && state != 4) {
                if (game.random == null) {
                    game.random = new Random();
                }
                // Two independent rolls: above 90 (about 9 in 100) starts a chase; otherwise a
                // second roll above 70 starts a ranged attack; anything else stays on patrol and
                // is rolled again next tick.
                if (Math.abs(game.random.nextInt() % 100) > 90) {
                    state = 1;
                } else if (Math.abs(game.random.nextInt() % 100) > 70) {
                    state = 2;
                    if (facingLeft) {
                        if (posX > game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]) {
                            facingLeft = true;
                        } else if (posX < game.player.posX) {
                            facingLeft = false;
                        }
                    } else {
                        if (posX + game.enemyFrames[frame][2] < game.player.posX) {
                            facingLeft = false;
                        } else if (posX > game.player.posX) {
                            facingLeft = true;
                        }
                    }
                } else {
                    state = 0;
                }
            }
            // State 3 has no case here, so a hurt enemy does not move; its frame and exit are
            // handled in updateState.
            switch (state) {
                case 0: // патруль
                {
                    if (facingLeft) {
                        // Patrol walks 1 px per tick in the facing direction.
                        posX--;
                    } else {
                        posX++;
                    }

                    // Samples the tile under the frame's horizontal centre at the row containing
                    // posY: posX 100 with a 32 px frame gives column 116/16 = 7, and posY 160
                    // gives row 10.
                    int centerTileX = ((posX + game.enemyFrames[frame][2] / 2) / 16);
                    int centerTileY = posY / 16;
                    int offGround = 0;

                    // Each map has its own set of tiles that count as ground; for currentMap
                    // values outside 1..7 offGround stays 0 and the enemy never turns at edges.
                    if (game.currentMap == 1 || game.currentMap == 2 || game.currentMap == 3) {
                        // Maps 1-3 treat tiles 2..8 and tile 34 as ground.
                        if ((game.map.mapTiles[centerTileY][centerTileX] < 2 || game.map.mapTiles[centerTileY][centerTileX] > 8) && game.map.mapTiles[centerTileY][centerTileX] != 34) {
                            offGround = 1;
                        }
                    } else if (game.currentMap == 4) {
                        // Map 4 treats only tiles 2, 3 and 15 as ground.
                        if (game.map.mapTiles[centerTileY][centerTileX] != 2 && game.map.mapTiles[centerTileY][centerTileX] != 3 && game.map.mapTiles[centerTileY][centerTileX] != 15) {
                            offGround = 1;
                        }
                    } else if (game.currentMap == 5) {
                        // Map 5 treats tiles 9..14 as ground.
                        if (game.map.mapTiles[centerTileY][centerTileX] < 9 || game.map.mapTiles[centerTileY][centerTileX] > 14) {
                            offGround = 1;
                        }
                    } else if (game.currentMap == 6) {
                        // Map 6 treats tiles 2..5 as ground.
                        if (game.map.mapTiles[centerTileY][centerTileX] < 2 || game.map.mapTiles[centerTileY][centerTileX] > 5) {
                            offGround = 1;
                        }
                    } else if (game.currentMap == 7) {
                        // Map 7 treats the listed values 17-21, 31-34, 41, 42, 51 and 52 as
                        // ground.
                        if (game.map.mapTiles[centerTileY][centerTileX] != 17 && game.map.mapTiles[centerTileY][centerTileX] != 18 && game.map.mapTiles[centerTileY][centerTileX] != 19 && game.map.mapTiles[centerTileY][centerTileX] != 20 && game.map.mapTiles[centerTileY][centerTileX] != 21 && game.map.mapTiles[centerTileY][centerTileX] != 31 && game.map.mapTiles[centerTileY][centerTileX] != 32 && game.map.mapTiles[centerTileY][centerTileX] != 33 && game.map.mapTiles[centerTileY][centerTileX] != 34
                                && game.map.mapTiles[centerTileY][centerTileX] != 41 && game.map.mapTiles[centerTileY][centerTileX] != 42 && game.map.mapTiles[centerTileY][centerTileX] != 51 && game.map.mapTiles[centerTileY][centerTileX] != 52) {
                            offGround = 1;
                        }
                    }

                    // The step onto the non-ground tile is kept; reversing makes the next tick
                    // walk back. The return skips this tick's projectile movement.
                    if (offGround == 1) {
                        facingLeft = !facingLeft;
                        state = 0;
                        return;
                    }
                    break;
                }
                case 1: // погоня (ближний бой)
                {
                    // Chasing re-aims at the player every tick with the same dead zone as the
                    // state choice.
                    if (facingLeft) {
                        if (posX > game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2]) {
                            facingLeft = true;
                        } else if (posX < game.player.posX) {
                            facingLeft = false;
                        }
                    } else {
                        if (posX + game.enemyFrames[frame][2] < game.player.posX) {
                            facingLeft = false;
                        } else if (posX > game.player.posX) {
                            facingLeft = true;
                        }
                    }

                    if (facingLeft) {
                        // Chase speed is 2 px per tick, twice the patrol speed.
                        posX -= 2;
                    } else {
                        posX += 2;
                    }

                    int searchX = (posX + game.enemyFrames[frame][2] / 2) / 16;
                    int searchY = posY / 16;
                    int offGround2 = 0;

                    if (game.currentMap == 1 || game.currentMap == 2 || game.currentMap == 3) {
                        if ((game.map.mapTiles[searchY][searchX] < 2 || game.map.mapTiles[searchY][searchX] > 8) && game.map.mapTiles[searchY][searchX] != 34) {
                            offGround2 = 1;
                        }
                    } else if (game.currentMap == 4) {
                        if (game.map.mapTiles[searchY][searchX] != 2 && game.map.mapTiles[searchY][searchX] != 3 && game.map.mapTiles[searchY][searchX] != 15) {
                            offGround2 = 1;
                        }
                    } else if (game.currentMap == 5) {
                        if (game.map.mapTiles[searchY][searchX] < 9 || game.map.mapTiles[searchY][searchX] > 14) {
                            offGround2 = 1;
                        }
                    } else if (game.currentMap == 6) {
                        if (game.map.mapTiles[searchY][searchX] < 2 || game.map.mapTiles[searchY][searchX] > 5) {
                            offGround2 = 1;
                        }
                    } else if (game.currentMap == 7) {
                        if (game.map.mapTiles[searchY][searchX] != 17 && game.map.mapTiles[searchY][searchX] != 18 && game.map.mapTiles[searchY][searchX] != 19 && game.map.mapTiles[searchY][searchX] != 20 && game.map.mapTiles[searchY][searchX] != 21 && game.map.mapTiles[searchY][searchX] != 31 && game.map.mapTiles[searchY][searchX] != 32 && game.map.mapTiles[searchY][searchX] != 33 && game.map.mapTiles[searchY][searchX] != 34
                                && game.map.mapTiles[searchY][searchX] != 41 && game.map.mapTiles[searchY][searchX] != 42 && game.map.mapTiles[searchY][searchX] != 51 && game.map.mapTiles[searchY][searchX] != 52) {
                            offGround2 = 1;
                        }
                    }

                    // Reaching an edge during a chase drops the enemy back to patrol, facing away
                    // from the edge.
                    if (offGround2 == 1) {
                        facingLeft = !facingLeft;
                        state = 0;
                        return;
                    }

                    // abs(...) <= 0 holds only for a difference of exactly 0, so this catches the
                    // leading edge exactly touching the player's near edge: facing left, the
                    // enemy's left edge on the player's right edge.
                    if (facingLeft) {
                        if (Math.abs(posX - (game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2])) <= 0) {
                            state = 4;
                            break;
                        }
                    } else {
                        if (Math.abs(posX + game.enemyFrames[frame][2] - game.player.posX) <= 0) {
                            state = 4;
                            break;
                        }
                    }

                    // Any horizontal overlap with feet within 16 px vertically also starts melee;
                    // this is the same test updateState uses for melee damage.
                    if (posX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && posX + game.enemyFrames[frame][2] >= game.player.posX && Math.abs(game.player.posY - posY) <= 16) {
                        state = 4;
                    }
                    break;
                }
                case 2: // дальняя атака
                {
                    // A new shot is spawned only while none is active; kinds 0 and 1 fire at once
                    // from the leading edge, 35 px above the feet.
                    if (!projectileActive) {
                        switch (kind) {
                            case 0:
                                projectileActive = true;
                                if (facingLeft) {
                                    projX = posX;
                                    projY = posY - 35;
                                } else {
                                    projX = posX + game.enemyFrames[frame][2];
                                    projY = posY - 35;
                                }
                                break;
                            case 1:
                                projectileActive = true;
                                if (facingLeft) {
                                    projX = posX;
                                    projY = posY - 35;
                                } else {
                                    projX = posX + game.enemyFrames[frame][2];
                                    projY = posY - 35;
                                }
                                break;
                            case 2:
                                // Kind 2 waits: timer counts ticks spent in state 2 and the drop
                                // appears on the 11th; timer is reset when the drop leaves the
                                // screen.
                                timer++;
                                if (timer > 10) {
                                    projectileActive = true;
                                    if (facingLeft) {
                                        // The drop starts 50 px ahead of the leading edge and 100
                                        // px above the feet, then falls straight down.
                                        projX = posX - 50;
                                        projY = posY - 100;
                                    } else {
                                        projX = posX + game.enemyFrames[frame][2] + 50;
                                        projY = posY - 100;
                                    }
                                }
                                break;
                        }
                    }
                    // The strip cell advances every tick in state 2, whether or not a shot is in
                    // flight.
                    projFrame++;
                    if (projFrame > 2) {
                        projFrame = 0;
                    }
                    break;
                }
                case 4: // ближний бой
                {
                    // Counts melee wind-up ticks; updateState holds the wind-up frame until this
                    // reaches 10.
                    timer++;
                    break;
                }
            }
            // The shot moves after the state step, so a shot spawned this tick already moves once.
            if (projectileActive) {
                switch (kind) {
                    case 0:
                    case 1:
                        // Kinds 0 and 1 fly 10 px per tick, with the direction read from
                        // facingLeft each tick, and are removed once projX + cameraX is at most
                        // -20 or past screenWidth.
                        if (projX + game.cameraX > -20 && projX + game.cameraX <= game.screenWidth) {
                            if (facingLeft) {
                                projX -= 10;
                            } else {
                                projX += 10;
                            }
                        } else {
                            projectileActive = false;
                            state = 0;
                        }
                        break;
                    case 2:
                        // The kind 2 drop falls 10 px per tick; leaving the vertical screen range
                        // also clears timer, so the next ranged attack waits the full delay again.
                        if (projY + game.cameraY > -20 && projY + game.cameraY <= game.screenHeight) {
                            projY += 10;
                        } else {
                            projectileActive = false;
                            state = 0;
                            timer = 0;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Second half of the tick: sets the animation frame for the current state, applies melee and
     * contact damage with knockback on the swing frame, and handles state 3, including death.
     */
    public void updateState() {
        if (posX + game.cameraX > -100 && posY + game.cameraY > -100 && posX + game.cameraX < game.screenWidth && posY + game.cameraY < game.screenHeight && !dead) {
            switch (kind) {
                case 0:
                    // While this kind's condition holds, the player's overlay is requested again
                    // each tick.
                    if (awake && game.player.unlockedA && !game.map.talkedBefore) {
                        game.player.isReady = true;
                        game.player.overlayType = 4;
                    }
                    switch (state) {
                        case 1: // погоня
                        case 0: // патруль
                            if (!animReversed) {
                                frame++;
                                if (frame > 2) {
                                    animReversed = true;
                                    frame = 2;
                                }
                            } else {
                                frame--;
                                if (frame < 0) {
                                    animReversed = false;
                                    frame = 0;
                                }
                            }
                            break;
                        case 2: // дальняя атака
                            // A single held frame during the ranged attack.
                            frame = 6;
                            break;
                        case 3:
                            // Death is decided here rather than where health is reduced, so an
                            // enemy at zero health stays alive until its next state-3 pass.
                            if (health <= 0) {
                                dead = true;
                                // Killing kind 0 while its dialog is pending also sets unlockedB,
                                // which is the condition kind 1 checks for its own overlay.
                                if (game.player.unlockedA && !game.map.talkedBefore) {
                                    game.player.isReady = true;
                                    game.player.overlayType = 4;
                                    game.player.unlockedB = true;
                                    game.map.talkedBefore = true;
                                }
                                // Moving deathTimer from -1 to 0 marks the enemy as freshly
                                // killed.
                                deathTimer = 0;
                                game.onEnemyKilled(posX, posY);
                                // The reward fixed at spawn is added to the player's gauge once,
                                // because dead stops all later updates.
                                game.player.gauge = game.player.gauge + rewardPoints;
                            }
                            // Hurt frame; timer is cleared so an interrupted melee wind-up starts
                            // over.
                            frame = 7;
                            timer = 0;
                            attackCount++;
                            // The first pass leaves attackCount at 1 and the enemy stays hurt for
                            // another tick; once attackCount reaches 2, each pass returns it to
                            // patrol.
                            if (attackCount > 1) {
                                state = 0;
                            }
                            break;
                        case 4: // ближний бой
                            // Wind-up frame 3 is held until update has counted 10 melee ticks;
                            // then the frame advances each call, 4 and 5, and the attack ends when
                            // it would pass 5.
                            if (timer < 10) {
                                frame = 3;
                            } else {
                                frame++;
                                if (frame > 5) {
                                    state = 0;
                                    timer = 0;
                                    break;
                                }
                            }
                            // Damage lands only on frame 4, using the same overlap test that
                            // started the melee, so one swing can hit at most once while isHit
                            // stays set.
                            if (posX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && posX + game.enemyFrames[frame][2] >= game.player.posX && Math.abs(game.player.posY - posY) <= 16 && frame == 4) {
                                if (!game.player.isHit) {
                                    game.player.isHit = true;
                                    if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                        if (game.random == null) {
                                            game.random = new Random();
                                        }
                                        game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                        game.player.healthValue -= game.player.hitTimer;
                                    } else {
                                        game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                        game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                    }
                                }
                            }
                            // Knockback of 20 px away from the enemy, skipped when the player's
                            // state is 1, isBusy is set, or jumpPhase >= 2. The
                            // camera moves the opposite way so the player keeps its screen
                            // position.
                            if (game.player.isHit && game.player.state != Player.STATE_WALK && game.player.isBusy == false && game.player.jumpPhase < 2) {
                                if (facingLeft) {
                                    if (game.player.posX <= 0) {
                                        game.player.posX = 0;
                                    } else {
                                        game.player.posX -= 20;
                                        game.cameraX = game.cameraX + 20;
                                    }
                                } else {
                                    if (game.player.posX + game.cameraX + game.player.idleFrames[game.player.idleIndex][2] >= game.screenWidth) {
                                        game.player.posX = game.screenWidth - game.player.idleFrames[game.player.idleIndex][2] - game.cameraX;
                                    } else {
                                        game.player.posX = game.player.posX + 20;
                                        game.cameraX = game.cameraX - 20;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 1:
                    // Kind 1's overlay waits for unlockedB (set by killing kind 0) and stops once
                    // bossDefeated is set.
                    if (awake && game.player.unlockedB && !game.map.bossDefeated) {
                        game.player.isReady = true;
                        game.player.overlayType = 4;
                    }
                    switch (state) {
                        case 1: // погоня
                        case 0: // патруль
                            // Kind 1 loops frames 0..3 instead of ping-ponging.
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                            }
                            break;
                        case 2: // дальняя атака
                            // Held ranged-attack frame for kind 1.
                            frame = 7;
                            break;
                        case 3:
                            if (health <= 0) {
                                dead = true;
                                // Killing kind 1 with its dialog pending sets bossDefeated; unlike
                                // kind 0 it sets no further unlock flag.
                                if (game.player.unlockedB && !game.map.bossDefeated) {
                                    game.player.isReady = true;
                                    game.player.overlayType = 4;
                                    game.map.bossDefeated = true;
                                }
                                deathTimer = 0;
                                game.onEnemyKilled(posX, posY);
                                game.player.gauge = game.player.gauge + rewardPoints;
                            }
                            timer = 0;
                            // Kind 1 hurt frame.
                            frame = 8;
                            attackCount++;
                            if (attackCount > 1) {
                                state = 0;
                            }
                            break;
                        case 4: // ближний бой
                            // Kind 1 melee: wind-up frame 4, then 5 and 6, ending when the frame
                            // would pass 6.
                            if (timer < 10) {
                                frame = 4;
                            } else {
                                frame++;
                                if (frame > 6) {
                                    state = 0;
                                    timer = 0;
                                    break;
                                }
                            }
                            // Kind 1 deals its melee damage on frame 5.
                            if (posX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && posX + game.enemyFrames[frame][2] >= game.player.posX && Math.abs(game.player.posY - posY) <= 16 && frame == 5) {
                                if (!game.player.isHit) {
                                    game.player.isHit = true;
                                    if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                        if (game.random == null) {
                                            game.random = new Random();
                                        }
                                        game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                        game.player.healthValue -= game.player.hitTimer;
                                    } else {
                                        game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                        game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                    }
                                }
                            }
                            // Same 20 px knockback and camera compensation as kind 0; at the left
                            // world edge the player is clamped to 0, and at the right screen edge
                            // its right side is placed on screenWidth.
                            if (game.player.isHit && game.player.state != Player.STATE_WALK && game.player.isBusy == false && game.player.jumpPhase < 2) {
                                if (facingLeft) {
                                    if (game.player.posX <= 0) {
                                        game.player.posX = 0;
                                    } else {
                                        game.player.posX -= 20;
                                        game.cameraX = game.cameraX + 20;
                                    }
                                } else {
                                    if (game.player.posX + game.cameraX + game.player.idleFrames[game.player.idleIndex][2] >= game.screenWidth) {
                                        game.player.posX = game.screenWidth - game.player.idleFrames[game.player.idleIndex][2] - game.cameraX;
                                    } else {
                                        game.player.posX = game.player.posX + 20;
                                        game.cameraX = game.cameraX - 20;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    // Kind 2's overlay depends on unlockedC and stops once bossFought is set.
                    if (awake && game.player.unlockedC && !game.map.bossFought) {
                        game.player.isReady = true;
                        game.player.overlayType = 4;
                    }
                    switch (state) {
                        case 1: // погоня
                        case 0: // патруль
                            // Same two-tick-end ping-pong over frames 0..2 as kind 0.
                            if (!animReversed) {
                                frame++;
                                if (frame > 2) {
                                    animReversed = !animReversed;
                                    frame = 2;
                                }
                            } else {
                                frame--;
                                if (frame < 0) {
                                    animReversed = !animReversed;
                                    frame = 0;
                                }
                            }
                            break;
                        case 2: // дальняя атака
                            // Kind 2's ranged attack has its own wind-up: frame 3 until update's
                            // state-2 timer reaches 10, then frame 4 is held.
                            if (timer < 10) {
                                frame = 3;
                            } else {
                                frame++;
                                if (frame > 4) {
                                    frame = 4;
                                }
                            }
                            // While frame 4 is held during the ranged attack, touching the enemy
                            // also deals damage, using the melee overlap test.
                            if (posX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && posX + game.enemyFrames[frame][2] >= game.player.posX && Math.abs(game.player.posY - posY) <= 16 && frame == 4) {
                                if (!game.player.isHit) {
                                    game.player.isHit = true;
                                    if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                        if (game.random == null) {
                                            game.random = new Random();
                                        }
                                        game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                        game.player.healthValue -= game.player.hitTimer;
                                    } else {
                                        game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                        game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                    }
                                }
                            }
                            // Same knockback as the melee case, applied while isHit is set.
                            if (game.player.isHit && game.player.state != Player.STATE_WALK && game.player.isBusy == false && game.player.jumpPhase < 2) {
                                if (facingLeft) {
                                    if (game.player.posX <= 0) {
                                        game.player.posX = 0;
                                    } else {
                                        game.player.posX -= 20;
                                        game.cameraX = game.cameraX + 20;
                                    }
                                } else {
                                    if (game.player.posX + game.cameraX + game.player.idleFrames[game.player.idleIndex][2] >= game.screenWidth) {
                                        game.player.posX = game.screenWidth - game.player.idleFrames[game.player.idleIndex][2] - game.cameraX;
                                    } else {
                                        game.player.posX = game.player.posX + 20;
                                        game.cameraX = game.cameraX - 20;
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Killing kind 2 with its dialog pending sets bossFought.
                            if (health <= 0) {
                                dead = true;
                                if (game.player.unlockedC && !game.map.bossFought) {
                                    game.player.isReady = true;
                                    game.player.overlayType = 4;
                                    game.map.bossFought = true;
                                }
                                deathTimer = 0;
                                game.onEnemyKilled(posX, posY);
                                game.player.gauge = game.player.gauge + rewardPoints;
                            }
                            timer = 0;
                            // Kind 2 hurt frame.
                            frame = 5;
                            attackCount++;
                            if (attackCount > 1) {
                                state = 0;
                            }
                            break;
                        case 4: // ближний бой
                            // Kind 2 melee swings only from frame 3 to 4. When the frame passes 4
                            // there is no break, so the checks below still run this tick with
                            // frame 5, where the frame == 4 test fails.
                            if (timer < 10) {
                                frame = 3;
                            } else {
                                frame++;
                                if (frame > 4) {
                                    state = 0;
                                    timer = 0;
                                }
                            }
                            // Kind 2 deals its melee damage on frame 4.
                            if (posX <= game.player.posX + game.player.idleFrames[game.player.idleSequence[0]][2] && posX + game.enemyFrames[frame][2] >= game.player.posX && Math.abs(game.player.posY - posY) <= 16 && frame == 4) {
                                if (!game.player.isHit) {
                                    game.player.isHit = true;
                                    if (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed) <= 0) {
                                        if (game.random == null) {
                                            game.random = new Random();
                                        }
                                        game.player.hitTimer = 1 + Math.abs(game.random.nextInt() % 20) + 1;
                                        game.player.healthValue -= game.player.hitTimer;
                                    } else {
                                        game.player.healthValue -= (attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed));
                                        game.player.hitTimer = attackPower - (game.player.totalPower * 1 + game.player.totalLevel * 5 + game.player.totalSpeed);
                                    }
                                }
                            }
                            // Knockback for kind 2 melee, under the same player-state conditions
                            // as the other kinds.
                            if (game.player.isHit && game.player.state != Player.STATE_WALK && game.player.isBusy == false && game.player.jumpPhase < 2) {
                                if (facingLeft) {
                                    if (game.player.posX <= 0) {
                                        game.player.posX = 0;
                                    } else {
                                        game.player.posX -= 20;
                                        game.cameraX = game.cameraX + 20;
                                    }
                                } else {
                                    if (game.player.posX + game.cameraX + game.player.idleFrames[game.player.idleIndex][2] >= game.screenWidth) {
                                        game.player.posX = game.screenWidth - game.player.idleFrames[game.player.idleIndex][2] - game.cameraX;
                                    } else {
                                        game.player.posX = game.player.posX + 20;
                                        game.cameraX = game.cameraX - 20;
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
