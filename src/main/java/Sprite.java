/**
 * Each instance is one enemy or pickup on a map 32 tiles wide, whose id is written into
 * GameScreen.tileActors when blocking and into GameScreen.tilePickups otherwise. tick sends
 * blocking sprites through a state machine, updateLord for type 6 and updateBehaviour for the
 * rest, driven by distance, angle and onScreen. Non-blocking sprites are collected near the
 * player, or travel each tick from type 22 up. Movement is relative to GameScreen.playerAngle and
 * keeps the grids in step through removeFromGrid and placeOnGrid. Blows reach the player through
 * GameScreen.takeHit, and a finished enemy can be turned into a pickup by chooseNextState.
 */
public final class Sprite {

	/**
	 * Stored in grid cells; the collision checks treat a cell holding this same id as free.
	 */
	public byte id = 0;
	/**
	 * Cleared once a pickup is taken or a travelling sprite is stopped; activate skips inactive
	 * sprites.
	 */
	public boolean active = true;
	public boolean queued = false;
	public boolean onScreen = false;
	/**
	 * Selects both the grid the sprite is written to and the path tick takes.
	 */
	public boolean blocking = false;
	public byte type = 0;
	/**
	 * Animation frame: 0 to 3 walk, 4 to 7 attack, 6 or 8 hurt, 7 to 11 death.
	 */
	public byte frame = 0;
	public short state = 0;
	public byte health = 0;
	/**
	 * Ticks spent in the current state; in the attack states a value of 1 instead marks that the
	 * last tick was a swing.
	 */
	public int counter = 0;
	/**
	 * Only the sign-free range check of plus or minus 45 degrees and the movement direction read
	 * it here.
	 */
	public short angle;
	/**
	 * Only the absolute value is read: 20 for pickup, 76 for melee range, 160 for patrol and 50
	 * for respawn.
	 */
	public int distance;
	public int posX;
	public int posY;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int screenX = -1;
	public int screenBottom = -1;

/**
 * id, type and health narrow to bytes. The sprite is put on its grid at once, so its position must
 * lie on the map.
 */
public Sprite(int id, int posX, int posY, int type, int health, boolean blocking) {
this.id = (byte) id;
this.posX = posX;
this.posY = posY;
this.health = (byte) health;
this.blocking = blocking;
this.type = (byte) type;
this.placeOnGrid();
}

public static final void tick(Sprite sprite) {
if (sprite.blocking) {
// Blocking sprites are enemies; everything else goes through activate.
updateEnemy(sprite);
} else {
activate(sprite);
}
}

/**
 * Health is a byte, so the subtraction narrows. For example, health 10 with a weapon score of 3
 * leaves 7, or 4 while doubleDamage doubles the damage. State 50 is the hurt reaction and state 100
 * starts the death sequence.
 */
public static final void takeHit(Sprite sprite) {
if (sprite.health > 0) {
if (GameScreen.doubleDamage) sprite.health -= GameScreen.weaponDamage[GameScreen.weapon] * 2;
else sprite.health -= GameScreen.weaponDamage[GameScreen.weapon];
sprite.state = 50;
if (sprite.health <= 0) {
sprite.counter = 0;
sprite.state = 100;
}
}
}

/**
 * Same as takeHit at twice the damage. A kill here shakes the screen and goes to state 110, which plays
 * animateRecoil instead of animateDeath.
 */
public static final void takeHeavyHit(Sprite sprite) {
if (sprite.health > 0) {
if (GameScreen.doubleDamage) sprite.health -= GameScreen.weaponDamage[GameScreen.weapon] * 4;
else sprite.health -= GameScreen.weaponDamage[GameScreen.weapon] * 2;
sprite.state = 50;
if (sprite.health <= 0) {
GameScreen.startShake();
sprite.counter = 0;
sprite.state = 110;
}
}
}

public static final void updateEnemy(Sprite sprite) {
switch (sprite.type) {
// Type 6 has its own, simpler state machine.
case 6:
updateLord(sprite);
break;
default:
updateBehaviour(sprite);
break;
}
}

public static final void activate(Sprite sprite) {
// Items are picked up when close; types 22 and up travel each tick instead
if (Math.abs(sprite.distance) > 20 || sprite.blocking || !sprite.active || sprite.type > 21) {
if (sprite.type >= 22 && sprite.active) {
dashWithCollision(sprite, GameScreen.playerAngle + sprite.angle);
}
return;
}
switch (sprite.type) {
case 1:
GameScreen.addHealth(GameScreen.pickupAmounts[0]);
break;
case 2:
GameScreen.addArmor(GameScreen.pickupAmounts[1]);
break;
case 3:
GameScreen.addArmor(GameScreen.pickupAmounts[2]);
break;
case 6:
GameScreen.doubleDamageCount = 0;
GameScreen.doubleDamage = true;
break;
case 7:
GameScreen.enemiesHoldCount = 0;
GameScreen.enemiesHold = true;
// Each of the four visibleIndices slots that is not -1 and points at a living blocking enemy other
// than type 6 (state below 100) goes back to state 0 with counter 0.
for (int i = 0; i < 4; i++) {
if (GameScreen.visibleIndices[i] != -1) {
if (GameScreen.actors[GameScreen.visibleIndices[i]].type != 6) {
if (GameScreen.actors[GameScreen.visibleIndices[i]].blocking) {
if (GameScreen.actors[GameScreen.visibleIndices[i]].state < 100) {
GameScreen.actors[GameScreen.visibleIndices[i]].counter = 0;
GameScreen.actors[GameScreen.visibleIndices[i]].state = 0;
}
}
}
}
}
break;
case 8:
GameScreen.addHealth(25);
break;
case 9:
GameScreen.poisonCount = 0;
GameScreen.poisoned = true;
break;
case 10:
GameScreen.unlockWeapon(1);
break;
case 11:
GameScreen.unlockWeapon(2);
break;
case 12:
GameScreen.unlockWeapon(3);
break;
case 13:
// The weapon 4 pickup also gives one ammo.
GameScreen.addAmmo(1);
GameScreen.unlockWeapon(4);
break;
case 14:
GameScreen.addAmmo(1);
break;
case 15:
GameScreen.addArmor(GameScreen.pickupAmounts[3]);
break;
case 16:
GameScreen.addArmor(GameScreen.pickupAmounts[4]);
break;
case 17:
GameScreen.addArmor(GameScreen.pickupAmounts[5]);
break;
case 18:
GameScreen.keyOwned[1] = true;
break;
case 19:
GameScreen.keyOwned[2] = true;
break;
case 20:
GameScreen.keyOwned[3] = true;
break;
case 21:
GameScreen.secretsFound++;
break;
default:
}
// pickupScores is indexed by type minus one, so type 1 reads entry 0. Type 21 gives no score.
if (sprite.type < 21) {
GameScreen.score += GameScreen.pickupScores[sprite.type - 1] * 10;
}
// The pickup icon shown is picked by type. Weapon pickups and type 21 show none.
if (sprite.type != 10 && sprite.type != 11 && sprite.type != 12 && sprite.type != 13 && sprite.type != 21) {
GameScreen.pickupIcon = sprite.type;
}
// Deactivated and cleared from tilePickups so it can be taken only once.
sprite.active = false;
sprite.removeFromGrid();
}

/**
 * States: 0 picks patrol or close range, 10/11 alternate steps toward and away from the player, 15 picks a
 * side, 20/21 approach, 30/31 attack, 40 retreats, 50 reacts to a hit, 100/110 die, 150 waits, 152
 * turns into something else, 200 is finished and 210 waits to respawn.
 */
public static final void updateBehaviour(Sprite sprite) {
int absDistance = Math.abs(sprite.distance);
switch (sprite.state) {
case 200:
return;
case 0:
sprite.counter = 0;
// Beyond 76 units, or while enemiesHold is set, the enemy patrols; otherwise it attacks.
if (absDistance > 76 || GameScreen.enemiesHold) {
sprite.state = 10;
} else {
sprite.state = 30;
}
break;
case 10:
moveToward(sprite);
sprite.counter++;
// While 160 or more away, or held, states 10 and 11 swap every 5 ticks, or as soon as the enemy is
// within 76. Closer than 160 and not held, for example at 100, the approach at state 15 starts.
if (absDistance >= 160 || GameScreen.enemiesHold) {
if (sprite.counter >= 5 || absDistance <= 76) {
sprite.counter = 0;
sprite.state = 11;
}
} else {
sprite.counter = 0;
sprite.state = 15;
}
break;
case 11:
moveAway(sprite);
sprite.counter++;
if (absDistance >= 160 || GameScreen.enemiesHold) {
if (sprite.counter >= 5 || absDistance <= 76) {
sprite.counter = 0;
sprite.state = 10;
}
} else {
sprite.counter = 0;
sprite.state = 15;
}
break;
case 15:
moveToward(sprite);
// State 20 can also step left and state 21 right.
switch (Trig.randomInt(1)) {
case 0:
sprite.state = 20;
break;
case 1:
sprite.state = 21;
break;
}
break;
case 20:
switch (Trig.randomInt(2)) {
case 0:
moveToward(sprite);
break;
case 1:
moveToward(sprite);
break;
case 3:
moveLeft(sprite);
break;
case 2:
moveToward(sprite);
break;
}
// Within melee range the approach ends in the attack state.
if (absDistance <= 76) {
sprite.state = 30;
}
break;
case 21:
switch (Trig.randomInt(2)) {
case 0:
moveToward(sprite);
break;
case 1:
moveToward(sprite);
break;
case 3:
moveRight(sprite);
break;
case 2:
moveToward(sprite);
break;
}
if (absDistance <= 76) {
sprite.state = 30;
}
break;
case 30:
if (absDistance > 76) {
sprite.counter = 0;
sprite.state = 15;
return;
}
// A swing on the last tick returns the frame to 0 here, so two swings are always at least two
// ticks apart.
if (sprite.counter == 1) {
resetFrame(sprite);
sprite.counter = 0;
return;
}
// While within 45 degrees either side and not onScreen, the object holds off attacking.
if (sprite.angle >= -45 && sprite.angle <= 45 && !sprite.onScreen) {
return;
}
// counter is set before the roll, so a tick with no swing is still followed by a resting tick.
sprite.counter = 1;
switch (Trig.randomInt(1)) {
case 1:
switch (Trig.randomInt(1)) {
case 0:
startSwingLeft(sprite);
break;
case 1:
startSwingRight(sprite);
break;
}
break;
case 0:
}
break;
case 31:
if (absDistance > 76) {
sprite.counter = 0;
sprite.state = 15;
return;
}
if (sprite.counter == 1) {
resetFrame(sprite);
sprite.counter = 0;
return;
}
if (sprite.angle >= -45 && sprite.angle <= 45 && !sprite.onScreen) {
return;
}
sprite.counter = 1;
// Same as state 30 but with a wider roll, of which only result 1 swings; a hurt enemy that does
// not retreat comes here.
switch (Trig.randomInt(2)) {
case 1:
switch (Trig.randomInt(1)) {
case 0:
startSwingLeft(sprite);
break;
case 1:
startSwingRight(sprite);
break;
}
break;
case 0:
case 2:
}
break;
case 40:
moveAway(sprite);
// counter runs from 0 to 10, so the retreat lasts 11 ticks of moveAway before the approach begins
// again.
if (sprite.counter == 10) {
sprite.counter = 0;
sprite.state = 15;
} else {
sprite.counter++;
}
break;
case 50:
prepareHurt(sprite);
sprite.counter = 0;
// With health at 1 or less the enemy retreats. While enemiesHold is set, it starts over from state
// 0 instead.
if (sprite.health <= 1 && !GameScreen.enemiesHold) {
sprite.state = 40;
} else if (!GameScreen.enemiesHold) {
sprite.state = 31;
} else {
sprite.state = 0;
}
break;
case 100:
// Three ticks of death frames, then the kill score is added once on the way to state 150.
if (sprite.counter < 3) {
animateDeath(sprite);
sprite.counter++;
} else {
sprite.counter = 0;
sprite.state = 150;
if (GameScreen.difficulty == 0) {
// killScores holds three entries per type, one per difficulty. For example, type 2 in difficulty 1 reads
// index (2-1)*3+1 = 4.
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3] * 10;
} else if (GameScreen.difficulty == 1) {
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3 + 1] * 10;
} else {
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3 + 2] * 10;
}
}
break;
case 110:
if (sprite.counter < 3) {
animateRecoil(sprite);
sprite.counter++;
} else {
sprite.counter = 0;
sprite.state = 150;
if (GameScreen.difficulty == 0) {
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3] * 10;
} else if (GameScreen.difficulty == 1) {
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3 + 1] * 10;
} else {
GameScreen.score += GameScreen.killScores[(sprite.type - 1) * 3 + 2] * 10;
}
}
break;
case 150:
// The body stays for six ticks, counter 0 to 5, before chooseNextState decides its fate.
if (sprite.counter < 5) sprite.counter++;
else {
sprite.counter = 0;
sprite.state = 152;
}
break;
case 152:
sprite.counter = 0;
chooseNextState(sprite);
break;
case 210:
// After 8 ticks it respawns only once the player is at least 50 away; otherwise it keeps waiting
// with counter at 7.
if (sprite.counter < 7) sprite.counter++;
else if (absDistance >= 50) respawn(sprite);
}
}

public static final void updateLord(Sprite sprite) {
int absDistance = Math.abs(sprite.distance);
switch (sprite.state) {
case 0:
moveToward(sprite);
// The lord has no patrol; it walks straight at the player until within 76.
if (absDistance <= 76) {
sprite.state = 28;
}
break;
case 28:
if (absDistance > 76) {
sprite.counter = 0;
sprite.state = 0;
return;
}
if (sprite.counter == 1) {
resetFrame(sprite);
sprite.counter = 0;
return;
}
if (sprite.angle >= -45 && sprite.angle <= 45 && !sprite.onScreen) return;
sprite.counter = 1;
// On result 1, chooseAttack sets a wind-up frame and state 30 lands the blow on the next tick if
// the player is still in range.
switch (Trig.randomInt(1)) {
case 1:
chooseAttack(sprite);
sprite.state = 30;
break;
case 0:
}
break;
case 30:
if (absDistance > 76) {
sprite.counter = 0;
sprite.state = 0;
return;
}
swingAttack(sprite);
sprite.state = 28;
break;
case 50:
prepareHurt(sprite);
sprite.counter = 0;
// Unlike updateBehaviour, the lord never retreats after a hit; it goes straight back to state 28.
sprite.state = 28;
break;
case 100:
// Both kill states use the same death frames for the lord.
case 110:
if (sprite.counter < 3) {
animateDeath(sprite);
sprite.counter++;
} else {
sprite.counter = 0;
sprite.state = 200;
// This reads killScores by type minus one alone, not by the three-per-type difficulty layout used in
// updateBehaviour.
GameScreen.score += GameScreen.killScores[sprite.type - 1] * 10;
GameScreen.state = 10;
}
break;
case 200:
default:
}
}

/**
 * frame toggles between 0 and 1 to give a two-frame walk cycle. Directions are relative to
 * playerAngle, and 180 degrees reverses moveAway.
 */
public static final void moveToward(Sprite sprite) {
switch (sprite.frame) {
case 1:
sprite.frame = 0;
break;
case 0:
sprite.frame = 1;
break;
default:
sprite.frame = 0;
break;
}
moveWithCollision(sprite, GameScreen.playerAngle + sprite.angle - 180);
}

/**
 * Offsets of -150 and -210 step 30 degrees to either side of the direction toward the player.
 */
public static final void moveLeft(Sprite sprite) {
switch (sprite.frame) {
case 1:
sprite.frame = 0;
break;
case 0:
sprite.frame = 1;
break;
default:
sprite.frame = 0;
break;
}
moveWithCollision(sprite, GameScreen.playerAngle + sprite.angle - 150);
}

public static final void moveRight(Sprite sprite) {
switch (sprite.frame) {
case 1:
sprite.frame = 0;
break;
case 0:
sprite.frame = 1;
break;
default:
sprite.frame = 0;
break;
}
moveWithCollision(sprite, GameScreen.playerAngle + sprite.angle - 210);
}

/**
 * Walking away uses frames 2 and 3, apart from the 0/1 frames used when walking toward the player.
 */
public static final void moveAway(Sprite sprite) {
switch (sprite.frame) {
case 2:
sprite.frame = 3;
break;
case 3:
sprite.frame = 2;
break;
default:
sprite.frame = 2;
break;
}
moveWithCollision(sprite, GameScreen.playerAngle + sprite.angle);
}

/**
 * enemyBlows holds 12 entries per type: 4 per difficulty, given as two pairs. The left swing passes
 * the first pair, so difficulty 1 of type 1 reads indices 4 and 5.
 */
public static final void startSwingLeft(Sprite sprite) {
sprite.frame = 4;
GameScreen.startShake();
if (GameScreen.difficulty == 0) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 1]);
else if (GameScreen.difficulty == 1) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 4], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 5]);
else GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 8], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 9]);
GameScreen.walkingOn = false;
}

/**
 * The right swing passes the second pair, so difficulty 2 of type 1 reads indices 10 and 11.
 */
public static final void startSwingRight(Sprite sprite) {
sprite.frame = 5;
GameScreen.startShake();
if (GameScreen.difficulty == 0) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 2], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 3]);
else if (GameScreen.difficulty == 1) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 6], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 7]);
else GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 10], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 11]);
GameScreen.walkingOn = false;
}

/**
 * Chooses wind-up frame 4 or 6; swingAttack then moves it to 5 or 7 and picks the blow by that
 * frame.
 */
public static final void chooseAttack(Sprite sprite) {
switch (Trig.randomInt(1)) {
case 0:
sprite.frame = 4;
break;
case 1:
sprite.frame = 6;
break;
}
}

public static final void swingAttack(Sprite sprite) {
switch (sprite.frame) {
case 6:
sprite.frame = 7;
break;
case 4:
sprite.frame = 5;
break;
default:
break;
}
GameScreen.startShake();
// For type 1 in difficulty 0, frame 5 passes entries 0 and 3, and any other frame passes 2 and 3.
if (sprite.frame == 5) {
if (GameScreen.difficulty == 0) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 3]);
else if (GameScreen.difficulty == 1) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 4], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 7]);
else GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 8], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 11]);
} else {
if (GameScreen.difficulty == 0) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 2], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 3]);
else if (GameScreen.difficulty == 1) GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 6], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 7]);
else GameScreen.takeHit(GameScreen.enemyBlows[(sprite.type - 1) * 12 + 10], GameScreen.enemyBlows[(sprite.type - 1) * 12 + 11]);
}
GameScreen.walkingOn = false;
}

public static final void resetFrame(Sprite sprite) {
sprite.frame = 0;
}

public static final void prepareHurt(Sprite sprite) {
if (sprite.type == 6) {
sprite.frame = 8;
} else {
sprite.frame = 6;
}
}

/**
 * Starting from hurt frame 6, a normal enemy shows 7, 8, then 11 over the three death ticks. The
 * lord shows 9, 10, 11, vibrates for 500 and sets sleepBonus each tick.
 */
public static final void animateDeath(Sprite sprite) {
if (sprite.type == 6) {
Audio.vibrate(500);
GameScreen.sleepBonus = 1000;
switch (sprite.frame) {
case 10:
sprite.frame = 11;
break;
case 9:
sprite.frame = 10;
break;
default:
sprite.frame = 9;
break;
}
} else {
switch (sprite.frame) {
case 8:
sprite.frame = 11;
break;
case 7:
sprite.frame = 8;
break;
default:
sprite.frame = 7;
break;
}
}
}

/**
 * Frames 9, 10 and 11, the same sequence the lord uses for its death.
 */
public static final void animateRecoil(Sprite sprite) {
switch (sprite.frame) {
case 10:
sprite.frame = 11;
break;
case 9:
sprite.frame = 10;
break;
default:
sprite.frame = 9;
break;
}
}

/**
 * Only types 1 to 5 roll here. Any other type keeps its type but is still converted below.
 */
public static final void chooseNextState(Sprite sprite) {
// Stays 1 unless the roll chose respawn (state 210) or removal (state 200).
int changed = 1;
switch (sprite.type) {
case 1:
switch (Trig.randomInt(2)) {
case 0:
sprite.type = 1;
break;
case 1:
sprite.type = 4;
break;
case 2:
sprite.type = 9;
break;
case 3:
changed = 0;
sprite.state = 210;
break;
}
break;
case 2:
switch (Trig.randomInt(3)) {
case 0:
// The new type is read as a pickup type by activate; for example, type 3 is then armour worth
// pickupAmounts[2].
sprite.type = 3;
break;
case 1:
sprite.type = 3;
break;
case 2:
sprite.type = 3;
break;
case 3:
sprite.type = 3;
break;
case 4:
sprite.type = 4;
break;
case 5:
sprite.type = 4;
break;
case 6:
sprite.type = 4;
break;
case 7:
changed = 0;
sprite.state = 210;
break;
}
break;
case 3:
switch (Trig.randomInt(3)) {
case 0:
sprite.type = 10;
break;
case 1:
sprite.type = 10;
break;
case 2:
sprite.type = 10;
break;
case 3:
sprite.type = 10;
break;
case 4:
sprite.type = 1;
break;
case 5:
sprite.type = 1;
break;
case 6:
sprite.type = 17;
break;
case 7:
changed = 0;
sprite.state = 200;
// Removal counts a kill here, since the conversion block below is skipped.
GameScreen.kills++;
break;
}
break;
case 4:
switch (Trig.randomInt(3)) {
case 0:
sprite.type = 1;
break;
case 1:
sprite.type = 1;
break;
case 2:
sprite.type = 1;
break;
case 3:
sprite.type = 1;
break;
case 4:
sprite.type = 5;
break;
case 5:
sprite.type = 5;
break;
case 6:
sprite.type = 9;
break;
case 7:
changed = 0;
sprite.state = 200;
GameScreen.kills++;
break;
}
break;
case 5:
switch (Trig.randomInt(4)) {
case 0:
sprite.type = 2;
break;
case 1:
sprite.type = 2;
break;
case 2:
sprite.type = 2;
break;
case 3:
sprite.type = 2;
break;
case 4:
sprite.type = 1;
break;
case 5:
sprite.type = 1;
break;
case 6:
sprite.type = 1;
break;
case 7:
sprite.type = 1;
break;
case 8:
sprite.type = 14;
break;
case 9:
sprite.type = 14;
break;
case 10:
sprite.type = 4;
break;
case 11:
sprite.type = 4;
break;
case 12:
sprite.type = 8;
break;
case 13:
sprite.type = 6;
break;
case 14:
sprite.type = 14;
break;
case 15:
changed = 0;
sprite.state = 200;
GameScreen.kills++;
break;
}
break;
}
// removeFromGrid must run while blocking is still true so that the tileActors cell is cleared.
// placeOnGrid then writes tilePickups, but only if that cell is empty. From then on tick sends the
// sprite to activate.
if (changed != 0) {
sprite.removeFromGrid();
sprite.blocking = false;
sprite.onScreen = false;
sprite.placeOnGrid();
GameScreen.kills++;
}
}

public static final void respawn(Sprite sprite) {
// enemyHealth holds three entries per type, so type 2 in difficulty 2 reads index 5.
if (GameScreen.difficulty == 0) sprite.health = GameScreen.enemyHealth[(sprite.type - 1) * 3];
else if (GameScreen.difficulty == 1) sprite.health = GameScreen.enemyHealth[(sprite.type - 1) * 3 + 1];
else sprite.health = GameScreen.enemyHealth[(sprite.type - 1) * 3 + 2];
sprite.counter = 0;
sprite.state = 0;
}

// The map is 32 tiles wide with 64-unit tiles; trig values are fixed point, shifted down by 20 bits
public static final void moveWithCollision(Sprite sprite, int direction) {
int tileX = sprite.posX >> 6;
int tileY = sprite.posY >> 6;
// The step is 10 units; if cos returns 1 shl 20 for a direction, x advances by 10.
int nextTileX = sprite.posX + (Trig.cos(direction) * 10 >> 20) >> 6;
int nextTileY = sprite.posY + (Trig.sin(direction) * 10 >> 20) >> 6;
// The full step is taken only when the target cell and both cells beside it along each axis are
// empty (-1) or hold this sprite's id. This stops a diagonal move between two occupied corners.
if ((GameScreen.tileActors[nextTileY * 32 + nextTileX] == -1 || GameScreen.tileActors[nextTileY * 32 + nextTileX] == sprite.id) && (GameScreen.tileActors[tileY * 32 + nextTileX] == -1 || GameScreen.tileActors[tileY * 32 + nextTileX] == sprite.id) && (GameScreen.tileActors[nextTileY * 32 + tileX] == -1 || GameScreen.tileActors[nextTileY * 32 + tileX] == sprite.id)) {
sprite.removeFromGrid();
sprite.posX += Trig.cos(direction) * 10 >> 20;
sprite.posY += Trig.sin(direction) * 10 >> 20;
sprite.placeOnGrid();
} else if (GameScreen.tileActors[tileY * 32 + nextTileX] != -1 && GameScreen.tileActors[tileY * 32 + nextTileX] != sprite.id) {
if (GameScreen.tileActors[nextTileY * 32 + tileX] == -1 || GameScreen.tileActors[nextTileY * 32 + tileX] == sprite.id) sprite.posY += Trig.sin(direction) * 10 >> 20;
} else sprite.posX += Trig.cos(direction) * 10 >> 20;
// Keep a margin of 26 units from neighbouring walls (-2)
if (GameScreen.tileActors[(tileY - 1) * 32 + tileX] == -2 && sprite.posY - tileY * 64 < 26) sprite.posY = tileY * 64 + 26;
else if (GameScreen.tileActors[(tileY + 1) * 32 + tileX] == -2 && (tileY + 1) * 64 - sprite.posY < 26) sprite.posY = (tileY + 1) * 64 - 26;
if (GameScreen.tileActors[tileY * 32 + tileX - 1] == -2 && sprite.posX - tileX * 64 < 26) sprite.posX = tileX * 64 + 26;
else if (GameScreen.tileActors[tileY * 32 + tileX + 1] == -2 && (tileX + 1) * 64 - sprite.posX < 26) sprite.posX = (tileX + 1) * 64 - 26;
}

/**
 * For example, posX 130 and posY 70 give tile (2, 1), index 34. A pickup only claims an empty
 * cell, so a second pickup on the same tile is not recorded.
 */
public final void placeOnGrid() {
int tileX = posX >> 6;
int tileY = posY >> 6;
if (blocking) GameScreen.tileActors[tileY * 32 + tileX] = id;
else if (GameScreen.tilePickups[tileY * 32 + tileX] == -1) GameScreen.tilePickups[tileY * 32 + tileX] = id;
}

/**
 * The cell comes from the current position, so this must run before posX, posY or blocking change.
 */
public final void removeFromGrid() {
int tileX = posX >> 6;
int tileY = posY >> 6;
if (blocking) GameScreen.tileActors[tileY * 32 + tileX] = -1;
else GameScreen.tilePickups[tileY * 32 + tileX] = -1;
}

/**
 * Travelling sprites check tilePickups, not tileActors, and step 25 units. Any blocked cell stops
 * them for good.
 */
public static final void dashWithCollision(Sprite sprite, int direction) {
int tileX = sprite.posX >> 6;
int tileY = sprite.posY >> 6;
int nextTileX = sprite.posX + (Trig.cos(direction) * 25 >> 20) >> 6;
int nextTileY = sprite.posY + (Trig.sin(direction) * 25 >> 20) >> 6;
if ((GameScreen.tilePickups[nextTileY * 32 + nextTileX] == -1 || GameScreen.tilePickups[nextTileY * 32 + nextTileX] == sprite.id) && (GameScreen.tilePickups[tileY * 32 + nextTileX] == -1 || GameScreen.tilePickups[tileY * 32 + nextTileX] == sprite.id) && (GameScreen.tilePickups[nextTileY * 32 + tileX] == -1 || GameScreen.tilePickups[nextTileY * 32 + tileX] == sprite.id)) {
sprite.removeFromGrid();
sprite.posX += Trig.cos(direction) * 25 >> 20;
sprite.posY += Trig.sin(direction) * 25 >> 20;
sprite.placeOnGrid();
} else {
sprite.active = false;
sprite.onScreen = false;
sprite.removeFromGrid();
}
// The type flips on each call, 22 with 24 and 23 with 25, so it stays above 21 and activate keeps
// moving it.
switch (sprite.type) {
case 22:
sprite.type = 24;
break;
case 23:
sprite.type = 25;
break;
case 24:
sprite.type = 22;
break;
case 25:
sprite.type = 23;
break;
}
}
}
