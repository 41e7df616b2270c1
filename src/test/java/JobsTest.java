/*
 * Runs the game through its jobs in name order, job01 to job22, each driving a Sitanel MIDlet in
 * MicroEmulator through Phone. A job either stops the loop and steps GameScreen itself, or
 * restarts the loop and sends key codes for the loop to take. Digit keys are 48 plus the digit, 42
 * is * and 35 is #; -1 pauses and -4 opens the menu. All jobs share the static state of GameScreen
 * and MenuScreen, so each sets what it reads first. The order matters: job21 ends the MIDlet, and
 * job22 relies on Phone.start launching a new one.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * One test a job of the game, as a player runs it: Sitanel in MicroEmulator, driven with the keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	/**
	 * The text index of each item of a menu, in order; every item must be a LineDrawer or the cast
	 * fails.
	 */
	private static int[] frames(ItemList menu) {
		int[] frames = new int[menu.items.size()];
		for (int i = 0; i < frames.length; i++) frames[i] = ((LineDrawer) menu.items.elementAt(i)).textIndex;
		return frames;
	}

	/**
	 * Each press waits for the loop to take the key, so successive presses are never merged.
	 */
	private static void presses(int key, int count) {
		for (int i = 0; i < count; i++) Phone.press(key);
	}

	@Test
	public void job01TitleThenMenuWithMusic() throws Exception {
		// State 0 with its timer at zero restarts the title. Music is stopped first so that the
		// loop itself must start track 0 once the title gives way to the main menu.
		GameScreen game = Phone.stopLoop();
		GameScreen.state = 0;
		GameScreen.stateTimer = 0;
		GameScreen.musicEnabled = true;
		Audio.stopMusic();
		Phone.startLoop();
		Phone.waitFor(() -> GameScreen.state == 1 && Audio.player != null);
		assertSame(game.screens.mainMenu, game.screens.currentMenu);
		Phone.assertTrack(0);

		// The title again, this time with key 5 pressed; it must also end in state 1.
		Phone.stopLoop();
		GameScreen.state = 0;
		GameScreen.stateTimer = 0;
		Phone.startLoop();
		Phone.press(53);
		Phone.waitFor(() -> GameScreen.state == 1);
	}

	@Test
	public void job02MainMenu() throws Exception {
		// maxLevel 1 leaves nothing to continue, so Continue is disabled and the cursor starts on
		// New game.
		GameScreen.maxLevel = 1;
		MenuScreen m = Phone.menu();
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6 }, frames(m.mainMenu));
		assertFalse(MenuScreen.continueItem.enabled);
		assertSame(MenuScreen.newGameItem, m.mainMenu.current());
		// Paints the menu into a 132 by 176 image and counts pixels in three 13-pixel rows from y
		// 113. The rows are Continue, New game and Options, and they must show the disabled,
		// selected and normal colours of TextRenderer in that order.
		Image screen = Image.createImage(132, 176);
		m.draw(screen.getGraphics());
		int[] row = new int[132 * 13];
		int[] colours = { 0x707070, 0xFFD200, 0xFFFFFF };
		for (int i = 0; i < colours.length; i++) {
			screen.getRGB(row, 0, 132, 0, 113 + i * 13, 132, 13);
			int count = 0;
			for (int j = 0; j < row.length; j++) if ((row[j] & 0xFFFFFF) == colours[i]) count++;
			assertTrue("row " + i, count > 5);
		}
		// Key 2 moves up: the cursor stops on the disabled Continue, then wraps to Exit. Key 8
		// moves down and wraps back to Continue. Selecting the disabled item leaves the main menu
		// in place.
		presses(50, 2);
		assertSame(MenuScreen.exitItem, m.mainMenu.current());
		Phone.press(56);
		assertSame(MenuScreen.continueItem, m.mainMenu.current());
		Phone.press(53);
		assertEquals(1, GameScreen.state);
		assertSame(m.mainMenu, m.currentMenu);
	}

	@Test
	public void job03NewGameMenuAndStory() throws Exception {
		// maxLevel 3 enables levels up to 3 in the New game menu. Its items are Story (7), the ten
		// level names (8 to 17) and Back (42).
		GameScreen.maxLevel = 3;
		MenuScreen m = Phone.menu();
		Phone.choose(MenuScreen.newGameItem);
		assertSame(m.newGameMenu, m.currentMenu);
		assertArrayEquals(new int[] { 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 42 }, frames(m.newGameMenu));
		assertTrue(MenuScreen.level3Item.enabled);
		assertFalse(MenuScreen.level4Item.enabled);
		// From the first item, 2 wraps to Back, and 5 on it returns to the main menu.
		Phone.press(50);
		Phone.press(53);
		assertSame(m.mainMenu, m.currentMenu);

		// New game, then Story. The pages start at 29; 5 turns forward and 2 turns back, giving
		// 29, 30, 31 and back to 30. Pressing 5 after the last page, 33, starts level 1 in state
		// 3.
		Phone.press(53);
		Phone.press(53);
		assertEquals(29, m.storyMenu.current().textIndex);
		presses(53, 2);
		Phone.press(50);
		assertEquals(30, m.storyMenu.current().textIndex);
		presses(53, 3);
		assertEquals(33, m.storyMenu.current().textIndex);
		Phone.press(53);
		assertEquals(3, GameScreen.state);
		assertEquals(1, GameScreen.level);
	}

	@Test
	public void job04LevelStartAndBack() throws Exception {
		// Waits for scrollOffset 55, the value every job waits for on a level screen before
		// pressing keys. The -4 key then opens the main menu with Continue selected; 5 returns to
		// state 3, and a second 5 starts play in state 4.
		GameScreen game = Phone.stopLoop();
		GameScreen.maxLevel = 1;
		game.startLevel(1);
		GameScreen.state = 3;
		Phone.startLoop();
		Phone.waitFor(() -> GameScreen.scrollOffset == 55);
		Phone.press(-4);
		assertEquals(1, GameScreen.state);
		assertSame(MenuScreen.continueItem, game.screens.mainMenu.current());
		Phone.press(53);
		assertEquals(3, GameScreen.state);
		Phone.press(53);
		assertEquals(4, GameScreen.state);
	}

	@Test
	public void job05Moving() throws Exception {
		// Phone.hold runs handleMoveKeys once per frame, so hold(k, n) is n steps. Four steps of 6
		// turn to 25 and four of 4 turn back to 0. Starting at x 96 in tile (1,1), three steps of
		// 2 add 60, so a step is 20 units; 3 and 1 step aside by 20 along y.
		GameScreen game = Phone.play(1);
		Phone.place(1, 1, 0);
		Phone.hold(54, 4);
		assertEquals(25, GameScreen.playerAngle);
		Phone.hold(52, 4);
		assertEquals(0, GameScreen.playerAngle);
		Phone.hold(50, 3);
		assertEquals(96 + 60, GameScreen.playerX);
		Phone.hold(51, 1);
		assertEquals(96 + 20, GameScreen.playerY);
		Phone.hold(49, 1);
		assertEquals(96, GameScreen.playerY);
		// Thirty steps would cover 600 units, but x stops at 428 (6 * 64 + 44), 20 units short of
		// the edge of column 7 at 448.
		Phone.hold(50, 30);
		assertEquals(6 * 64 + 44, GameScreen.playerX);

		// Walking toward the enemy of tile (12,3) leaves the player at least one tile, 64 units,
		// away from it.
		Sprite enemy = Phone.actorAt(12, 3);
		Phone.place(9, 3, 0);
		Phone.hold(50, 12);
		assertTrue(GameScreen.playerX <= enemy.posX - 64);

		// Two presses of 8, with the first one's recorded time moved back by 150 between them, set
		// turningAbout. The running loop then finishes the turn at 180 degrees.
		Phone.hold(56, 1);
		GameScreen.lastKeyPressTime -= 150;
		Phone.hold(56, 1);
		assertTrue(GameScreen.turningAbout);
		Phone.startLoop();
		Phone.waitFor(() -> !GameScreen.turningAbout);
		assertEquals(180, GameScreen.playerAngle);

		// The same double press with 2 sets walkingOn, and the loop keeps walking with no key
		// held. At 180 degrees that makes x fall.
		Phone.hold(50, 1);
		GameScreen.lastKeyPressTime -= 150;
		Phone.hold(50, 1);
		assertTrue(GameScreen.walkingOn);
		int x = GameScreen.playerX;
		Phone.waitFor(() -> GameScreen.playerX < x - 40);
	}

	@Test
	public void job06Fighting() throws Exception {
		// State 20 moves the enemy: after one tick and a fresh projection it is nearer the player.
		GameScreen game = Phone.play(1);
		Sprite enemy = Phone.actorAt(12, 3);
		Phone.place(9, 3, 0);
		int far = enemy.distance;
		enemy.state = 20;
		Sprite.tick(enemy);
		game.projectActors();
		assertTrue(enemy.distance < far);

		// The player stands one tile left of the enemy, facing it, and a one-frame 5 starts a
		// light blow. engageNearestActor is repeated until the blow lands, which removes
		// weaponDamage[0] from the enemy's starting health and puts it in state 50.
		Phone.place(12, 3, 0);
		GameScreen.playerX = enemy.posX - 64;
		GameScreen.playerY = enemy.posY;
		game.computeWallHeights();
		game.projectActors();
		Phone.hold(53, 1);
		assertTrue(GameScreen.attacking);
		while (enemy.health == GameScreen.enemyHealth[0]) game.engageNearestActor(false);
		assertEquals(GameScreen.enemyHealth[0] - GameScreen.weaponDamage[0], enemy.health);
		assertEquals(50, enemy.state);

		// Moving keyPressTime back by 1000 makes 5 count as held long, which gives a heavy blow at
		// attackStep 4 dealing twice the weapon's damage.
		GameScreen.attacking = false;
		game.keyPressed(53);
		GameScreen.keyPressTime -= 1000;
		game.keyReleased(53);
		assertTrue(GameScreen.attacking);
		assertEquals(4, GameScreen.attackStep);
		int before = enemy.health;
		game.engageNearestActor(true);
		assertEquals(before - 2 * GameScreen.weaponDamage[0], enemy.health);

		// One enemy swing takes enemyBlows[1] from armor and enemyBlows[0] from health, and starts
		// the shake and the red border.
		GameScreen.armor = 5;
		GameScreen.health = 33;
		GameScreen.shaking = false;
		Sprite.startSwingLeft(enemy);
		assertEquals(5 - GameScreen.enemyBlows[1], GameScreen.armor);
		assertEquals(33 - GameScreen.enemyBlows[0], GameScreen.health);
		assertTrue(GameScreen.shaking);
		assertTrue(GameScreen.redBorder);

		// At 1 health the next blow kills: the enemy passes state 100, and by state 152 the score
		// has grown by ten times killScores[0]. The tick after that either leaves it non-blocking
		// or puts it in state 210, the two outcomes RulesTest checks.
		int score = GameScreen.score;
		enemy.health = 1;
		enemy.state = 30;
		while (enemy.state < 100) game.engageNearestActor(false);
		while (enemy.state != 152) Sprite.tick(enemy);
		assertEquals(score + GameScreen.killScores[0] * 10, GameScreen.score);
		Sprite.tick(enemy);
		assertTrue(!enemy.blocking || enemy.state == 210);

		// Weapon 4 spends ammo: one press in the running loop takes it from 2 to 1.
		GameScreen.weaponUnlocked[4] = true;
		GameScreen.weapon = 4;
		GameScreen.ammo = 2;
		GameScreen.attacking = false;
		Phone.startLoop();
		Phone.press(53);
		Phone.waitFor(() -> GameScreen.ammo == 1);
	}

	@Test
	public void job07Pickups() throws Exception {
		// The player starts 40 units west of the health pickup of tile (5,5), and the pickup
		// survives a tick. One step of 20 east brings the player to 20 units, and the next tick
		// takes it. pickupAmounts and pickupScores are indexed by type minus one, and pickupIcon
		// shows type 1.
		GameScreen game = Phone.play(1);
		Sprite health = Phone.actorAt(5, 5);
		Phone.place(5, 5, 0);
		GameScreen.playerX -= 40;
		GameScreen.health = 10;
		int score = GameScreen.score;
		game.computeWallHeights();
		game.projectActors();
		game.tickVisibleActors();
		assertTrue(health.active);
		Phone.hold(50, 1);
		game.computeWallHeights();
		game.projectActors();
		game.tickVisibleActors();
		assertFalse(health.active);
		assertEquals(10 + GameScreen.pickupAmounts[0], GameScreen.health);
		assertEquals(score + GameScreen.pickupScores[0] * 10, GameScreen.score);
		assertEquals(1, GameScreen.pickupIcon);
	}

	@Test
	public void job08Weapons() throws Exception {
		Phone.play(1);
		// With weapons 0, 1, 3 and 4 unlocked, 9 steps forward past the locked 2 (0, 1, 3) and *
		// also steps forward (4). Then 9 wraps from 4 to 0, and 7 steps back through 4, 3 and 1.
		GameScreen.weaponUnlocked = new boolean[] { true, true, false, true, true };
		GameScreen.weapon = 0;
		int[] keys = { 57, 57, 42, 57, 55, 55, 55 };
		int[] weapons = { 1, 3, 4, 0, 4, 3, 1 };
		for (int i = 0; i < keys.length; i++) {
			Phone.hold(keys[i], 1);
			assertEquals(weapons[i], GameScreen.weapon);
		}
	}

	@Test
	public void job09Doors() throws Exception {
		// On level 2, three steps from tile (6,10) leave facingTile at 1, and without key 1
		// nothing slides. With keyOwned[1] set, one more step starts the slide, and when it ends
		// the player stands in tile (8,10).
		Phone.play(2);
		Phone.place(6, 10, 0);
		Phone.hold(50, 3);
		assertEquals(1, Phone.game.facingTile);
		assertFalse(GameScreen.sliding);
		GameScreen.keyOwned[1] = true;
		Phone.hold(50, 1);
		assertTrue(GameScreen.sliding);
		Phone.startLoop();
		Phone.waitFor(() -> !GameScreen.sliding);
		assertEquals(8, GameScreen.playerX >> 6);
		assertEquals(10, GameScreen.playerY >> 6);
	}

	@Test
	public void job10Map() throws Exception {
		// # toggles the map. paintMinimap draws each tile as a 4-pixel cell, 24 pixels down. The
		// test reads one pixel inside the cells of tiles (7,3) and (3,1), and one in tile (1,1),
		// where the player stands.
		GameScreen game = Phone.play(1);
		Phone.place(1, 1, 0);
		Phone.hold(35, 1);
		assertTrue(GameScreen.showMap);
		Image map = Image.createImage(132, 176);
		game.paintMinimap(map.getGraphics());
		int[] pixel = new int[1];
		map.getRGB(pixel, 0, 1, 7 * 4 + 1, 3 * 4 + 24 + 1, 1, 1);
		assertEquals(0xFF9800, pixel[0] & 0xFFFFFF);
		map.getRGB(pixel, 0, 1, 3 * 4 + 1, 1 * 4 + 24 + 1, 1, 1);
		assertEquals(0xE0DBCF, pixel[0] & 0xFFFFFF);
		map.getRGB(pixel, 0, 1, 1 * 4 + 3, 1 * 4 + 24 + 1, 1, 1);
		assertEquals(0x203FFD, pixel[0] & 0xFFFFFF);
		Phone.hold(35, 1);
		assertFalse(GameScreen.showMap);
	}

	@Test
	public void job11Pause() throws Exception {
		// -1 pauses and 5 resumes. Making another Displayable current, as an incoming call would,
		// must pause the game, clear visible and drop the music player. The finally puts the game
		// back even if the wait fails, so later jobs still have their screen. Coming back leaves
		// the game paused until 5.
		GameScreen game = Phone.play(1);
		Phone.place(1, 1, 0);
		Phone.startLoop();
		Phone.press(-1);
		assertTrue(GameScreen.paused);
		Phone.press(53);
		assertFalse(GameScreen.paused);

		GameScreen.musicEnabled = true;
		Audio.playMusic(0);
		Display display = Display.getDisplay(Phone.midlet);
		display.setCurrent(new Form("call"));
		try {
			Phone.waitFor(() -> GameScreen.paused && !GameScreen.visible);
			assertNull(Audio.player);
		} finally {
			display.setCurrent(game);
		}
		Phone.waitFor(() -> GameScreen.visible);
		assertTrue(GameScreen.paused);
		Phone.press(53);
		assertFalse(GameScreen.paused);
	}

	@Test
	public void job12MenuInPlay() throws Exception {
		// -4 during play opens the menu with Continue selected, and 5 resumes state 4 at the same
		// x, 3 * 64 + 32 = 224, and the same angle.
		GameScreen game = Phone.play(1);
		Phone.place(3, 3, 45);
		Phone.startLoop();
		Phone.press(-4);
		assertEquals(1, GameScreen.state);
		assertSame(MenuScreen.continueItem, game.screens.mainMenu.current());
		Phone.press(53);
		assertEquals(4, GameScreen.state);
		assertEquals(3 * 64 + 32, GameScreen.playerX);
		assertEquals(45, GameScreen.playerAngle);
	}

	@Test
	public void job13LevelEnd() throws Exception {
		// High scores of 99999 keep this run out of the name entry. Two steps from tile (20,4)
		// reach the exit, state 5. The loop then moves to state 6, unlocks level 2 and saves.
		// Restoring record 1 refills savedLevels[0][0], cleared just before, with the player's
		// health, and 5 then starts level 2.
		GameScreen game = Phone.play(1);
		GameScreen.maxLevel = 1;
		GameScreen.highScores = new int[] { 99999, 99999, 99999, 99999, 99999 };
		Phone.place(20, 4, 0);
		Phone.hold(50, 2);
		assertEquals(5, GameScreen.state);
		Phone.startLoop();
		Phone.waitFor(() -> GameScreen.state == 6);
		assertEquals(2, GameScreen.maxLevel);
		assertTrue(MenuScreen.level2Item.enabled);
		RecordStore store = RecordStore.openRecordStore(Sitanel.STORE, false);
		GameScreen.savedLevels[0][0] = 0;
		game.restoreState(store.getRecord(1));
		store.closeRecordStore();
		assertEquals(GameScreen.health, GameScreen.savedLevels[0][0]);
		Phone.waitFor(() -> GameScreen.scrollOffset == 55);
		Phone.press(53);
		Phone.waitFor(() -> GameScreen.state == 3 && GameScreen.level == 2);
	}

	@Test
	public void job14NameEntry() throws Exception {
		// A score of 500 ranks second among 900, 400, 300, 200 and 100. In name entry, 6 moves to
		// the next letter, 2 steps the letter forward and 8 back. From '_' one step forward gives
		// 'A', so 2, 6, 2, 2, 8 writes 'A' twice. Then 5 stores the name, shifts the lower scores
		// down so 100 drops off, and starts the next level.
		Phone.stopLoop();
		GameScreen.score = 500;
		GameScreen.highScores = new int[] { 900, 400, 300, 200, 100 };
		GameScreen.nameChars = new char[] { '_', '_', '_', '_', '_', '_' };
		GameScreen.nameIndex = 0;
		GameScreen.charIndex = GameScreen.indexOfChar('_');
		GameScreen.level = 1;
		GameScreen.state = 8;
		GameScreen.scrollOffset = 55;
		Phone.startLoop();
		Phone.press(50);
		Phone.press(54);
		presses(50, 2);
		Phone.press(56);
		Phone.press(53);
		assertArrayEquals(new int[] { 900, 500, 400, 300, 200 }, GameScreen.highScores);
		assertEquals("AA____", new String(GameScreen.highScoreNames[1]));
		Phone.waitFor(() -> GameScreen.state == 3 && GameScreen.level == 2);
	}

	@Test
	public void job15Death() throws Exception {
		// Each round starts level 1 and deals 40 damage, which brings up the death menu, text 40.
		// Keys 8 and -1 restart the level in state 3 with health 25; -4 and 2 return to the main
		// menu.
		int[] keys = { 56, -1, -4, 50 };
		for (int i = 0; i < keys.length; i++) {
			GameScreen game = Phone.play(1);
			Phone.startLoop();
			GameScreen.takeDamage(40);
			Phone.waitFor(() -> GameScreen.state == 1 && game.screens.currentMenu == game.screens.tryAgainMenu);
			assertEquals(40, game.screens.currentMenu.current().textIndex);
			Phone.press(keys[i]);
			if (i < 2) {
				assertEquals(3, GameScreen.state);
				assertEquals(25, GameScreen.health);
			} else assertSame(game.screens.mainMenu, game.screens.currentMenu);
		}
	}

	@Test
	public void job16LastLevel() throws Exception {
		// On level 10 the actor of type 6 is ticked from state 100 to 200, which sets state 10.
		// The loop then shows ending pages 57 to 60, each turned by 8, and a state 6 screen where
		// 5 returns to the main menu.
		GameScreen game = Phone.play(10);
		Sprite lord = null;
		for (int i = 0; i < GameScreen.actors.length; i++) if (GameScreen.actors[i].type == 6) lord = GameScreen.actors[i];
		lord.state = 100;
		while (lord.state != 200) Sprite.tick(lord);
		assertEquals(10, GameScreen.state);
		Phone.startLoop();
		Phone.waitFor(() -> GameScreen.state == 1 && game.screens.currentMenu == game.screens.endingMenu);
		for (int page = 57; page <= 60; page++) {
			assertEquals(page, game.screens.currentMenu.current().textIndex);
			Phone.press(56);
		}
		Phone.waitFor(() -> GameScreen.state == 6 && GameScreen.scrollOffset == 55);
		Phone.press(53);
		assertEquals(1, GameScreen.state);
		assertSame(game.screens.mainMenu, game.screens.currentMenu);
	}

	@Test
	public void job17Options() throws Exception {
		// Each difficulty change sets nextState to 1, which the test checks by presetting 4. Key 6
		// steps forward and 4 back with wrapping (0, 1, 2, 0, then 2), and 5 also steps forward,
		// from 2 to 0. The item shows text 18 plus the difficulty.
		GameScreen.difficulty = 0;
		GameScreen.soundEnabled = true;
		GameScreen.maxLevel = 4;
		GameScreen.highScores[0] = 100;
		MenuScreen m = Phone.menu();
		Phone.choose(MenuScreen.optionsItem);
		assertSame(m.optionsMenu, m.currentMenu);
		int[] keys = { 54, 54, 54, 52, 53 };
		int[] variants = { 1, 2, 0, 2, 0 };
		for (int i = 0; i < keys.length; i++) {
			GameScreen.nextState = 4;
			Phone.press(keys[i]);
			assertEquals(variants[i], GameScreen.difficulty);
			assertEquals(18 + variants[i], m.optionsMenu.current().textIndex);
			assertEquals(1, GameScreen.nextState);
		}
		// Choosing the music item turns music on and relabels it text 21, and choosing the sound
		// item turns sound off. Reset opens resetMenu, sets maxLevel to 1, clears the top score
		// and disables level 2; 8 leaves it.
		Phone.choose(MenuScreen.musicOffItem);
		assertTrue(GameScreen.musicEnabled);
		assertEquals(21, m.optionsMenu.current().textIndex);
		Phone.choose(MenuScreen.soundOnItem);
		assertFalse(GameScreen.soundEnabled);
		Phone.choose(MenuScreen.resetItem);
		assertSame(m.resetMenu, m.currentMenu);
		assertEquals(1, GameScreen.maxLevel);
		assertEquals(0, GameScreen.highScores[0]);
		assertFalse(MenuScreen.level2Item.enabled);
		Phone.press(56);
		assertSame(m.optionsMenu, m.currentMenu);
	}

	@Test
	public void job18Help() throws Exception {
		// Each of the three help items opens its own pages: 34 and 35, 36 and 37, then 38. Key 5
		// turns the pages and returns to the help menu after the last one, and 8 moves to the next
		// item.
		MenuScreen m = Phone.menu();
		Phone.choose(MenuScreen.helpItem);
		assertSame(m.helpMenu, m.currentMenu);
		int[][] pages = { { 34, 35 }, { 36, 37 }, { 38 } };
		for (int i = 0; i < pages.length; i++) {
			Phone.press(53);
			for (int j = 0; j < pages[i].length; j++) {
				assertEquals(pages[i][j], m.currentMenu.current().textIndex);
				Phone.press(53);
			}
			assertSame(m.helpMenu, m.currentMenu);
			Phone.press(56);
		}
	}

	@Test
	public void job19HighScores() throws Exception {
		// The high score screen, text 61, plays track 3, and 5 returns to the main menu and track
		// 0. assertTrack passes without comparing when the stream was left unread.
		MenuScreen m = Phone.menu();
		GameScreen.musicEnabled = true;
		Phone.choose(MenuScreen.highScoresItem);
		assertSame(m.highScoresMenu, m.currentMenu);
		assertEquals(61, m.currentMenu.current().textIndex);
		Phone.assertTrack(3);
		Phone.press(53);
		assertSame(m.mainMenu, m.currentMenu);
		Phone.assertTrack(0);
	}

	@Test
	public void job20About() throws Exception {
		// About shows text 39, and -4 goes back.
		MenuScreen m = Phone.menu();
		Phone.choose(MenuScreen.aboutItem);
		assertSame(m.aboutMenu, m.currentMenu);
		assertEquals(39, m.currentMenu.current().textIndex);
		Phone.press(-4);
		assertSame(m.mainMenu, m.currentMenu);
	}

	@Test
	public void job21Exit() throws Exception {
		// Exit asks with text 41, and 2 returns to the main menu. The second time, 5 confirms, and
		// destroyApp saves, stops the music and ends the loop. highScores[0] is set between the
		// two presses, so finding 4321 in record 1 shows the save happened at exit.
		MenuScreen m = Phone.menu();
		Phone.choose(MenuScreen.exitItem);
		assertEquals(41, m.currentMenu.current().textIndex);
		Phone.press(50);
		assertSame(m.mainMenu, m.currentMenu);
		Phone.press(53);
		GameScreen.highScores[0] = 4321;
		Phone.press(53);
		assertFalse(GameScreen.running);
		assertNull(Audio.player);
		GameScreen.highScores[0] = 0;
		RecordStore store = RecordStore.openRecordStore(Sitanel.STORE, false);
		Phone.game.restoreState(store.getRecord(1));
		store.closeRecordStore();
		assertEquals(4321, GameScreen.highScores[0]);
	}

	@Test
	public void job22SavedGame() throws Exception {
		// Saves chosen settings, changes them in memory, then starts the MIDlet again with screen
		// null so that startApp reads record 1 before initGame. Every value, the selected
		// difficulty item and the enabled menu items must come back.
		GameScreen game = Phone.stopLoop();
		GameScreen.difficulty = 2;
		GameScreen.musicEnabled = false;
		GameScreen.maxLevel = 5;
		GameScreen.savedLevels[3][0] = 20;
		GameScreen.highScores[0] = 999;
		GameScreen.highScoreNames[0] = "SAVED_".toCharArray();
		Sitanel.saveProgress(game);

		GameScreen.difficulty = 0;
		GameScreen.musicEnabled = true;
		GameScreen.maxLevel = 1;
		GameScreen.savedLevels[3][0] = 0;
		GameScreen.highScores[0] = 0;
		GameScreen.highScoreNames[0] = new char[6];
		Phone.midlet.screen = null;
		Phone.midlet.startApp();
		Phone.game = Phone.midlet.screen;
		assertEquals(2, GameScreen.difficulty);
		assertFalse(GameScreen.musicEnabled);
		assertEquals(5, GameScreen.maxLevel);
		assertEquals(20, GameScreen.savedLevels[3][0]);
		assertEquals(999, GameScreen.highScores[0]);
		assertEquals("SAVED_", new String(GameScreen.highScoreNames[0]));
		assertSame(MenuScreen.difficultyHardItem, Phone.game.screens.optionsMenu.current());
		assertTrue(MenuScreen.level5Item.enabled);
		assertTrue(MenuScreen.continueItem.enabled);
	}
}
