/*
 * Runs a tile-based, ray-cast first-person game on a 132×176 canvas. A background thread ticks a
 * numeric state machine (title, menu, level start, play, results, name entry, death fade),
 * repaints synchronously, then sleeps to pace the frame. Levels are parsed from two-digit ASCII
 * records into a 32×32 tile grid and actor lists. While playing, each tick casts 60 rays for wall
 * heights and texture columns, collects actors standing on scanned tiles, projects and depth-sorts
 * them, and paint composites walls, sprites, weapon and HUD. keyPressed and keyReleased only
 * record the key and its timing, and the thread's handlers act on it. Most state is static and
 * shared by the thread, paint and other classes, so initGame must run first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas
{
	/**
	 * Each slice covers two of the view's 120 pixel columns, so screen column j belongs to slice j
	 * * 60 / 120, and castRay runs once per slice with a one-degree step.
	 */
	private static final int VSLICES = 60;								//number of vertical wall slices

	/**
	 * Reused within a frame: the loop first stores the frame's start time here and later
	 * overwrites it with the milliseconds left to sleep.
	 */
	public static long frameTime = 0L;									//start time of the current frame
	public Sitanel owner; 		//main midlet
	public MenuScreen screens;	//main menu
	/**
	 * Flipped on every unpaused play tick; buildWallSlice uses it to swap certain textures on
	 * alternate ticks.
	 */
	public static boolean blinkPhase;
	/**
	 * Projection distance for a 60-pixel half view and a 30-degree half field of view, 60 * cos30
	 * / sin30, about 103; the Trig scale cancels in the ratio. A wall at distance d is drawn
	 * viewDistance * 64 / d pixels tall.
	 */
	public final int viewDistance = 60 * Trig.cos(30) / Trig.sin(30);
	//per weapon: x, y at rest, of the second pose, of the first swing frame and of the swing mark
	public static final byte[] weaponOffsets = new byte[]{
		76, 85, 84, 79, 40, 77, 40, 56,
		76, 85, 84, 79, 40, 77, 40, 56,
		76, 85, 84, 79, 40, 77, 40, 56,
		76, 85, 84, 79, 40, 77, 40, 56,
		52, 85, 52, 83, 52, 85, 52, 83
	};
	/**
	 * Letters for name entry, with '_' as the 27th and last entry; charIndex points into this
	 * array and wraps at both ends.
	 */
	public static final char[] alphabet = new char[]{
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '_'
	};
	public Image[] images;
	/**
	 * The non-play screens count it 0 to 9 and draw prompts only while it is 4 or less, so prompts
	 * blink on half the ticks.
	 */
	public static int animFrame = 0;	//10 frames
	public int[][] tilePixels;	//wall texture pixels
	public static int[][] iconPixels;
	public static int[][][] actorPixels;
	public static Sprite[] actors;
	public byte actorCount = 0;
	/**
	 * Up to 8 actor indices added by the ray cast, -1 for an empty slot; movePlayer reads it for
	 * collisions.
	 */
	public static int[] visibleIndices;
	/**
	 * The live entries of visibleIndices packed to the front and ordered far to near, with -1 in
	 * the trailing slots.
	 */
	public int[] sortedIndices;
	public byte visibleCount = 0;
	public static byte tickCounter = 0;
	public static boolean shaking = false;
	public static byte shakeStep = 0;
	public byte offsetX = 0;
	public byte offsetY = 0;
	public static boolean showMap = false;
	public static byte walkStep = 0;
	public static boolean attacking = false;
	public static byte attackStep = 0;
	public static byte attackOffset = 0;
	public static int fadeTimer = 0;
	public static boolean running = true;
	/**
	 * Screen state run by the loop: 0 title, 1 menu, 3 level start, 4 play, 5 level beaten, 6
	 * results, 7 results closing, 8 name entry, 9 and 10 hand over to a menu page, 11 death fade.
	 * State 2 only stamps the frame time.
	 */
	public static byte state = 0;
	/**
	 * Records which screen the menu key left from: 4, 3, 6 or 8.
	 */
	public static byte nextState = 1;
	public static byte level = 1;
	public static byte maxLevel = 1;
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static byte difficulty = 0;
	/**
	 * Cursor into the current level's map block. readMapInt and readMapByte advance it, and
	 * startLevel resets it to 0 before parsing.
	 */
	public static int readPosition = 0;				//read position in the map data
	/**
	 * One row per level 1 to 9, written when that level is beaten. Slot 0 holds health, 1 armor, 2
	 * to 5 flags for weapons 0 to 3, 7 the ammo of weapon 4 (-1 while it is locked) and 8 the
	 * selected weapon.
	 */
	public static byte[][] savedLevels = new byte[9][9];
	public static int[] levelScores = new int[9];
	public static int[] highScores = new int[5];
	/**
	 * Five names of six chars, in the same order as highScores.
	 */
	public static char[][] highScoreNames = new char[5][6];
	public static int pickupIcon = 0;
	public static byte pickupIconStep = 0;
	public static boolean poisoned = false;
	public static byte poisonCount = 0;
	public static boolean doubleDamage = false;
	public static byte doubleDamageCount = 0;
	public static boolean enemiesHold = false;
	public static byte enemiesHoldCount = 0;
	public static long levelStartTime = 0;
	public static long elapsedTime = 0;
	public static byte enemyCount = 0;
	public static byte kills = 0;
	public static byte secretCount = 0;
	public static byte secretsFound = 0;
	public static int levelScore = 0;
	public static boolean paused = false;
	public static boolean visible = true;
	public static char[] nameChars = new char[]{'_', '_', '_', '_', '_', '_'};
	public static int nameIndex = 0;
	public static int charIndex = indexOfChar('_');
	public static boolean sliding = false;
	public static boolean turningAbout = false;
	public static byte turnAboutStep = 0;
	public static boolean walkingOn = false;
	public static long keyPressTime = 0L, keyReleaseTime = 0L, lastKeyPressTime = 0L;
	public static int lastKey, previousKey;
	public static boolean keyDown;
	public static boolean doubleTap = false;
	public static int playerX = 96;
	public static int playerY = 96;
	public static int playerAngle = 0;
	public static short[] wallHeights = new short[VSLICES];
	public static byte[] wallIds = new byte[VSLICES];
	public static byte[] wallColumns = new byte[VSLICES];
	/**
	 * 32 by 32 grid indexed as y * 32 + x. 0 is floor and a digit 1 to 9 is a wall id that selects
	 * wallTypes[id].
	 */
	public static byte[] mapTiles;
	/**
	 * Per tile: -1 free, -2 wall, minus the type given to blockTile, or a non-negative actor index
	 * that queueActor looks up.
	 */
	public static byte[] tileActors;
	public static byte[] tilePickups;
	/**
	 * -1 until a ray passes the tile, then a copy of mapTiles for that tile; paintMinimap draws
	 * only tiles that are no longer -1.
	 */
	public static byte[] seenTiles;
	/**
	 * Texture number plus one for each map wall id, filled from index 1 by loadWallTypes.
	 */
	public static byte[] wallTypes;
	public static int wallTypeCount = 0;
	/**
	 * Extra milliseconds added to each play frame's sleep; resetLevel sets it back to 0.
	 */
	public static int sleepBonus = 0;
	public static byte turnCounter = 0;			//player turn counter for acceleration
	public static byte stateTimer = 0;
	public static byte movePhase = 0;
	public static int doorDirection = 0;
	public static byte scrollOffset = 1;
	public byte facingTile = 0;
	/**
	 * Tables filled from s.cfg by loadConfig; enemyHealth holds three values per actor type, one
	 * per difficulty.
	 */
	public static byte[] enemyHealth, enemyBlows, killScores, weaponDamage, pickupAmounts, pickupScores;
	public static boolean redBorder;
	public static boolean[] weaponUnlocked = new boolean[5];
	public static boolean keyOwned[] = new boolean[4];
	public static int weapon = 0;
	/**
	 * addHealth and addArmor cap health and armor at 33, which is also the full width in pixels of
	 * their HUD bars.
	 */
	public static byte health = 25;
	public static byte armor = 0;
	public static int score = 0;
	public static byte ammo = 0;


	/**
	 * Only switches the canvas to full screen; all loading waits for initGame.
	 */
	public GameScreen(final Sitanel midlet)
	{
		super.setFullScreenMode(true);
		owner = midlet;
	}

	/**
	 * Loads images, textures and config, seeds the random generator and starts the thread that
	 * runs the game until running is cleared. Loading failures are printed and stop the rest of
	 * the setup, so the thread is not started.
	 */
	public final void initGame()
	{ 
		try 
		{
			images = new Image[51];
			loadImages(owner, "/image.all", images);
			loadTiles();
			screens = new MenuScreen(this);
			// Slot 0 is always set, so a door whose facingTile is 0 opens without any key pickup,
			// and weapon 0 is always available.
			keyOwned[0] = true;
			weaponUnlocked[0] = true;

			//config
			enemyHealth = new byte[18];
			enemyBlows = new byte[72];
			killScores = new byte[18];
			weaponDamage = new byte[5];
			pickupAmounts = new byte[6];
			pickupScores = new byte[(4 * 5)]; 
			
			// Must follow the allocations above, since loadConfig fills each table by its length.
			loadConfig();
			
			Trig.seed = new Date().getTime();
			// Applies the same XOR and 48-bit mask that java.util.Random applies to a seed.
			Trig.seed = (Trig.seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
			
			final Thread screenLoop;
				
			screenLoop = new Thread()
					{
						public final void run()
						{
							// One pass per tick: act on the state, repaint and wait for paint to
							// finish, then sleep. While visible is false the pass only sleeps one
							// second; showNotify or a move key sets it again.
							while (running) 
							{ 
								if (visible)
								{
									// Catches the canvas being covered even when hideNotify did
									// not run.
									if (!isShown() && visible)
									{
										visible = false;
										Audio.stopMusic();
									}

										if (state == 0)					//title screen
										{
											frameTime = System.currentTimeMillis();

											// Any key sets stateTimer to 60, so the next tick
											// leaves the splash; without a key the splash takes 61
											// ticks.
											if (lastKey != 0)
												forceStateTimeout();

											if (stateTimer == 60)
											{
												stateTimer = 0;
												state = 1;	//after splash screen goto main menu
												Audio.playMusic(0);
												// keyPressed(0) clears lastKey, so the key that
												// ended the splash is not handled again by the menu.
												keyPressed(0);
											}
											else
												stateTimer++;
										}
										else if (state == 1)			//menu
										{
											frameTime = System.currentTimeMillis();

											if (lastKey != 0)
												screens.handleKeyPress();
 										}
										else if (state == 2)
										{
											frameTime = System.currentTimeMillis();
										}
										else if (state == 3)			//level start screen
										{
											frameTime = System.currentTimeMillis();

											if (lastKey != 0)
												handleStartKeys();

											animFrame++;
											if (animFrame >= 10)
												animFrame = 0;

											// startLevel makes 13 showLoadingFrame calls starting
											// from stateTimer 0, so 13 here means loading has just
											// finished. One more call moves it to 14, which
											// switches paintLoading from the bar to the scroll.
											// scrollOffset then climbs by 2 from 1 to its resting
											// value 55 in 27 ticks.
											if (stateTimer == 13)
												showLoadingFrame();
											else
											{
												if (scrollOffset <= 54)
													scrollOffset += 2;
											}
										}
										else if (state == 6)			//level result screen
										{
											frameTime = System.currentTimeMillis();

											if (lastKey != 0)
												handleLevelKeys();

											animFrame++;
											if (animFrame >= 10)
												animFrame = 0;

											// Same scroll-in as the start screen; handleLevelKeys
											// waits until scrollOffset reaches 55.
											if (scrollOffset <= 54)
												scrollOffset += 2;
										}
										else if (state == 8)		//high score name entry
										{
											frameTime = System.currentTimeMillis();

											if (lastKey != 0)
												handleNameKeys();

											animFrame++;
											if (animFrame >= 10)
												animFrame = 0;
										}
										else if (state == 7)		//closing the result screen, then next level
										{
											frameTime = System.currentTimeMillis();

											if (lastKey != 0)
												handleResultKeys();

											// Scrolls back by 2 per tick. Once it is below 3 the
											// next level loads, with state set to 3 first so the
											// load draws the start screen.
											if (scrollOffset >= 3)
												scrollOffset -= 2;
											else
											{
												state = 3;
												level++;
												startLevel(level);
											}
										}
										else if (state == 5)		//level has been beaten
										{
											frameTime = System.currentTimeMillis();
											// Measured from the moment handleStartKeys left the
											// start screen.
											elapsedTime = System.currentTimeMillis() - levelStartTime;

												// savedLevels has rows only for levels 1 to 9, so
												// beating level 10 saves nothing.
												if (level != 10)
													saveLevelProgress();
												else
													kills++;
											levelScore = score - levelScore;							//score - score at the moment level started

											// Reaching a new level enables its menu entry;
											// maxLevel only grows.
											if (level + 1 > maxLevel) 
											{
												maxLevel = (byte) (level + 1);

												if (maxLevel == 2)
													MenuScreen.level2Item.enabled = true;
												if (maxLevel == 3)
													MenuScreen.level3Item.enabled = true;
												if (maxLevel == 4)
													MenuScreen.level4Item.enabled = true;
												if (maxLevel == 5)
													MenuScreen.level5Item.enabled = true;
												if (maxLevel == 6)
													MenuScreen.level6Item.enabled = true;
												if (maxLevel == 7)
													MenuScreen.level7Item.enabled = true;
												if (maxLevel == 8)
													MenuScreen.level8Item.enabled = true;
												if (maxLevel == 9)
													MenuScreen.level9Item.enabled = true;
												if (maxLevel == 10)
													MenuScreen.level10Item.enabled = true;
											}

												Audio.playMusic(3); 
												state = 6;
										}
										else if (state == 9)
										{
											// Game over: the level data is dropped and the menu
											// opens on its try-again page.
											resetLevel();
											screens.currentMenu = screens.tryAgainMenu;
											state = 1;
											Audio.playMusic(0);
										}
										else if (state == 10)
										{
											screens.currentMenu = screens.endingMenu;
											state = 1;
										}
										else if (state == 11)		//death fade
										{
											frameTime = System.currentTimeMillis();
											// Twenty ticks of fade, during which paintPlayfield
											// covers the view because fadeTimer is non-zero; then
											// state 9.
											if(fadeTimer >= 20)
											{
												keyPressed(0);
												state = 9;
											}
											else fadeTimer++;
										}
										else if (state == 4)		//playing level
										{
											frameTime = System.currentTimeMillis();

											if(!paused)
											{
	 											// While sliding through a door, keys, effect timers
	 											// and actor ticks stop and only the door sequence
	 											// advances.
	 											if (!sliding)
												{
												if (lastKey != 0) 
													handleMoveKeys();

												blinkPhase = !blinkPhase;

												// Five ticks: offsets (-1,0), (1,-1), (-1,-1),
												// (1,1), then both back to 0. offsetX and offsetY
												// shift the walls and sprites when drawn.
												if (shaking)	//screen shake
												{
														if (shakeStep == 0) 
														{
															offsetX = -1;
															shakeStep++;
														}
														else if (shakeStep == 1) 
														{
															offsetX = 1;
															offsetY = -1;
															shakeStep++;
														}
														else if (shakeStep == 2) 
														{
															offsetX = -1;
															shakeStep++;
														}
														else if (shakeStep == 3) 
														{
															offsetX = 1;
															offsetY = 1;
															shakeStep++;
														}
														else if (shakeStep == 4) 
														{
															offsetX = 0;
															offsetY = 0;
															shaking = false;
														}
												}

												if (walkingOn)
												{
													advanceWalkFrame();
													movePlayer(0);
												}
												// Six steps of 30 degrees make a half turn.
												if (turningAbout)
												{
													playerAngle += 30;
													turnAboutStep++;
													if (turnAboutStep == 6)
													{
														turningAbout = false;
														turnAboutStep = 0;
													}
												}
												//pickup icon timer
												if(pickupIcon != 0)
												{
													pickupIconStep++;
													if(pickupIconStep == 12)
													{
														pickupIcon = 0;
														pickupIconStep = 0;
													}
												}

												//power-up timers
												if(poisoned)
												{
													++poisonCount;

													switch(poisonCount)
													{
													case 20: case 40: case 60: case 80:
														takeDamage(2);
														break;
													case 100:		
														poisoned = false;		
														poisonCount = 0;
														break;
													default:
														break;
													}
												}
												// Double damage and enemy hold each run for 100 play
												// ticks after being set.
												if(doubleDamage)
												{
													++doubleDamageCount;
													if(doubleDamageCount == 100)
													{
														doubleDamage = false;
														doubleDamageCount = 0;
													}
												}
												if(enemiesHold)
												{
													++enemiesHoldCount;
													if(enemiesHoldCount == 100)
													{
														enemiesHold = false;
														enemiesHoldCount = 0;
													}
												}

												//attack animation
												if(attacking)
												{
													switch(weapon)
													{
														// Weapon 4 spends ammo. With one shot left, a short
														// 4-step attack spends it at step 2. With more,
														// steps 3 to 8 add 4 to attackOffset, steps 13 to 18
														// take it back, and the shot is spent at step 19;
														// after step 8 the offset is 24.
														case 4:
															if(ammo == 1)
															{
																switch(attackStep)
																{
																case 0:
																	walkStep = 3;
																	attackStep++;
																	engageNearestActor(false);
																	break;
																case 1:
																	attackStep++;
																	break;
																case 2:
																	attackStep++;
																	ammo--;
																	break;
																case 3:
																	attackOffset = 0;
																	attackStep = 0;
																	attacking = false;
																	// Clearing a fire key that is still in lastKey stops
																	// it from starting the next attack, so each attack
																	// needs a new press.
																	if (lastKey == KEY_NUM5 || lastKey == -26)
																		keyPressed(0);
																	break;
																}
															}
															else if(ammo != 0)
															{
																switch(attackStep)
																{
																case 0:
																	walkStep = 3;
																	attackStep++;
																	engageNearestActor(false);
																	break;
																case 1:
																	attackStep++;
																	break;
																case 2:
																	attackStep++;
																	break;
																case 3: case 4: case 5: case 6: case 7: case 8:
																	attackStep++;
																	attackOffset += 4;
																	break;
																case 9: case 10: case 11: case 12:
																	attackStep++;
																	break;
																case 13: case 14: case 15: case 16: case 17: case 18:
																	attackStep++;
																	attackOffset -= 4;
																	break;
																case 19:
																	attackOffset = 0;
																	attackStep = 0;
																	attacking = false;
																	ammo--;
																	if (lastKey == KEY_NUM5 || lastKey == -26)
																		keyPressed(0);
																	break;
																}
															}
															else if(ammo == 0)
															{
																attackOffset = 0;
																attackStep = 0;
																attacking = false;
																if (lastKey == KEY_NUM5 || lastKey == -26)
																	keyPressed(0);
															}
															break;
														// Other weapons: a normal blow hits at step 1 and
														// ends after step 3. A heavy blow starts at step 4,
														// set by keyReleased after fire was held a second,
														// hits at step 6 and ends at 9.
														default:
															switch(attackStep)
															{
															case 0:
																walkStep = 3;
																attackStep++;
																break;
															case 1:
																attackStep++;
																engageNearestActor(false);
																break;
															case 2:
																attackStep++;
																break;
															case 3:
																attackStep = 0;
																attacking = false;
																if (lastKey == KEY_NUM5 || lastKey == -26)
																	keyPressed(0);
																break;
															case 4: case 5:
																attackStep++;
																break;
															case 6:			//heavy attack hit
																attackStep++;
																engageNearestActor(true);
																break;
															case 7: case 8:
																attackStep++;
																break;
															case 9:
																attackStep = 0;
																attacking = false;
																break;
															}
															break;	
													}
												}

														// Ray casting comes first because it refreshes
														// wallHeights and adds newly seen actors to
														// visibleIndices, both read by projectActors. Actors
														// tick on every second play tick.
														computeWallHeights();
														projectActors();
														if (tickCounter >= 1)
														{
															tickCounter = 0;
															tickVisibleActors();
														}
														else
															tickCounter++;
													}
												else										//sliding through a door
												{
													// movePhase 0 and 1 only count. At 2 the visible
													// list is emptied and the player is placed two tiles
													// past the door, on the side doorDirection records.
													// Phases 3 and 4 end the sequence. paintPlayfield
													// blacks out the view in phases 1 to 3, so the jump
													// is not seen.
													if(movePhase == 2)
													{
														for(int h = 0; h < 8; h++)
														{
															if(visibleIndices[h] != -1)
															{
																actors[visibleIndices[h]].onScreen = false;
																actors[visibleIndices[h]].queued = false;
																visibleIndices[h] = -1;
															}
														}
														visibleCount = 0;

														switch(doorDirection)
														{
														case 0:
															// Example: doorDirection 0 (door found on the left)
															// with the player in tile column 5 gives x = 3 * 64
															// + 24 = 216, and y is centred in its tile row.
															playerX = ((playerX >> 6) - 2) * 64 + 24;
															playerY = ((playerY >> 6) * 64) + 32;
															break;
														case 1:
															playerX = ((playerX >> 6) + 2) * 64 + 24;
															playerY = ((playerY >> 6) * 64) + 32;
															break;
														case 2:
															playerX = ((playerX >> 6) * 64) + 32;
															playerY = ((playerY >> 6) - 2) * 64 + 24;
															break;
														case 3:
															playerX = ((playerX >> 6) * 64) + 32;
															playerY = ((playerY >> 6) + 2) * 64 + 24;
															break;
														}

														computeWallHeights();
														projectActors();
														movePhase++;
													}
													else
													{
														if(movePhase == 4)
														{
															sliding = false;
															movePhase = 0;
														}
														else
															movePhase++;
													}
												}
											}
											else
												handlePauseKeys();
									}

											// serviceRepaints blocks until paint has run, so the
											// frame is drawn before the frame time is measured.
											repaint();
											serviceRepaints();
  
											// Play frames aim at 90 ms plus sleepBonus and other
											// screens at 10 ms; a frame that ran over skips this
											// sleep. Example: 30 ms of work leaves 60 ms plus the
											// bonus. The 10 ms sleep after it applies to every
											// frame.
											if(state == 4)
											{
												frameTime = 90 - (System.currentTimeMillis() - frameTime);

												if(frameTime > 0)
													try {
														Thread.sleep(frameTime + sleepBonus);
													}
													catch (Exception e) { e.printStackTrace(); }
											}
											else
											{
												frameTime = 10 - (System.currentTimeMillis() - frameTime);

												if(frameTime > 0)
													try {
														Thread.sleep(frameTime);
													}
													catch (Exception e) { e.printStackTrace(); }
											}

											try 
										{
											Thread.sleep(10);
										} 
											catch (Exception e) 
										{
											e.printStackTrace();
										} 
									}	
									else 
									{
										try 
										{
											Thread.sleep(1000);
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								}
						}
					};
				screenLoop.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("Screen.init()");
			}
	}

	/**
	 * Copies image slots 0 to 13 into 64×64 wall textures, slots 14 to 19 into 12 frames of 22×36
	 * per actor type cut side by side from a strip, and slot 20 into 25 icons of 22×12. It then
	 * drops slots 0 to 19. Slot 20 stays because the HUD draws icons straight from it through clip
	 * windows. Must run after loadImages.
	 */
	public final void loadTiles()	//convert images to pixel arrays
	{
		tilePixels = new int[14][64 * 64];
		actorPixels = new int[6][12][22 * 36];
		iconPixels = new int[25][22 * 12];

		for(int c = 0; c < 14; c++)
			images[c].getRGB(tilePixels[c], 0, 64, 0, 0, 64, 64);

		for (int h = 0; h <= 13; h++)
			images[h] = null;

		for (int a = 0; a < 6; a++)
		{
			for (int b = 0; b < 12; b++)
			{
				images[14 + a].getRGB(actorPixels[a][b], 0, 22, b * 22, 0, 22, 36);
			}
		}

		for (int h = 14; h <= 19; h++)
			images[h] = null;

		for (int c = 0; c < 25; c++)		
			images[20].getRGB(iconPixels[c], 0, 22, c * 22, 0, 22, 12);

		for (int h = 0; h < 20; h++)
			images[h] = null;

	}

	/**
	 * Reads the six tables in a fixed order as two-digit numbers with no separators: 18 + 72 + 18
	 * + 5 + 6 + 20 = 139 numbers, 278 bytes. The relative name resolves against this class's
	 * package. A bad pair leaves that entry 0 and reading goes on.
	 */
	public final void loadConfig()
	{
		final InputStream is = this.getClass().getResourceAsStream("s.cfg");
		final DataInputStream dis = new DataInputStream(is);

		try
		{
			for (int c = 0; c < enemyHealth.length; c++)
				enemyHealth[c] = (byte) readConfigInt(dis);

			for(int d = 0; d < enemyBlows.length; d++)
				enemyBlows[d] = (byte) readConfigInt(dis);

			for (int e = 0; e < killScores.length; e++)
				killScores[e] = (byte) readConfigInt(dis);

			for (int f = 0; f < weaponDamage.length; f++)
				weaponDamage[f] = (byte) readConfigInt(dis);

			for (int g = 0; g < pickupAmounts.length; g++)
				pickupAmounts[g] = (byte) readConfigInt(dis);

			for (int h = 0; h < pickupScores.length; h++)
				pickupScores[h] = (byte) readConfigInt(dis);

			dis.close(); 

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Screen.loadConf()");
		}

		return;
	}

	/**
	 * Builds level l from section l - 1 of /m.all in fresh per-level arrays. The read order is the
	 * file format: 1024 one-digit tiles, wall types, one skipped list, a second list read and
	 * discarded, blocked tiles, the actor total, items, enemies, then player x, y and angle.
	 * showLoadingFrame runs between steps, 13 times, to draw the growing bar.
	 */
	final public void startLevel(final int l) 
	{
		final byte[] memBlock;

		resetLevel();

		level = (byte) l;

		Audio.stopMusic();

		// Levels above 1 restore the row saved when the previous level was beaten; level 1 starts
		// the carried stats afresh.
		if(l > 1)
			restoreLevelProgress(l);
		else if(l == 1)
		{							//first level
			health = 25;
			armor = 0;
			score = 0;
			ammo = 0;

			for(int h = 1; h < 4; h++)
				keyOwned[h] = false;

			for(int h = 1; h < 5; h++)
				weaponUnlocked[h] = false;

			weapon = 0;
		}

		enemyCount = 0;
		kills = 0;
		secretCount = 0;
		secretsFound = 0;
		paused = false;
		stateTimer = 0;

		memBlock = readMapSection(owner, "/m.all", l - 1);
		readPosition = 0;
		mapTiles = new byte[16 * 64];
		tileActors = new byte[16 * 64];
		tilePickups = new byte[16 * 64];
		seenTiles = new byte[16 * 64];
		visibleIndices = new int[8];
		sortedIndices = new int[8];
		wallTypes = new byte[20];

		showLoadingFrame();

		for(int i = 0; i < 16 * 64; i++)
		{
			mapTiles[i] = readMapByte(memBlock);
		}

		showLoadingFrame();

		for(int h = 0; h < 16 * 64; h++)
		{
			// Every tile starts free (-1) in both the actor and pickup layers. Walls get -2, which
			// queueActor skips and which makes facingTile negative in movePlayer.
			tileActors[h] = -1;
			tilePickups[h] = -1;
			if (mapTiles[h] != 0)	//blocked by wall
			{
				tileActors[h] = -2;
				tilePickups[h] = -2;
			}
		}

		showLoadingFrame();

		for(int i = 0; i < seenTiles.length; i++)
			seenTiles[i] = -1;

		showLoadingFrame();

		for(int h = 0; h < visibleIndices.length; h++)
		{
			visibleIndices[h] = -1;
			sortedIndices[h] = -1;
		}

		showLoadingFrame();

		loadWallTypes(memBlock);

		showLoadingFrame();

		skipMapSection(memBlock);

		showLoadingFrame();

		// A count, then that many two-digit values, read only to move readPosition past them.
		int a = readMapInt(memBlock);
		for(int i = 1; i <= a; i++)
			readMapInt(memBlock);

		showLoadingFrame();

		a = readMapInt(memBlock);
		// Each record is x, y and type; see blockTile.
		for(int i = 1; i <= a; i++)
			blockTile(readMapInt(memBlock), readMapInt(memBlock), readMapInt(memBlock));

		showLoadingFrame();

		// The array is sized from the file's total, and items and enemies both fill it through
		// actorCount, so the total must cover both lists.
		a = readMapInt(memBlock);		//total actors
		actors = new Sprite[a];

		showLoadingFrame();

		a = readMapInt(memBlock);
		for(int i = 1; i <= a; i++)
			spawnItem(readMapInt(memBlock), readMapInt(memBlock), readMapInt(memBlock));

		showLoadingFrame();

		a = readMapInt(memBlock);
		enemyCount = (byte) a;

		for(int i = 1; i <= a; i++)
			spawnActor(readMapInt(memBlock), readMapInt(memBlock), readMapInt(memBlock));

		showLoadingFrame();

		// Tile coordinates become the tile's centre. The angle is stored in 15-degree units, so 06
		// gives 90.
		playerX = readMapInt(memBlock) * 64 + 32;
		playerY = readMapInt(memBlock) * 64 + 32;
		playerAngle = readMapInt(memBlock) * 15;

		showLoadingFrame();

		// A first cast fills wallHeights and the visible actors before the first frame.
		computeWallHeights();
		projectActors();
	}

	/**
	 * Entries go to wallTypes[1..count], so map digit k finds its texture at wallTypes[k].
	 * buildWallSlice reads wallTypes[id + 1] with id = tile - 1, which is the same slot. The array
	 * has 20 slots.
	 */
	public final void loadWallTypes(final byte[] map) {
		int count = readMapInt(map);
		try {
			for (int h = 0; h < count; h++) {
				final int wallType = readMapInt(map);
				wallTypes[wallTypeCount + 1] = (byte) wallType;
				wallTypeCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Screen.loadWallGfx()");
		}
	}

	/**
	 * Moves readPosition past a counted list of two-digit values without keeping them.
	 */
	public final void skipMapSection(final byte[] map) {
		int count = readMapInt(map);
		try {
			for (int h = 1; h <= count; h++) {
				readMapInt(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("");
		}
	}

	/**
	 * Drops the per-level arrays and clears running effects and timers. keyOwned[0] and the
	 * carried stats (health, armor, ammo, weapons, score) are left alone.
	 */
	public final void resetLevel() 
	{
		mapTiles = null;
		tileActors = null;
		tilePickups = null;
		seenTiles = null;
		wallTypes = null;
		wallTypeCount = 0;

		actors = null;
		actorCount = 0;

		visibleIndices = null;
		sortedIndices = null;
		visibleCount = 0;
		tickCounter = 0;
		shaking = false;
		shakeStep = 0;
		offsetX = 0;
		offsetY = 0;
		sliding = false;
		facingTile = 0;

		attacking = false;
		turnCounter = 0;
		turningAbout = false;
		walkingOn = false;
		pickupIcon = 0;
		poisoned = false;
		poisonCount = 0;
		doubleDamage = false;
		doubleDamageCount = 0;
		enemiesHold = false;
		enemiesHoldCount = 0;
		showMap = false;
		stateTimer = 0;
		sleepBonus = 0;
		fadeTimer = 0;
		redBorder = false;

		for (int c = 1; c < 4; c++) 
		{
			keyOwned[c] = false;
		}
	}

	/**
	 * Draws a frame at once, so progress shows while startLevel runs on the game thread. The
	 * stateTimer count is what paintLoading turns into the bar length.
	 */
	public final void showLoadingFrame() {
		repaint();
		serviceRepaints();
		stateTimer++;
	}

	/**
	 * Example: bytes '4' and '2' give 42; Integer.valueOf also accepts a form such as "-5". On a
	 * read or parse failure it prints and returns 0.
	 */
	public final int readConfigInt(final DataInputStream dis) {	//reads a two-digit decimal number
		int value = 0;
		char c1, c2;
		String digits = "";

		try
		{
			c1 = (char) dis.readByte(); digits += c1; c2 = (char) dis.readByte(); digits += c2;
			value = Integer.valueOf(digits).intValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Screen.read()");
		}

		return value;
	}

	/**
	 * Consumes two characters at readPosition. It has no catch, so a non-digit pair or the end of
	 * the block throws to the caller.
	 */
	public final int readMapInt(final byte[] m) {	//reads a two-digit decimal number
		int value = 0;
		char c;
		String digits = "";

		c = (char) m[readPosition]; digits += c; readPosition++; c = (char) m[readPosition]; digits += c; readPosition++;
		value = Integer.valueOf(digits).intValue();
		return value;
	}

	/**
	 * One character parsed as a byte, so '7' gives 7; a non-digit prints and yields 0.
	 */
	public final byte readMapByte(final byte[] m)	//reads a single decimal digit
	{
		byte value = 0;
		char c;
		String digits = "";

		try
		{
			c = (char) m[readPosition]; readPosition++;
			digits = c + digits;
			value = Byte.parseByte(digits);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Screen.readMap()");
		}
		return value;
	}

	/**
	 * Places an enemy at its tile's centre with health from enemyHealth[(type - 1) * 3 + column],
	 * where the column is the difficulty and any difficulty of 2 or more uses the third. Example:
	 * type 2 on difficulty 1 reads entry 4. The new Sprite takes actorCount as its index.
	 */
	public final void spawnActor(final int x, final int y, final int actorType) 
	{ 
		Sprite p;

		if(difficulty == 0)
			p = new Sprite(actorCount, (x * 64) + 32, (y * 64) + 32, actorType, enemyHealth[(actorType - 1) * 3], true);
		else if(difficulty == 1)
			p = new Sprite(actorCount, (x * 64) + 32, (y * 64) + 32, actorType, enemyHealth[(actorType - 1) * 3 + 1], true);
		else
			p = new Sprite(actorCount, (x * 64) + 32, (y * 64) + 32, actorType, enemyHealth[(actorType - 1) * 3 + 2], true); 

		actors[actorCount] = p;
		actorCount++;

		return;
	}

	/**
	 * Type 21 items count as secrets for the results screen. Items are non-blocking and start with
	 * 0 health.
	 */
	public final void spawnItem(final int x, final int y, final int actorType)
	{ 
		if(actorType == 21) secretCount++;

		Sprite p = new Sprite(actorCount, (x * 64) + 32, (y * 64) + 32, actorType, 0, false);

		actors[actorCount] = p;
		actorCount++;

		return;
	}

	/**
	 * Stores the type negated, so movePlayer's facingTile works out as type - 10. Type 10 gives 0,
	 * opened by the always-held key 0; 11 to 13 need keys 1 to 3; 99 gives 89, the level exit.
	 */
	public final void blockTile(final int x, final int y, final int tileType)
	{ 
		tileActors[(y * 32) + x] = (byte) -tileType;

		return;
	}
	
	/**
	 * Returns a width-pixel-wide block for a run of columns that starts at screen column slice,
	 * textured from the 64×64 tilePixels. Only even rows and columns are sampled, and each sample
	 * fills a 2×2 block. Type 1 marks a wall at least as tall as the 92-row view, for which only
	 * its middle 92 rows are produced.
	 */
	public final int[] buildWallSlice(final int wall, final int column, final int height, final int width, final int slice, final byte type)	
	{												//wall: wall index, height: slice height, width: slice width, slice: first screen column
		int[] pixels;
		int sliceIndex;
		int colour;

		int texture = wallTypes[wall + 1] - 1;

		// On alternate ticks textures 0, 4 and 8 show as 2, 7 and 9, which animates those walls.
		if (blinkPhase)
		{
			switch (texture)
			{
				case 0: texture = 2;
				break;
				case 4: texture = 7;
				break;
				case 8: texture = 9;
				break;
			}
		}

		if (type == 1)	//slice clipped to full view height
		{
			pixels = new int[92 * width];

			for(int i = 0; i < 92; i += 2)
			{
				for(int j = 0; j < width; j += 2)
				{
					// Each pixel pair looks up its own slice, so one merged run can still carry
					// different texture columns.
					sliceIndex = ((j + slice) * VSLICES) / 120;
					short wallHeight = wallHeights[sliceIndex];
					// Clamped so the hidden-row offset below cannot go negative.
					if(wallHeight < 92) wallHeight = 92;

					// Skips the (wallHeight - 92) / 2 rows that lie above the view. Example:
					// height 184 skips 46, so row 0 samples texture row 46 * 64 / 184 = 16 and the
					// view shows texture rows 16 to 47.
					colour = tilePixels[texture][(i + ((wallHeight - 92) >> 1)) * 64 / wallHeight * 64 + wallColumns[sliceIndex]];

					pixels[i * width + j] = colour;
					pixels[(i + 1) * width + j] = colour;
					pixels[i * width + j + 1] = colour;
					pixels[(i + 1) * width + j + 1] = colour;
				}
			}

			return pixels;
		}

		pixels = new int[height * width];

		for(int i = 0; i < height; i += 2) // rows
		{
			for(int j = 0; j < width; j += 2)
			{
				sliceIndex = ((j + slice) * VSLICES) / 120;
				// Texture row is i * 64 / height; at height 40, row 20 samples texture row 32.
				colour = tilePixels[texture][i * 64 / height * 64 + wallColumns[sliceIndex]];

				pixels[i * width + j] = colour;
				pixels[(i + 1) * width + j] = colour;
				pixels[i * width + j + 1] = colour;
				pixels[(i + 1) * width + j + 1] = colour;
			}
		}

		return pixels;
	}

	//scale an image array, filling it from all four corners
	public final int[] scaleImage (final int[] cell, int width, int height, int targetWidth, int targetHeight, int openRows) {

		//width, height: the cell's size; targetWidth, targetHeight: the size it is scaled to
		//openRows is the number of top rows whose bottom counterpart stays empty

		int[] scaled = new int[targetWidth * targetHeight];
		// Nearest-neighbour scaling: target row and column sample source row row * height /
		// targetHeight and column column * width / targetWidth. Each pass writes four positions,
		// one from each corner, so only half the rows and columns are looped. An odd target size
		// would leave the middle row or column empty, which projectActors avoids by rounding sizes
		// to even.
		for (int row = 0; row < (targetHeight >> 1); row++)	//rows
		{
			for (int column = 0; column < (targetWidth >> 1); column++)
			{
				scaled[row * targetWidth + column] = cell[row * height / targetHeight * width + column * width / targetWidth];
				scaled[row * targetWidth + (targetWidth - column - 1)] = cell[row * height / targetHeight * width + (targetWidth - column - 1) * width / targetWidth];
				// Bottom rows are written only from row openRows on, so the last openRows rows
				// stay transparent. paintActors passes how far the sprite reaches below the view's
				// bottom edge at row 121: screenBottom 131 leaves the bottom 10 rows empty. Zero
				// or less writes every row.
				if (row >= openRows) {
					scaled[(targetHeight - row - 1) * targetWidth + column] = cell[(targetHeight - row - 1) * height / targetHeight * width + column * width / targetWidth];
					scaled[(targetHeight - row - 1) * targetWidth + (targetWidth - column - 1)] = cell[(targetHeight - row - 1) * height / targetHeight * width + (targetWidth - column - 1) * width / targetWidth];
				}
			}
		}

		return scaled;
	}

	/**
	 * Casts one ray per slice, starting at playerAngle - 30 and turning one degree each time. Each
	 * distance is multiplied by the cosine of the ray's offset from the view direction, which
	 * removes the fish-eye bend, then turned into a height of viewDistance * 64 / distance.
	 * Example: a corrected distance of 128 gives 103 * 64 / 128 = 51, stored as 50. castRay also
	 * fills wallIds, wallColumns, seenTiles and the visible actor list.
	 */
	public final void computeWallHeights()
	{
		int angle = (playerAngle - 30);		//start angle
		short corrected = 0;
		for (int slice = 0; slice < (VSLICES); slice++)
		{
			corrected = (short) ((castRay(angle, slice) * Trig.cos(angle - playerAngle)) >> 20);	//corrected distance

			if (corrected != 0) 
			{
				wallHeights[slice] = (short) (Math.abs((viewDistance << 6) / corrected));
			}
			else wallHeights[slice] = 92;

			// Rounds down to an even height because walls are drawn in 2×2 pixel blocks.
			wallHeights[slice] = (short)(wallHeights[slice] >> 1);
			wallHeights[slice] = (short)(wallHeights[slice] << 1);
			angle++;
		}

		// When slices 28 and 31 agree, the two centre slices are set to match them.
		if(wallHeights[28] == wallHeights[31])
		{
			wallHeights[29] = wallHeights[28];
			wallHeights[30] = wallHeights[31];
		}

		return;
	}

	//casts a ray and returns the wall distance; index -1 only measures
	public final int castRay(int angle, final int index) 
	{
		int cos;
		int tileX = (playerX >> 6);
		int tileY = (playerY >> 6);
		int fracX = ((playerX - (tileX << 6)) << 10);
		int fracY = ((playerY - (tileY << 6)) << 10);
		int columnStep, rowsCrossed, y, rowStep, tile, sin;

		// Brings the angle into 0..359 with a single correction.
		if (angle < 0)
			angle += 360;
		else 
			if (angle >= 360) angle -= 360;

		sin = Trig.sin(angle) >> 10;
		cos = Trig.cos(angle) >> 10;

		// A zero sine or cosine would divide by zero below, so 1 stands in for a ray that is
		// almost aligned with an axis.
		if(sin == 0) sin = 1;
		if(cos == 0) cos = 1;

		rowStep = sin > 0?1: -1;			//row step direction
		columnStep = cos > 0?1: -1;		//column step direction

		// Starting y is where the ray reaches the right or left edge of the player's tile; 65536 -
		// fracX is the distance to the right edge.
		if(columnStep > 0)
			y = fracY + ((65536 - fracX) * sin / cos);
		else
			y = fracY - (fracX * sin / cos);

		do 
		{
			// Splits y into whole rows crossed and a remainder in 0..65535. Java division
			// truncates toward zero, hence the extra -1 for negatives: y = -10000 gives
			// rowsCrossed -1 and y = 55536.
			if(y >= 65536)
			{
				rowsCrossed = y / 65536;
				y = y % 65536;
			}
			else if(y < 0)
			{
				rowsCrossed = (y / 65536) - 1;
				y = (y % 65536) + 65536;
			}
			else rowsCrossed = 0;

			// i = 0 is the current tile. rowsCrossed always has the sign of rowStep, since y moves
			// by columnStep * sin / cos, so the bound is never negative.
			for(int i = 0; i <= (rowsCrossed * rowStep); i++)	//rows crossed in this column
			{	
				tile = (tileY + (i * rowStep)) * 32 + tileX;
				seenTiles[tile] = mapTiles[tile];

				if(mapTiles[tile] != 0)
				{
					// Gap in y from the player to the face being hit: the tile's top edge when
					// moving toward larger y, its bottom edge otherwise. Dividing by the sine
					// gives the length along the ray.
					int x = Math.abs((((tileY + (i * rowStep)) + (rowStep > 0?0:1))* 65536) - (playerY << 10));
					if(index == -1)
						return Math.abs(x / sin);

		 			wallIds[index] = (byte) (mapTiles[tile]-1);
					if (rowStep > 0)
						{		
							// The texture column comes from the x position where the ray meets the
							// face, wrapped to 0..63 and flipped by direction.
							wallColumns[index] = (byte) (Math.abs(63 - (((fracX + ((x * cos) / sin)) >> 10) % 64)) % 64);
						}
					else
						{
							wallColumns[index] = (byte) (63 - Math.abs(63 - (((fracX - ((x * cos) / sin)) >> 10) % 64)) % 64);
						}

					return Math.abs(x / sin);
				}

				queueActor(tile);
			}
			// Moves into the next column at the row reached, then tests that tile for a hit on a
			// vertical face.
			tileY += rowsCrossed;
			tileX += columnStep;
				tile = tileY * 32 + tileX;
				seenTiles[tile] = mapTiles[tile];

				if(mapTiles[tile] != 0)
				{
				// Gap in x to the column's left edge when moving right or its right edge when
				// moving left, divided by the cosine for the ray length. The texture column is y's
				// position within the tile in pixels, flipped when moving left.
				int x = Math.abs(((tileX + (columnStep > 0?0:1)) * 65536) - (playerX << 10));
				if(index == -1)
				return Math.abs(x / cos);

					wallIds[index] = (byte) (mapTiles[tile]-1);

					if (columnStep > 0)
					{
						wallColumns[index] = (byte) (Math.abs(y >> 10) % 64);
					}
					else
					{
						wallColumns[index] = (byte) (Math.abs(63 - (y >> 10)) % 64);
					}
										
					return Math.abs(x / cos);
			}
			else
				queueActor(tile);

			// Adds one column's worth of slope to y.
			y += (columnStep * 65536 * sin) / cos;
		}
		while (true);
	}


	/**
	 * Prefers the actor layer and falls back to the pickup layer when the actor entry is negative.
	 * The queued flag keeps an actor from being added twice.
	 */
	public final void queueActor(int map)	//queue the actor standing on a scanned tile
	{
		byte item;

		if((item = tileActors[map]) <= -1 && (item = tilePickups[map]) <= -1)
			return;

		if(actors[item].queued != true)
		{
			visibleIndices[visibleCount] = item;
			visibleCount++;
			actors[item].queued = true;
		}
	}

	/**
	 * Turns each active queued actor into screen terms. Its offset from the player is rotated by
	 * -playerAngle into forward and side parts, the larger in size is taken as its distance, and
	 * the bottom row, size and left x follow from it. It is hidden when too close (bottom past
	 * 204), too far to either side, or when the wall at either edge reaches lower on screen than
	 * the sprite, which means the wall is nearer. Ends by sorting by depth.
	 */
	public final void projectActors() 
	{ 
		int spriteAngle, spriteDistance, spriteSide, wallBottom;

		for(int i = 0; i < 8; i++)
		{
			if(visibleIndices[i] != -1)
			{
				Sprite sprite = actors[visibleIndices[i]];

				if(sprite.active)
				{
					sprite.onScreen = true;
					
					int dx = sprite.posX - playerX;
					int dy = sprite.posY - playerY;

					int sin = Trig.sin(- playerAngle);
					int cos = Trig.cos(- playerAngle);
				
					spriteDistance = ((dx * cos) - (dy * sin)) >> 20;
					spriteSide = ((dx * sin) + (dy * cos)) >> 20;
				
					// Zero is bumped to 1 so atan2 and the divisions below never get a zero
					// argument.
					if(spriteDistance == 0) spriteDistance = 1;
					if(spriteSide == 0) spriteSide = 1;
				
					spriteAngle = Geometry.wrap(Geometry.atan2(spriteSide, spriteDistance) + Geometry.toUnits(180), Geometry.fullTurn);
					spriteAngle = Geometry.toAngle(spriteAngle);

					sprite.angle = (short) spriteAngle;

					if (Math.abs(spriteDistance) >= Math.abs(spriteSide))
					{
						sprite.distance = spriteDistance;
						// Matches the wall formula: a wall of height h ends at 29 + (92 - h) / 2 +
						// h = 75 + h / 2, and the sprite bottom lands at 77 + h / 2.
						sprite.screenBottom = ((96 + Math.abs((viewDistance << 6) / Math.abs(spriteDistance))) >> 1) + 29;
					}
					else
					{
						sprite.distance = spriteSide;
						sprite.screenBottom = ((96 + Math.abs((viewDistance << 6) / Math.abs(spriteSide))) >> 1) + 29;
					}

					if(sprite.screenBottom <= 204)
					{
						if(sprite.blocking)
						{
							// Blocking actors are 4/3 of (bottom - 74) tall and half as wide;
							// pickups are 2/5 as tall and 1.75 times as wide. Example: bottom 104
							// gives a 40×20 actor or a 12×20 pickup, 21 rounded down to even.
							sprite.screenHeight = ((sprite.screenBottom - 74) * 4) / 3;
							sprite.screenWidth = sprite.screenHeight >> 1;
						}
						else
						{
							sprite.screenHeight = ((sprite.screenBottom - 74) * 2) / 5;
							sprite.screenWidth = (sprite.screenHeight * 175) / 100;
						}

						sprite.screenHeight = sprite.screenHeight >> 1;
						sprite.screenHeight = sprite.screenHeight << 1;
						sprite.screenWidth = sprite.screenWidth >> 1;
						sprite.screenWidth = sprite.screenWidth << 1;
					}
					else sprite.onScreen = false;

					// 120 pixels span 60 degrees, so each degree moves the sprite 2 pixels.
					sprite.screenX = 72 + ((spriteAngle * 120) / 60) - (sprite.screenWidth >> 1);
					if(sprite.screenX < -(80) || sprite.screenX > 180) sprite.onScreen = false;

					// The sprite's left edge, less the view's 6-pixel margin, converted to a slice
					// and clamped to 0..59, gives the wall to compare against.
					wallBottom = sprite.screenX - 6;
					if((wallBottom = (wallBottom * VSLICES) / 120) < 0)  wallBottom = 0;
					else if(wallBottom > VSLICES - 1) wallBottom = VSLICES - 1;						

					wallBottom = (((92 - wallHeights[wallBottom]) >> 1) + 29) + wallHeights[wallBottom];

					if(sprite.screenBottom < wallBottom)
						sprite.onScreen = false; //left edge hidden behind a wall

					if(sprite.onScreen) 
					{
						wallBottom = sprite.screenX + sprite.screenWidth - 6; 
						if((wallBottom = (wallBottom * VSLICES) / 120) < 0)  wallBottom = 0;
						else if(wallBottom > VSLICES - 1) wallBottom = VSLICES - 1;

						wallBottom = (((92 - wallHeights[wallBottom]) >> 1) + 29) + wallHeights[wallBottom];

						if(sprite.screenBottom < wallBottom)
							sprite.onScreen = false; //right edge hidden behind a wall
					}
				}
			}
		}

		sortActorsByDepth();
		return;
	}

	/**
	 * Same rotation as projectActors, returning the larger component with its sign; movePlayer
	 * takes its absolute value for collisions.
	 */
	public final int actorDistance(Sprite sprite)
	{
		int spriteDistance, spriteSide;
				
		int dx = sprite.posX - playerX;										
		int dy = sprite.posY - playerY;
				
		int sin = Trig.sin(- playerAngle);
		int cos = Trig.cos(- playerAngle);

		spriteDistance = ((dx * cos) - (dy * sin)) >> 20;
		spriteSide = ((dx * sin) + (dy * cos)) >> 20;

		if (Math.abs(spriteDistance) >= Math.abs(spriteSide))
			return spriteDistance;
		else
			return spriteSide;
	}

	/**
	 * Packs live entries to the front, then bubble sorts them by falling distance, so paintActors
	 * draws far actors first and nearer ones over them. engageNearestActor walks the result from
	 * the end to find the nearest. Distance is compared with its sign.
	 */
	public final void sortActorsByDepth() //far actors first
	{
		for (int i = 0; i < 8; i++) { sortedIndices[i] = -1; }

		//remove -1 from array and compact array
		int empty = 0;

		for (int i = 0; i < 8; i++){
			if (visibleIndices[i] != -1) { sortedIndices[i - empty] = visibleIndices[i]; }
			else { empty++; }
		}

		// Slot 1 is -1 exactly when fewer than two entries were packed, and then there is nothing
		// to sort.
		if (sortedIndices[1] == -1) return;

		int swaps;

		do
		{
			swaps = 0;

			for (int i = 1; i < (8 - empty); i++)
			{
				if (actors[sortedIndices[i - 1]].distance < actors[sortedIndices[i]].distance)
				{
					final int temp = sortedIndices[i];
					sortedIndices[i] = sortedIndices[i - 1];
					sortedIndices[i - 1] = temp;
					swaps = 1;
				}
			}
		}
		while (swaps != 0);


		return;
	}

	public final void tickVisibleActors()
	{
		for(int i = 0; i < 8; i++)
		{
			if(visibleIndices[i] != -1)
				Sprite.tick(actors[visibleIndices[i]]);
		}
	}

	/**
	 * Draws the play view in layers: background, walls, sprites, locked-door icon, door blackout,
	 * weapon, pickup and effect icons, ammo, keys, score, pause text, fade, hit border, then the
	 * health and armor bars. showMap replaces all of it with paintMinimap. Icons come from the
	 * strip in images[20]: the clip opens a 22×12 window and the strip is shifted so the wanted
	 * icon sits in it.
	 */
	public final void paintPlayfield(final Graphics g)
	{
		try {
			if (!showMap)
			{
				g.setClip(0, 0, 132, 176);
				g.drawImage(images[26], 0, 0, Graphics.TOP | Graphics.LEFT);

				g.setClip(6, 29, 120, 92);
				paintWalls(g);
				paintActors(g);

				if (facingTile > 0)
				{
					// Shows icon 16 + facingTile of the strip while the player is beside a door
					// whose key is missing; the strip moves 22 pixels left per icon.
					if (!keyOwned[facingTile])
					{		
						g.setClip(55, 38, 22, 12);
						g.drawImage(images[20], 55 - (16 + facingTile) * 22, 38, Graphics.TOP | Graphics.LEFT);
						g.setClip(6, 29, 120, 92);
					}
				}

				if (sliding)
				{
					g.setColor(0);
					// Phases 1 to 3 of the door sequence black out the view, hiding the jump past
					// the door.
					switch (movePhase)
					{
						case 1: case 2: case 3:
						g.fillRect(6, 29, 120, 92);
						break;
					}
				}

				if(attacking)
				{
					// Uses the same step numbers as the loop's attack sequence, choosing between
					// images[30 + 2 * weapon] and images[31 + 2 * weapon] and the positions at
					// weaponOffsets[weapon * 8 + k].
					switch(weapon)
					{
					case 4:
						switch(attackStep)
						{
						case 1: case 2: case 3:
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 2], weaponOffsets[weapon * 8 + 3], Graphics.TOP | Graphics.LEFT);
							break;
						case 4: case 5:	case 6: case 7: case 8: case 9:
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 0], weaponOffsets[weapon * 8 + 1] + attackOffset, Graphics.TOP | Graphics.LEFT);
							break;
						case 14: case 15: case 16: case 17: case 18: case 19:
							g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0], weaponOffsets[weapon * 8 + 1] + attackOffset, Graphics.TOP | Graphics.LEFT);
							break;
						}

						break;
					default:
						switch(attackStep)
						{
							case 1:
								g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 4],weaponOffsets[weapon * 8 + 5], Graphics.TOP | Graphics.LEFT);
								g.drawImage(images[42],weaponOffsets[weapon * 8 + 6],weaponOffsets[weapon * 8 + 7], Graphics.TOP | Graphics.LEFT);
								break;
							case 2:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 2],weaponOffsets[weapon * 8 + 3], Graphics.TOP | Graphics.LEFT);
								break;
							case 3:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0],weaponOffsets[weapon * 8 + 1], Graphics.TOP | Graphics.LEFT);
								break;
							case 4: case 5:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 5,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
								g.drawImage(images[40],21,86, Graphics.TOP | Graphics.LEFT);
								break;
							case 6: case 7:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 10,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
								g.drawImage(images[41],21,71, Graphics.TOP | Graphics.LEFT);
								break;
							case 8:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 10,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
								g.drawImage(images[40],18,88, Graphics.TOP | Graphics.LEFT);
								break;
							case 9:
								g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 5,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
								g.drawImage(images[40],15,96, Graphics.TOP | Graphics.LEFT);
								break;
						}
						break;
					}
				}	
				else
				{
					// walkStep cycles 0 to 5 and moves the weapon by up to 2 pixels each way;
					// weapon 4 with no ammo uses its second image.
					switch(walkStep)	//weapon bobbing while walking
					{
					case 0:
						if(weapon == 4 && ammo == 0)
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 2] + 2,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
						else
							g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 2,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
						break;
					case 1: case 5:
						if(weapon == 4 && ammo == 0)
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 2] + 2,weaponOffsets[weapon * 8 + 1] + 2 + 0, Graphics.TOP | Graphics.LEFT);
						else
							g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 2,weaponOffsets[weapon * 8 + 1] + 2 + 0, Graphics.TOP | Graphics.LEFT);
						break;
					case 2: case 4:
						if(weapon == 4 && ammo == 0)
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 2] + 0,weaponOffsets[weapon * 8 + 1] + 2 + 0, Graphics.TOP | Graphics.LEFT);
						else
							g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 0,weaponOffsets[weapon * 8 + 1] + 2 + 0, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						if(weapon == 4 && ammo == 0)
							g.drawImage(images[31 + weapon * 2],weaponOffsets[weapon * 8 + 2] + 0,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
						else
							g.drawImage(images[30 + weapon * 2],weaponOffsets[weapon * 8 + 0] + 0,weaponOffsets[weapon * 8 + 1] + 0, Graphics.TOP | Graphics.LEFT);
						break;
					}
				}

				if(pickupIcon != 0)
				{
					g.drawImage(images[43],53, 88, Graphics.TOP | Graphics.LEFT);

					g.setClip(55, 91, 22, 12);
					// Example: pickupIcon 3 puts the strip at x 11, so its third icon fills the
					// window at 55.
					g.drawImage(images[20], 55 - ((pickupIcon - 1) * 22), 91, Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, 132, 176);
				}

				if(poisoned && (poisonCount % 2 == 0))
				{
					g.setClip(5, 33, 22, 12);
					// The strip at -171 brings the icon that starts 176 pixels in, icon 8 counting
					// from 0, into the window at x 5.
					g.drawImage(images[20], -171, 33, Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, 132, 176);
				}
				if(doubleDamage && (doubleDamageCount % 2 == 0))
				{
					g.setClip(5, 48, 22, 12);
					g.drawImage(images[20], -105, 48, Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, 132, 176);
				}
				if(enemiesHold && (enemiesHoldCount % 2 == 0))
				{
					g.setClip(5, 63, 22, 12);
					g.drawImage(images[20], -127, 63, Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, 132, 176);
				}

				if(weapon == 4)
				{
					// One line per shot, 3 pixels apart, up to 8 from addAmmo's cap.
					for(int j = 0; j < ammo; j++)
					{
						g.setColor(255, 255, 255);
						g.drawLine(8 + j*3, 111, 8 + j*3, 121);
					}
				}
				for (int c = 1; c < 4; c++) 
				{
					if (keyOwned[c])
					{		
						g.setClip(2 + (c - 1) * 19, 151, 22, 12);
						g.drawImage(images[20], -374 + -(c * 3) + 2, 151, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, 132, 176);
				}

				String zeros = "";

				//pad the score with leading zeros
				if(score <= 9)	{
					zeros += "00000";
				} else

					if(score <= 99)	{
						zeros += "0000";
					} else

						if(score <= 999) {
							zeros += "000";
						} else

							if(score <= 9999) {
								zeros += "00";
							} else

								if(score <= 99999) {
									zeros += "0";
								}

				TextRenderer.draw(zeros + Integer.toString(score), 132 - (TextRenderer.measure(zeros + Integer.toString(score), 3, -1)), 152, 3, -1 , g);

				if (paused)
				{
					TextRenderer.draw(TextRenderer.lines[55][0], (132 - TextRenderer.measure(TextRenderer.lines[55][0], 0, 0)) / 2, 69, 2, 0, g);
				}
				if(fadeTimer != 0)
				{
					g.setClip(6, 29, 120, 92);
					// 46 strips two rows apart cover the 92-row view.
					for(int h = 0; h < 46; h++)
					{
						g.drawImage(images[50], 6, 29 +(h * 2), Graphics.TOP | Graphics.LEFT);
					}
				}
			
				if(redBorder)
				{
					g.setClip(0, 0, 132, 176);
					g.setColor(255, 0, 0);
					g.fillRect(4,29,2,92);
					g.fillRect(126,29,2,92);
					g.fillRect(4,27,124,2);
					g.fillRect(4,121,124,2);
					// Cleared once drawn, so each takeHit shows the border for one frame.
					redBorder = false;
				}

				// The clip width equals health, so one pixel of the bar image shows per point; the
				// armor bar grows leftward from x 129.
				g.setClip(3, 130, health, 5);
				g.drawImage(images[28], 3, 130, Graphics.TOP | Graphics.LEFT);

				g.setClip(129 - armor, 130, armor, 5);
				g.drawImage(images[29], 96, 130, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				paintMinimap(g);

				if(paused)
				{
					g.setClip(0, 0, 120, 92);
					g.setColor(255, 255, 255);
					TextRenderer.draw(TextRenderer.lines[55][0], (132 - TextRenderer.measure(TextRenderer.lines[55][0], 0, 0)) / 2, 82, 2, 0, g);
				}
			}
		} 
		catch (Exception ex) { 
			ex.printStackTrace();
			System.out.println ("Screen.paint()"); 
		} 
	} 

	/**
	 * Draws the 32×32 grid as 4×4 cells from y 24, showing only tiles a ray has passed: floor
	 * light, walls black, and orange where a blocked tile of type 10 or more has a wall texture
	 * entry of 10 or more. The player is a 2×2 dot plus one mark toward the heading. Every
	 * multiple of 15 from 0 to 345 has a case; other angles get the dot alone.
	 */
	public final void paintMinimap(final Graphics g) {
		int mapY = playerY >> 6, mapX = playerX >> 6;

		g.setColor(0);
		g.fillRect(0, 0, 132, 176);

		g.setClip(0, 0, 132, 176);
		g.drawImage(images[27], 0, 24, Graphics.TOP | Graphics.LEFT);

		//map
		for (int i = 0; i < 32; i++)
		{
			for (int j = 0; j < 32; j++)
			{
				if (seenTiles[(i * 32) + (j)] == 0) //floor
				{
					g.setColor(224, 219, 207);
					g.fillRect(j*4 + 0, i*4 + 24, 4, 4);
				}
				else if (seenTiles[(i * 32) + (j)] > 0) //wall
				{
					g.setColor(0, 0, 0);
					g.fillRect(j*4 + 0, i*4 + 24, 4, 4);

					if ((tileActors[(i * 32) + (j)] <= -10) && wallTypes[mapTiles[(i * 32) + (j)]] >= 10)
					{
						g.setColor(255, 152, 0);
						g.fillRect(j*4 + 0, i*4 + 24, 4, 4);
					}
				}
			}
		}

		//player
		g.setColor(32, 63, 253);
		g.fillRect((mapX*4 + 1 + 0), (mapY*4 + 1 + 24), 2, 2);

		switch (playerAngle){

		case 270:
			g.fillRect((mapX*4 + 1 + 0), (mapY*4 + 0 + 24), 2, 1);
			break;
		case 285: case 300:
			g.fillRect((mapX*4 + 2 + 0), (mapY*4 + 0 + 24), 1, 1);
			break;
		case 315:
			g.fillRect((mapX*4 + 3 + 0), (mapY*4 + 0 + 24), 1, 1);
			break;
		case 330: case 345:
			g.fillRect((mapX*4 + 3 + 0), (mapY*4 + 1 + 24), 1, 1);
			break;
		case 0:
			g.fillRect((mapX*4 + 3 + 0), (mapY*4 + 1 + 24), 1, 2);
			break;
		case 15: case 30:
			g.fillRect((mapX*4 + 3 + 0), (mapY*4 + 2 + 24), 1, 1);
			break;
		case 45:
			g.fillRect((mapX*4 + 3 + 0), (mapY*4 + 3 + 24), 1, 1);
			break;
		case 60: case 75:
			g.fillRect((mapX*4 + 2 + 0), (mapY*4 + 3 + 24), 1, 1);
			break;
		case 90:
			g.fillRect((mapX*4 + 1 + 0), (mapY*4 + 3 + 24), 2, 1);
			break;
		case 105: case 120: 
			g.fillRect((mapX*4 + 1 + 0), (mapY*4 + 3 + 24), 1, 1);
			break;
		case 135:
			g.fillRect((mapX*4 + 0 + 0), (mapY*4 + 3 + 24), 1, 1);
			break;
		case 150: case 165:
			g.fillRect((mapX*4 + 0 + 0), (mapY*4 + 2 + 24), 1, 1);
			break;
		case 180:
			g.fillRect((mapX*4 + 0 + 0), (mapY*4 + 1 + 24), 1, 2);
			break;
		case 195: case 210:
			g.fillRect((mapX*4 + 0), (mapY*4 + 1 + 24), 1, 1);
			break;
		case 225:
			g.fillRect((mapX*4 + 0), (mapY*4 + 0 + 24), 1, 1);
			break;
		case 240: case 255:
			g.fillRect((mapX*4 + 1 + 0), (mapY*4 + 0 + 24), 1, 1);
			break;
		}	

	}

	/**
	 * Builds the 120×92 wall layer in one ARGB buffer and draws it at the view origin plus the
	 * shake offset. Neighbouring slices with the same wall id and height, or with heights all at
	 * least 92, are merged so buildWallSlice runs once per run; j == 118 forces the last run out.
	 * Pixels left at 0 come out fully transparent from createRGBImage with alpha, so the
	 * background shows above and below the walls.
	 */
	public final void paintWalls(final Graphics g)	 {
		int[] sliceData = new int[120 * 92];
		int height = wallHeights[0];
		int texID = wallIds[0];
		int sliceWidth = 2;
		boolean clipped = false;			//slice taller than the view

		for (int j = 0; j < 120; j+=2)	//merge neighbouring columns of equal height and texture
		{
			int sliceIndex = (j * VSLICES) / 120;

			if (height >= 92) { clipped = true; }

			if ((((Math.abs(wallHeights[sliceIndex] - height) == 0) && clipped == false) || (clipped && wallHeights[sliceIndex] >= 92))
					&& wallIds[sliceIndex] == texID && j != 118)
			{
				sliceWidth += 2;
			}
			else
			{
				if (clipped)
				{
					int[] slice = buildWallSlice(texID, wallColumns[sliceIndex], height, sliceWidth, j - sliceWidth + 2, (byte)1);
					copySlice(sliceData, slice, sliceWidth, 92, (j - sliceWidth + 2), 0);
				}
				else
				{
					int[] slice = buildWallSlice(texID, wallColumns[sliceIndex], height, sliceWidth, j - sliceWidth + 2, (byte)0);
					// Shorter walls are centred vertically: height 40 starts at row (92 - 40) / 2
					// = 26.
					copySlice(sliceData, slice, sliceWidth, height, (j - sliceWidth + 2), (92 - height) >> 1);
				}

				height = wallHeights[sliceIndex];
				texID = wallIds[sliceIndex];
				sliceWidth = 2;
				clipped = false;
			}
		}

		Image i = Image.createRGBImage(sliceData, 120, 92, true);

		g.drawImage(i, 6 + offsetX, 29 + offsetY, Graphics.TOP | Graphics.LEFT);


		return;
	}

	/**
	 * Copies a width × height block into the 120-pixel-wide buffer at (x, y); both arrays are
	 * row-major.
	 */
	public final void copySlice(final int[] target, final int[] source, final int width, final int height, final int x, final int y)
	{
		for(int i = 0; i < width; i++){
			for(int j = 0; j < height; j++){
					target[((y * 120) + x + j * 120) + i]  = source[j * width + i];
				}
			}
	}

	/**
	 * Draws sortedIndices in order, far to near. Each actor frame or pickup icon is scaled to its
	 * projected size on every frame and placed so its bottom sits on screenBottom, shifted by the
	 * shake offsets.
	 */
	public final void paintActors(final Graphics g) 
	{
		int width, height, yOff;

		for(int i = 0; i < 8; i++)
		{
			if(sortedIndices[i] != -1)
			if(actors[sortedIndices[i]].onScreen)
			{
				Sprite sprite = actors[sortedIndices[i]];
	
				width = sprite.screenWidth;
				height = sprite.screenHeight;

				yOff = sprite.screenBottom - 121;

				if (sprite.blocking)
					g.drawImage(Image.createRGBImage(scaleImage(actorPixels[sprite.type - 1][sprite.frame], 22, 36, width, height, yOff), width, height, true), sprite.screenX + offsetX, sprite.screenBottom + offsetY - height+0, Graphics.TOP | Graphics.LEFT); 
				else if (width >= 1 && height >= 1)
					g.drawImage(Image.createRGBImage(scaleImage(iconPixels[sprite.type - 1], 22, 12, width, height, yOff), width, height, true), sprite.screenX + offsetX, sprite.screenBottom + offsetY - height+0, Graphics.TOP | Graphics.LEFT);
			}
		}
		return;
	}

	/**
	 * Ignored while a shake is running, so repeated calls do not restart it.
	 */
	public final static void startShake()	//shake the screen and vibrate
	{
		if (!shaking) 
		{
			shaking = true;
			shakeStep = 0;
			Audio.vibrate(150);
		}

		return;
	}

	/**
	 * Acts on lastKey once per play tick. Turning speeds up with turnCounter, which keyPressed
	 * resets: 5, 5, 5, 10, 10, 15, 15, then 20 per tick, so eight ticks of holding turn 85
	 * degrees. A double-tapped up starts walking on and a double-tapped down starts a half turn.
	 * Toggle keys (map, weapon) call keyReleased(0) so they act once per press.
	 */
	public final void handleMoveKeys()
	{
		if (!visible) visible = true;

		switch(lastKey)
		{
		case -62: case KEY_NUM6: // right
			switch(turnCounter)
			{
			case 0: case 1: case 2:
				playerAngle += 5;
				turnCounter++;
				break;
			case 3: case 4:
				playerAngle += 10;
				turnCounter++;
				break;
			case 5: case 6:
				playerAngle += 15;
				turnCounter++;
				break;
			default:
				playerAngle += 20;
				break;
			}
			
			if (playerAngle >= 360) playerAngle -= 360;
			break;
		case -61: case KEY_NUM4: // left
			switch(turnCounter)
			{
			case 0: case 1: case 2:
				playerAngle -= 5;
				turnCounter++;
				break;
			case 3: case 4:
				playerAngle -= 10;
				turnCounter++;
				break;
			case 5: case 6:
				playerAngle -= 15;
				turnCounter++;
				break;
			default:
				playerAngle -= 20;
				break;
			}
			
			if(playerAngle < 0) playerAngle += 360;
			break; 
		case -60: case KEY_NUM8: // down
			advanceWalkFrame();
			if (doubleTap)
			{
				if (!turningAbout)
				{
					turningAbout = true;
				}
				break;
			}
			else
			{
				walkingOn = false;
				movePlayer(-180);
				break;
			}
		case -59: case KEY_NUM2: // up
			advanceWalkFrame();
			if (doubleTap)
			{
				walkingOn = true;
				break;
			}
			else
			{
				walkingOn = false;
				movePlayer(0);

				break;
			}
		case -26: case KEY_NUM5: 				//fire
			walkingOn = false;
			if (!attacking)
			{
				attacking = true;
			}
			break;
		case -1:						//pause
			paused = !paused;
			keyPressed(0);
			break;
		case -4://menu
			screens.currentMenu = screens.mainMenu;
			MenuScreen.continueItem.enabled = true;				 
			screens.mainMenu.select(MenuScreen.continueItem);
			state = 1;
			nextState = 4;
			Audio.playMusic(0);
			break;
		case KEY_POUND:
			if(!showMap) showMap = true; else showMap = false;
			keyReleased(0);
			break;
		case KEY_NUM9: case KEY_STAR:
			cycleWeapon(true);
			keyReleased(0);
			break;
		case KEY_NUM7:
				cycleWeapon(false);
			keyReleased(0);
			break;
		case KEY_NUM1:
			walkingOn = false;
			movePlayer(-90);
			break;
		case KEY_NUM3:
			walkingOn = false;
			movePlayer(90);
			break;
		}

		// A held key stays in lastKey and repeats on the next tick; a released one is cleared.
		if (!keyDown) lastKey = 0;				//reset last move keycode

		return;
	}

	/**
	 * Before the scroll rests at 55, a key pressed once loading is done (stateTimer 14) jumps it
	 * to 55. At 55, fire or the pause key starts play and records the score and time the results
	 * screen measures from, while the menu key leaves with nextState 3.
	 */
	public final void handleStartKeys()
	{
		if (scrollOffset == 55)
		{
			if(lastKey == -1 || lastKey == KEY_NUM5 || lastKey == -26)//fire = start
			{
				state = 4;//playing level
				stateTimer = 0;
				scrollOffset = 1;
				levelScore = score;
				levelStartTime = System.currentTimeMillis();
			}
			else if(lastKey == -4)
			{
				screens.currentMenu = screens.mainMenu;
				MenuScreen.continueItem.enabled = true;
				screens.mainMenu.select(MenuScreen.continueItem);
				state = 1;
				nextState = 3;
				Audio.playMusic(0);
			}
		}
		else
		{
			if(stateTimer == 14)
			{
				scrollOffset = 55;
			}
		}
		
		keyPressed(0);
		if (!keyDown) lastKey = 0;				//reset last move keycode
	}


	/**
	 * A first key only finishes the scroll. At 55, fire goes to the menu after level 10, and
	 * otherwise to name entry when the score makes the table or straight to the closing scroll.
	 */
	public final void handleLevelKeys()
	{
		if (scrollOffset != 55)
		{
			scrollOffset = 55;
		}
		else
		{
			if(lastKey == -1 || lastKey == KEY_NUM5 || lastKey == -26)
			{
				if(level == 10)
				{
					screens.currentMenu = screens.mainMenu;
					screens.mainMenu.select(MenuScreen.continueItem);
					state = 1;
				}
				else
				{
					if(qualifiesForHighScore())
					{
						state = 8;
					}
					else
					{
						state = 7;
					}				
				}
			}
			else if(lastKey == -4)
			{
				screens.currentMenu = screens.mainMenu;
				MenuScreen.continueItem.enabled = true;
				screens.mainMenu.select(MenuScreen.continueItem);
				state = 1;
				nextState = 6;
				Audio.playMusic(0);
			}
		}

		keyPressed(0);
		if (!keyDown) lastKey = 0;				//reset last move keycode
	}

	/**
	 * Up and down step through the alphabet with wraparound. Left and right move the cursor, also
	 * wrapping, and resync charIndex to the letter under it. Fire stores the entry.
	 */
	public final void handleNameKeys()
	{
		if(lastKey == KEY_NUM2 || lastKey == -59)
		{
			charIndex++;
			if(charIndex >= alphabet.length) charIndex = 0;

			nameChars[nameIndex] = alphabet[charIndex];
		}
		else if(lastKey == KEY_NUM8 || lastKey == -60)
		{
			charIndex--;
			if(charIndex < 0) charIndex = alphabet.length - 1;

			nameChars[nameIndex] = alphabet[charIndex];
		}
		else if(lastKey == KEY_NUM6 || lastKey == -62)
		{
			nameIndex++;
			
			if(nameIndex >= nameChars.length) nameIndex = 0;

			charIndex = indexOfChar(nameChars[nameIndex]);
		}
		else if(lastKey == KEY_NUM4 || lastKey == -61)
		{
			nameIndex--;
			
			if(nameIndex < 0) nameIndex = nameChars.length - 1;

			charIndex = indexOfChar(nameChars[nameIndex]);
		}
		else
		{
			if(lastKey == -1 || lastKey == KEY_NUM5 || lastKey == -26)
			{
				insertHighScore();
				state = 7;
				// Starts the closing scroll from 55, so state 7 counts down from there.
				scrollOffset -= 2;
			}
			else if(lastKey == -4)
			{
				screens.currentMenu = screens.mainMenu;
				MenuScreen.continueItem.enabled = true;
				screens.mainMenu.select(MenuScreen.continueItem);
				state = 1;
				nextState = 8;
				Audio.playMusic(0);
			}
		}
		
		keyPressed(0);
		if (!keyDown) lastKey = 0;				//reset last move keycode
	}

	/**
	 * A key during the closing scroll jumps it to its end, and the next tick loads the level.
	 */
	public final void handleResultKeys()
	{
		if (scrollOffset != 1)
		{
			scrollOffset = 1;
		}

		keyPressed(0);
		if (!keyDown) lastKey = 0;				//reset last move keycode
	}

	public final void handlePauseKeys()
	{
		if(lastKey == -1 || lastKey == KEY_NUM5 || lastKey == -26)//fire ends the pause
		{									
			paused = false;
		}
		else if(lastKey == -4)
		{													
			screens.currentMenu = screens.mainMenu; 
			MenuScreen.continueItem.enabled = true;				 
			screens.mainMenu.select(MenuScreen.continueItem);
			state = 1;
			nextState = 4;
			Audio.playMusic(0);
		}

		keyPressed(0);
		if (!keyDown) lastKey = 0;				//reset last move keycode
	}

	/**
	 * The title screen's next tick sees 60 and moves to the menu.
	 */
	public final void forceStateTimeout()
	{
		stateTimer = 60;

		keyPressed(0);
	}

	/**
	 * walkStep runs 0 to 5 for the weapon bob and stays put during an attack.
	 */
	public final void advanceWalkFrame()
	{
		if (!attacking)
		{
			walkStep++;
			if(walkStep >= 6)
			{
				walkStep = 0;
			}
		}
	}

	/**
	 * Moves the player 20 units in the direction playerAngle + direction, then resolves walls,
	 * actors and wall gaps, and finally checks for a door or the exit next to the new position.
	 */
	public final void movePlayer(int direction)
	{
		int tileX, tileY;
		int nextTileX, nextTileY;

		tileX = (playerX) >> 6;
		tileY = (playerY) >> 6;

		// Example: angle 0 and direction 0 give stepX 20 and stepY 0; -180 steps back and -90 or
		// 90 step sideways.
		int stepX = 20 * Trig.cos(playerAngle + direction) >> 20;
		int stepY = 20 * Trig.sin(playerAngle + direction) >> 20;

		nextTileX = (playerX + stepX) >> 6;
		nextTileY = (playerY + stepY) >> 6;

		// Moves fully only when the target tile and both tiles sharing one coordinate with it are
		// floor, which stops diagonal corner cutting; otherwise it slides along whichever axis is
		// free.
		if (	(mapTiles[nextTileY * 32 + nextTileX] == 0) &&
				(mapTiles[tileY * 32 + nextTileX] == 0) &&
				(mapTiles[nextTileY * 32 + tileX] == 0))	//no walls ahead
		{
			playerX += stepX;		playerY += stepY;
		}
		else if (	(mapTiles[tileY * 32 + nextTileX] == 0))
			playerX += stepX;
		else if (	(mapTiles[nextTileY * 32 + tileX] == 0))
			playerY += stepY;


		Sprite sprite;

		//actor collision
		for (int i = 0; i < 8; i++)
		{
			final int index;
			int distance = 0;

			if((index = visibleIndices[i]) != -1)
			{
				sprite = actors[index];

				if(sprite.active)
				{
					// Blocking actors in the four listed states are skipped. Others within 64
					// units push the player back by 64 - distance against the move direction.
					if(sprite.blocking && sprite.state != 150 && sprite.state != 200 && sprite.state != 210 && sprite.state != 152)
					{
						if((distance = Math.abs(actorDistance(sprite))) <= 64)
						{
							int push = 64 - distance;
							int pushX = push * Trig.cos(playerAngle + direction + 180) >> 20;
							int pushY = push * Trig.sin(playerAngle + direction + 180) >> 20;

							playerX += pushX;		playerY += pushY;
						}
					}
				}
			}
		}

		//keep distance to the walls
		if (castRay(0, -1) <= 20)
		{
			playerX = ((playerX >> 6) * 64) + 44;
		}
		else
		{
			if (castRay(180, -1) <= 20)
			{
				playerX = ((playerX >> 6) * 64) + 20;
			}
		}
				if (castRay(90, -1) <= 20)
				{
					playerY = ((playerY >> 6) * 64) + 44;
				}
				else
				{
					if (castRay(270, -1) <= 20)
					{
						playerY = ((playerY >> 6) * 64) + 20;
					}
				}


		//door or exit next to the player
		int nearX = (playerX - 22) >> 6;
		int nearY = (playerY) >> 6;
		int nearTile = (nearY * 32) + nearX;
		facingTile = (byte) (-tileActors[nearTile] - 10);
		doorDirection = 0;
		if (facingTile < 0)
		{
			nearX = (playerX + 22) >> 6;
			nearY = (playerY) >> 6;
			nearTile = (nearY * 32) + nearX;
			facingTile = (byte) (-tileActors[nearTile] - 10);

			doorDirection = 1;
			if (facingTile < 0)
			{
				nearX = (playerX) >> 6;
				nearY = (playerY - 22) >> 6;
				nearTile = (nearY * 32) + nearX;
				facingTile = (byte) (-tileActors[nearTile] - 10);

				doorDirection = 2;
				if (facingTile < 0)
				{
					nearX = (playerX) >> 6;
					nearY = (playerY + 22) >> 6;
					nearTile = (nearY * 32) + nearX;
					
					facingTile = (byte) (-tileActors[nearTile] - 10);
					doorDirection = 3;
				}
			}
		}
		// 89 comes from a blocked tile of type 99 and ends the level.
		if(facingTile == 89)	//level exit
		{
			try
			{
				for(int i = 0; i < 8; i++)
				{
					visibleIndices[i] = -1;
				}
				state = 5;//level ended

				keyReleased(0);
				return;
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("Screen.movePlayer()");
				return;
			}
		}
		// An owned key opens the door: the loop then runs the slide sequence and moves the player
		// past it.
		if(facingTile >= 0 && keyOwned[facingTile])
		{
			movePhase = 0;
			sliding = true;
		}
	}

	/**
	 * Walks sortedIndices from the nearest end and resolves one hit on the first blocking actor,
	 * in a state below 150, that is in reach. Melee needs distance 76 or less and a centre between
	 * x 54 and 78. Weapon 4 needs ammo, distance 304 or less and a centre between 62 and 70. heavy
	 * uses takeHeavyHit instead; actors out of reach are passed over.
	 */
	public final void engageNearestActor(final boolean heavy)
	{
		Sprite sprite;

		for(int i = 7; i >= 0; i--)
		{
			if(sortedIndices[i] != -1)
			{
				sprite = actors[sortedIndices [i]];
			
				if(sprite.blocking && sprite.state < 150)
				{
					int distance = Math.abs(sprite.distance);
					int centreX = sprite.screenX + (sprite.screenWidth >> 1);	//screen center of the actor

					if (weapon != 4 && distance <= 76 && centreX >= 54 && centreX <= 78)
					{
						if (!heavy)
						{
							// takeHit runs when randomInt(2) yields 0, 1 or 2; the method returns
							// after this actor either way.
							switch (Trig.randomInt(2))
							{
								case 0:
								case 1:
								case 2:
									Sprite.takeHit(sprite);
							}
							return;
						}

						Sprite.takeHeavyHit(sprite);
						return;
					}
					if (weapon == 4 && distance <= 304 && centreX >= 62 && centreX <= 70 && ammo != 0)//shotgun
					{
						Sprite.takeHit(sprite);
						return;
					}
				}
			}
		}

		return;
	}
		
	/**
	 * Only records the key; the thread acts on lastKey. Pressing the previous key again 80 to 380
	 * ms after the last press counts as a double tap. The thread calls keyPressed(0) to clear
	 * lastKey and reset the turn speed without a real key.
	 */
	public final void keyPressed (int key)
	{
		keyPressTime = System.currentTimeMillis();
		
		keyDown = true;
		lastKey = key;
		turnCounter = 0;
		
		if (key == previousKey && keyPressTime - lastKeyPressTime <= 380 && keyPressTime - lastKeyPressTime >= 80)
		{
			doubleTap = true;
		}
		else doubleTap = false;
		
		lastKeyPressTime = keyPressTime;
	}

	/**
	 * previousKey feeds the double-tap test. Releasing fire after holding it for a second or more
	 * starts the heavy attack at step 4, except with weapon 4.
	 */
	public final void keyReleased (int key)
	{
		keyDown = false;
		previousKey = lastKey;

		if(state == 4 && (key == KEY_NUM5 || key == -26)) //Fire
		{
			keyReleaseTime = System.currentTimeMillis();
			
			if (!attacking && keyReleaseTime - keyPressTime >= 1000 && weapon != 4) //held fire starts the heavy attack
			{
				attackStep = 4;
				attacking = true;
			}
		}
		
		return;
	}

	/**
	 * Clears to black, then draws the screen for the current state; states 5, 9 and 10 get only
	 * the black fill.
	 */
	public final void paint(final Graphics g) 
	{
		g.setColor(0);
		g.fillRect(0,0,132,176);
		if (state == 0)
		{
			g.drawImage(images[21], (132 - images[21].getWidth()) / 2, 79, Graphics.TOP | Graphics.LEFT);
		}
		else if(state == 1 || state == 2)
		{
			screens.draw(g);
		}
		else if(state == 3)
		{
			paintLoading(g);
		}
		else if(state == 6 || state == 7)
		{
			paintResults(g);
		}
		else if(state == 8)
		{
			paintNameEntry(g);
		}
		else if (state == 4 || state == 11)
		{
			paintPlayfield(g);
		}
	}  

	/**
	 * During loading (stateTimer 13 or less) draws a bar growing from the centre. Afterwards it
	 * opens the panel by scrollOffset and, at 55, shows the level number, its name and the
	 * blinking prompt.
	 */
	public final void paintLoading(final Graphics g)
	{
		g.setClip(0, 0, 132, 176);
		g.drawImage(images[22], 0, 0, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0);
		g.fillRect(0, 0, 132, 64);

		if(stateTimer <= 13)
		{
			g.drawImage(images[23], 5, 94, Graphics.TOP | Graphics.LEFT);
			g.drawImage(images[24], 5, 105, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(88, 81, 72);
			g.fillRect(5, 100, 122, 5);
			
			g.setColor(255, 255, 255);
			// Each half of the bar reaches stateTimer * 61 / 13 pixels from the centre at 66,
			// which at 13 steps is 61, out to x 5 and 127.
			g.drawLine(66,102,66-((stateTimer) * 61/13),102);
			g.drawLine(66,102,65+((stateTimer) * 61/13),102);
			
			g.setColor(0, 246, 255);
			g.fillRect(66-((stateTimer) * 61/13), 100, ((stateTimer) * 71/13), 2);
			g.fillRect(66-((stateTimer) * 61/13), 103, ((stateTimer) * 71/13), 2);
			g.fillRect(66, 100, ((stateTimer) * 61/13), 2);
			g.fillRect(66, 103, ((stateTimer) * 61/13), 2);
		}
		else
		{
			// The panel is stretched by drawing images[25] in 2-pixel strips while its lower edge
			// moves down with scrollOffset.
			for(int h = 0; h <= (scrollOffset >> 1) + 2; h++)
				g.drawImage(images[25], 5, 86+(h * 2) + 14, Graphics.TOP | Graphics.LEFT);

			g.drawImage(images[23], 5, 94, Graphics.TOP | Graphics.LEFT);
			g.drawImage(images[24], 5, 105 + scrollOffset, Graphics.TOP | Graphics.LEFT);

			if(scrollOffset == 55)
			{
				TextRenderer.draw(TextRenderer.lines[49][0] + " " + level, (132 - TextRenderer.measure(TextRenderer.lines[49][0] + " " + level, 0, 0)) / 2, 104, 0, 0, g);
				// Level names are text lines from 8 on, indexed level + 7.
				TextRenderer.draw(TextRenderer.lines[level + 7][0], (132 - TextRenderer.measure(TextRenderer.lines[level + 7][0], 0, 0)) / 2, 119, 0, 0, g);
			
				if(animFrame <= 4)
					TextRenderer.draw(TextRenderer.lines[48][0], (132 - TextRenderer.measure(TextRenderer.lines[48][0], 0, 0)) / 2, 146, 2, 0, g);

			}
		}
	}

	/**
	 * Opens the panel both ways by scrollOffset and, at 55, lists the level score, time, kills
	 * over enemies and secrets found over secrets.
	 */
	public final void paintResults(final Graphics g)
	{
		g.setClip(0, 0, 132, 176);
		g.drawImage(images[22], 0, 0, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0);
		g.fillRect(0, 0, 132, 64);

		for(int h = 0; h <= scrollOffset + 1; h++)
		g.drawImage(images[25], 5, 89 - (scrollOffset + 2) + (h * 2) + 14, Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[23], 5, 96 - scrollOffset, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[24], 5, 105 + scrollOffset, Graphics.TOP | Graphics.LEFT);

		if(scrollOffset == 55)
		{
			TextRenderer.draw(TextRenderer.lines[49][0] + " " + level, (132 - TextRenderer.measure(TextRenderer.lines[49][0] + " " + level, 0, 0)) / 2, 50, 2, 0, g);
			TextRenderer.draw(TextRenderer.lines[level +  7][0], (132-TextRenderer.measure(TextRenderer.lines[level + 7][0], 0, 0))/2, 65, 2, 0, g);
			TextRenderer.draw(TextRenderer.lines[50][0], (132-TextRenderer.measure(TextRenderer.lines[50][0], 0, 0))/2, 80, 2, 0, g);

			// Example: 125000 ms gives 2 minutes and 5 seconds, shown as 2:05.
			final int minutes = (int)elapsedTime / 60000;
			final int secs = (int)(elapsedTime/1000 - minutes * 60);

			TextRenderer.draw(TextRenderer.lines[51][0], 62 - TextRenderer.measure(TextRenderer.lines[51][0], 0, 0), 95, 0, 0, g);
			if(levelScore <= 9)	TextRenderer.draw("00000" + levelScore, 66, 95, 0, 0, g);
			else if(levelScore <= 99)	TextRenderer.draw("0000" + levelScore, 66, 95, 0, 0, g);
			else if(levelScore <= 999)	TextRenderer.draw("000" + levelScore, 66, 95, 0, 0, g);
			else if(levelScore <= 9999)	TextRenderer.draw("00" + levelScore, 66, 95, 0, 0, g);
			else if(levelScore <= 99999) TextRenderer.draw("0" + levelScore, 66, 95, 0, 0, g);
			else TextRenderer.draw("" + levelScore, 66, 95, 0, 0, g);

			TextRenderer.draw(TextRenderer.lines[52][0], 62 - TextRenderer.measure(TextRenderer.lines[52][0], 0, 0), 107, 0, 0, g);
			if(secs <= 9)	TextRenderer.draw("" + minutes + ":0" + secs, 65, 107, 0, 0, g);
			else TextRenderer.draw("" + minutes + ":" + secs, 65, 107, 0, 0, g);

			TextRenderer.draw(TextRenderer.lines[53][0], 62 - TextRenderer.measure(TextRenderer.lines[53][0], 0, 0), 119, 0, 0, g);
			TextRenderer.draw("" + kills + "/" + enemyCount, 65, 119, 0, 0, g);

			TextRenderer.draw(TextRenderer.lines[54][0], 62 - TextRenderer.measure(TextRenderer.lines[54][0], 0, 0), 131, 0, 0, g);
			TextRenderer.draw("" + secretsFound + "/" + secretCount, 65, 131, 0, 0, g);

			if(animFrame <= 4)
				TextRenderer.draw(TextRenderer.lines[48][0], (132-TextRenderer.measure(TextRenderer.lines[48][0], 0, 0))/2, 147, 2, 0, g);
		}
	}
	
	public final void paintNameEntry(final Graphics g)
	{
		g.setClip(0, 0, 132, 176);
		g.drawImage(images[22], 0, 0, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0);
		g.fillRect(0, 0, 132, 64);

		for(int h = 0; h <= 56; h++)
			g.drawImage(images[25], 5, 32 + (h * 2) + 14, Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[23], 5, 41, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[24], 5, 160, Graphics.TOP | Graphics.LEFT);

			TextRenderer.draw(TextRenderer.lines[62][0], (132 - TextRenderer.measure(TextRenderer.lines[62][0], 0, 0)) / 2, 60, 0, 0, g);
			TextRenderer.draw(TextRenderer.lines[62][1], (132 - TextRenderer.measure(TextRenderer.lines[62][1], 0, 0)) / 2, 82, 0, 0, g);
						
			for(int j = 0; j < nameChars.length; j++)
			{
				// The selected letter blinks with animFrame; the others are drawn in style 2.
				if((nameIndex == j) && (animFrame <= 4))
				{
					TextRenderer.draw(new Character(nameChars[j]).toString(), 34 + (j * 10), 110, 0, 0, g);
				}
				else if(nameIndex != j)
				{
					TextRenderer.draw(new Character(nameChars[j]).toString(), 34 + (j * 10), 110, 2, 0, g);
				}
			}
			
			TextRenderer.draw(TextRenderer.lines[63][0], (132 - TextRenderer.measure(TextRenderer.lines[63][0], 0, 0)) / 2, 132, 2, 0, g);
			TextRenderer.draw(TextRenderer.lines[63][1], (132 - TextRenderer.measure(TextRenderer.lines[63][1], 0, 0)) / 2, 145, 2, 0, g);
	
		return;
	}

	/**
	 * Insertion by carrying the displaced entry down the table. Example: scores 50, 30, 20, 0, 0
	 * and a new 40 give 50, 40, 30, 20, 0 with the last entry dropped. A score equal to an entry
	 * does not displace it.
	 */
	public final void insertHighScore()
	{
		int entryScore = score;
		char[] entryName = new char[nameChars.length];
		
		for(int j = 0; j < nameChars.length; j++)
		{
			entryName[j] = nameChars[j];
		}
		
		int swapScore;
		char [] swapName;

		for(int h = 0; h < 5; h++)
		{
			if(entryScore > highScores[h])
			{
				swapScore = highScores[h];
				highScores[h] = entryScore;
				entryScore = swapScore;

				swapName = new char[nameChars.length];
				
				for(int j = 0; j < nameChars.length; j++)
				{
					swapName[j] = highScoreNames[h][j];
				}

				for(int j = 0; j < nameChars.length; j++)
				{
					highScoreNames[h][j] = entryName[j];
				}
				
				for(int j = 0; j < nameChars.length; j++)
				{
					entryName[j] = swapName[j];
				}
			}
		}
	}

	/**
	 * True when the score is strictly higher than any stored entry.
	 */
	public final boolean qualifiesForHighScore()
	{
		for(int h = 0; h < 5; h++)
		{
			if(score > highScores[h])
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Saves the stats to carry into the next level in this level's row, then passes the whole
	 * screen to Sitanel.saveProgress. Weapon flags are only ever set here, never cleared.
	 */
	public final void saveLevelProgress()
	{
		savedLevels[level-1][0] = health;
		savedLevels[level-1][1] = armor;
		for(int h = 0; h < 4; h++)
		{
			if(weaponUnlocked[h])	savedLevels[level-1][h+2] = 1;
		}
		if(weaponUnlocked[4])	savedLevels[level-1][7] = ammo;
		else savedLevels[level-1][7] = -1;

		savedLevels[level-1][8] = (byte) weapon;

		levelScores[level-1] = score;

		Sitanel.saveProgress(this);
	}

	/**
	 * Reads row level - 2, the one written when the previous level was beaten: starting level 3
	 * reads row 1. Weapons are only added, and weapon 4 with its ammo only when the saved ammo is
	 * not -1.
	 */
	public final void restoreLevelProgress(final int level)
	{
		health = savedLevels[level-2][0];
		armor = savedLevels[level-2][1];
		for(int h = 0; h < 4; h++)
		{
			if(savedLevels[level-2][h+2] != 0)
			{
				weaponUnlocked[h] = true;
			}
		}
		if(savedLevels[level-2][7] != -1)
		{
			weaponUnlocked[4] = true;
			ammo = savedLevels[level-2][7];
		}
		weapon = savedLevels[level-2][8];
		score = levelScores[level-2];
	}
	
	// Serialize
    public final byte[] saveState() 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(baos);

        try 
        {
            dos.writeBoolean(soundEnabled);
            dos.writeBoolean(musicEnabled);

            dos.writeByte(difficulty);

            dos.writeByte(level);
            dos.writeByte(maxLevel);

            for(int i = 0; i < 9; i++)
            {
            	for(int j = 0; j < 9; j++)
            	{
            		dos.writeByte(savedLevels[i][j]);
            	}
            }

            for(int i = 0; i < 9; i++)
            {
            	dos.writeInt(levelScores[i]);
            }

            for(int i = 0; i < 5; i++)
            {
            	dos.writeInt(highScores[i]);
            }
            
            for(int i = 0; i < highScoreNames.length; i++)
            {
            	for(int j = 0; j < highScoreNames[i].length; j ++)
            	{
                	dos.writeChar(highScoreNames[i][j]);
            	}
            }
        
            dos.close();
            baos.close();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
			System.out.println("Screen.toByteArray()");
        }

        return baos.toByteArray(); 
    }

    // De-serialize
    public final void restoreState (final byte[] data) 
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try 
        {
			soundEnabled = dis.readBoolean();
			musicEnabled = dis.readBoolean();

        	difficulty = dis.readByte();

			level = dis.readByte();
			maxLevel = dis.readByte();

            for(int i = 0; i < 9; i++)
            {
            	for(int j = 0; j < 9; j++)
            		savedLevels[i][j] = dis.readByte();
            }

            for(int i = 0; i < 9; i++)
            {
        		levelScores[i] = dis.readInt();
            }
            
            for(int i = 0; i < 5; i++)
            {
        		highScores[i] = dis.readInt();
            }
            
            for(int i = 0; i < highScoreNames.length; i++)
            {
            	for(int j = 0; j < highScoreNames[i].length; j++)
            	{
            		highScoreNames[i][j] = dis.readChar();
            	}
            }

            dis.close();
            bais.close();
        }
        catch (Exception e) 
        {
			e.printStackTrace();
			System.out.println("Screen.fromByteArray()");
        }

        return;
    }

	/**
	 * A newly unlocked weapon is selected unless an attack is running; unlocking it again only
	 * sets the flag.
	 */
	public static final void unlockWeapon(final int w)
	{
		if (!weaponUnlocked[w] && !attacking)
		{
			weaponUnlocked[w] = true;
			weapon = w;
		}
		else weaponUnlocked[w] = true;
	}
		
	/**
	 * Forwards checks the next four weapons and then the current one, wrapping at 5; backwards
	 * checks the previous four. Example: weapon 3 with 0, 1 and 3 unlocked goes forwards to 0.
	 * Nothing changes during an attack.
	 */
	public final void cycleWeapon(final boolean forwards)
	{
		if (!attacking)
		{
			int unlocked = weapon;
		
			if (forwards)
			{
				for (int i = 0; i < 5; i++)
				{
					int tmp = (weapon + i + 1) % 5;

					if (weaponUnlocked[tmp])
					{
						unlocked = tmp;
						break;
					}
				}
			}
			else
			{
				for (int i = 1; i < 5; i++)
				{
					int tmp = weapon - i;
					if (tmp < 0) { tmp += 5; }

					if (weaponUnlocked[tmp])
					{
						unlocked = tmp;
						break;
					}
				}
			}
								
			if (unlocked != weapon)
			{
				weapon = unlocked;
			}
		}
	}
	
	/**
	 * Example: health 30 and amount 10 leave room 3, so health becomes 33.
	 */
	final public static void addHealth(int amount)
	{
		final int left = 33 - health;
		if (amount >= left) health += left;
		else health += amount;
	}
	
	/**
	 * Health stops at 0; reaching it starts the death fade, state 11.
	 */
	final public static void takeDamage(int amount)
	{
		int left = (health - amount);
		
		if (left <= 0) health = 0;
		else health -= amount;
		
		if (health <= 0)
		{
			state = 11;
			fadeTimer = 0;
		}
	}

	final public static void addArmor(int amount)
	{
		final int left = 33 - armor;
		if (amount >= left) armor += left;
		else armor += amount;
	}
	
	final public static void takeArmorDamage(int amount)
	{
		int left = (armor - amount);
		if (left <= 0) armor = 0;
		else armor -= amount;
	}
	
	/**
	 * Ammo stops at 8.
	 */
	final public static void addAmmo(int amount)
	{
		int left = (ammo + amount);
		if (left >= 8) ammo = 8;
		else ammo += amount;	
	}
	
	/**
	 * Armor absorbs armorPoints, and any shortfall is added to the hit damage. Example: armor 2
	 * and armorPoints 5 leave -3, so armor drops to 0 and health takes hitPoints + 3.
	 */
	final public static void takeHit(int hitPoints, int armorPoints)
	{
		redBorder = true;
		int left = armor - armorPoints;
		takeArmorDamage(armorPoints);
		if (left < 0) takeDamage(hitPoints - left);
		else takeDamage(hitPoints);
	}
	
	/**
	 * Locks the level menu items and clears saved rows, level scores and the high score table,
	 * with names reset to char 0. Sound, music and difficulty are left alone.
	 */
	final public void resetProgress()
	{
		MenuScreen.level2Item.enabled = false;
		MenuScreen.level3Item.enabled = false;
		MenuScreen.level4Item.enabled = false;
		MenuScreen.level5Item.enabled = false;
		MenuScreen.level6Item.enabled = false;
		MenuScreen.level7Item.enabled = false;
		MenuScreen.level8Item.enabled = false;
		MenuScreen.level9Item.enabled = false;
		MenuScreen.level10Item.enabled = false;
		level = 1;
		maxLevel = 1;

		for(int i = 0; i < savedLevels.length; i++)
		{
			for(int j = 0; j < savedLevels[i].length; j++)
			{
				savedLevels[i][j] = 0;
			}
		}

		for(int i = 0; i < levelScores.length; i++)
		{
			levelScores[i] = 0;
		}

		for(int i = 0; i < highScores.length; i++)
		{
			highScores[i] = 0;
		}
		
		for(int i = 0; i < highScoreNames.length; i++)
		{
			for(int j = 0; j < highScoreNames[i].length; j++)
			{
				highScoreNames[i][j] = 0;
			}
		}

		return;
	}

	/**
	 * Returns -1 for a char not in the alphabet.
	 */
	public final static int indexOfChar(char c)
	{
		for(int i = 0; i < alphabet.length; i++)
		{
			if(alphabet[i] == c) return i;
		}

		return -1;
	}
	
	/**
	 * The resource is a sequence of records, each an int size followed by that many image bytes. A
	 * size of 0 or less leaves its slot null but still uses an index. Reading stops at end of
	 * file, and the number of slots passed is returned.
	 */
	final public static int loadImages(final Sitanel s, final String resName, final Image[] destination) {
		final InputStream is = s.getClass().getResourceAsStream(resName);
		final DataInputStream dis = new DataInputStream(is);

		int size = 0;
		int j = 0;
		byte[] content = null;
	
		try {
			while (true) {
				if ((size = dis.readInt()) > 0) {
					content = new byte[size];
		
					for (int i = 0; i < size; i++) {
						content[i] = dis.readByte();
					}
		
					destination[j] = Image.createImage(content, 0, content.length);
				}
				j++;
			}
		} catch (final EOFException eof) {
			try {
				dis.close();
			} catch (final Exception e) {
			}
		} catch (final Exception e) {
			e.printStackTrace();
			System.out.println (": Screen.loadImages() at img:" + j);
		}
	
		return j;
	}

	/**
	 * Skips requestedIndex size-prefixed sections, then reads the next one whole. End of file
	 * while skipping returns null; end of file inside the section returns it with the unread tail
	 * left 0.
	 */
	final public static byte[] readMapSection(final Sitanel s, final String resName, final int requestedIndex) {
		final InputStream is = s.getClass().getResourceAsStream(resName);
		final DataInputStream dis = new DataInputStream(is);

		int size = 0;
		int j = 0;
		byte[] content = null;

		try 
		{
			while (j < requestedIndex) {	//skip the preceding sections
				if ((size = dis.readInt()) > 0) {
					for (int i = 0; i < size; i++) {
						dis.readByte();
					}
				}

				j++;
			}
			
			content = new byte[(size = dis.readInt())];

			int i = 0;
			while (i < size) {
				content[i] = dis.readByte();
				i++;
			}
			dis.close();
			return content;
		} catch (final EOFException eof) {
			try {
				dis.close();
			} catch (final Exception e) {
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return content;
	}
	
	/**
	 * Pauses only during play, then stops the loop from drawing and silences the music.
	 */
	public final void hideNotify() 
	{
		if (state == 4) paused = true;
		visible = false;
		Audio.stopMusic();
	}

	/**
	 * The loop's sleeping branch resumes drawing on its next pass.
	 */
	public final void showNotify()
	{ 
		visible = true; 
	}


}
