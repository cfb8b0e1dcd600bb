/*
 * Plays real games through the activity with Robolectric, tapping map squares and the ability bar
 * the way a player would. The tests check how abilities, pickups and effects change energy, hit
 * points and the bar. Helpers at the end do the legwork: explore walks toward unexplored edges
 * until a condition holds, pickUp places a freshly made object on a free visible square and taps
 * it, and selectMonster targets a suitable monster. Panel and bar positions come from private
 * MapView fields read by reflection, so taps follow the current layout rather than fixed pixels.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbilitiesAndItemsTest {
	@Test
	public void fighterBashesAndEatsFoodFoundOnTheLevel() {
		DungeonClearerActivity game = Play.start().get();
		// Chooses the class and the dungeon by their icons on the new-game screen.
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		Player player = game.gameC.GetPlayer();
		// Tapping Bash only arms it: the slot reports itself activated and the energy reads 10.
		tapAbility(game, PlayerAbilityType.Bash);
		assertEquals(10, player.Energy());
		assertTrue(slot(game, PlayerAbilityType.Bash).isActivated());
		// Explores until a living food item sits on a seen square inside the viewport, so a screen
		// tap can reach it.
		explore(game, gc -> seenObject(gc, InteractionObjectType.Food) != null);
		InteractionObject food = seenObject(game.gameC, InteractionObjectType.Food);
		int energy = player.Energy();
		Play.tapSquare(game, food.MapLocation());
		Play.closeTextScreens(game);
		assertFalse(food.Alive());
		assertEquals(food.MapLocation(), player.MapLocation());
		// food gives back half the maximum energy
		assertTrue(player.Energy() >= Math.min(player.MaxEnergy(), energy + player.MaxEnergy() / 2));
	}

	@Test
	public void rangedAbilitiesHitTheSelectedMonsterAndNeedEnoughEnergy() {
		DungeonClearerActivity game = Play.start().get();
		// Unlocks Mage in the profile first, so that its icon can be chosen.
		game.gameC.PlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Mage);
		Play.newGame(game, R.id.newgame_class_icon_7, R.id.newgame_dungeon_icon_1);
		Player player = game.gameC.GetPlayer();
		Monster target = selectMonster(game, m -> true);
		int energy = player.Energy(), potions = player.GetNumberAbilitiesOfType(PlayerAbilityType.EnergyPotion);
		tapAbility(game, PlayerAbilityType.Icebrand);
		// Icebrand costs 6 energy.
		assertEquals(energy - 6, player.Energy());
		int hp = target.Hitpoints();
		// Ignite's damage is taken from the quantity text on its slot; it costs 12, which makes 18
		// spent so far.
		int ignite = Integer.parseInt(slot(game, PlayerAbilityType.Ignite).getQuantity());
		tapAbility(game, PlayerAbilityType.Ignite);
		assertEquals(hp - ignite, target.Hitpoints());
		assertEquals(energy - 18, player.Energy());
		// a fireball costs 8: refused
		tapAbility(game, PlayerAbilityType.Fireball);
		assertEquals(hp - ignite, target.Hitpoints());
		assertEquals(energy - 18, player.Energy());
		tapAbility(game, PlayerAbilityType.EnergyPotion);
		// The potion adds half the energy held at the start; with 24 at the start, 6 is left, too
		// little for the 8 a fireball costs, and the potion brings it to 6 + 12 = 18.
		assertEquals(energy - 18 + energy / 2, player.Energy());
		assertEquals(potions - 1, player.GetNumberAbilitiesOfType(PlayerAbilityType.EnergyPotion));
		int level = player.Level(), fireball = Integer.parseInt(slot(game, PlayerAbilityType.Fireball).getQuantity());
		tapAbility(game, PlayerAbilityType.Fireball);
		// Damage never takes hit points below 0, and Alive must agree with what is left.
		assertEquals(Math.max(0, hp - ignite - fireball), target.Hitpoints());
		assertEquals(target.Hitpoints() > 0, target.Alive());
		// unless a kill levelled the player up, which refills energy
		assertEquals(player.Level() > level ? player.MaxEnergy() : energy - 26 + energy / 2, player.Energy());
	}

	@Test
	public void pickupsFillTheBarAndRangedEffectsLastOneShot() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		Player player = game.gameC.GetPlayer();
		int potions = player.GetNumberAbilitiesOfType(PlayerAbilityType.HealingPotion);
		pickUp(game, InteractionObjectType.HealthPotion, 1);
		// The healing potion count appears as the slot's bottom quantity, not its main one.
		assertEquals(potions + 1, slot(game, PlayerAbilityType.HealingPotion).getBottomQuantity());
		pickUp(game, InteractionObjectType.FireballAbility, 1);
		assertNotNull(slot(game, PlayerAbilityType.Fireball));
		// a second Bash adds nothing
		pickUp(game, InteractionObjectType.BashAbility, 1);
		assertEquals(1, player.GetNumberAbilitiesOfType(PlayerAbilityType.Bash));
		// Reads the bonus before the pickup, so the expected attack strength does not depend on
		// the effect being checked.
		int attack = player.AttackStrength(), bonus = GameController.CalculateTempAttackUpBonus(player);
		pickUp(game, InteractionObjectType.AttackTempUp, 3);
		// each frame of the new effect's animation is queued once
		java.util.List<?> animations = org.robolectric.util.ReflectionHelpers.getField(game.findViewById(R.id.snake), "animationEntries");
		// A HashSet drops equal entries, so equal sizes mean no entry was queued twice.
		assertEquals(animations.size(), new java.util.HashSet<Object>(animations).size());
		EffectUIInfo up = effect(game, PlayerEffectType.AttackTempUp);
		assertEquals(3, up.getCurrentDuration());
		// The effect shows its bonus with a leading plus sign, e.g. "+2".
		assertEquals("+" + bonus, up.getQuantity());
		assertEquals(attack + bonus, player.AttackStrength());
		pickUp(game, InteractionObjectType.PowerStrike, 1);
		assertNotNull(effect(game, PlayerEffectType.PowerStrike));
		selectMonster(game, m -> true);
		int base = GameController.CalculateFireballDamage(player);
		// With Power Strike active, the fireball shows its base damage plus half, rounded up: a
		// base of 5 gives 5 + 3 = 8.
		assertEquals(base + (base + 1) / 2, Integer.parseInt(slot(game, PlayerAbilityType.Fireball).getQuantity()));
		tapAbility(game, PlayerAbilityType.Fireball);
		// Power Strike is used up by the fireball, while Attack Up still has all 3 of its combats.
		assertNull(effect(game, PlayerEffectType.PowerStrike));
		assertEquals(3, effect(game, PlayerEffectType.AttackTempUp).getCurrentDuration());
	}

	@Test
	public void infestationSpoilsTheNextMealsThenWearsOff() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		Player player = game.gameC.GetPlayer();
		game.gameC.MarkAllSquaresSeen(); // no square left to uncover, so walking to the food restores nothing
		// Adds the effect straight onto the player; the loop below expects it to spoil exactly two
		// meals.
		player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Infested, 0, 2));
		// Bar index 0 is the first effect, because effects come before abilities on the bar.
		tapBar(game, 0);
		assertTrue(screenText(game), screenText(game).startsWith("Infested (Negative effect)\n"));
		Play.closeTextScreens(game);
		// A spoiled meal costs a quarter of the maximum, rounded up: a maximum of 30 gives (30 +
		// 3) / 4 = 8.
		int bite = (player.MaxHitpoints() + 3) / 4;
		for (int meal = 1; meal <= 2; meal++) {
			int hp = player.Hitpoints();
			pickUp(game, InteractionObjectType.Food, 1);
			assertEquals(hp - bite, player.Hitpoints());
		}
		// After two spoiled meals the effect must be gone from the bar.
		assertNull(effect(game, PlayerEffectType.Infested));
		// good food again: half the maximum back, but never past it
		for (int meal = 1; meal <= 2; meal++) {
			int hp = player.Hitpoints();
			pickUp(game, InteractionObjectType.Food, 1);
			// (max + 1) / 2 rounds half up: a maximum of 31 gives 16, and the result is capped at
			// 31.
			assertEquals(Math.min(player.MaxHitpoints(), hp + (player.MaxHitpoints() + 1) / 2), player.Hitpoints());
		}
	}

	@Test
	public void poisonedMonsterHealsNoMoreUntilThePoisonWearsOff() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		GameController gc = game.gameC;
		pickUp(game, InteractionObjectType.PoisonAbility, 1);
		// Picks a monster that the player can fight in melee without either side dying, so the
		// poisoned monster survives the blow and its healing can be watched.
		Monster target = selectMonster(game, m -> {
			CombatResults fight = gc.GetCombatResultsPlayerVsMonsterMelee(m);
			return !fight.playerDies() && !fight.monster(m).monsterDies();
		});
		int energy = gc.GetPlayer().Energy();
		tapAbility(game, PlayerAbilityType.Poison);
		// Poison costs 20 energy and waits as a player effect until the next attack.
		assertEquals(energy - 20, gc.GetPlayer().Energy());
		// a second tap while it is active does nothing
		tapAbility(game, PlayerAbilityType.Poison);
		assertEquals(1, gc.GetPlayer().GetAllActiveEffects(PlayerEffectType.Poison).size());
		// Attacking hands the poison over: the monster now has it and the player's effect ends.
		Play.tapSquare(game, target.MapLocation());
		Play.closeTextScreens(game);
		assertTrue(target.EffectActive(MonsterEffectType.Poison));
		assertFalse(gc.GetPlayer().EffectActive(PlayerEffectType.Poison));
		int hp = target.Hitpoints();
		pickUp(game, InteractionObjectType.Food, 1);
		// While poisoned, the monster's hit points do not rise over a turn; each meal counts as
		// one turn.
		assertEquals(hp, target.Hitpoints());
		// two turns (meals or newly seen squares) wear it off
		pickUp(game, InteractionObjectType.Food, 1);
		assertFalse(target.EffectActive(MonsterEffectType.Poison));
		pickUp(game, InteractionObjectType.Food, 1);
		// Once the poison is gone, a turn lets the monster heal above the recorded value.
		assertTrue(target.Hitpoints() > hp);
	}

	@Test
	public void infoTextsShowEachStackedEffectAndNoMissingNumbers() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		// Two Attack Up pickups with different durations must both be listed separately, not
		// merged.
		pickUp(game, InteractionObjectType.AttackTempUp, 3);
		pickUp(game, InteractionObjectType.AttackTempUp, 5);
		tapBar(game, 0);
		String text = screenText(game);
		assertTrue(text, text.contains("for 3 combats") && text.contains("for 5 combats"));
		Play.closeTextScreens(game);
		pickUp(game, InteractionObjectType.IgniteAbility, 1);
		// Finds a square with no monster next to it, so the tap moves the player there and no
		// monster ends up targeted.
		explore(game, gc -> freeSquare(gc, false, true, false) != null);
		Play.tapSquare(game, freeSquare(game.gameC, false, true, false));
		Play.closeTextScreens(game);
		assertNull(game.gameC.GetCurrentTargettedMonster());
		// With no target, the ability's info text must still fill in every number; it is checked
		// for the cost and for a literal "null".
		longPressBar(game, slotIndex(game, PlayerAbilityType.Ignite));
		text = screenText(game);
		assertTrue(text, text.contains("Energy cost: 12") && !text.contains("null"));
		Play.closeTextScreens(game);
		// a press past the last slot shows nothing
		longPressBar(game, slotIndex(game, null));
		assertEquals(android.view.View.INVISIBLE, game.findViewById(R.id.view_list).getVisibility());
		// the player panel sums up each effect, a magic resistance too
		pickUp(game, InteractionObjectType.ResistMagic, 4);
		MapView map = game.findViewById(R.id.snake);
		// Taps 10 pixels inside the top-left corner of the player panel.
		Play.tap(game, field(map, "pcPanelTLx") + 10, field(map, "pcPanelTLy") + 10);
		text = screenText(game);
		// Checks that the resistance has its line in the summary and that the fallback text does
		// not appear.
		assertTrue(text, text.contains("Magic damage down") && !text.contains("Can't find effect"));
	}

	/**
	 * Returns null when the player lacks the ability, which the tests use to check that a slot is
	 * absent.
	 */
	private static AbilityUIInfo slot(DungeonClearerActivity game, PlayerAbilityType type) {
		for (AbilityUIInfo a : game.gameC.GenerateAbilitiesUIList())
			if (a.getType() == type) return a;
		return null;
	}

	private static EffectUIInfo effect(DungeonClearerActivity game, PlayerEffectType type) {
		for (EffectUIInfo e : game.gameC.GenerateEffectsUIList())
			if (e.getType() == type) return e;
		return null;
	}

	/** The place of an ability on the bar: effects come first, then abilities. */
	private static int slotIndex(DungeonClearerActivity game, PlayerAbilityType type) {
		// Counting starts after all the effects; with two effects, the third ability is at index 2
		// + 2 = 4.
		int index = game.gameC.GenerateEffectsUIList().size();
		for (AbilityUIInfo a : game.gameC.GenerateAbilitiesUIList()) {
			if (a.getType() == type) return index;
			index++;
		}
		return index;
	}

	private static void tapAbility(DungeonClearerActivity game, PlayerAbilityType type) {
		tapBar(game, slotIndex(game, type));
	}

	private static Coordinate barXY(DungeonClearerActivity game, int index) {
		MapView view = game.findViewById(R.id.snake);
		// Slots are mTileSizeAbilityX pixels wide in a single row, and the tap hits a slot's
		// centre: panel left 0, tile 40 and index 2 give x = 100 and y = top + 20.
		int tile = field(view, "mTileSizeAbilityX");
		return new Coordinate(field(view, "abilitiesPanelTLx") + index * tile + tile / 2, field(view, "abilitiesPanelTLy") + tile / 2);
	}

	private static void tapBar(DungeonClearerActivity game, int index) {
		Coordinate xy = barXY(game, index);
		Play.tap(game, xy.x, xy.y);
	}

	private static void longPressBar(DungeonClearerActivity game, int index) {
		// Lets pending work run and closes any open screens first, so the press lands on the map
		// view.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Play.closeTextScreens(game);
		Coordinate xy = barXY(game, index);
		android.view.View map = game.findViewById(R.id.snake);
		long now = android.os.SystemClock.uptimeMillis();
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, xy.x, xy.y, 0));
		// Advances the looper clock 600 ms between down and up, with matching event times, so the
		// view sees the touch as a long press.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 600, android.view.MotionEvent.ACTION_UP, xy.x, xy.y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static int field(MapView view, String name) {
		try {
			java.lang.reflect.Field f = MapView.class.getDeclaredField(name);
			f.setAccessible(true);
			// Reads a private int field; a missing or renamed field fails the test with an
			// AssertionError instead of a checked exception.
			return f.getInt(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String screenText(DungeonClearerActivity game) {
		// Returns an empty string when the list is hidden, so callers can assert on the text
		// without null checks.
		if (game.findViewById(R.id.view_list).getVisibility() != android.view.View.VISIBLE) return "";
		ListAdapter list = ((ListView) game.findViewById(R.id.view_list)).getAdapter();
		StringBuilder text = new StringBuilder();
		// Each row holds a MonsterInfoData whose text becomes one line, so tests can match with
		// startsWith or contains.
		for (int i = 0; i < list.getCount(); i++) text.append(((MonsterInfoData) list.getItem(i)).textString).append('\n');
		return text.toString();
	}

	/** Lays a new object on a free square the player sees and taps it. */
	private static void pickUp(DungeonClearerActivity game, InteractionObjectType type, int duration) {
		// Builds the object with the given duration. It is placed on the nearest free visible
		// square and tapped; the last assertion fails if the object was not taken.
		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(type, 1, duration);
		// Squares that already hold objects are left out, so the tap picks up only the new object.
		explore(game, gc -> freeSquare(gc, false, false, false) != null);
		Coordinate square = freeSquare(game.gameC, false, false, false);
		object.SetMapLocation(square);
		game.gameC.GetMapLevel().AddObject(object);
		Play.tapSquare(game, square);
		Play.closeTextScreens(game);
		assertFalse(object.Alive());
	}

	private static InteractionObject seenObject(GameController gc, InteractionObjectType type) {
		MapLevel level = gc.GetMapLevel();
		for (InteractionObject o : level.Objects())
			if (o.Alive() && o.GetObjectType() == type && level.SquareSeen(o.MapLocation()) && onScreen(gc, o.MapLocation())) return o;
		return null;
	}

	private static boolean onScreen(GameController gc, Coordinate square) {
		MapView view = gc.getParentActivity().findViewById(R.id.snake);
		Coordinate xy = view.getXYFromGrid(square.x, square.y);
		// The strict comparisons leave out squares whose mapped point lies exactly on a viewport
		// edge.
		return xy.x > field(view, "viewportTLx") && xy.x < field(view, "viewportBRx") && xy.y > field(view, "viewportTLy") && xy.y < field(view, "viewportBRy");
	}

	/** The nearest seen, walkable square on screen without a monster (or object, unless asked); at an unexplored edge, or away from monsters, if asked. */
	private static Coordinate freeSquare(GameController gc, boolean edge, boolean noMonsterNear, boolean objectsToo) {
		MapLevel level = gc.GetMapLevel();
		Coordinate at = gc.GetPlayer().MapLocation(), best = null;
		for (int x = 0; x < level.GetLevelWidth(); x++)
			for (int y = 0; y < level.GetLevelHeight(); y++) {
				Coordinate c = new Coordinate(x, y);
				// Rules out unseen, unwalkable, monster-held and off-screen squares and the
				// player's own square; squares with objects count only when objectsToo is set.
				if (!level.SquareSeen(c) || !level.IsWalkable(c) || (!objectsToo && level.ObjectAtLocation(c) != null) || level.MonsterAtLocation(c) != null || c.equals(at) || !onScreen(gc, c)) continue;
				boolean unseen = false, monster = false;
				for (Coordinate n : level.GetAdjacentSquares(c)) {
					// Looks at the neighbours: an unseen one makes this an exploration edge, and a
					// monster on one makes it a square near a monster.
					unseen |= !level.SquareSeen(n);
					monster |= level.MonsterAtLocation(n) != null;
				}
				if ((edge && !unseen) || (noMonsterNear && monster)) continue;
				// Keeps the square closest to the player by Manhattan distance; on a tie the first
				// one in x-then-y scan order stays, so of two squares at distance 2 in columns 3
				// and 5, column 3 is kept.
				if (best == null || Math.abs(x - at.x) + Math.abs(y - at.y) < Math.abs(best.x - at.x) + Math.abs(best.y - at.y)) best = c;
			}
		return best;
	}

	/** Walks to unexplored edges, tap by tap, over objects or at the weakest monster it can beat when nothing else is left, until the goal holds. */
	private static void explore(DungeonClearerActivity game, Predicate<GameController> goal) {
		GameController gc = game.gameC;
		// Stops after 200 taps, so a goal that is never reached fails the assertion below instead
		// of looping forever.
		for (int i = 0; i < 200 && !goal.test(gc); i++) {
			Coordinate next = freeSquare(gc, true, false, false);
			// When no clear edge is left, edges holding objects are tried, which picks the objects
			// up on the way.
			if (next == null) next = freeSquare(gc, true, false, true);
			if (next == null) {
				// Last resort: attack the seen, on-screen monster with the fewest hit points among
				// those that melee combat doesn't kill the player against.
				Monster weakest = null;
				for (Monster m : gc.GetMapLevel().GetAllAliveMonsters())
					if (gc.GetMapLevel().SquareSeen(m.MapLocation()) && onScreen(gc, m.MapLocation()) && !gc.GetCombatResultsPlayerVsMonsterMelee(m).playerDies()
							&& (weakest == null || m.Hitpoints() < weakest.Hitpoints())) weakest = m;
				next = weakest.MapLocation();
			}
			Play.tapSquare(game, next);
			Play.closeTextScreens(game);
		}
		assertTrue(goal.test(gc));
	}

	/** Explores until a monster that fits is seen (not the dungeon master, whose abilities change the numbers), steps next to it and selects it. */
	private static Monster selectMonster(DungeonClearerActivity game, Predicate<Monster> fits) {
		// A one-element array lets the lambda hand back the monster it found.
		Monster[] found = new Monster[1];
		explore(game, gc -> {
			for (Monster m : gc.GetMapLevel().GetAllAliveMonsters())
				if (!m.DungeonBoss() && fits.test(m) && gc.GetMapLevel().SquareSeen(m.MapLocation()) && onScreen(gc, m.MapLocation())) found[0] = m;
			return found[0] != null;
		});
		Monster m = found[0];
		// When the monster is not adjacent, a tap on it moves the player toward it.
		if (!MapLevel.SquaresAdjacent(game.gameC.GetPlayer().MapLocation(), m.MapLocation())) {
			Play.tapSquare(game, m.MapLocation());
			Play.closeTextScreens(game);
		}
		// The first tap may already have selected the monster; if not, another tap does.
		if (game.gameC.GetCurrentTargettedMonster() != m) {
			Play.tapSquare(game, m.MapLocation());
			Play.closeTextScreens(game);
		}
		assertSame(m, game.gameC.GetCurrentTargettedMonster());
		return m;
	}
}
