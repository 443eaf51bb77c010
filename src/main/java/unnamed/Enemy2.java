/*
 * Runs one ground enemy as three calls made each frame. move sets its position, facing and state
 * from the player's place and the map tiles. paintAnim steps the sprite frame and settles swings,
 * hit reactions and death. paint draws the result. init must run first: it loads the kind and
 * start position from the canvas stage tables at canvas.enemyIndex and works out the combat
 * numbers from the stage and the player's stats. Nothing here assigns state 3 or lowers hp, though
 * both are read, and every call does nothing while the enemy is off screen or dead.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The state field picks the behaviour: 0 walks one way, 1 closes in on a player ahead, 2 holds
 * position at the player and may start swings, 3 is a hit reaction that move leaves alone and
 * paintAnim resolves, and 4 backs away. move chooses among 0, 1, 2 and 4 on every tick. paintAnim
 * can go from 2 to 4 after a swing, and from 3 to 2 or 4. The parity of kind picks the frame table
 * and the image pair, and the full kind picks the frame ranges in paintAnim.
 */
public class Enemy2 {
	/**
	 * Every frame table, image, the player, the map, the camera offsets and a Random shared by all
	 * enemies are reached through this reference, so the constructor's argument must be the live
	 * canvas.
	 */
	public GameCanvas canvas;
	/**
	 * posX and posY are world coordinates, and the screen position adds canvas.cameraX and
	 * canvas.cameraY. The draw calls pass anchor value 36, and move samples the tile row at
	 * posY/16.
	 */
	public int posX;
	public int posY;
	/**
	 * Selects the paintAnim case, which covers 0 to 7 with no default, so any other value leaves
	 * frame frozen. paint, move and init use only its parity.
	 */
	public int kind;
	/**
	 * true draws the unmirrored image and steps posX down; false draws the mirrored image and
	 * steps posX up. Map edges, disallowed tiles and the patrol limit flip it, and states 1, 2 and
	 * 4 aim it toward or away from the player.
	 */
	public boolean facingLeft = true;
	public int state = 0;
	/**
	 * Row index into minionFramesEven or minionFramesOdd, and only paintAnim changes it. Between
	 * calls it stays within 0 to 1, 0 to 3 or 0 to 5 depending on kind, and paint, move and
	 * paintAnim all index the table with it.
	 */
	public int frame;
	/**
	 * Direction of the walk ping-pong: false counts frame up and true counts it down. A swing or a
	 * hit sets frame directly without touching this flag, so walking resumes in whichever
	 * direction it last had.
	 */
	public boolean frameReverse;
	/**
	 * Read only by the swing damage in paintAnim; init sets it from the stage, the player's level
	 * and a random factor.
	 */
	public int attackPower;
	public int attackRange;
	/**
	 * Nothing in this class lowers it. paintAnim tests hp <= 0 only while state is 3, so an enemy
	 * whose hp has reached 0 dies on its next hit-reaction call.
	 */
	public int hp;
	/**
	 * Added to canvas.player.gauge once, on the call that marks the enemy dead.
	 */
	public int scoreReward;
	/**
	 * true while a swing animation plays. While it is set, move leaves isAttackPending alone, and
	 * paintAnim in state 2 advances the frame and tries to land damage on each call until the
	 * swing ends.
	 */
	public boolean isAttacking;
	/**
	 * Counts paintAnim calls in state 3. On the second call it returns to 0 and the enemy chooses
	 * between re-engaging and retreating; both branches leave state 3, so a hit reaction lasts two
	 * calls.
	 */
	public int stateTimer;
	/**
	 * Set by move in state 2 to ask for a swing. The next paintAnim call in state 2 consumes it,
	 * sets isAttacking and jumps frame to the first swing row. If state leaves 2 first, the
	 * request waits until state returns to 2 or move withdraws it.
	 */
	public boolean isAttackPending;
	/**
	 * Counts move ticks spent in state 4; the end of move uses it to limit a retreat.
	 */
	public int retreatTimer;
	/**
	 * -1 from construction and init, and 0 once paintAnim marks the enemy dead; nothing in this
	 * class changes it after that.
	 */
	public byte shotPhase;
	public boolean isDead;
	/**
	 * This is a byte that move() drives down while facingLeft and up otherwise. Past -80 or 80
	 * the direction flips and the timer resets, which caps how far the enemy patrols one way. The
	 * (byte) casts in move() wrap at -128/127, but the reset at ±80 keeps the value inside that
	 * range as long as a step stays at 3 or below.
	 */
	public byte turnTimer;
	/**
	 * Read only by paint, which shows it above the enemy during state 3; this class only clears
	 * it.
	 */
	public int damageValue;
	/**
	 * Read only by paint, which lifts the damage readout 5 px per unit; this class only clears it.
	 */
	public byte numberRise;

	
	/**
	 * Sets only the canvas reference and the counters. kind, position and combat values stay at
	 * their defaults until init runs.
	 */
	public Enemy2(GameCanvas gameCanvas)
	{
		damageValue = 0;
		shotPhase = -1;
		turnTimer = 0;
		numberRise = 0;
		canvas = gameCanvas;
	}
	
	/**
	 * Reads the enemy at canvas.enemyIndex from the stage tables and clears all per-life state.
	 * Call it before reusing the object, because isDead and state otherwise carry over. Even kinds
	 * use the minionFramesEven frame table and odd kinds use minionFramesOdd.
	 */
	public void init()
	{
		// The three reads share canvas.enemyIndex, so the caller sets that index before calling
		// init. Each esPos row holds x, then y.
		kind = canvas.stageEnemy[canvas.enemyIndex];
		posX = canvas.esPos[canvas.enemyIndex][0];
		posY = canvas.esPos[canvas.enemyIndex][1];
		state = 0;
		facingLeft = true;
		frame = 0;
		isAttackPending = false;
		isAttacking = false;
		isDead = false;
		frameReverse = false;
		stateTimer = 0;
		retreatTimer = 0;
		shotPhase = -1;
		damageValue = 0;
		turnTimer = 0;
		numberRise = 0;
		// Only parity matters here. Even kinds draw r from 3 to 5; odd kinds draw r from 3 to 6
		// and use larger multipliers for power, reach, the hp stat term and the reward.
		switch(kind%2)
		{	
			case 0:
				// canvas.random is shared and created by whichever enemy code needs it first. Each
				// use repeats this null check, so the order of calls does not matter.
				if(canvas.random == null)
		 			{
		 				canvas.random = new Random();
		 			}
				// nextInt can be negative, so the remainder runs from -2 to 2. Math.abs folds it
				// to 0 to 2, which gives r from 3 to 5.
				int r = Math.abs(canvas.random.nextInt()%3) + 3;
				// Java evaluates level*10/6*r from left to right, so the integer division happens
				// before the multiply by r. At stage 1, level 6 and r 3 this is 40 + 40 + 10*3 =
				// 110. At level 7 the division gives 70/6 = 11, so the term is 33.
				attackPower = 40 + 40 * canvas.currentMap + canvas.player.level*10/6 * r;
				// The same truncation applies: at level 6 and r 3, 66/10 = 6, times 3 is 18, so 40
				// + 18 - 12 = 46.
				attackRange = 40 + canvas.player.level*11/10 * r - canvas.player.level*2;
				// Example with stage 1, level 6, r 3, totalPower 2 and speed 1: 40 + 100 + 30 - 12 +
				// (10+1)*6 = 224. Odd kinds multiply the last term by 8 instead of 6.
				hp = 40 + 100 * canvas.currentMap + canvas.player.level*10/6 * r - canvas.player.level*2 + (canvas.player.totalPower*5 + canvas.player.speed*1)*6;
				// At stage 1 and level 6 the reward is 80 + 12 = 92.
				scoreReward = canvas.currentMap*80 + canvas.player.level*2;
			break;
			
			case 1:
				if(canvas.random == null)
		 			{
		 				canvas.random = new Random();
		 			}
				// The remainder of 4 folds to 0 to 3, so r1 runs from 3 to 6.
				int r1 = Math.abs(canvas.random.nextInt()%4) + 3;
				// level*12/6 is exactly twice the level, so at stage 1, level 6 and r1 4 this
				// gives 40 + 40 + 48 = 128.
				attackPower = 40 + 40 * canvas.currentMap + canvas.player.level*12/6 * r1;
				// At level 6 and r1 4: 72/10 = 7, times 4 is 28, so 40 + 28 - 12 = 56.
				attackRange = 40 + canvas.player.level*12/10 * r1 - canvas.player.level*2;
				hp = 40 + 100 * canvas.currentMap + canvas.player.level*10/6 * r1 - canvas.player.level*2 + (canvas.player.totalPower*5 + canvas.player.speed*1)*8;
				// At stage 1 and level 6: 90 + 18 = 108.
				scoreReward = canvas.currentMap*90 + canvas.player.level*3;
			break;
		}
		
	}
	
	/**
	 * Draws the current frame and, during state 3, the hit label and the damage readout. It
	 * changes no state, so it relies on paintAnim having left frame inside the table rows for this
	 * kind.
	 */
	public void paint(Graphics graphics)
	{
		// The same on-screen test appears in move and paintAnim, so an enemy off screen neither
		// moves, animates nor attacks. Horizontally it allows up to 100 px past the left edge and
		// uses screenWidth as the right limit. Vertically it allows from the top edge to 100 px
		// below the screen.
		if(posX+canvas.cameraX <= canvas.screenWidth && posX+canvas.cameraX > -100 
			&& posY+canvas.cameraY <= canvas.screenHeight+100 && posY+canvas.cameraY >= 0
			&& !isDead)
		{
			// Parity picks the images and the frame table. Even kinds draw enemyImages 0 and 2
			// with minionFramesEven; odd kinds draw 1 and 3 with minionFramesOdd.
			int flip = kind%2;
			if(flip == 0)
			{
				if(facingLeft)
				{
					// The drawRegion and drawRegionMirrored calls pass the row minionFramesEven[frame] as
					// four values, so frame must stay a valid row of minionFramesEven, or of minionFramesOdd
					// for odd kinds.
					canvas.drawRegion(graphics, canvas.enemyImages[0], canvas.cameraX+posX, canvas.cameraY+posY, canvas.minionFramesEven[frame][0],canvas.minionFramesEven[frame][1],canvas.minionFramesEven[frame][2],canvas.minionFramesEven[frame][3], 36);
				}else{
					// Facing right draws the mirrored image of the pair with the same region row
					// and also passes that image's width. Every draw call here passes 36, the
					// value of Graphics.BOTTOM | Graphics.LEFT.
					canvas.drawRegionMirrored(graphics, canvas.enemyImages[2], canvas.cameraX+posX, canvas.cameraY+posY, canvas.enemyImages[2].getWidth(), canvas.minionFramesEven[frame][0],canvas.minionFramesEven[frame][1],canvas.minionFramesEven[frame][2],canvas.minionFramesEven[frame][3], 36);
				}
				// The hit label and the damage readout are drawn only during the hit
				// reaction. The readout rises 5 px for each step of numberRise.
				if(state == 3)
			 	{
			 		// The label gets world coordinates with no camera offset, placed the frame
			 		// height minus 10 above posY. drawNumber gets screen coordinates 50 px above
			 		// posY.
			 		canvas.drawStatusLabel(graphics, posX, posY-canvas.minionFramesEven[frame][3]+10, this, null, null,null);
			 		canvas.drawNumber(graphics, canvas.cameraX+posX, canvas.cameraY+posY-50-numberRise*5, damageValue);
 				}
		}else{
			if(facingLeft)
				{
					canvas.drawRegion(graphics, canvas.enemyImages[1], canvas.cameraX+posX, canvas.cameraY+posY, canvas.minionFramesOdd[frame][0],canvas.minionFramesOdd[frame][1],canvas.minionFramesOdd[frame][2],canvas.minionFramesOdd[frame][3], 36);
				}else{
					canvas.drawRegionMirrored(graphics, canvas.enemyImages[3], canvas.cameraX+posX, canvas.cameraY+posY, canvas.enemyImages[3].getWidth(), canvas.minionFramesOdd[frame][0],canvas.minionFramesOdd[frame][1],canvas.minionFramesOdd[frame][2],canvas.minionFramesOdd[frame][3], 36);
				}
				
				if(state == 3)
			 	{
			 		canvas.drawStatusLabel(graphics, posX, posY-canvas.minionFramesOdd[frame][3]+10, this, null, null,null);
			 		canvas.drawNumber(graphics, canvas.cameraX+posX, canvas.cameraY+posY-50-numberRise*5, damageValue);
 				}
		}
		}
	}
	
	/**
	 * Runs one movement and decision step. In order, it clamps to the map edges, turns at
	 * disallowed tiles, ends a patrol leg, tests for overlap with the player, picks a state from
	 * where the player stands relative to the facing, and then moves according to that state.
	 * Later steps overwrite the state chosen by earlier ones, so this order decides which rule
	 * wins.
	 */
	public void move()
	{
		if(posX+canvas.cameraX <= canvas.screenWidth && posX+canvas.cameraX > -100 
			&& posY+canvas.cameraY <= canvas.screenHeight+100 && posY+canvas.cameraY >= 0
			&& !isDead && state != 3)
		{
			// At the left map edge the position is pinned to 0 and the facing reverses, so posX is
			// never negative after this step.
			if(posX <= 0)
			{
				posX = 0;
				facingLeft = !facingLeft;
				turnTimer = 0;
			}
			int flip = kind%2;
			if(flip == 0)
			{
				// mapTiles[0].length*16 is the map width in pixels, with 16 px tiles. The right
				// edge keeps a 50 px margin for the sprite and drops the enemy back to patrol.
				if(posX+50 >= canvas.map.mapTiles[0].length*16)
				{
					// Example: on a map 100 tiles wide (1600 px), an enemy reaching posX 1550 is
					// pinned there, turned around and dropped to state 0.
					posX = canvas.map.mapTiles[0].length*16-50;
			 		facingLeft = !facingLeft;
			 		state = 0;
			 		turnTimer = 0;
				}
			}else{
				// The even and odd branches of this edge test are identical; only the tile test
				// below differs, in which frame table it reads.
				if(posX+50 >= canvas.map.mapTiles[0].length*16)
				{
					posX = canvas.map.mapTiles[0].length*16-50;
			 		facingLeft = !facingLeft;
			 		state = 0;
			 		turnTimer = 0;
				}
			}
			if(flip == 0)
			{
				// This samples the tile under the sprite's horizontal centre on the row of posY. A
				// posY below 0 or past the last row, or a centre past the last column, would index
				// outside mapTiles.
				int mapX = (posX+canvas.minionFramesEven[frame][2]/2)/16;
				int mapY = (posY)/16;
				
				// Each stage has its own set of tile values the enemy may occupy. Any other value
				// reverses the facing and returns it to state 0, so the enemy patrols only across
				// its allowed tiles. On stage 1, a tile of 9 turns it around, while 5 or 34 lets
				// it go on. Stages other than 1 to 7 skip the test.
				if(canvas.currentMap == 1 || canvas.currentMap == 2 || canvas.currentMap == 3)
				{
					if( canvas.map.mapTiles[mapY][mapX] >= 2 && canvas.map.mapTiles[mapY][mapX] <= 8 || canvas.map.mapTiles[mapY][mapX] == 34)
 					{
 					//do nothing
 					}else{
	 					// This resets state to 0 on every tick spent over a disallowed tile, but
	 					// the overlap and facing steps below can still override it in the same
	 					// tick.
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 4)
				{
					// Stage 4 accepts only the three values 2, 3 and 15.
					if( canvas.map.mapTiles[mapY][mapX] == 2 || canvas.map.mapTiles[mapY][mapX] == 3 || canvas.map.mapTiles[mapY][mapX] == 15)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 5)
				{
					// Stage 5 accepts the range 9 to 14, inclusive.
					if( canvas.map.mapTiles[mapY][mapX] >= 9 && canvas.map.mapTiles[mapY][mapX] <= 14)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 6)
				{
					// Stage 6 accepts the range 2 to 5, inclusive.
					if( canvas.map.mapTiles[mapY][mapX] >= 2 && canvas.map.mapTiles[mapY][mapX] <= 5)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 7)
				{
					// Stage 7 accepts this list of thirteen values; anything else, such as 22 or
					// 30, reverses the enemy.
					if( canvas.map.mapTiles[mapY][mapX] == 17 || 
						canvas.map.mapTiles[mapY][mapX] == 18 ||
						canvas.map.mapTiles[mapY][mapX] == 19 || 
						canvas.map.mapTiles[mapY][mapX] == 20 ||
						canvas.map.mapTiles[mapY][mapX] == 21 || 
						canvas.map.mapTiles[mapY][mapX] == 31 ||
						canvas.map.mapTiles[mapY][mapX] == 32 || 
						canvas.map.mapTiles[mapY][mapX] == 33 ||
						canvas.map.mapTiles[mapY][mapX] == 34 || 
						canvas.map.mapTiles[mapY][mapX] == 41 ||
						canvas.map.mapTiles[mapY][mapX] == 42 ||
						canvas.map.mapTiles[mapY][mapX] == 51 || 
						canvas.map.mapTiles[mapY][mapX] == 52 )
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}
			}else{
				// Odd kinds use the same sets for each stage; only the frame width that locates
				// the centre column comes from minionFramesOdd.
				int mapX = (posX+canvas.minionFramesOdd[frame][2]/2)/16;
				int mapY = (posY)/16;
				if(canvas.currentMap == 1 || canvas.currentMap == 2 || canvas.currentMap == 3)
				{
					if( canvas.map.mapTiles[mapY][mapX] >= 2 && canvas.map.mapTiles[mapY][mapX] <= 8 || canvas.map.mapTiles[mapY][mapX] == 34)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 4)
				{
					if( canvas.map.mapTiles[mapY][mapX] == 2 || canvas.map.mapTiles[mapY][mapX] == 3 || canvas.map.mapTiles[mapY][mapX] == 15)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 5)
				{
					if( canvas.map.mapTiles[mapY][mapX] >= 9 && canvas.map.mapTiles[mapY][mapX] <= 14)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 6)
				{
					if( canvas.map.mapTiles[mapY][mapX] >= 2 && canvas.map.mapTiles[mapY][mapX] <= 5)
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}else if(canvas.currentMap == 7)
				{
					if( canvas.map.mapTiles[mapY][mapX] == 17 || 
						canvas.map.mapTiles[mapY][mapX] == 18 ||
						canvas.map.mapTiles[mapY][mapX] == 19 || 
						canvas.map.mapTiles[mapY][mapX] == 20 ||
						canvas.map.mapTiles[mapY][mapX] == 21 || 
						canvas.map.mapTiles[mapY][mapX] == 31 ||
						canvas.map.mapTiles[mapY][mapX] == 32 || 
						canvas.map.mapTiles[mapY][mapX] == 33 ||
						canvas.map.mapTiles[mapY][mapX] == 34 || 
						canvas.map.mapTiles[mapY][mapX] == 41 ||
						canvas.map.mapTiles[mapY][mapX] == 42 ||
						canvas.map.mapTiles[mapY][mapX] == 51 || 
						canvas.map.mapTiles[mapY][mapX] == 52 )
 					{
 					//do nothing
 					}else{
	 					facingLeft = !facingLeft;
	 					state = 0;
	 					turnTimer = 0;
 					}
				}
				
			}
			
			// turnTimer is checked before this tick's step, so a leg ends on the tick after the
			// timer passes ±80. Walking left 1 px per tick from 0, the timer reads -81 after 81
			// ticks and the next tick turns the enemy right, so a leg at walking speed is about 81
			// px.
			if(facingLeft)
			{
		 		if(turnTimer < -80)
		 		{
		 			turnTimer = 0;
		 			facingLeft = false;
		 		}
			}else{
				if(turnTimer > 80)
		 		{
		 			turnTimer = 0;
		 			facingLeft = true;
		 		}
			}

		 	// This is an overlap test between the enemy span and the player span from
		 	// idleFrames. It applies only when the vertical gap is under 16 px, and it forces
		 	// engage. A retreating enemy (state 4) is exempt so it can finish backing off.
		 	if(state != 4)
		 	{
		 		// Example: an enemy at posX 100 with frame width 40 spans 100 to 140. A player at
		 		// posX 120 with idle width 30 spans 120 to 150. The spans overlap, so state
		 		// becomes 2 if the posY values differ by less than 16.
		 		if(flip == 0)
				{
					if(posX < canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2] 
						&& posX+canvas.minionFramesEven[frame][2] > canvas.player.posX 
						&& Math.abs(canvas.player.posY - posY) < 16)
			 		{
			 			state = 2;
			 		}
				}else{
					if(posX < canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2] 
						&& posX+canvas.minionFramesOdd[frame][2] > canvas.player.posX
						 && Math.abs(canvas.player.posY - posY) < 16)
			 		{
			 			state = 2;
			 		}
				}
			}

			// Only a player in front counts. A player wholly behind resets state to 0, and one
			// ahead within 80 px starts the approach. Overlapping spans meet neither test, so a
			// state 2 set above survives. Any state, state 4 included, is replaced here once the
			// spans separate.
			if(facingLeft)
			{
		 		if(flip == 0)
		 		{
		 			if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
			 		{
			 			state = 0;
			 		}else
			 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 		{
			 			// Example: facing left at posX 200, with the player at 100 and idle width
			 			// 30, the gap to the player's right edge is 70, under 80, so state is 1.
			 			// At posX 220 the gap is 90 and state drops to 0.
			 			if(Math.abs(posX - (canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])) < 80 && Math.abs(canvas.player.posY - posY) < 16)
			 			{
				 			state = 1;
			 			}else{
				 			state = 0;
			 			}
			 		}
		 		}else{
		 			if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
			 		{
			 			state = 0;
			 		}else
			 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 		{
			 			if(Math.abs(posX - (canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])) < 80 && Math.abs(canvas.player.posY - posY) < 16)
			 			{
				 			state = 1;
			 			}else{
				 			state = 0;
			 			}
			 		}
		 		}
		 		
		 		
		 	}else{
		 		// Facing right mirrors this. A player wholly to the left resets state to 0, and
		 		// one within 80 px of the enemy's right edge starts the approach.
		 		if(flip == 0)
		 		{
		 			if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
			 		{
			 			if(Math.abs(posX+canvas.minionFramesEven[frame][2] - canvas.player.posX) < 80 && Math.abs(canvas.player.posY - posY) < 16)
			 			{
			 				state = 1;
			 			}else{
				 			state = 0;
			 			}
			 		}else
			 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 		{
			 			state = 0;
			 		}

		 		}else{
		 			if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
			 		{
			 			if(Math.abs(posX+canvas.minionFramesOdd[frame][2] - canvas.player.posX) < 80 && Math.abs(canvas.player.posY - posY) < 16)
			 			{
			 				state = 1;
			 			}else{
				 			state = 0;
			 			}
			 		}else
			 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 		{
			 			state = 0;
			 		}

		 		}
		 	}

		 	// Acts on the state chosen above: 0 walks 1 px, 1 walks 2 px toward the player, 2
		 	// stays in place and rolls to attack, hold or retreat, and 4 walks 3 px away. State 3
		 	// never reaches this point because the guard at the top of move excludes it.
		 	switch(state)
		 	{
		 		case 0:
		 		// turnTimer-- on a byte needs no cast because the compound operator narrows
		 		// implicitly. The explicit casts in states 1 and 4 do the same for plain
		 		// assignment.
		 		if(facingLeft)
		 		{
		 			posX--;
		 			turnTimer--;
		 		}else{
		 			posX++;
		 			turnTimer++;
		 		}
		 		break;
		 		
		 		case 1:
		 			// Re-aims before stepping, using the player's left edge and idle width. When
		 			// neither test holds, the facing stays as it was.
		 			if(facingLeft)
		 		{
		 			if(flip == 0)
		 			{
			 			if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 			{
			 				facingLeft = true;
			 			}else if(posX < canvas.player.posX)
			 			{
			 				facingLeft = false;
			 			}
		 			}else{
		 				if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
			 			{
			 				facingLeft = true;
			 			}else if(posX < canvas.player.posX)
			 			{
			 				facingLeft = false;
			 			}
		 			}
		 		}else{
		 			if(flip == 0)
		 			{
			 			if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
			 			{
			 				facingLeft = false;
			 			}else if(posX > canvas.player.posX)
			 			{
			 				facingLeft = true;
			 			}
		 			}else{
		 				if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
			 			{
			 				facingLeft = false;
			 			}else if(posX > canvas.player.posX)
			 			{
			 				facingLeft = true;
			 			}
		 			}
		 		}
		 		
		 		if(facingLeft)
		 		{
		 			posX = posX-2;
		 			turnTimer = (byte) (turnTimer-2);
		 		}else{
		 			posX = posX+2;
		 			turnTimer = (byte) (turnTimer+2);
		 		}

		 		// Arrival is measured at the leading edge. Facing left, the enemy's left edge is
		 		// measured against the player's right edge; facing right, its right edge against
		 		// the player's left edge. Example: posX 132 against a right edge of 130 gives 2,
		 		// which is within 5, so state becomes 2.
		 		if(facingLeft)
		 		{
		 			if(Math.abs(posX - (canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])) <= 5)
		 			{
		 				state = 2;
		 			}
		 		}else{
		 			
		 			if(flip == 0)
		 			{
			 			if(Math.abs(posX+canvas.minionFramesEven[frame][2] - canvas.player.posX) <= 5)
			 			{
			 				state = 2;
			 			}
		 			}else{
		 				if(Math.abs(posX+canvas.minionFramesOdd[frame][2] - canvas.player.posX) <= 5)
			 			{
			 				state = 2;
			 			}
		 			}
		 		}
		 		
		 		break;

				case 2:
		 		{
		 			// Turns toward the player's centre, posX + idle width / 2. Example: a player
		 			// at 100 with width 30 has centre 115. An enemy facing left at posX 120 keeps
		 			// facing left; at 110 it turns right.
		 			if(facingLeft)
			 		{
		 				if(flip == 0)
		 				{
			 				if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = true;
				 			}else{
				 				facingLeft = false;
				 			}
		 				}else{
		 					if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = true;
				 			}else{
				 				facingLeft = false;
				 			}
		 				}

			 		}else{
			 			if(flip == 0)
		 				{
				 			if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = false;
				 			}else{
				 				facingLeft = true;
				 			}
			 			}else{
			 				// Unlike the even branch, facingLeft stays false when the right edge
			 				// is not left of the centre and posX is at or left of player.posX.
			 				if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = false;
				 			}else if(posX > canvas.player.posX)
				 			{
				 				facingLeft = true;
				 			}
			 			}
			 		}

			 		if(canvas.random == null)
		 			{
		 				canvas.random = new Random();
		 			}
			 		
			 		// nextInt can be negative, so randomValue%100 lies in -99 to 99. Remainders 21
			 		// to 99, about 40 %, ask for a swing. Remainders 6 to 20, about 7.5 %,
			 		// withdraw a request paintAnim has not yet consumed. Remainders of 5 or less,
			 		// every negative one included, about 53 %, switch to retreat.
			 		int randomValue = canvas.random.nextInt();
			 		if(randomValue%100 > 20)
			 		{
			 			//attack
			 			if(!isAttacking)
			 			{
			 				isAttackPending = true; 
			 			}
			 			
			 		}else if(randomValue%100 > 5)
			 		{
			 			//stay here
			 			if(!isAttacking)
			 			{
			 				isAttackPending = false; 
			 			}
			 		}else
			 		{
			 			//retreat
			 			state = 4;
			 		}
		 		}
		 		break;

		 		case 4:
		 			// Retreat faces away from the player's centre. With the centre at 115, an
		 			// enemy facing left at posX 140 turns right and walks away from the player.
		 			if(facingLeft)
					{
			 			if(flip == 0)
		 				{
				 			if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = false;
				 			}else{
				 				facingLeft = true;
				 			}
			 			}else{
			 				if(posX > canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = false;
				 			}else{
				 				facingLeft = true;
				 			}
			 			}
			 			
					}else{
			 			if(flip == 0)
		 				{
				 			if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = true;
				 			}else{
				 				facingLeft = false;
				 			}
			 			}else{
			 				// As in state 2, the odd branch uses an else-if, so an enemy whose
			 				// right edge reaches the centre while posX is at or left of
			 				// player.posX keeps facing right.
			 				if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX + canvas.player.idleFrames[canvas.player.idleSequence[0]][2]/2)
				 			{
				 				facingLeft = true;
				 			}else if(posX > canvas.player.posX)
				 			{
				 				facingLeft = false;
				 			}
			 			}

					}

					// turnTimer counts retreat steps too, so they count toward the ±80 patrol
					// limit checked at the top of the next tick.
					if(facingLeft)
					{
				 		posX = posX-3;
				 		turnTimer = (byte) (turnTimer-3);
					}else{
				 		posX = posX+3;
				 		turnTimer = (byte) (turnTimer+3);
					}

					retreatTimer++;

					// retreatTimer reaches 11 on the eleventh tick in state 4, so a retreat that
					// nothing interrupts covers 33 px before patrol resumes. The counter is not
					// reset when the facing step replaces state 4, so a later retreat starts
					// partway through its count.
					if(retreatTimer > 10)
					{
						retreatTimer = 0;
						state = 0;
					}
		 		break;

		 		
		 	}
		 	
		 	
		 }
	}
	
	/**
	 * Advances the animation for the current state and, in states 2 and 3, settles swings and hit
	 * reactions. kind picks one of eight near-identical cases whose frame ranges differ. Kinds 0
	 * and 2 walk on rows 0 to 1, swing on 0 to 1 and show 1 when hit. Kind 3 walks on 0 to 2,
	 * swings on 0 to 2 and shows 3. Kinds 1 and 4 to 7 walk on 0 to 2, swing on 3 to 4 and show 5.
	 */
	public void paintAnim()
	{
		if(posX+canvas.cameraX <= canvas.screenWidth && posX+canvas.cameraX > -100 
			&& posY+canvas.cameraY <= canvas.screenHeight+100 && posY+canvas.cameraY >= 0 
			&& !isDead)
		{
			// flip is fixed within each kind case, so only one side of each flip test inside it
			// can run.
			int flip = kind%2;
			switch(kind)
			 {
				case 0:
				 switch(state)
				 {
				 	// Walk ping-pong: from frame 0 going forward, successive calls show 1, 1, 0,
				 	// 0, 1, 1 and so on, because each end is clamped and held for one extra call
				 	// while the direction flips.
				 	case 0:
				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	// The approach animates like the walk; only move's step size differs.
				 	case 1:
				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 2:
				 		// A pending request starts the swing and sets only its first frame on this
				 		// call; damage can land from the next call on.
				 		if(isAttackPending)
				 		{
				 			isAttacking = true;
				 			frame = 0;
				 			isAttackPending = false;
				 		}else{
				 			if(isAttacking)
				 			{
				 				frame++;

				 				// Damage is applied once, while the player's isHit
				 				// flag is clear. The flag is set here and cleared elsewhere, which
				 				// prevents repeated hits from one attack.
				 				if(!canvas.player.isHit)
				 				{
				 					canvas.player.isHit = true;

	 								// Damage is attackPower minus totalPower + 5*speed + totalSpeed. If
	 								// that is 0 or less, the player still loses 1. For example,
	 								// 110 against totalPower 2, speed 1 and totalSpeed 10 takes 93. hitTimer
	 								// receives the amount dealt.
	 								if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
				 					{
				 						canvas.player.healthValue--;
				 						canvas.player.hitTimer = 1;
				 					}else{
				 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
				 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
				 					}

				 				}
				 				
				 				// frame goes 0, then 1, then 2 on the third call, and 2 is reset
				 				// to 0 in that same call, so row 2 is never drawn for a swing.
				 				// After the swing, a roll of 51 to 99 on 0 to 99, about half the
				 				// time, sends the enemy into retreat.
				 				if(frame > 1)
				 				{
				 					frame = 0;
				 					isAttacking = false;
				 					
				 					if(canvas.random == null)
						 			{
						 				canvas.random = new Random();
						 			}
					 				
					 				int randomValue = Math.abs(canvas.random.nextInt())%100;
					 				
					 				if(randomValue > 50)
					 				{ 
					 					state = 4;
					 				}
				 				}

				 			}
				 		}
				 	break;

				 	case 3:
				 		// For this kind the death check runs before the frame and timer updates;
				 		// the other kinds check afterwards. isDead stops paint, move and
				 		// paintAnim, so the reward and onEnemyKilled run once per life. shotPhase 0
				 		// marks the start of the death sequence.
				 		if(hp <= 0)
				 		{
				 			isDead = true;
				 			shotPhase = 0;
				 			canvas.onEnemyKilled(posX, posY);
				 			canvas.player.gauge = canvas.player.gauge + scoreReward;
				 		}
				 		// The hit pose is held on row 1 for two calls, and on the second call the
				 		// enemy decides what to do next.
				 		frame = 1;
				 		stateTimer++;
				 		if(stateTimer > 1)
				 		{
				 			stateTimer = 0;
				 			if(canvas.random == null)
				 			{
				 				canvas.random = new Random();
				 			}
					 		// nextInt()%100 can be negative, so only remainders 21 to 99, about 40
					 		// %, re-engage; the other 60 % or so retreat.
					 		if(canvas.random.nextInt()%100 > 20)
					 		{
					 			// Re-engaging first turns toward the player. A facing-left enemy
					 			// that is not wholly right of the player's idle span flips before
					 			// entering state 2, as does a facing-right enemy that is not
					 			// wholly left of it.
					 			if(facingLeft)
						 		{
						 			if(flip == 0)
			 						{
								 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}

						 		}else{
						 			if(flip == 0)
			 						{
								 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}
								}
					 		}else{
					 			state = 4;
					 		}
				 		}
				 	break;
				 	
				 	// Retreat animates like the walk; move supplies the faster step.
				 	case 4:
				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;
				 }
				 break;

				 // Kind 1 is odd, so these rows index minionFramesOdd.
				 case 1:
				 switch(state)
				 {
				 	case 0:
				 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 1:

				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 2:
				 		if(isAttackPending)
				 		{
				 			isAttacking = true;
				 			// The attack plays frames 3 and 4 and then returns to 0. The hit
				 			// reaction uses frame 5, so minionFramesOdd needs at least 6 rows.
				 			frame = 3;
				 			isAttackPending = false;
				 		}else{
				 			if(isAttacking)
				 			{
				 				frame++;

				 				if(!canvas.player.isHit)
				 				{
				 					canvas.player.isHit = true;
				 					if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
				 					{
				 						canvas.player.healthValue--;
				 						canvas.player.hitTimer = 1;
				 					}else{
				 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
				 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
				 					}

				 				}

				 				// Frames run 3, then 4, then 5 on the third call, and 5 is reset
				 				// to 0 at once, so a swing never shows the hit row 5.
				 				if(frame > 4)
				 				{
				 					frame = 0;
				 					isAttacking = false;			 					
				 					
				 					if(canvas.random == null)
						 			{
						 				canvas.random = new Random();
						 			}
					 				
					 				int randomValue = Math.abs(canvas.random.nextInt())%100;
					 				
					 				if(randomValue > 50)
					 				{ 
					 					state = 4;
					 				}
				 				}

				 			}
				 		}
				 	break;

				 	case 3:
				 		// The frame is set before the decision below reads minionFramesOdd[frame], so
				 		// the width used is that of the hit frame.
				 		frame = 5;
				 		stateTimer++;
				 		if(stateTimer > 1)
				 		{
				 			stateTimer = 0;
				 			if(canvas.random == null)
				 			{
				 				canvas.random = new Random();
				 			}
					 		if(canvas.random.nextInt()%100 > 20)
					 		{
					 			if(facingLeft)
						 		{
						 			if(flip == 0)
			 						{
								 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}

						 		}else{
						 			if(flip == 0)
			 						{
								 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}
								}
					 		}else{
					 			state = 4;
					 		}
				 		}
				 		// Unlike kind 0, the death check here comes after the decision, so on the
				 		// killing call state may already be 2 or 4; isDead then stops all three
				 		// methods regardless.
				 		if(hp <= 0)
				 		{
				 			isDead = true;
				 			shotPhase = 0;
				 			canvas.onEnemyKilled(posX, posY);
				 			canvas.player.gauge = canvas.player.gauge + scoreReward;
				 		}
				 	break;

				 	case 4:
				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;
				 }
				 break;

				 // Kind 2 uses the kind 0 frame ranges on the even table, with the death check
				 // after the decision as in kind 1.
				 case 2:
				 switch(state)
				 {
				 	case 0:
				 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 1:

				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 2:
				 		if(isAttackPending)
				 		{
				 			isAttacking = true;
				 			frame = 0;
				 			isAttackPending = false;
				 		}else{
				 			if(isAttacking)
				 			{
				 				frame++;

				 				if(!canvas.player.isHit)
				 				{
				 					canvas.player.isHit = true;

	 								if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
				 					{
				 						canvas.player.healthValue--;
				 						canvas.player.hitTimer = 1;
				 					}else{
				 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
				 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
				 					}

				 				}
				 				
				 				if(frame > 1)
				 				{
				 					frame = 0;
				 					isAttacking = false;
				 					
				 					if(canvas.random == null)
						 			{
						 				canvas.random = new Random();
						 			}
					 				
					 				int randomValue = Math.abs(canvas.random.nextInt())%100;
					 				
					 				if(randomValue > 50)
					 				{ 
					 					state = 4;
					 				}
				 				}

				 			}
				 		}
				 	break;

				 	case 3:
				 		frame = 1;
				 		stateTimer++;
				 		if(stateTimer > 1)
				 		{
				 			stateTimer = 0;
				 			if(canvas.random == null)
				 			{
				 				canvas.random = new Random();
				 			}
					 		if(canvas.random.nextInt()%100 > 20)
					 		{
					 			if(facingLeft)
						 		{
						 			if(flip == 0)
			 						{
								 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}

						 		}else{
						 			if(flip == 0)
			 						{
								 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}
								}
					 		}else{
					 			state = 4;
					 		}
				 		}
				 		if(hp <= 0)
				 		{
				 			isDead = true;
				 			shotPhase = 0;
				 			canvas.onEnemyKilled(posX, posY);
				 			canvas.player.gauge = canvas.player.gauge + scoreReward;
				 		}
				 	break;

				 	case 4:
				 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 1)
				 			{
				 				frame = 1;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;
				 }
				 break;

				 // Kind 3 is odd but swings on rows 0 to 2 and uses row 3 for its hit pose, so
				 // minionFramesOdd needs at least four rows for it.
				 case 3:
				 switch(state)
				 {
				 	case 0:
				 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 1:
				 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;

				 	case 2:
				 		if(isAttackPending)
				 		{
				 			isAttacking = true;
				 			frame = 0;
				 			isAttackPending = false;
				 		}else{
				 			if(isAttacking)
				 			{
				 				frame++;

				 				if(!canvas.player.isHit)
				 				{
				 					canvas.player.isHit = true;

	 								if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
				 					{
				 						canvas.player.healthValue--;
				 						canvas.player.hitTimer = 1;
				 					}else{
				 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
				 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
				 					}

				 				}
				 				
				 				// Rows 0, 1 and 2 play, and reaching 3 ends the swing in the same
				 				// call.
				 				if(frame > 2)
				 				{
				 					frame = 0;
				 					isAttacking = false;
				 					
				 					if(canvas.random == null)
						 			{
						 				canvas.random = new Random();
						 			}
					 				
					 				int randomValue = Math.abs(canvas.random.nextInt())%100;
					 				
					 				if(randomValue > 50)
					 				{ 
					 					state = 4;
					 				}
				 				}

				 			}
				 		}
				 	break;

				 	case 3:
				 		// Row 3 is the hit pose here, and when facing right the decision below
				 		// reads that row's width.
				 		frame = 3;
				 		stateTimer++;
				 		if(stateTimer > 1)
				 		{
				 			stateTimer = 0;
				 			if(canvas.random == null)
				 			{
				 				canvas.random = new Random();
				 			}
					 		if(canvas.random.nextInt()%100 > 20)
					 		{
					 			if(facingLeft)
						 		{
						 			if(flip == 0)
			 						{
								 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}

						 		}else{
						 			if(flip == 0)
			 						{
								 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}else{
			 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
								 		{
								 			state = 2;
								 		}else{
								 			facingLeft = !facingLeft;
								 			state = 2;
								 		}
			 						}
								}
					 		}else{
					 			state = 4;
					 		}
				 		}
				 		if(hp <= 0)
				 		{
				 			isDead = true;
				 			shotPhase = 0;
				 			canvas.onEnemyKilled(posX, posY);
				 			canvas.player.gauge = canvas.player.gauge + scoreReward;
				 		}
				 	break;

				 	case 4:
				 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
				 	break;
				 }
				 break;

				 // Kind 4 is even, so paint and move index minionFramesEven with frames up to 5
				 // here, which needs at least six rows in that table as well.
				 case 4:
					 switch(state)
					 {
					 	case 0:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 1:
					 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 2:
					 		if(isAttackPending)
					 		{
					 			isAttacking = true;
					 			// The swing starts on row 3, as for kind 1.
					 			frame = 3;
					 			isAttackPending = false;
					 		}else{
					 			if(isAttacking)
					 			{
					 				frame++;

					 				if(!canvas.player.isHit)
					 				{
					 					canvas.player.isHit = true;

	 									if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
					 					{
					 						canvas.player.healthValue--;
					 						canvas.player.hitTimer = 1;
					 					}else{
					 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
					 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
					 					}

					 				}
									
					 				if(frame > 4)
					 				{
					 					frame = 0;
					 					isAttacking = false;
					 					
					 					if(canvas.random == null)
							 			{
							 				canvas.random = new Random();
							 			}
						 				
						 				int randomValue = Math.abs(canvas.random.nextInt())%100;
						 				
						 				if(randomValue > 50)
						 				{ 
						 					state = 4;
						 				}
					 				}

					 			}
					 		}
					 	break;

					 	case 3:
					 		// For this even kind, the facing-right test in the decision below
					 		// reads minionFramesEven[5][2].
					 		frame = 5;
					 		stateTimer++;
					 		if(stateTimer > 1)
					 		{
					 			stateTimer = 0;
					 			if(canvas.random == null)
					 			{
					 				canvas.random = new Random();
					 			}
						 		if(canvas.random.nextInt()%100 > 20)
						 		{
						 			if(facingLeft)
							 		{
							 			if(flip == 0)
				 						{
									 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}

							 		}else{
							 			if(flip == 0)
				 						{
									 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}
									}
						 		}else{
						 			state = 4;
						 		}
					 		}
					 		if(hp <= 0)
					 		{
					 			isDead = true;
					 			shotPhase = 0;
					 			canvas.onEnemyKilled(posX, posY);
					 			canvas.player.gauge = canvas.player.gauge + scoreReward;
					 		}
					 	break;

					 	case 4:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;
					 }
					 break;

					 // Kind 5 is odd and follows the same rows and timing as kind 1.
					 case 5:
					 switch(state)
					 {
					 	case 0:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 1:
					 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 2:
					 		if(isAttackPending)
					 		{
					 			isAttacking = true;
					 			frame = 3;
					 			isAttackPending = false;
					 		}else{
					 			if(isAttacking)
					 			{
					 				frame++;

					 				if(!canvas.player.isHit)
					 				{
					 					canvas.player.isHit = true;

	 									if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
					 					{
					 						canvas.player.healthValue--;
					 						canvas.player.hitTimer = 1;
					 					}else{
					 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
					 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
					 					}

					 				}
									
					 				if(frame > 4)
					 				{
					 					frame = 0;
					 					isAttacking = false;
					 					
					 					if(canvas.random == null)
							 			{
							 				canvas.random = new Random();
							 			}
						 				
						 				int randomValue = Math.abs(canvas.random.nextInt())%100;
						 				
						 				if(randomValue > 50)
						 				{ 
						 					state = 4;
						 				}
					 				}

					 			}
					 		}
					 	break;

					 	case 3:
					 		frame = 5;
					 		stateTimer++;
					 		if(stateTimer > 1)
					 		{
					 			stateTimer = 0;
					 			if(canvas.random == null)
					 			{
					 				canvas.random = new Random();
					 			}
						 		if(canvas.random.nextInt()%100 > 20)
						 		{
						 			if(facingLeft)
							 		{
							 			if(flip == 0)
				 						{
									 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}

							 		}else{
							 			if(flip == 0)
				 						{
									 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}
									}
						 		}else{
						 			state = 4;
						 		}
					 		}
					 		if(hp <= 0)
					 		{
					 			isDead = true;
					 			shotPhase = 0;
					 			canvas.onEnemyKilled(posX, posY);
					 			canvas.player.gauge = canvas.player.gauge + scoreReward;
					 		}
					 	break;

					 	case 4:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;
					 }
					 break;

					 // Kind 6 is even and follows kind 4, again indexing minionFramesEven up to
					 // row 5.
					 case 6:
					 switch(state)
					 {
					 	case 0:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 1:
					 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 2:
					 		if(isAttackPending)
					 		{
					 			isAttacking = true;
					 			frame = 3;
					 			isAttackPending = false;
					 		}else{
					 			if(isAttacking)
					 			{
					 				frame++;

					 				if(!canvas.player.isHit)
					 				{
					 					canvas.player.isHit = true;
					 					
	 									if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
					 					{
					 						canvas.player.healthValue--;
					 						canvas.player.hitTimer = 1;
					 					}else{
					 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
					 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
					 					}

					 				}
									
					 				if(frame > 4)
					 				{
					 					frame = 0;
					 					isAttacking = false;
					 					
					 					if(canvas.random == null)
							 			{
							 				canvas.random = new Random();
							 			}
						 				
						 				int randomValue = Math.abs(canvas.random.nextInt())%100;
						 				
						 				if(randomValue > 50)
						 				{ 
						 					state = 4;
						 				}
					 				}

					 			}
					 		}
					 	break;

					 	case 3:
					 		frame = 5;
					 		stateTimer++;
					 		if(stateTimer > 1)
					 		{
					 			stateTimer = 0;
					 			if(canvas.random == null)
					 			{
					 				canvas.random = new Random();
					 			}
						 		if(canvas.random.nextInt()%100 > 20)
						 		{
						 			if(facingLeft)
							 		{
							 			if(flip == 0)
				 						{
									 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}

							 		}else{
							 			if(flip == 0)
				 						{
									 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}
									}
						 		}else{
						 			state = 4;
						 		}
					 		}
					 		if(hp <= 0)
					 		{
					 			isDead = true;
					 			shotPhase = 0;
					 			canvas.onEnemyKilled(posX, posY);
					 			canvas.player.gauge = canvas.player.gauge + scoreReward;
					 		}
					 	break;

					 	case 4:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;
					 }
					 break;

					 // Kind 7 is odd and follows the same rows and timing as kind 1.
					 case 7:
					 switch(state)
					 {
					 	case 0:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 1:
					 		if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;

					 	case 2:
					 		if(isAttackPending)
					 		{
					 			isAttacking = true;
					 			frame = 3;
					 			isAttackPending = false;
					 		}else{
					 			if(isAttacking)
					 			{
					 				frame++;

					 				if(!canvas.player.isHit)
					 				{
					 					canvas.player.isHit = true;
					 					
	 									if(attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed) <= 0)
					 					{
					 						canvas.player.healthValue--;
					 						canvas.player.hitTimer = 1;
					 					}else{
					 						canvas.player.healthValue = canvas.player.healthValue - (attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed));
					 						canvas.player.hitTimer = attackPower - (canvas.player.totalPower*1 + canvas.player.speed*5 + canvas.player.totalSpeed);
					 					}

					 				}
									
					 				if(frame > 4)
					 				{
					 					frame = 0;
					 					isAttacking = false;
					 					
					 					if(canvas.random == null)
							 			{
							 				canvas.random = new Random();
							 			}
						 				
						 				int randomValue = Math.abs(canvas.random.nextInt())%100;
						 				
						 				if(randomValue > 50)
						 				{ 
						 					state = 4;
						 				}
					 				}

					 			}
					 		}
					 	break;

					 	case 3:
					 		frame = 5;
					 		stateTimer++;
					 		if(stateTimer > 1)
					 		{
					 			stateTimer = 0;
					 			if(canvas.random == null)
					 			{
					 				canvas.random = new Random();
					 			}
						 		if(canvas.random.nextInt()%100 > 20)
						 		{
						 			if(facingLeft)
							 		{
							 			if(flip == 0)
				 						{
									 		if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX > canvas.player.posX+canvas.player.idleFrames[canvas.player.idleSequence[0]][2])
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}

							 		}else{
							 			if(flip == 0)
				 						{
									 		if(posX+canvas.minionFramesEven[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}else{
				 							if(posX+canvas.minionFramesOdd[frame][2] < canvas.player.posX)
									 		{
									 			state = 2;
									 		}else{
									 			facingLeft = !facingLeft;
									 			state = 2;
									 		}
				 						}
									}
						 		}else{
						 			state = 4;
						 		}
					 		}
					 		// This is the last case; a kind above 7 matches none, so it never
					 		// animates, swings or dies through paintAnim.
					 		if(hp <= 0)
					 		{
					 			isDead = true;
					 			shotPhase = 0;
					 			canvas.onEnemyKilled(posX, posY);
					 			canvas.player.gauge = canvas.player.gauge + scoreReward;
					 		}
					 	break;

					 	case 4:
					 	if(!frameReverse)
				 		{
				 			frame++;
				 			if(frame > 2)
				 			{
				 				frame = 2;
				 				frameReverse = true;
				 			}
				 		}else{
				 			frame--;
				 			if(frame < 0)
				 			{
				 				frame = 0;
				 				frameReverse = false;
				 			}
				 		}
					 	break;
					 }
					 break;
 			}
 		}
	}
		
}
