/*
 * Checks single rules of GameScreen, Sprite, Trig and Geometry by calling them directly on a
 * stopped loop that Phone prepares, then reading the static fields they change. Each test sets the
 * fields it reads first, since this state is shared with JobsTest.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules that the jobs rest on, through the game's own classes.
 */
public class RulesTest {

	/**
	 * In these numbers armor takes its part while it lasts: 5 falls to 3 and health 30 to 27. When
	 * the armor part exceeds what is left, 5 against 3, the 2 over is added to the health part of
	 * 3, so 27 falls by 5 to 22. A hit past zero stops health at 0 and sets state 11.
	 */
	@Test
	public void damageGoesThroughArmorFirst() throws Exception {
		Phone.play(1);
		GameScreen.health = 30;
		GameScreen.armor = 5;
		GameScreen.takeHit(3, 2);
		assertEquals(3, GameScreen.armor);
		assertEquals(27, GameScreen.health);
		GameScreen.takeHit(3, 5);
		assertEquals(0, GameScreen.armor);
		assertEquals(22, GameScreen.health);
		GameScreen.takeHit(30, 0);
		assertEquals(0, GameScreen.health);
		assertEquals(11, GameScreen.state);
	}

	/**
	 * A sprite of the given type at the centre of tile (2,2), ticked once with the distance the
	 * constructor gives it, which is near enough for it to be taken.
	 */
	private static Sprite pickup(int type) {
		Sprite s = new Sprite(0, 2 * 64 + 32, 2 * 64 + 32, type, 0, false);
		Sprite.tick(s);
		return s;
	}

	@Test
	public void pickupsGiveWhatTheirTypeSays() throws Exception {
		Phone.play(1);
		GameScreen.health = 30;
		GameScreen.armor = 30;
		GameScreen.ammo = 7;
		GameScreen.score = 0;
		// Types 1, 15 and 14 add to health, armor and ammo. Scores are indexed by type minus one,
		// and pickupIcon holds the last type taken.
		pickup(1);
		pickup(15);
		pickup(14);
		pickup(14);
		assertEquals(33, GameScreen.health);
		assertEquals(33, GameScreen.armor);
		assertEquals(8, GameScreen.ammo);
		assertEquals((GameScreen.pickupScores[0] + GameScreen.pickupScores[14] + 2 * GameScreen.pickupScores[13]) * 10, GameScreen.score);
		assertEquals(14, GameScreen.pickupIcon);

		// A weapon pickup unlocks weapon type minus 9, so 11 gives 2 and 13 gives 4. While
		// attacking the current weapon stays; otherwise the new one is selected and no icon shows.
		GameScreen.weaponUnlocked = new boolean[] { true, false, false, false, false };
		GameScreen.attacking = true;
		pickup(11);
		assertTrue(GameScreen.weaponUnlocked[2]);
		assertEquals(0, GameScreen.weapon);
		GameScreen.attacking = false;
		GameScreen.pickupIcon = 0;
		pickup(13);
		assertEquals(4, GameScreen.weapon);
		assertEquals(0, GameScreen.pickupIcon);

		// Type 19 gives key 2, and types 6, 7 and 9 set the double damage, enemies-hold and poison
		// flags.
		pickup(19);
		assertTrue(GameScreen.keyOwned[2]);
		pickup(6);
		pickup(7);
		pickup(9);
		assertTrue(GameScreen.doubleDamage && GameScreen.enemiesHold && GameScreen.poisoned);

		// A secret, type 21, counts in secretsFound and adds no score.
		int score = GameScreen.score;
		GameScreen.secretsFound = 0;
		pickup(21);
		assertEquals(1, GameScreen.secretsFound);
		assertEquals(score, GameScreen.score);

		// Type 8 at distance 21 is not taken, and type 22 stays active and becomes type 24.
		Sprite far = new Sprite(0, 3 * 64 + 32, 2 * 64 + 32, 8, 0, false);
		far.distance = 21;
		Sprite.tick(far);
		assertTrue(far.active);
		Sprite flying = pickup(22);
		assertTrue(flying.active);
		assertEquals(24, flying.type);
	}

	@Test
	public void aKillScoresByTypeAndDifficulty() throws Exception {
		Phone.play(1);
		// Killing type 2, ticked from state 110 to 150, scores ten times killScores[3 +
		// difficulty], so difficulties 0 to 2 read entries 3 to 5. The lord, type 6, scores
		// killScores[5], and its death sets state 10.
		for (byte difficulty = 0; difficulty < 3; difficulty++) {
			GameScreen.difficulty = difficulty;
			GameScreen.score = 0;
			Sprite enemy = new Sprite(0, 2 * 64 + 32, 2 * 64 + 32, 2, 1, true);
			enemy.state = 110;
			while (enemy.state != 150) Sprite.tick(enemy);
			assertEquals(GameScreen.killScores[3 + difficulty] * 10, GameScreen.score);
		}
		GameScreen.score = 0;
		Sprite lord = new Sprite(0, 2 * 64 + 32, 2 * 64 + 32, 6, 1, true);
		lord.state = 100;
		while (lord.state != 200) Sprite.tick(lord);
		assertEquals(GameScreen.killScores[5] * 10, GameScreen.score);
		assertEquals(10, GameScreen.state);
	}

	@Test
	public void deadEnemiesTurnIntoPickupsOrComeBack() throws Exception {
		Phone.play(1);
		GameScreen.difficulty = 0;
		boolean changed = false, back = false;
		// seed << 43 puts the loop value in the top five of Trig's 48 bits, where randomInt reads.
		// Values 32 to 39 reach bit 48 and, after the next step's mask, repeat 0 to 7. The loop
		// stops once both outcomes of the tick after state 152 are seen: state 210, which at
		// distance 60 brings the enemy back blocking and at full health, or a non-blocking pickup
		// of type 1, 4 or 9.
		for (long seed = 0; seed < 40 && !(changed && back); seed++) {
			Trig.seed = seed << 43;
			Sprite enemy = new Sprite(0, 2 * 64 + 32, 2 * 64 + 32, 1, 0, true);
			enemy.state = 152;
			Sprite.tick(enemy);
			if (enemy.state == 210) {
				back = true;
				enemy.distance = 60;
				while (enemy.state == 210) Sprite.tick(enemy);
				assertEquals(GameScreen.enemyHealth[0], enemy.health);
				assertTrue(enemy.blocking);
			} else {
				changed = true;
				assertFalse(enemy.blocking);
				assertTrue(enemy.type == 1 || enemy.type == 4 || enemy.type == 9);
			}
		}
		assertTrue(changed && back);
	}

	/**
	 * A score equal to the lowest, 10, does not qualify. 60 goes first and every entry moves down
	 * one, so 10 and NAME_4 drop off and NAME_3 ends last.
	 */
	@Test
	public void aHighScoreTakesItsPlaceAndMovesTheRestDown() throws Exception {
		GameScreen game = Phone.stopLoop();
		GameScreen.highScores = new int[] { 50, 40, 30, 20, 10 };
		GameScreen.score = 10;
		assertFalse(game.qualifiesForHighScore());
		GameScreen.score = 60;
		GameScreen.nameChars = "NEWONE".toCharArray();
		for (int i = 0; i < 5; i++) GameScreen.highScoreNames[i] = ("NAME_" + i).toCharArray();
		assertTrue(game.qualifiesForHighScore());
		game.insertHighScore();
		assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, GameScreen.highScores);
		assertEquals("NEWONE", new String(GameScreen.highScoreNames[0]));
		assertEquals("NAME_3", new String(GameScreen.highScoreNames[4]));
	}

	@Test
	public void theSavedGameComesBackWhole() throws Exception {
		// The test clears savedLevels[2] and levelScores[2], the slots of level 3, before
		// restoreState, so only the bytes from saveState can refill them. startLevel(4) must then
		// hand the saved kit and score on.
		GameScreen game = Phone.play(3);
		GameScreen.health = 21;
		GameScreen.armor = 7;
		GameScreen.weaponUnlocked = new boolean[] { true, false, true, false, true };
		GameScreen.ammo = 5;
		GameScreen.weapon = 2;
		GameScreen.score = 1234;
		game.saveLevelProgress();
		GameScreen.soundEnabled = false;
		GameScreen.difficulty = 1;
		GameScreen.highScores[4] = 77;
		GameScreen.highScoreNames[4] = "LAST_1".toCharArray();
		byte[] saved = game.saveState();

		GameScreen.soundEnabled = true;
		GameScreen.difficulty = 0;
		GameScreen.highScores[4] = 0;
		GameScreen.highScoreNames[4] = new char[6];
		GameScreen.savedLevels[2] = new byte[9];
		GameScreen.levelScores[2] = 0;
		game.restoreState(saved);
		assertFalse(GameScreen.soundEnabled);
		assertEquals(1, GameScreen.difficulty);
		assertEquals(77, GameScreen.highScores[4]);
		assertEquals("LAST_1", new String(GameScreen.highScoreNames[4]));

		GameScreen.weaponUnlocked = new boolean[5];
		GameScreen.state = 3;
		game.startLevel(4);
		assertArrayEquals(new boolean[] { true, false, true, false, true }, GameScreen.weaponUnlocked);
		assertEquals(5, GameScreen.ammo);
		assertEquals(2, GameScreen.weapon);
		assertEquals(7, GameScreen.armor);
		assertEquals(1234, GameScreen.score);
	}

	@Test
	public void everyLevelLoadsWhole() throws Exception {
		// For each level: every actor stands on an open tile (mapTiles 0, indexed row * 32 +
		// column, with positions shifted by 6 for 64-unit tiles), and blocking actors match
		// enemyCount and type 21 matches secretCount. tileActors marks one exit with -99, except
		// on level 10, and doors from -13 to -10, each between two open tiles on one axis. Across
		// all levels, pickup types 1 to 25 and enemy types 1 to 6 each appear.
		GameScreen game = Phone.stopLoop();
		boolean[] pickups = new boolean[26], enemies = new boolean[7];
		for (int l = 1; l <= 10; l++) {
			GameScreen.state = 3;
			game.startLevel(l);
			assertEquals(GameScreen.actors.length, game.actorCount);
			int blocking = 0, secrets = 0, exits = 0, doors = 0;
			for (int i = 0; i < GameScreen.actors.length; i++) {
				Sprite s = GameScreen.actors[i];
				assertEquals(0, GameScreen.mapTiles[(s.posY >> 6) * 32 + (s.posX >> 6)]);
				if (s.blocking) {
					blocking++;
					enemies[s.type] = true;
				} else pickups[s.type] = true;
				if (s.type == 21) secrets++;
			}
			assertEquals(GameScreen.enemyCount, blocking);
			assertEquals(GameScreen.secretCount, secrets);
			for (int t = 0; t < 32 * 32; t++) {
				if (GameScreen.tileActors[t] == -99) exits++;
				if (GameScreen.tileActors[t] <= -10 && GameScreen.tileActors[t] >= -13) {
					doors++;
					boolean across = GameScreen.mapTiles[t - 1] == 0 && GameScreen.mapTiles[t + 1] == 0;
					boolean along = GameScreen.mapTiles[t - 32] == 0 && GameScreen.mapTiles[t + 32] == 0;
					assertTrue(across || along);
				}
			}
			assertEquals(l == 10 ? 0 : 1, exits);
			assertTrue(doors > 0);
			assertEquals(0, GameScreen.mapTiles[(GameScreen.playerY >> 6) * 32 + (GameScreen.playerX >> 6)]);
		}
		for (int t = 1; t <= 25; t++) assertTrue("pickup " + t, pickups[t]);
		for (int t = 1; t <= 6; t++) assertTrue("enemy " + t, enemies[t]);
	}

	@Test
	public void trigAndGeometryInEveryQuadrant() throws Exception {
		// Checks viewDistance and the sine table: 1 << 20 at 90 degrees, the sign at 180, the
		// 360-degree period and negative angles.
		GameScreen game = Phone.start();
		assertEquals(103, game.viewDistance);
		assertEquals(1 << 20, Trig.sin(90));
		assertEquals(-(1 << 20), Trig.cos(180));
		assertEquals(Trig.sin(30), Trig.sin(390));
		assertEquals(-Trig.sin(30), Trig.sin(-30));
		assertEquals(Trig.cos(300), Trig.cos(-60));

		// Each point's atan2 plus half a turn, wrapped, gives the bearing in [-180, 180), floored
		// to whole degrees. For (-100, -1) the first-quadrant angle is about 0.57; x < 0 gives
		// 179.43 and y < 0 gives -179.43. Adding 180 gives 0.57, wrap leaves that and subtracts
		// 180, and flooring gives -180. With y 1 instead the result is 179.43, floored to 179.
		int[][] points = { { 100, 0, 0 }, { 100, 100, 45 }, { 0, 100, 90 }, { -100, 100, 135 },
				{ -100, 1, 179 }, { -100, -1, -180 }, { -100, -100, -135 }, { 1, -100, -90 }, { 100, -100, -45 } };
		for (int i = 0; i < points.length; i++) {
			int units = Geometry.wrap(Geometry.atan2(points[i][1], points[i][0]) + Geometry.toUnits(180), Geometry.fullTurn);
			int bearing = Geometry.toAngle(units);
			assertTrue("bearing " + bearing + " of " + i, Math.abs(bearing - points[i][2]) <= 1);
			assertTrue(bearing >= -180 && bearing < 180);
		}

		// Three-bit draws from seed 42 lie in 0 to 7, and seed 43 gives a different sequence
		// somewhere within 20 draws.
		Trig.seed = 42;
		int[] first = new int[20];
		for (int i = 0; i < first.length; i++) {
			first[i] = Trig.randomInt(3);
			assertTrue(first[i] >= 0 && first[i] <= 7);
		}
		Trig.seed = 43;
		boolean differs = false;
		for (int i = 0; i < first.length; i++) differs |= Trig.randomInt(3) != first[i];
		assertTrue(differs);
	}
}
