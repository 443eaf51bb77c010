/*
 * Builds and draws one tile-based scrolling level and, on level 2, picks the dialog for whichever
 * villager the player stands at. loadLevel is called repeatedly, doing one step per call keyed on
 * game.loadStep, to fill the tile grid, background images, layer positions, portal positions and
 * tileset. The call after the last step derives the tileset's grid size. drawBackground, drawMap,
 * drawObstacles and drawPortals turn world positions into screen positions by adding game.cameraX
 * and game.cameraY, which are the negated scroll amounts. updateScene runs each tick to advance
 * the portal animation, set playerInZone, and on level 2 move the drifting pieces and choose a
 * dialog script. Every method reads the per-level arrays that loadLevel sets, so a level must be
 * fully loaded before any of them runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScene {

    /**
     * Tile grid indexed [row][column], one byte per 16x16 cell. A value n draws tileset tile n-1,
     * and 0 shows nothing (see drawMap).
     */
    public byte[][] mapTiles = null;

    /**
     * Background and decoration images for the current level. Their count and the meaning of each
     * index differ per level and must match the indices that drawBackground and drawObstacles use.
     */
    public Image[] backImages = null;
    /**
     * Tileset sheet laid out as a grid of 16x16 tiles, read row by row by drawMap.
     */
    public Image tileImage = null;

    /**
     * Positions of background pieces, paired with layerY. On level 2, indices 3-7 are obstacle and
     * NPC spots and 8-9 are drifting pieces that updateScene moves.
     */
    public int[] layerX = null;
    public int[] layerY = null;

    /**
     * World position of the first portal, used as the bottom-left anchor of the portal sprite and
     * as the left edge of its 40-pixel trigger span.
     */
    public int elemX = 0;
    public int elemY = 0;
    /**
     * Second portal; drawn and tested on every level except 1.
     */
    public int elem2X = 0;
    public int elem2Y = 0;

    /**
     * Loaded once in the constructor and shared by all levels: a horizontal strip of 40-pixel-wide
     * frames.
     */
    public Image passPointImage = null;
    /**
     * Portal animation frame, cycled 0 to 4 by updateScene and used to shift the strip 40 pixels
     * per frame.
     */
    public int animFrame = 0;

    /**
     * Level 2 only. There are five {sourceX, ?, width, height} entries into backImages[2], one per
     * obstacle or NPC at layerX[3..7]. drawObstacles uses entries 0, 2 and 3, and updateScene uses
     * entry 2 as the trigger width.
     */
    public int[][] hitBoxes = null;

    public int[][] npcRects = null;
    public Image npcImage = null;

    public String[] dialogLines = null;
    public String[] dialogReplies = null;
    /**
     * These stage bytes and the flags below only steer which script updateScene picks; this class
     * never changes them.
     */
    public byte fruitNpcStage = 0;
    public byte elderNpcStage = 0;
    public byte newsIndex = 0;
    public boolean talkedBefore = false;

    public boolean bossDefeated = false;
    public boolean bossFought = false;

    /**
     * One entry per level 2 NPC, rewritten each update: true exactly while the idle player
     * overlaps that NPC.
     */
    public boolean[] npcTalked = null;
    public int[] dialogFlags = null;

    public int lineOffset = 0;
    public int replyOffset = 0;
    public int dialogStep = 0;

    /**
     * True while the idle player's centre is strictly inside a portal's 40-pixel span; recomputed
     * every updateScene call.
     */
    public boolean playerInZone = false;

    /**
     * Tileset size in whole tiles (image width and height divided by 16). It stays 0 until
     * loadLevel's final call, and drawMap divides by tileCols.
     */
    public int tileCols = 0;
    public int tileRows = 0;

    /**
     * Seven scene flags. Loading level 3 sets index 3 and loading level 6 sets index 6; nothing
     * here clears them.
     */
    public boolean[] sceneFlags = {true, true, false, false, false, false, false};

    public GameCanvas game;

    /**
     * Needs the game canvas for image loading, camera offsets, screen size, load step, current map
     * and player state.
     */
    public MapScene(GameCanvas gc) {
        game = gc;
        passPointImage = game.loadImage("PassPoint.png");
    }


    // Loads one piece of the level per call, advancing the game's load step.
    public void loadLevel(int level) {
        // Expects game.loadStep to start at 0 and the same level to be passed on every call. Each
        // branch does one step, increments loadStep and returns. The call made when loadStep is
        // past the level's last step (6) falls to the bottom and computes tileCols and tileRows
        // without advancing loadStep.
        if (level == 1) {
            if (game.loadStep == 0) {
                loadMapData("/Map01.dat", 20, 50);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                // Levels 1 and 2 name their backgrounds by level number ("MapBack1_0.png" and so
                // on); levels 3 to 6 use fixed prefixes instead.
                Image[] images = new Image[3];
                for (int i = 0; i < 3; i++) {
                    images[i] = game.loadImage("MapBack" + level + "_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                // Index 2 positions the foreground strip that drawObstacles draws; indices 0 and 1
                // are the two parallax layers.
                layerX = new int[]{0, 0, 100};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                layerY = new int[]{0, 0, 290};
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                elemX = 750;
                elemY = 220;
                tileImage = game.loadImage("MapElement1.png");
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                // Only advances the step, so the next call reaches the tileset-size computation.
                game.loadStep++;
                return;
            }
        } else if (level == 2) {
            if (game.loadStep == 0) {
                loadMapData("/Map02.dat", 20, 50);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                Image[] images = new Image[5];
                for (int i = 0; i < 5; i++) {
                    images[i] = game.loadImage("MapBack" + level + "_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                // Index 0 is the sky, 1-2 are copies of backImages[1], 3-7 are obstacle/NPC
                // anchors matching hitBoxes 0-4, and 8-9 are the drifting backImages[3] and [4].
                layerX = new int[]{0, 160, 464, 90, 180, 410, 450, 580, 200, 100};
                layerY = new int[]{0, 242, 242, 246, 246, 246, 246, 246, 100, 110};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                elemX = 20;
                elemY = 252;
                elem2X = 755;
                elem2Y = 252;
                tileImage = game.loadImage("MapElement1.png");
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                // Entry i describes the piece at layerX[3 + i]; the order must stay in step with
                // layerX and the NPC switch in updateScene.
                hitBoxes = new int[][]{{30, 0, 21, 40}, {51, 1, 42, 39}, {0, 3, 30, 37}, {115, 22, 30, 18}, {146, 2, 21, 38}};
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                npcRects = new int[][]{{0, 0, 61, 75}, {93, 32, 36, 43},
                        {129, 34, 44, 41}, {60, 37, 33, 38}, {209, 44, 30, 31}, {173, 36, 36, 39}};
                npcImage = game.loadImage("NPC.png");
                // Five flags, one per hitBoxes entry, since updateScene indexes npcTalked[i] for i
                // 0 to 4.
                npcTalked = new boolean[]{false, false, false, false, false};
                game.loadStep++;
                return;
            }
        } else if (level == 3) {
            if (game.loadStep == 0) {
                // Level 3 is a 28 x 120 grid, so the map file must hold 3360 bytes.
                loadMapData("/Map03.dat", 28, 120);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                Image[] images = new Image[3];
                for (int i = 0; i < 3; i++) {
                    // Level 3 reuses level 1's three background images and the same layer
                    // positions.
                    images[i] = game.loadImage("MapBack1_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                layerX = new int[]{0, 0, 100};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                layerY = new int[]{0, 0, 290};
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                // Marks scene 3 as reached whenever level 3 is loaded.
                if (!sceneFlags[3]) {
                    sceneFlags[3] = true;
                }
                elemX = 30;
                elemY = 396;
                elem2X = 1890;
                elem2Y = 344;
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                tileImage = game.loadImage("MapElement1.png");
                game.loadStep++;
                return;
            }
        } else if (level == 4) {
            if (game.loadStep == 0) {
                loadMapData("/Map04.dat", 20, 200);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                Image[] images = new Image[3];
                for (int i = 0; i < 3; i++) {
                    // Level 4 loads its three backgrounds from the "MapBack3_" set.
                    images[i] = game.loadImage("MapBack3_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                // Layers 0 and 1 are fixed screen positions for drawBackground; layer 2 is the
                // strip drawObstacles scrolls.
                layerX = new int[]{0, 115, 100};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                layerY = new int[]{0, 125, 208};
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                elemX = 50;
                elemY = 266;
                elem2X = 3150;
                elem2Y = 284;
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                tileImage = game.loadImage("MapElement2.png");
                game.loadStep++;
                return;
            }
        } else if (level == 5) {
            if (game.loadStep == 0) {
                loadMapData("/Map05.dat", 26, 160);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                Image[] images = new Image[2];
                for (int i = 0; i < 2; i++) {
                    images[i] = game.loadImage("MapBack4_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                // Indices 1-7 are world positions where drawBackground repeats backImages[1] on
                // level 5.
                layerX = new int[]{0, 2112, 2256, 1456, 1978, 1068, 800, 860, 524, 380};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                layerY = new int[]{0, 320, 176, 224, 224, 224, 192, 368, 160, 320};
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                elemX = 30;
                elemY = 332;
                elem2X = 2500;
                elem2Y = 186;
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                tileImage = game.loadImage("MapElement3.png");
                game.loadStep++;
                return;
            }
        } else if (level == 6) {
            if (game.loadStep == 0) {
                loadMapData("/Map06.dat", 24, 140);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                Image[] images = new Image[4];
                for (int i = 0; i < 4; i++) {
                    images[i] = game.loadImage("MapBack5_" + i + ".png");
                }
                backImages = images;
                images = null;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                // Indices 2-7 place copies of backImages[2] and 8-13 copies of backImages[3];
                // index 1 is the parallax layer.
                layerX = new int[]{0, 0, 512, 570, 1180, 1454, 1884, 1774, 280, 320, 780, 1120, 1460, 1660};
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                layerY = new int[]{0, 191, 336, 128, 112, 272, 320, 96, 128, 336, 160, 224, 112, 320};
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                // Marks scene 6 as reached whenever level 6 is loaded.
                if (!sceneFlags[6]) {
                    sceneFlags[6] = true;
                }
                elemX = 30;
                elemY = 332;
                elem2X = 2180;
                elem2Y = 332;
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                tileImage = game.loadImage("MapElement4.png");
                game.loadStep++;
                return;
            }
        } else if (level == 7) {
            if (game.loadStep == 0) {
                // Level 7 loads no background images or layer positions, and drawBackground draws
                // nothing for map 7.
                loadMapData("/Map07.dat", 20, 140);
                game.loadStep++;
                return;
            } else if (game.loadStep == 1) {
                elemX = 30;
                elemY = 248;
                elem2X = 2190;
                elem2Y = 248;
                game.loadStep++;
                return;
            } else if (game.loadStep == 2) {
                game.loadStep++;
                return;
            } else if (game.loadStep == 3) {
                game.loadStep++;
                return;
            } else if (game.loadStep == 4) {
                tileImage = game.loadImage("MapElement5.png");
                game.loadStep++;
                return;
            } else if (game.loadStep == 5) {
                game.loadStep++;
                return;
            }
        }
        // Example: a 128 x 64 tileset gives 8 columns and 4 rows. A tileset that is not yet loaded
        // here would leave drawMap with a zero divisor.
        tileCols = tileImage.getWidth() / 16;
        tileRows = tileImage.getHeight() / 16;
    }

    public void drawMap(Graphics g) {
        // Camera values are negated scroll offsets, so -cameraY / 16 is the first visible row and
        // -cameraX / 16 the first visible column. Three extra columns on the left and six in total
        // give a margin. Example: cameraX = -100 and width 240 give start column 6 - 3 = 3 and 15
        // + 6 = 21 columns.
        int rowOffset = -game.cameraY / 16;
        int tileStartX = -game.cameraX / 16 - 3;
        int verticalCount = game.screenHeight / 16 + 2;
        int horizontalCount = game.screenWidth / 16 + 6;

        // Clamp at the left map edge so the column index never goes negative; the top row is not
        // clamped.
        if (tileStartX <= 0) {
            tileStartX = 0;
        }

        // Trim the run so it ends at the last map column; e.g. 50 columns and start 40 with 21
        // requested leave 10.
        if (tileStartX + horizontalCount >= mapTiles[0].length) {
            horizontalCount = mapTiles[0].length - tileStartX;
        }

        // Same trim for rows at the bottom edge of the grid.
        if (rowOffset + verticalCount >= mapTiles.length) {
            verticalCount = mapTiles.length - rowOffset;
        }

        for (int row = rowOffset; row < rowOffset + verticalCount; ++row) {
            for (int col = tileStartX; col < tileStartX + horizontalCount; ++col) {
                // The stored number is 1-based. A stored 0 gives -1, and in Java -1 % tileCols is
                // -1 and -1 / tileCols is 0, so the sheet is drawn one tile right of the clip and
                // the cell shows nothing.
                int tileIdx = mapTiles[row][col] - 1;
                int clipX = col * 16 + game.cameraX;
                int clipY = row * 16 + game.cameraY;

                // The clip limits drawing to this one screen cell, so only the chosen tile of the
                // whole sheet shows.
                g.setClip(clipX, clipY, 16, 16);
                // Shifts the whole sheet so the source tile lands on the cell. Example: tileCols 8
                // and stored 11 give tileIdx 10, which is sheet column 2, row 1. The sheet is
                // placed 2 tiles left and 1 tile up of the cell, and anchor 20 is TOP|LEFT.
                g.drawImage(tileImage, (col - tileIdx % tileCols) * 16 + game.cameraX, (row - tileIdx / tileCols) * 16 + game.cameraY, 20);
            }
        }
        // Restore the full-screen clip so later drawing is not confined to the last cell.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Which layers are drawn depends only on game.currentMap, and it must agree with the array
     * sizes loadLevel set for that level.
     */
    public void drawBackground(Graphics g) {
        if (game.currentMap != 4 && game.currentMap != 7) {
            // Layer 0 - horizontally looping, slow parallax
            int parallaxFactor = 1;
            for (int i = 0; i < 2; ++i) {
                // Two copies placed one image width apart cover the screen as the remainder wraps.
                // Example: cameraX -300 and width 240 give offset -100, so the copies are at -100
                // and 140.
                int offsetX = game.cameraX / 3 * parallaxFactor;
                int x = layerX[0] + offsetX % backImages[0].getWidth() + i * backImages[0].getWidth();
                int y = layerY[0];
                g.drawImage(backImages[0], x, y, 20);
            }
        }

        if (game.currentMap == 1 || game.currentMap == 3 || game.currentMap == 6) {
            // Layer 1 - horizontally looping, faster parallax
            int parallaxFactor = 2;
            for (int i = 0; i < 2; ++i) {
                int offsetX = game.cameraX / 3 * parallaxFactor;
                // Wraps on the screen width rather than the image width, and moves at two thirds
                // of the camera speed against one third for layer 0.
                int x = layerX[1] + offsetX % game.screenWidth + i * game.screenWidth;
                int y = layerY[1];
                g.drawImage(backImages[1], x, y, 20);
            }
        }

        if (game.currentMap == 2) {
            for (int i = 0; i < 2; ++i) {
                // Two copies of backImages[1] fixed in the world; anchor 36 is BOTTOM|LEFT, so
                // layerY is their bottom edge.
                int x = layerX[1 + i] + game.cameraX;
                int y = layerY[1 + i] + game.cameraY;
                g.drawImage(backImages[1], x, y, 36);
            }

            for (int i = 0; i < 2; ++i) {
                // The drifting pieces use plain screen positions with no camera offset;
                // updateScene moves them.
                int x = layerX[8 + i];
                int y = layerY[8 + i];
                g.drawImage(backImages[3 + i], x, y, 36);
            }
        }

        if (game.currentMap == 4) {
            int x0 = layerX[0];
            int y0 = layerY[0];
            g.drawImage(backImages[0], x0, y0, 20);

            int x1 = layerX[1];
            int y1 = layerY[1];
            g.drawImage(backImages[1], x1, y1, 20);
        }

        if (game.currentMap == 5) {
            // Seven world-placed copies of the same image, at layerX/layerY indices 1 to 7.
            for (int i = 0; i < 7; ++i) {
                int x = layerX[1 + i] + game.cameraX;
                int y = layerY[1 + i] + game.cameraY;
                g.drawImage(backImages[1], x, y, 36);
            }
        }

        if (game.currentMap == 6) {
            // Indices 2-7 hold backImages[2] copies; the block below uses 8-13 for backImages[3],
            // so level 6 needs 14 positions.
            for (int i = 0; i < 6; ++i) {
                int x = layerX[2 + i] + game.cameraX;
                int y = layerY[2 + i] + game.cameraY;
                g.drawImage(backImages[2], x, y, 36);
            }
        }

        if (game.currentMap == 6) {
            for (int i = 0; i < 6; ++i) {
                int x = layerX[8 + i] + game.cameraX;
                int y = layerY[8 + i] + game.cameraY;
                g.drawImage(backImages[3], x, y, 36);
            }
        }
    }

    public void drawObstacles(Graphics g) {
        // Level 1 or 3 scrolling horizontally
        if (game.currentMap == 1 || game.currentMap == 3) {
            int parallaxFactor = 2;
            for (int i = 0; i < 2; ++i) {
                // Foreground moves at twice the camera speed and wraps every screen width; two
                // copies one screen apart fill the gap.
                int offsetX = game.cameraX * parallaxFactor % game.screenWidth;
                int x = layerX[2] + offsetX + i * game.screenWidth;
                int y = layerY[2];
                g.drawImage(backImages[2], x, y, 20);
            }
        }

        // Level 4 scrolling horizontally and following the camera vertically
        if (game.currentMap == 4) {
            for (int i = 0; i < 2; ++i) {
                // Same double-speed horizontal wrap as maps 1 and 3.
                int parallaxOffset = game.cameraX * 2;
                int mappedOffsetX = parallaxOffset % game.screenWidth;
                int posX = layerX[2] + mappedOffsetX + i * game.screenWidth;
                // Unlike maps 1 and 3, this strip also moves with the vertical camera.
                int posY = layerY[2] + game.cameraY;
                g.drawImage(backImages[2], posX, posY, 20);
            }
        }

        // Level 2: each piece is a clipped region of the third background image
        if (game.currentMap == 2) {
            // Each of the five pieces draws only its own rectangle of the shared sheet, anchored
            // at its bottom-left world point.
            for (int i = 0; i < 5; ++i) {
                int baseX = layerX[3 + i] + game.cameraX;
                int baseY = layerY[3 + i] + game.cameraY;

                int clipX = baseX;
                // The clip spans height pixels up from baseY. Because the sheet is bottom-anchored
                // at baseY, the bottom rows of the sheet show through.
                int clipY = baseY - hitBoxes[i][3];
                int clipW = hitBoxes[i][2];
                int clipH = hitBoxes[i][3];

                g.setClip(clipX, clipY, clipW, clipH);

                // Moves the sheet left by sourceX so that column lines up with the clip. Example:
                // entry {30, 0, 21, 40} at baseX 40 places the sheet at x 10, showing sheet
                // columns 30-50.
                int drawX = baseX - hitBoxes[i][0];
                int drawY = baseY;
                g.drawImage(backImages[2], drawX, drawY, 36);
            }
            // Restore full-screen clipping after the last piece.
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
        }
    }

    public void drawPortals(Graphics g) {
        if (game.currentMap == 1) {
            // Only one portal on level 1
            int[] portalData = getPortalClipData(elemX, elemY);
            g.setClip(portalData[0], portalData[1], portalData[2], portalData[3]);
            g.drawImage(passPointImage, elemX + game.cameraX - 40 * animFrame, elemY + game.cameraY, 36);
        } else {
            // Draw two portals on other levels
            int[] portal1 = getPortalClipData(elemX, elemY);
            g.setClip(portal1[0], portal1[1], portal1[2], portal1[3]);
            g.drawImage(passPointImage, elemX + game.cameraX - 40 * animFrame, elemY + game.cameraY, 36);

            // The second portal uses the same frame, so both animate in step.
            int[] portal2 = getPortalClipData(elem2X, elem2Y);
            g.setClip(portal2[0], portal2[1], portal2[2], portal2[3]);
            g.drawImage(passPointImage, elem2X + game.cameraX - 40 * animFrame, elem2Y + game.cameraY, 36);
        }
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Returns {x, y, width, height} in screen space: 40 wide and 10 tall, with its bottom at posY
     * because the sprite is bottom-anchored.
     */
    private int[] getPortalClipData(int posX, int posY) {
        int clipX = posX + game.cameraX;
        int clipY = posY - 10 + game.cameraY;
        int clipW = 40;
        int clipH = 10;
        return new int[]{clipX, clipY, clipW, clipH};
    }


    public void updateScene(int level) {
        // Cycles through 0-4, giving five frames, one per update.
        animFrame++;
        if (animFrame > 4) {
            animFrame = 0;
        }

        if (level == 1) {
            // Player centre is posX plus half the current idle frame width (entry [2]). Example:
            // posX 740 and width 30 give 755, which is inside a portal at 750 (751-789 counts, the
            // edges do not).
            int playerCenter = game.player.posX + game.player.idleFrames[game.player.idleIndex][2] / 2;
            if (playerCenter > elemX && playerCenter < elemX + 40 && game.player.state == Player.STATE_IDLE) {
                playerInZone = true;
            } else {
                playerInZone = false;
            }
        } else {
            int playerCenter = game.player.posX + game.player.idleFrames[game.player.idleIndex][2] / 2;
            // Either portal counts; both require the idle state, so a moving player never sets
            // playerInZone.
            if ((playerCenter > elemX && playerCenter < elemX + 40 && game.player.state == Player.STATE_IDLE) ||
                    (playerCenter > elem2X && playerCenter < elem2X + 40 && game.player.state == Player.STATE_IDLE)) {
                playerInZone = true;
            } else {
                playerInZone = false;
            }
        }

        if (level == 2) {
            for (int i = 0; i < 2; i++) {
                // Drift left 2 pixels per update. Once a piece is more than its own width past the
                // left edge, e.g. below -60 for a 60-pixel image, it reappears at the right screen
                // edge.
                layerX[8 + i] -= 2;
                if (layerX[8 + i] < -backImages[3 + i].getWidth()) {
                    layerX[8 + i] = game.screenWidth;
                }
            }

            for (int i = 0; i < 5; i++) {
                // Overlap test: the player's right edge passes the NPC anchor while the left edge
                // is still before the NPC's horizontal midpoint, and the player is idle.
                int playerRight = game.player.posX + game.player.idleFrames[game.player.idleIndex][2];
                if (playerRight > layerX[i + 3] && game.player.posX < layerX[i + 3] + hitBoxes[i][2] / 2 && game.player.state == Player.STATE_IDLE) {
                    // Clear the previous script first. If the stage byte matches no case below,
                    // the dialog stays null.
                    if (dialogLines != null) dialogLines = null;
                    if (dialogReplies != null) dialogReplies = null;
                    if (dialogFlags != null) dialogFlags = null;

                    // i is the hitBoxes index, so case order must match the level 2 layerX 3-7
                    // layout. With several overlaps in one update, the highest index's script is
                    // the one left.
                    switch (i) {
                        case 0:
                            String[] npc0Lines = {"给你我的心，要不要？", ""};
                            String[] npc0Replies = {"没看到我在Cosplay", "周处吗？"};
                            dialogLines = npc0Lines;
                            dialogReplies = npc0Replies;
                            npc0Lines = null;
                            npc0Replies = null;
                            dialogFlags = new int[]{1, 0};
                            break;

                        case 1:
                            // fruitNpcStage 0 gives the long exchange and 1 a short one; other
                            // values leave no script.
                            switch (fruitNpcStage) {
                                case 0:
                                    String[] npc1Lines = {"少侠留步，老汉我家的", "桔子树一年就结了四个", "桔子呀，给点成本钱吧。", "", "少侠，此桔子皮坚肉厚，",
                                            "研究起来不是很方便呀。", "你！", ""};
                                    String[] npc1Replies = {"哇~!传说中的桔子，我", "要研究下。", "（周处拿起桔子就走）",
                                            "", "（周处不屑的表情）", "", "我正是要研究下怎么让", "它明年结出五个来。", "免费帮你个忙。",
                                            "", "看见我手中这把宝刀了", "吗？", "名曰“情意绵绵刀”。",
                                            "无论是切梨还是削苹果", "从未失手，实乃居家旅", "行之必备，此桔不在话",
                                            "下。", "", "（说着周处把桔子吃了）",
                                            "", "（此处省略500字）", ""};
                                    dialogLines = npc1Lines;
                                    dialogReplies = npc1Replies;
                                    npc1Lines = null;
                                    npc1Replies = null;
                                    dialogFlags = new int[]{0, 2, 1, 1, 2, 0, 0, 1, 0, 0, 0, 0, 2, 1, 2};
                                    break;

                                case 1:
                                    String[] npc2Lines = {"你很黄很暴力。", ""};
                                    String[] npc2Replies = {"你很傻很天真。", ""};
                                    dialogLines = npc2Lines;
                                    dialogReplies = npc2Replies;
                                    npc2Lines = null;
                                    npc2Replies = null;
                                    dialogFlags = new int[]{1, 0};
                                    break;
                            }
                            break;

                        case 2:
                            // elderNpcStage 0 gives the opening story. Stages 1-3 each give a
                            // short repeat line once talkedBefore is set, otherwise a
                            // stage-specific single line with no replies.
                            switch (elderNpcStage) {
                                case 0:
                                    String[] npc3Lines = {"传说村子附近有四害，", "少侠听说过吗？",
                                            "这第一害就是未名湖畔", "的水怪，祸害乡里。",
                                            "上次我见到水怪了，谈", "论当今天下英雄，我说",
                                            "我们村中的周处英勇无", "双。", "水怪破口大骂。说周处",
                                            "如果想给他提鞋，那就", "过一百万年再做梦吧。", ""};
                                    String[] npc3Replies = {"什么四害？关我啥事！", "",
                                            "莫名其妙！", "", "（周处转身要走）", "",
                                            "呀呀了个呸的~!", "我去宰了它~!", "（村长一脸奸笑）", ""};
                                    dialogLines = npc3Lines;
                                    dialogReplies = npc3Replies;
                                    npc3Lines = null;
                                    npc3Replies = null;
                                    dialogFlags = new int[]{1, 0, 1, 0, 2, 1, 1, 1, 1, 0, 2};
                                    break;

                                case 1:
                                    if (talkedBefore) {
                                        String[] npcLines = {"少侠又去建设国家？", ""};
                                        String[] npcReplies = {"哈哈哈哈。", ""};
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        npcReplies = null;
                                        dialogFlags = new int[]{1, 0};
                                    } else {
                                        String[] npcLines = {"常将有日思无日，莫到", "无时思有时。"};
                                        String[] npcReplies = null;
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        dialogFlags = new int[]{1};
                                    }
                                    break;

                                case 2:
                                    if (talkedBefore) {
                                        String[] npcLines = {"少侠又去建设国家？", ""};
                                        String[] npcReplies = {"哈哈哈哈。", ""};
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        npcReplies = null;
                                        dialogFlags = new int[]{1, 0};
                                    } else {
                                        String[] npcLines = {"磨刀恨不利，刀利伤人", "指。"};
                                        String[] npcReplies = null;
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        dialogFlags = new int[]{1};
                                    }
                                    break;

                                case 3:
                                    if (talkedBefore) {
                                        String[] npcLines = {"少侠又去建设国家？", ""};
                                        String[] npcReplies = {"哈哈哈哈。", ""};
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        npcReplies = null;
                                        dialogFlags = new int[]{1, 0};
                                    } else {
                                        String[] npcLines = {"世上熙熙皆为利来，", "世上攘攘皆为利往。"};
                                        String[] npcReplies = null;
                                        dialogLines = npcLines;
                                        dialogReplies = npcReplies;
                                        npcLines = null;
                                        dialogFlags = new int[]{1};
                                    }
                                    break;
                            }
                            break;

                        case 3:
                            String[] npcLines4 = {"来来，我们都是菠萝，",
                                    "萝萝萝萝萝萝..."};
                            String[] npcReplies4 = null;
                            dialogLines = npcLines4;
                            dialogReplies = npcReplies4;
                            npcLines4 = null;
                            npcReplies4 = null;
                            dialogFlags = new int[]{1};
                            break;

                        case 4:
                            // If both bossDefeated and talkedBefore are set and the fight has not
                            // happened, the long follow-up script runs. Any other mix of those
                            // flags, with at least one set, gets the short fallback.
                            if (bossDefeated || talkedBefore) {
                                if (bossDefeated && talkedBefore && !bossFought) {
                                    String[] npcLines5 = {"少侠铲除水怪、鱼怪，", "真是英武非凡那！", "少侠真是，古往今来打", "遍天下无敌手，天上天",
                                            "下唯您一人称独尊。", "",
                                            "这第三害就是黑山洞的", "黑山老妖，修行千年，", "甚是厉害。", "他每年都要吃村中的一",
                                            "个童男，村民太苦了。", "看那边的小宝，过几天", "他就要被送去了！", ""};
                                    String[] npcReplies5 = {"小鬼，谬赞了。", "", "哈哈哈哈!", "",
                                            "（周处感觉骨头都轻了）", "",
                                            "听说还有二害，都是什", "么，我出手一并铲除。",
                                            "菠萝？", "", "（周处转身）", ""};
                                    dialogLines = npcLines5;
                                    dialogReplies = npcReplies5;
                                    npcLines5 = null;
                                    npcReplies5 = null;
                                    dialogFlags = new int[]{1, 0, 1, 1, 0, 2, 0, 1, 1, 1, 1, 0, 2};
                                } else {
                                    String[] npcLines5 = {"我们几经走的太远，已", "经忘记了为什么而出", "发。", ""};
                                    String[] npcReplies5 = null;
                                    dialogLines = npcLines5;
                                    dialogReplies = npcReplies5;
                                    npcLines5 = null;
                                    dialogFlags = new int[]{1, 1};
                                }
                            } else {
                                // With neither flag set, newsIndex 0-4 picks one of five short
                                // lines with no replies; other values leave no script.
                                switch (newsIndex) {
                                    case 0:
                                        String[] npcLines5 = {"小道消息，南方大雪危", "及暴雪公司形象，暴雪", "公司采取紧急行动 。", ""};
                                        String[] npcReplies5 = null;
                                        dialogLines = npcLines5;
                                        dialogReplies = npcReplies5;
                                        npcLines5 = null;
                                        dialogFlags = new int[]{1, 1};
                                        break;

                                    case 1:
                                        String[] npcLines5_1 = {"和谐社会，有你有我，", "活着就要做有意义的", "事，有意义就是好好",
                                                "活。", ""};
                                        String[] npcReplies5_1 = null;
                                        dialogLines = npcLines5_1;
                                        dialogReplies = npcReplies5_1;
                                        npcLines5_1 = null;
                                        dialogFlags = new int[]{1, 1};
                                        break;

                                    case 2:
                                        String[] npcLines5_2 = {"小道消息，周正龙自称是", "周正毅亲弟弟。"};
                                        String[] npcReplies5_2 = null;
                                        dialogLines = npcLines5_2;
                                        dialogReplies = npcReplies5_2;
                                        npcLines5_2 = null;
                                        dialogFlags = new int[]{1};
                                        break;

                                    case 3:
                                        String[] npcLines5_3 = {"小道消息，北x大未名湖", "惊现湖怪，两名学生神", "秘失踪。", ""};
                                        String[] npcReplies5_3 = null;
                                        dialogLines = npcLines5_3;
                                        dialogReplies = npcReplies5_3;
                                        npcLines5_3 = null;
                                        dialogFlags = new int[]{1, 1};
                                        break;

                                    case 4:
                                        String[] npcLines5_4 = {"小道消息，嫦娥一号飞", "行途中险遭火星人攻", "击。", ""};
                                        String[] npcReplies5_4 = null;
                                        dialogLines = npcLines5_4;
                                        dialogReplies = npcReplies5_4;
                                        npcLines5_4 = null;
                                        dialogFlags = new int[]{1, 1};
                                        break;
                                }
                            }
                            break;
                    }

                    // Set on every update while overlapping, so the script is rebuilt each tick
                    // rather than once per approach.
                    npcTalked[i] = true;
                } else {
                    npcTalked[i] = false;
                }
            }
        }
    }

    /**
     * Fills mapTiles from a resource of rows * cols bytes stored row by row, replacing any
     * previous level's grid.
     */
    public void loadMapData(String mapPath, int rows, int cols) {
        if (mapTiles != null) {
            mapTiles = null;
        }

        byte[][] tempMap = new byte[rows][cols];
        byte[] buffer = new byte[cols * rows];

        // The stream comes from the class's resource path, so mapPath must start with "/" to be
        // resolved from the root.
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(mapPath));

        try {
            // readFully needs exactly rows * cols bytes. A short file raises EOFException, which
            // is printed. The unread remainder stays 0, and drawMap shows those cells as empty.
            dis.readFully(buffer);
        } catch (IOException e) {
            System.out.println("HongMap.readByte()" + e);
        } finally {
            try {
                // Closed in finally so the resource is released even when reading fails; an error
                // on close is ignored.
                dis.close();
            } catch (IOException e) {
            }
        }

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                // Row-major copy: with 50 columns, cell (2, 5) comes from buffer[105].
                tempMap[r][c] = buffer[r * cols + c];
            }
        }

        buffer = null;
        // Assigned only after the copy completes, so the previous grid is replaced by a fully
        // filled one.
        mapTiles = tempMap;
        tempMap = null;
    }

}
