/*
 * Tests melee, experience and the confirmation of a fatal action on a fresh Fighter game.
 * GetCombatResultsPlayerVsMonsterMelee predicts an exchange without applying it, while
 * PlayerDoesMeleeAttack and taps on the map apply one; CalculateXPGainFromCombatResults turns a
 * prediction into XP. walkNextToLevel1Monster runs a breadth-first search over free squares and
 * taps one step at a time towards the nearest level 1 monster. tapUntilAsked and answer handle the
 * dialog shown when a move would kill the player.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MeleeTest {
	@Test
	public void tappingANeighbouringMonsterSelectsItThenFightsItToDeathAndLevelsUp() {
		DungeonClearerActivity game = fighterGame();
		GameController gc = game.gameC;
		Player p = gc.GetPlayer();
		Monster m = walkNextToLevel1Monster(game);
		Coordinate at = m.MapLocation();
		// 2 XP leaves the player one point short of level 2, so the single XP of this kill gives
		// the level up checked at the end.
		p.SetXP(2);
		// Capped at six taps, so a fight that never ends fails the asserts instead of looping.
		for (int taps = 0; m.Alive() && taps < 6; taps++) {
			boolean selected = gc.GetCurrentTargettedMonster() == m;
			int monsterHp = m.Hitpoints(), playerHp = p.Hitpoints();
			Play.tapSquare(game, at);
			Play.closeTextScreens(game);
			// The first tap on an unselected monster only targets it; each later tap trades blows,
			// and each side loses the other's attack strength.
			if (!selected) {
				assertSame(m, gc.GetCurrentTargettedMonster());
				assertEquals(monsterHp, m.Hitpoints());
			} else if (m.Alive()) {
				assertEquals(monsterHp - p.AttackStrength(), m.Hitpoints());
				assertEquals(playerHp - m.AttackStrength(), p.Hitpoints());
			}
		}
		assertEquals(InteractionObjectType.Gravestone, gc.GetMapLevel().ObjectAtLocation(at).GetObjectType());
		// 2 + 1 XP reaches level 2, which gives 21 max HP, a full heal and attack 9.
		assertEquals(3, p.XP());
		assertEquals(2, p.Level());
		assertEquals(21, p.MaxHitpoints());
		assertEquals(21, p.Hitpoints());
		assertEquals(9, p.AttackStrength());
	}

	@Test
	public void meleeRulesResistanceMedusaFirstStrikePoisonAndAConfirmedFatalBlow() {
		DungeonClearerActivity game = fighterGame();
		GameController gc = game.gameC;
		Player p = gc.GetPlayer(); // Fighter level 1: 13 HP, attack 5
		// The Goblin's 5 HP fall to attack 5, and the player takes its 4: 13 - 4 = 9.
		CombatResults r = gc.GetCombatResultsPlayerVsMonsterMelee(monster(MonsterType.Goblin)); // 5 HP, attack 4
		assertTrue(r.firstMonster().monsterDies());
		assertEquals(9, r.playerHPAfterCombat());
		// Of attack 5 the Golem takes only 3, so it survives.
		r = gc.GetCombatResultsPlayerVsMonsterMelee(monster(MonsterType.Golem)); // 4 HP, resists half of a physical blow
		assertEquals(3, r.firstMonster().monsterTakesDamage());
		assertFalse(r.firstMonster().monsterDies());
		// a Reaper (attack 3) kills a player it leaves under a quarter of max HP (3)
		p.SetHitpoints(6);
		assertFalse(gc.GetCombatResultsPlayerVsMonsterMelee(monster(MonsterType.Reaper)).playerDies());
		p.SetHitpoints(5);
		assertTrue(gc.GetCombatResultsPlayerVsMonsterMelee(monster(MonsterType.Reaper)).playerDies());
		// a kill in the exchange that kills the player gives no XP
		p.SetHitpoints(4);
		r = gc.GetCombatResultsPlayerVsMonsterMelee(monster(MonsterType.Goblin));
		assertTrue(r.playerDies() && r.firstMonster().monsterDies());
		assertEquals(0, gc.CalculateXPGainFromCombatResults(r));
		// the mistake: a dead monster takes no part
		Monster dead = monster(MonsterType.Goblin);
		dead.Kill();
		// A killed monster gets no entry in the results.
		assertNull(gc.GetCombatResultsPlayerVsMonsterMelee(dead).monster(dead));
		// first strike kills a spider (3 HP, attack 3) before it bites, unless it strikes first too
		p.HealPlayerCompletely();
		p.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FirstStrike));
		Monster quick = monster(MonsterType.Spider);
		quick.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.FirstStrike));
		// Both strike first, so the spider still bites for 3.
		assertEquals(3, gc.GetCombatResultsPlayerVsMonsterMelee(quick).playerTakesDamage());
		// A plain spider dies before it bites: HP stays 13 and there is no poison. The next
		// identical attack lands the bite, 13 - 3 = 10, and poisons; the two kills give 2 XP.
		gc.PlayerDoesMeleeAttack(monster(MonsterType.Spider));
		assertEquals(13, p.Hitpoints());
		assertFalse(p.EffectActive(PlayerEffectType.Poisoned));
		gc.PlayerDoesMeleeAttack(monster(MonsterType.Spider));
		assertEquals(10, p.Hitpoints());
		assertTrue(p.EffectActive(PlayerEffectType.Poisoned));
		assertEquals(2, p.XP());
		// a tap whose blow would kill asks first: No changes nothing, Yes fights and ends the game
		Monster m = walkNextToLevel1Monster(game);
		// At 1 HP any blow kills, so the tap asks first, and No leaves both sides' HP unchanged.
		p.SetHitpoints(1);
		int monsterHp = m.Hitpoints();
		answer(tapUntilAsked(game, m.MapLocation()), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(monsterHp, m.Hitpoints());
		assertTrue(p.Alive());
		answer(tapUntilAsked(game, m.MapLocation()), AlertDialog.BUTTON_POSITIVE);
		// The monster's HP stops at 0 when the blow is larger than what it has left.
		assertEquals(Math.max(0, monsterHp - p.AttackStrength()), m.Hitpoints());
		assertFalse(p.Alive());
		// XP stays 2, because a kill in the exchange that kills the player gives nothing.
		assertEquals(2, p.XP());
		assertEquals(GameController.STATE_LOSE, gc.GetState());
		assertEquals(View.VISIBLE, game.findViewById(R.id.view_endgame_screen).getVisibility());
	}

	@Test
	public void xpForKillsByLevelAndTheLevelThresholdsWithTheirStats() {
		GameController gc = fighterGame().gameC;
		gc.GetPlayer().SetXP(9);
		// 9 XP is level 3.
		assertEquals(3, gc.GetPlayer().Level());
		// the monster's level, plus 2 per level above the player's less 1
		assertEquals(8, xpFor(gc, 5));
		assertEquals(5, xpFor(gc, 4));
		assertEquals(3, xpFor(gc, 3));
		assertEquals(1, xpFor(gc, 1));
		Player p = new Player(PlayerRace.Human, PlayerClass.Fighter);
		p.SetupNewPlayer();
		p.SetHitpoints(1);
		// 2 XP stays at level 1; one more reaches level 2.
		p.AddXP(2);
		assertEquals(1, p.Level());
		p.AddXP(1);
		assertEquals(2, p.Level());
		assertEquals(21, p.Hitpoints()); // a level up heals fully
		assertEquals(9, p.AttackStrength());
		assertEquals(24, p.MaxEnergy());
		assertEquals(9, p.XPForNextLevel());
		// 3 + 27 = 30 XP reaches level 5 in one call. A Mage with the same 30 XP has lower stats:
		// 24 HP and attack 10.
		p.AddXP(27); // one grant past two thresholds
		assertEquals(5, p.Level());
		assertEquals(45, p.MaxHitpoints());
		assertEquals(19, p.AttackStrength());
		Player mage = new Player(PlayerRace.Human, PlayerClass.Mage);
		mage.SetupNewPlayer();
		mage.SetXP(30);
		assertEquals(24, mage.MaxHitpoints());
		assertEquals(10, mage.AttackStrength());
		// 210 XP is level 11, whose next threshold is 999; at 999 the level is 12 and
		// XPForNextLevel returns 0.
		p.SetXP(210);
		assertEquals(11, p.Level());
		assertEquals(999, p.XPForNextLevel());
		// the mistake: asking for the next threshold at the top level gives 0
		p.SetXP(999);
		assertEquals(12, p.Level());
		assertEquals(0, p.XPForNextLevel());
	}

	@Test
	public void aMealThatWouldKillIsEatenOnlyAfterYes() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0); // the tutorial's fixed map
		GameController gc = game.gameC;
		Player p = gc.GetPlayer();
		Coordinate start = p.MapLocation();
		// ConfirmPlayerMove with no question pending leaves the player where it was.
		gc.ConfirmPlayerMove(); // the mistake: a Yes with nothing asked does nothing
		assertEquals(start, p.MapLocation());
		Coordinate square = new Coordinate(2, 12); // free, next to the start at 1,12
		InteractionObject food = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.RottenFood);
		food.SetMapLocation(square);
		gc.GetMapLevel().AddObject(food);
		// At 1 HP the rotten food kills, so stepping onto it asks first; No leaves the food and
		// the player in place.
		p.SetHitpoints(1);
		Play.tapSquare(game, square);
		answer((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(food.Alive());
		assertEquals(start, p.MapLocation());
		Play.tapSquare(game, square);
		answer((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(food.Alive());
		assertEquals(square, p.MapLocation());
		assertFalse(p.Alive());
		assertEquals(GameController.STATE_LOSE, gc.GetState());
	}

	private static Monster monster(MonsterType type) {
		Monster m = BestiaryFactory.Bestiary().GenerateMonster(type, 1);
		m.SetMapLocation(new Coordinate(0, 0)); // a wall corner, off the player's way
		return m;
	}

	private static int xpFor(GameController gc, int monsterLevel) {
		Monster m = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.Goblin, monsterLevel);
		// At 1 HP the monster dies to any blow, so the XP depends only on its level.
		m.SetHitpoints(1);
		return gc.CalculateXPGainFromCombatResults(gc.GetCombatResultsPlayerVsMonsterMelee(m));
	}

	private static AlertDialog tapUntilAsked(DungeonClearerActivity game, Coordinate square) {
		// Up to three taps, since a first tap may only target the monster; the dialog is looked
		// for after each tap.
		for (int i = 0; i < 3; i++) {
			Play.tapSquare(game, square);
			Play.closeTextScreens(game);
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				return (AlertDialog) ShadowDialog.getLatestDialog();
		}
		throw new AssertionError("not asked");
	}

	private static void answer(AlertDialog dialog, int button) {
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		// Clicking must close the dialog; if it still shows, the click was not handled.
		assertFalse(dialog.isShowing());
	}

	private static DungeonClearerActivity fighterGame() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		return game;
	}

	/** Taps free squares next to the player until a level 1 monster stands next to it. */
	private static Monster walkNextToLevel1Monster(DungeonClearerActivity game) {
		MapLevel level = game.gameC.GetMapLevel();
		// At most 30 moves; each round runs a fresh search from the player's current square.
		for (int step = 0; step < 30; step++) {
			Coordinate from = game.gameC.GetPlayer().MapLocation();
			Map<Coordinate, Coordinate> cameFrom = new HashMap<>();
			ArrayDeque<Coordinate> queue = new ArrayDeque<>();
			queue.add(from);
			// The start maps to itself, which marks it as visited and stops the walk back below.
			cameFrom.put(from, from);
			while (!queue.isEmpty()) {
				Coordinate c = queue.poll();
				for (Coordinate n : level.GetAdjacentSquares(c)) {
					Monster m = level.MonsterAtLocation(n);
					if (m != null && m.GetLevel() == 1) {
						// A level 1 monster already next to the player ends the walk.
						if (c.equals(from)) return m;
						while (!cameFrom.get(c).equals(from)) c = cameFrom.get(c);
						Play.tapSquare(game, c);
						Play.closeTextScreens(game);
						// Clearing the queue and breaking ends this round's search; the next round
						// starts from the square just reached.
						queue.clear();
						break;
					}
					// Only empty walkable squares are queued, so paths never run through monsters
					// or objects.
					if (m == null && level.IsWalkable(n) && level.ObjectAtLocation(n) == null && !cameFrom.containsKey(n)) {
						cameFrom.put(n, c);
						queue.add(n);
					}
				}
			}
		}
		throw new AssertionError("no level 1 monster reached");
	}
}
