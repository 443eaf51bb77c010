package unnamed;

import javax.microedition.lcdui.Graphics;

public class Projectile {
    
    public int x; //Self-explanatory by now.
    public int y;
    public int kind; //Only two kinds right now.
    public int frame; //For animation.
    public Player owner; //The owner of the projectile. Used to identify local game object.
    public int direction = 0; //Used to determine if the projectile moves left or right.
    public boolean alive = false; //Used to determine if a projectile is dead or not.
    /**
     * Constructor for the projectile class.
     * @param owner - The player who it belongs to.
     * @param x - The x position of the player.
     * @param y - The y position of the player.
     * @param kind - The type of projectile.
     * @param direction - The direction of the projectile.
     */
    public Projectile(Player owner, int x, int y, int kind, int direction) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.kind = kind;
        this.frame = 0;
        this.alive = true;
    }
    /**
     * The update method, it does some certain updates based on the current type.
     */
    public void update() { 
        if (alive) {
            switch (kind) {
            // The beam advances 20 pixels per update and cycles frames 0..2. It dies once it
            // passes the right edge or goes more than 50 pixels past the left edge, in screen
            // space.
            case 1: //Lazer beam, it just scrolls through the image looking for the third frame.
                frame++;
                if (frame > 2) {
                    frame = 0;
                }
                if (direction == 0) { //If facing right, blast it to the right.
                    x += 20;
                    if (x + owner.game.cameraX > owner.game.screenWidth) {
                        alive = false;
                    }
                } else { //Otherwise, facing left.
                    x -= 20;
                    if (x + owner.game.cameraX < -50) {
                        alive = false;
                    }
                }
                break;
            case 2: //Falling objects, it's unique in that it goes down.
                // The object falls 20 pixels per update until it reaches the owner's height, then
                // shows 4 frames and dies.
                if (y + owner.game.cameraY  > owner.posY) { //Basic collision for falling objects, there's some delay.
                    frame = 0;
                    y += 20;
                } else {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                        alive = false;
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * Update method that lands falling projectiles on the map tiles of the current tile mode.
     */
    public void moveOnTiles() { 
        if (alive) {
            switch (kind) {
            case 1: //Lazer beam, it just scrolls through the image looking for the third frame.
                frame++;
                if (frame > 2) {
                    frame = 0;
                }
                if (direction == 0) { //If facing right, blast it to the right.
                    x += 20;
                    if (x + owner.game.cameraX > owner.game.screenWidth) {
                        alive = false;
                    }
                } else { //Otherwise, facing left.
                    x -= 20;
                    if (x + owner.game.cameraX < -50) {
                        alive = false;
                    }
                }
                break;
            case 2:
            	// (x+25, y+50) picks the tile under the bottom middle of the 50x50 sprite. Integer
            	// division rounds toward zero, so positions down to -15 still map to column 0 and
            	// are not culled.
            	int realX = (x + 25)/16;
            	int realY = (y + 50)/16;
            	// Any point outside the map kills the projectile before mapTiles is indexed.
            	if (realX > owner.game.map.mapTiles[0].length - 1 || realX < 0) {
            		alive = false;
            		frame = 0;
            	} else if (realY > owner.game.map.mapTiles.length - 1 || realY < 0) {
        			alive = false;
        			frame = 0;
        		} else {
	            	// Each map has its own set of tile ids that stop a fall. On any map not
	            	// listed, the projectile stays where it is and stays alive.
	            	if (owner.game.currentMap == 1 || owner.game.currentMap == 2 || owner.game.currentMap == 3) {
	            		if (owner.game.map.mapTiles[realY][realX] >= 2 && owner.game.map.mapTiles[realY][realX] <= 8
	            				|| owner.game.map.mapTiles[realY][realX] == 34) {
	            			// On landing, y snaps to the tile row so the sprite rests on it. Then
	            			// 4 frames play before it dies.
	            			if (y != realY*16+8 - 45) {
	            				y = realY*16+8 - 45;
	            			}
	            			frame++;
	            			if (frame > 3) {
		                        frame = 0;
		                        alive = false;
		                    }
	            		} else {
	            			y += 20;
	            		}
	            	} else if (owner.game.currentMap == 4) {
	            		if (owner.game.map.mapTiles[realY][realX] == 2
	            				|| owner.game.map.mapTiles[realY][realX] == 3
	            				|| owner.game.map.mapTiles[realY][realX] == 15) {
	            			if (y != realY*16+8 - 45) {
	            				y = realY*16+8 - 45;
	            			}
	            			frame++;
	            			if (frame > 3) {
		                        frame = 0;
		                        alive = false;
		                    }
	            		} else {
	            			y += 20;
	            		}
	            	} else if (owner.game.currentMap == 5) {
	            		if (owner.game.map.mapTiles[realY][realX] >= 9 && owner.game.map.mapTiles[realY][realX] <= 14) {
	            			if (y != realY*16+8 - 45) {
	            				y = realY*16+8 - 45;
	            			}
	            			frame++;
	            			if (frame > 3) {
		                        frame = 0;
		                        alive = false;
		                    }
	            		} else {
	            			y += 20;
	            		}
	            	} else if (owner.game.currentMap == 6) {
	            		if (owner.game.map.mapTiles[realY][realX] >= 2 && owner.game.map.mapTiles[realY][realX] <= 5) {
	            			if (y != realY*16+8 - 45) {
	            				y = realY*16+8 - 45;
	            			}
	            			frame++;
	            			if (frame > 3) {
		                        frame = 0;
		                        alive = false;
		                    }
	            		} else {
	            			y += 20;
	            		}
	            	} else if (owner.game.currentMap == 7) {
	            		if (owner.game.map.mapTiles[realY][realX] == 17
	            				|| owner.game.map.mapTiles[realY][realX] == 18
	            				|| owner.game.map.mapTiles[realY][realX] == 19
	            				|| owner.game.map.mapTiles[realY][realX] == 20
	            				|| owner.game.map.mapTiles[realY][realX] == 21
	            				|| owner.game.map.mapTiles[realY][realX] == 31
	            				|| owner.game.map.mapTiles[realY][realX] == 32
	            				|| owner.game.map.mapTiles[realY][realX] == 33
	            				|| owner.game.map.mapTiles[realY][realX] == 34
	            				|| owner.game.map.mapTiles[realY][realX] == 41
	            				|| owner.game.map.mapTiles[realY][realX] == 42
	            				|| owner.game.map.mapTiles[realY][realX] == 51
	            				|| owner.game.map.mapTiles[realY][realX] == 52) {
	            			if (y != realY*16+8 - 45) {
	            				y = realY*16+8 - 45;
	            			}
	            			frame++;
	            			if (frame > 3) {
		                        frame = 0;
		                        alive = false;
		                    }
	            		} else {
	            			y += 20;
	            		}
	            	}
        		} break;
            }
        }
    }
    
    /**
     * The render command. It renders the projectile images.
     * @param g - The workspace variable.
     */
    public void render(Graphics g) {
        if (alive) {
            switch (kind) {
            case 1: //My pulse-lazer beam, or rather triple.
                if (owner.facing == 0) {
                    g.setClip(x + owner.game.cameraX, y + owner.game.cameraY, 37, 28);
                    // Each frame is a 37x28 strip of the image, chosen by shifting the image left
                    // by frame*37 under the clip.
                    g.drawImage(owner.mustKill2Image, (x + owner.game.cameraX) - (frame * 37), y + owner.game.cameraY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(x + owner.game.cameraX, y + owner.game.cameraY, 37, 28);
                    g.drawImage(owner.mustKill2Image, (x + owner.game.cameraX) - (frame * 37), y + owner.game.cameraY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2: //Falling object.
                if (owner.facing == 0) {
                    g.setClip(x + owner.game.cameraX, y + owner.game.cameraY, 50, 50);
                    g.drawImage(owner.mustKill3Image, (x + owner.game.cameraX) - (frame * 50), y + owner.game.cameraY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(x + owner.game.cameraX, y + owner.game.cameraY, 50, 50);
                    g.drawImage(owner.mustKill3Image, (x + owner.game.cameraX) - (frame * 50), y + owner.game.cameraY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            default:
                break;
            }
            // The clip is restored to the full screen so later drawing is not cut to the
            // projectile frame.
            g.setClip(0, 0, owner.game.screenWidth, owner.game.screenHeight);
        }
    }
    /**
     * The hitbox check for the projectile to check interactions with enemy.
     * Based on the type, this command refers to what type can hit what.
     * @param x - The X pos of the enemy.
     * @param y - The Y pos of the enemy.
     * @param target - The enemy attacked.
     */
    public void hitEnemy(int x, int y, Enemy target) { //Since this has damages and living, we check it here.
        // A projectile only hits targets that are roughly on screen, within 50 pixels past the top
        // or left edge.
        if (alive && !target.dead && x + owner.game.cameraX < owner.game.screenWidth && x + owner.game.cameraX > -50 && y + owner.game.cameraY < owner.game.screenHeight && y + owner.game.cameraY > -50) {
            switch (kind) {
                case 1: //Laser
                    if (x >= this.x - 37 && x <= this.x + 37 && y >= this.y && y <= this.y + 28) {
                        // Damage is power*10 + 400 + upgradeLevel*3. With power 5 and upgradeLevel
                        // 10 that is 480, and the same value is recorded in lastHit for display.
                        target.hp -= (owner.power*10 + 400 + owner.upgradeLevel*3);
                        target.hit = true;
                        target.lastHit = owner.power*10 + 400 + owner.upgradeLevel*3;
                        // A projectile hits at most one target, then dies.
                        alive = false;
                    }
                    break;
                case 2: //Beam
                    if (x >= this.x - 50 && x <= this.x + 50 && y >= this.y && y <= this.y + 50) {
                        target.hp -= (owner.power*10 + 300 + owner.upgradeLevel*4);
                        target.lastHit = owner.power*10 + 300 + owner.upgradeLevel*4;
                        target.hit = true;
                        alive = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The hitbox check for the projectile to check interactions with enemy.
     * Based on the type, this command refers to what type can hit what.
     * @param x - The X pos of the enemy.
     * @param y - The Y pos of the enemy.
     * @param target - The enemy attacked.
     */
    public void hitMinion(int x, int y, Enemy2 target) { //Since this has damages and living, we check it here.
        if (alive && !target.isDead && x + owner.game.cameraX < owner.game.screenWidth && x + owner.game.cameraX > -50 && y + owner.game.cameraY < owner.game.screenHeight && y + owner.game.cameraY > -50) {
            switch (kind) {
                case 1: //Laser
                    if (x >= this.x - 37 && x <= this.x + 37 && y >= this.y && y <= this.y + 28) {
                        // Against Enemy2 the amount is subtracted from hp and stored in
                        // damageValue, and state is set to 3. The beam uses base 800 here instead of 300.
                        target.hp -= (owner.power*10 + 400 + owner.upgradeLevel*3);
                        target.state = 3;
                        target.damageValue = owner.power*10 + 400 + owner.upgradeLevel*3;
                        alive = false;
                    }
                    break;
                case 2: //Beam
                    if (x >= this.x - 50 && x <= this.x + 50 && y >= this.y && y <= this.y + 50) {
                        target.hp -= (owner.power*10 + 800 + owner.upgradeLevel*4);
                        target.damageValue = owner.power*10 + 800 + owner.upgradeLevel*4;
                        target.state = 3;
                        alive = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The hitbox check for the projectile to check interactions with creeper.
     * Based on the type, this command refers to what type can hit what.
     * @param x - The X pos of the enemy.
     * @param y - The Y pos of the enemy.
     * @param target - The enemy attacked.
     */
    public void hitCreeper(int x, int y, Enemy3 target) { //Since this has damages and living, we check it here.
        if (alive && !target.dead && x + owner.game.cameraX < owner.game.screenWidth && x + owner.game.cameraX > -50 && y + owner.game.cameraY < owner.game.screenHeight && y + owner.game.cameraY > -50) {
            switch (kind) {
                case 1: //Laser
                    if (x >= this.x - 37 && x <= this.x + 37 && y >= this.y && y <= this.y + 28) {
                        // Against Enemy3 the amount is subtracted from health and stored in
                        // damageValue, and state is set to 3.
                        target.health -= (owner.power*10 + 400 + owner.upgradeLevel*3);
                        target.state = 3;
                        target.damageValue = owner.power*10 + 400 + owner.upgradeLevel*3;
                        alive = false;
                    }
                    break;
                case 2: //Beam
                    if (x >= this.x - 50 && x <= this.x + 50 && y >= this.y && y <= this.y + 50) {
                        target.health -= (owner.power*10 + 300 + owner.upgradeLevel*4);
                        target.damageValue = owner.power*10 + 300 + owner.upgradeLevel*4;
                        target.state = 3;
                        alive = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
