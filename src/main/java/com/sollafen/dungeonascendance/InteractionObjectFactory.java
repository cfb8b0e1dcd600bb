/*
 * Builds and configures InteractionObject instances from an InteractionObjectType, and produces
 * the help text lines shown for such an object. GenerateObject starts every object from one base
 * profile and then lets a single switch case override the type, class, icon number and a few
 * flags. GetDetailedInfoForInteractionObject resets the shared detailedAbilityInfo list, fills it
 * through the AddLineDA helpers with Android string resources and numbers read from the
 * GameController, Player and PlayerAbilityFactory, and returns it. One instance is shared through
 * InteractionFactory(), so the help list field is shared by every caller of that instance.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Holds a single shared instance, reached through InteractionFactory(), and the working list that
 * the help methods fill. Creating objects keeps no state between calls. Only the help path writes
 * to an instance field.
 */
public class InteractionObjectFactory {
	
	/**
	 * Log tag passed to Logger when GetDetailedInfoForInteractionObject meets a type it has no
	 * case for. The shown code reads it nowhere else.
	 */
	private String TAG = "InteractionObjectFactory";
	
	//protected info panel data construct
	ArrayList<MonsterInfoData> detailedAbilityInfo;
			
	//state data
	private static InteractionObjectFactory ref;
	
	//constructors
	protected InteractionObjectFactory()
	{

	}
	
	/**
	 * Returns the shared factory and constructs it on the first call. Every later call gets the
	 * same instance, so its detailedAbilityInfo field is shared by all callers.
	 */
	public static InteractionObjectFactory InteractionFactory(){
		if(ref==null) ref=new InteractionObjectFactory();
		return ref;
	}
	
	/**
	 * Shorthand for an object with quantity 1 and duration 1. Cases that keep the caller's values,
	 * such as AttackTempUp or VampiricStrike, end up with 1 and 1. Cases that overwrite quantity,
	 * such as HealthTempUp with 5, ignore the passed quantity.
	 */
	public InteractionObject GenerateObject(InteractionObjectType objType){
		return GenerateObject(objType, 1, 1);
	}
	
	/**
	 * Returns a new InteractionObject for the requested type, so each call hands the caller its
	 * own instance. Base settings are applied first. The switch then overrides only what differs
	 * per type. Example: GenerateObject(HealthTempUp, 2, 7) gives quantity 5, duration 7, class
	 * InstantPickup, blocking and interactive. A type with no case keeps only the base settings,
	 * and its objectType is not assigned here.
	 */
	public InteractionObject GenerateObject(InteractionObjectType objType, int quantity, int duration){
		
		InteractionObject newObject = new InteractionObject();
		// Quantity and duration go in before the switch, so any case that does not mention them
		// keeps the caller's values. The next three lines set the base profile every case starts
		// from: Misc class, interactive and blocking. Flags such as backgroundObject, drawIfUnseen
		// or alwaysShowHelp are set only by the cases that need them.
		newObject.quantity = quantity;
		newObject.duration = duration;
		newObject.objectClassType = InteractionObjectClassType.Misc;
		newObject.noInteraction = false;
		newObject.blockingObject = true;
		
		// Each case assigns objectType itself rather than copying objType. This lets a case store
		// a different type from the one requested, as the TutorialAttackTempUp branch below does.
		switch(objType)
		{
			case Gravestone:
				newObject.objectType = InteractionObjectType.Gravestone;
				// Gravestone clears blockingObject, sets noInteraction, and is the only case that
				// sets backgroundObject. Its representation, 128, is the same icon number that the
				// help text for SignPost4 and SignPost6 attaches to one of its lines.
				newObject.blockingObject = false;
				newObject.noInteraction = true;
				newObject.backgroundObject = true;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.representation = 128;
				break;
			
			case HealthPotion:
				newObject.objectType = InteractionObjectType.HealthPotion;
				// Potions force quantity to 1 whatever the argument, so
				// GenerateObject(HealthPotion, 3, 1) still yields quantity 1. They are Inventory
				// class and stay blocking from the base profile.
				newObject.quantity = 1;
				newObject.objectClassType = InteractionObjectClassType.Inventory;
				newObject.representation = 7;
				break;
			
			//same as health potion but used for tutorials
			case TutorialHealthPotion:
				// Stored under its own TutorialHealthPotion type, unlike the attack tutorial
				// variant. The help switch therefore has a separate case that prints the same text
				// as HealthPotion. Icon 7 matches HealthPotion.
				newObject.objectType = InteractionObjectType.TutorialHealthPotion;
				newObject.quantity = 1;
				newObject.objectClassType = InteractionObjectClassType.Inventory;
				newObject.representation = 7;
				break;
				
			// Same potion pattern as HealthPotion: quantity forced to 1, Inventory class, and its
			// own icon number, 13.
			case StatusPotion:
				newObject.objectType = InteractionObjectType.StatusPotion;
				newObject.quantity = 1;
				newObject.objectClassType = InteractionObjectClassType.Inventory;
				newObject.representation = 13;
				break;
			
			// Third potion variant. It also forces quantity 1 and uses icon 16.
			case EnergyPotion:
				newObject.objectType = InteractionObjectType.EnergyPotion;
				newObject.quantity = 1;
				newObject.objectClassType = InteractionObjectClassType.Inventory;
				newObject.representation = 16;
				break;
				
			case SeeMonsters:
				newObject.objectType = InteractionObjectType.SeeMonsters;
				// Instant pickups start here. Unlike potions, SeeMonsters keeps the caller's
				// quantity and duration. Its icon, 22, is reused by SeeMonstersAbility and
				// MonsterMarker, and the help text shows 22 again beside one of its description
				// lines.
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 22;
				break;

			case SeeObjects:
				newObject.objectType = InteractionObjectType.SeeObjects;
				// Icon 62 is shared with ObjectMarker, and the help for this object repeats 62 on
				// its second line.
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 62;
				break;

			case AttackPermUp:
				newObject.objectType = InteractionObjectType.AttackPermUp;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				// AttackPermUp forces quantity 1 while keeping the caller's duration.
				newObject.quantity = 1;
				newObject.representation = 32;
				break;
				
			case HealthTempUp:
				newObject.objectType = InteractionObjectType.HealthTempUp;
				// HealthTempUp always gets quantity 5, overwriting the argument, while duration
				// stays as passed. It shares icon 32 with AttackPermUp, AttackTempUp and
				// InstaHeal, so the icon alone does not tell these types apart.
				newObject.quantity = 5;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 32;
				break;
			
			case AttackTempUp:
			//intentional drop through
			case TutorialAttackTempUp:
				// Both AttackTempUp and TutorialAttackTempUp leave this case with objectType
				// AttackTempUp. The stored object therefore carries no trace of the tutorial
				// variant that was requested.
				newObject.objectType = InteractionObjectType.AttackTempUp;
				// These two lines keep the caller's quantity and duration, which the base settings
				// already hold. The same pair appears in ArmourTempUp, VampiricStrike and
				// PowerStrike.
				newObject.quantity = quantity;
				newObject.duration = duration;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 32;
				break;
			
			case ArmourTempUp:
				newObject.objectType = InteractionObjectType.ArmourTempUp;
				newObject.quantity = quantity;
				newObject.duration = duration;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				// ArmourTempUp mirrors AttackTempUp, keeping the passed quantity and duration, but
				// uses its own icon, 175.
				newObject.representation = 175;
				break;
				
			case InstaHeal:
				newObject.objectType = InteractionObjectType.InstaHeal;
				// InstaHeal overwrites quantity with 5, like HealthTempUp, and keeps the passed
				// duration.
				newObject.quantity = 5;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 32;
				break;

			case VampiricStrike:
				newObject.objectType = InteractionObjectType.VampiricStrike;
				newObject.quantity = quantity;
				newObject.duration = duration;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				// VampiricStrike and PowerStrike keep the caller's values. The help text later
				// formats only the duration of VampiricStrike and no number for PowerStrike.
				newObject.representation = 30;
				break;
				
			case PowerStrike:
				newObject.objectType = InteractionObjectType.PowerStrike;
				newObject.quantity = quantity;
				newObject.duration = duration;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 31;
				break;
				
			case ResistPhysical:
				newObject.objectType = InteractionObjectType.ResistPhysical;
				// ResistPhysical and ResistMagic keep the caller's quantity and duration. The help
				// text formats both into its description, so an object made with the one-argument
				// overload reports 1 and 1.
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 113;
				break;
				
			case ResistMagic:
				newObject.objectType = InteractionObjectType.ResistMagic;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				newObject.representation = 112;
				break;
				
			case KnockBack:
				newObject.objectType = InteractionObjectType.KnockBack;
				newObject.objectClassType = InteractionObjectClassType.InstantPickup;
				// Icon 205 is shared with SmashAbility further down.
				newObject.representation = 205;
				break;
				
			case FirstStrikeAbility:
				newObject.objectType = InteractionObjectType.FirstStrikeAbility;
				// Ability pickups start here. Every case from here through HandSliceAbility uses
				// class Ability and stays blocking and interactive with the caller's quantity and
				// duration. They differ only in objectType and icon number.
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 90;
				break;
				
			case WildStrikeAbility:
				newObject.objectType = InteractionObjectType.WildStrikeAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 187;
				break;
				
			case SeeMonstersAbility:
				newObject.objectType = InteractionObjectType.SeeMonstersAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				// Reuses icon 22, the same number as the SeeMonsters pickup and MonsterMarker.
				newObject.representation = 22;
				break;
				
			case ChargeAbility:
				newObject.objectType = InteractionObjectType.ChargeAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 64;
				break;
				
			case BerserkAbility:
				newObject.objectType = InteractionObjectType.BerserkAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 3;
				break;
				
			case BashAbility:
				newObject.objectType = InteractionObjectType.BashAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 5;
				break;
				
			case AbsorbingArmourAbility:
				newObject.objectType = InteractionObjectType.AbsorbingArmourAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 170;
				break;
				
			case CheatDeathAbility:
				newObject.objectType = InteractionObjectType.CheatDeathAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 6;
				break;
				
			case CleaveAbility:
				newObject.objectType = InteractionObjectType.CleaveAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 36;
				break;
				
			case FinalBlowAbility:
				newObject.objectType = InteractionObjectType.FinalBlowAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 53;
				break;
				
			case SuckBlowAbility:
				newObject.objectType = InteractionObjectType.SuckBlowAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 81;
				break;
				
			case TeleportOtherAbility:
				newObject.objectType = InteractionObjectType.TeleportOtherAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 66;
				break;
				
			case TeleportSelfAbility:
				newObject.objectType = InteractionObjectType.TeleportSelfAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 65;
				break;
				
			case PoisonAbility:
				newObject.objectType = InteractionObjectType.PoisonAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 48;
				break;
				
			case StealthAbility:
				newObject.objectType = InteractionObjectType.StealthAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 49;
				break;
				
			case FireballAbility:
				newObject.objectType = InteractionObjectType.FireballAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 68;
				break;
				
			case IgniteAbility:
				newObject.objectType = InteractionObjectType.IgniteAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 59;
				break;
				
			case ReflectionAbility:
				newObject.objectType = InteractionObjectType.ReflectionAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 60;
				break;
				
			case SparkAbility:
				newObject.objectType = InteractionObjectType.SparkAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 88;
				break;
				
			case DodgeAbility:
				newObject.objectType = InteractionObjectType.DodgeAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 120;
				break;
				
			case StabAbility:
				newObject.objectType = InteractionObjectType.StabAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 104;
				break;
				
			case HealAbility:
				newObject.objectType = InteractionObjectType.HealAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 105;
				break;
				
			case FirebrandAbility:
				newObject.objectType = InteractionObjectType.FirebrandAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 70;
				break;
				
			case IcebrandAbility:
				newObject.objectType = InteractionObjectType.IcebrandAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 63;
				break;
				
			case SmashAbility:
				newObject.objectType = InteractionObjectType.SmashAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				// SmashAbility uses icon 205, the same number as KnockBack.
				newObject.representation = 205;
				break;
				
			case ManaShieldAbility:
				newObject.objectType = InteractionObjectType.ManaShieldAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 89;
				break;
				
			case NinjaDodgeAbility:
				newObject.objectType = InteractionObjectType.NinjaDodgeAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 191;
				break;
				
			case NinjaFistAbility:
				newObject.objectType = InteractionObjectType.NinjaFistAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 190;
				break;
				
			case TranslocateAbility:
				newObject.objectType = InteractionObjectType.TranslocateAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 200;
				break;
				
			case TranslocateBackwardAbility:
				newObject.objectType = InteractionObjectType.TranslocateBackwardAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 202;
				break;
			case HandSliceAbility:
				newObject.objectType = InteractionObjectType.HandSliceAbility;
				newObject.objectClassType = InteractionObjectClassType.Ability;
				newObject.representation = 201;
				break;
				
			case MonsterMarker:
				newObject.objectType = InteractionObjectType.MonsterMarker;
				// Markers are non-blocking and non-interactive. They are the only objects here
				// with drawIfUnseen and deleteWhenSeen set. Setting objectClassType to Misc
				// repeats the base value. The icon matches the SeeMonsters number, 22.
				newObject.noInteraction = true;
				newObject.blockingObject = false;
				newObject.drawIfUnseen = true;
				newObject.deleteWhenSeen = true;
				newObject.objectClassType = InteractionObjectClassType.Misc;
				newObject.representation = 22;
				break;
				
			case ObjectMarker:
				newObject.objectType = InteractionObjectType.ObjectMarker;
				// Same marker flags as MonsterMarker, with icon 62 to match SeeObjects.
				newObject.noInteraction = true;
				newObject.blockingObject = false;
				newObject.drawIfUnseen = true;
				newObject.deleteWhenSeen = true;
				newObject.objectClassType = InteractionObjectClassType.Misc;
				newObject.representation = 62;
				break;
				
			case Food:
				newObject.objectType = InteractionObjectType.Food;
				// Food objects get class Food and keep blocking and interaction from the base
				// profile. Food and TutorialFood share icon 39, while RottenFood uses 199.
				newObject.objectClassType = InteractionObjectClassType.Food;
				newObject.representation = 39;
				break;
				
			//same food for tutorial
			case TutorialFood:
				// Kept as a separate TutorialFood type with the same class and icon as Food. The
				// help switch handles it with Food through a shared case.
				newObject.objectType = InteractionObjectType.TutorialFood;
				newObject.objectClassType = InteractionObjectClassType.Food;
				newObject.representation = 39;
				break;
				
			case RottenFood:
				newObject.objectType = InteractionObjectType.RottenFood;
				newObject.objectClassType = InteractionObjectClassType.Food;
				newObject.representation = 199;
				break;
				
			case StairsUp:
				newObject.objectType = InteractionObjectType.StairsUp;
				// StairsUp is a non-blocking Background object that sets noHelpOnInteraction.
				// Unlike Gravestone, it stays interactive and does not set backgroundObject.
				newObject.blockingObject = false;
				newObject.noHelpOnInteraction = true;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.representation = 74;
				break;
				
			case SignPost1:
				// All 24 signposts share the same setup: non-blocking Background objects with
				// alwaysShowHelp and icon 151. They differ only in objectType, which the help
				// switch uses to pick each one's text.
				newObject.objectType = InteractionObjectType.SignPost1;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost2:
				newObject.objectType = InteractionObjectType.SignPost2;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost3:
				newObject.objectType = InteractionObjectType.SignPost3;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost4:
				newObject.objectType = InteractionObjectType.SignPost4;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost5:
				newObject.objectType = InteractionObjectType.SignPost5;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost6:
				newObject.objectType = InteractionObjectType.SignPost6;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost7:
				newObject.objectType = InteractionObjectType.SignPost7;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost8:
				newObject.objectType = InteractionObjectType.SignPost8;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost9:
				newObject.objectType = InteractionObjectType.SignPost9;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost10:
				newObject.objectType = InteractionObjectType.SignPost10;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost11:
				newObject.objectType = InteractionObjectType.SignPost11;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost12:
				newObject.objectType = InteractionObjectType.SignPost12;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost13:
				newObject.objectType = InteractionObjectType.SignPost13;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost14:
				newObject.objectType = InteractionObjectType.SignPost14;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost15:
				newObject.objectType = InteractionObjectType.SignPost15;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost16:
				newObject.objectType = InteractionObjectType.SignPost16;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost17:
				newObject.objectType = InteractionObjectType.SignPost17;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost18:
				newObject.objectType = InteractionObjectType.SignPost18;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost19:
				newObject.objectType = InteractionObjectType.SignPost19;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost20:
				newObject.objectType = InteractionObjectType.SignPost20;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost21:
				newObject.objectType = InteractionObjectType.SignPost21;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost22:
				newObject.objectType = InteractionObjectType.SignPost22;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost23:
				newObject.objectType = InteractionObjectType.SignPost23;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case SignPost24:
				newObject.objectType = InteractionObjectType.SignPost24;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.alwaysShowHelp = true;
				newObject.representation = 151;
				break;
				
			case NinjaObject:
				// NinjaObject and TranslocatorObject are non-blocking Background objects with
				// noHelpOnInteraction, using icons 189 and 188. Their help headers use the ally
				// suffix.
				newObject.objectType = InteractionObjectType.NinjaObject;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.noHelpOnInteraction = true;
				newObject.representation = 189;
				break;
				
			case TranslocatorObject:
				newObject.objectType = InteractionObjectType.TranslocatorObject;
				newObject.blockingObject = false;
				newObject.objectClassType = InteractionObjectClassType.Background;
				newObject.noHelpOnInteraction = true;
				newObject.representation = 188;
				break;
				
			// Types with no case keep the base profile. The default also leaves objectType
			// unassigned, so the result depends on what InteractionObject sets for it.
			default:
				break;
		}
		
		// The object is freshly constructed on every call, so callers can change it without
		// affecting other objects.
		return newObject;
	}
	
	/**
	 * Appends one help line with an explicit icon number. It requires detailedAbilityInfo to have
	 * been assigned by GetDetailedInfoForInteractionObject; before the first such call the field
	 * is null.
	 */
	void AddLineDA(String text, int rep)
	{
		detailedAbilityInfo.add(new MonsterInfoData(text, rep));
	}
	
	/**
	 * Appends a text-only line through the one-argument MonsterInfoData constructor. It has the
	 * same precondition on detailedAbilityInfo as the overload above.
	 */
	void AddLineDA(String text)
	{
		detailedAbilityInfo.add(new MonsterInfoData(text));
	}
	
	//help for interaction objects
	public ArrayList<MonsterInfoData> GetDetailedInfoForInteractionObject(GameController gController, InteractionObject obj)
	{
		//detailed ability info
		detailedAbilityInfo = new ArrayList<MonsterInfoData>();

		// Builds the help lines for obj. The list field is reset first, then exactly one switch
		// case appends a header line carrying obj's own icon, followed by description lines, some
		// of which carry another icon number. The list is then returned. tempInt holds each
		// computed number until String.format inserts it.
		Integer tempInt;		
		//player ref
		Player player = gController.GetPlayer();
		// All text comes from R.string resources through the controller's parent activity, so
		// gController must already have both an activity and a player. The player is read only by
		// the temp bonus cases and the conditional signposts.
		Resources res = gController.getParentActivity().getResources();

		//get the ability we need to summarise
		switch(obj.Type())
		{
			case HealthPotion: 
				// Headers join a name string and a category suffix with one space, such as the
				// healing potion name plus the inventory item suffix. Only the header passes
				// obj.Representation(), so the help icon follows the object's own representation
				// value.
				AddLineDA(res.getString(R.string.player_ability_name_healing_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), obj.Representation());		
				AddLineDA(res.getString(R.string.player_ability_desc_single_use));
				AddLineDA(res.getString(R.string.player_ability_desc_healing_potion_1));	
				break;
				
			case TutorialHealthPotion: 
				// Prints exactly the same three lines as HealthPotion.
				AddLineDA(res.getString(R.string.player_ability_name_healing_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), obj.Representation());		
				AddLineDA(res.getString(R.string.player_ability_desc_single_use));
				AddLineDA(res.getString(R.string.player_ability_desc_healing_potion_1));	
				break;
				
			case StatusPotion: 
				// The status potion uses the same three-line pattern as the other potions: header,
				// single-use line, then its own description.
				AddLineDA(res.getString(R.string.player_ability_name_status_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), obj.Representation());		
				AddLineDA(res.getString(R.string.player_ability_desc_single_use));
				AddLineDA(res.getString(R.string.player_ability_desc_status_potion_1));	
				break;
				
			case EnergyPotion: 
				AddLineDA(res.getString(R.string.player_ability_name_energy_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), obj.Representation());		
				AddLineDA(res.getString(R.string.player_ability_desc_single_use));
				AddLineDA(res.getString(R.string.player_ability_desc_energy_potion_1));	
				break;

			case AttackTempUp: 
				// The bonus shown is computed from the player's current stats by
				// CalculateTempAttackUpBonus, not taken from obj.Quantity(). The turn count comes
				// from obj.Duration(). They fill the format placeholders in that order, bonus
				// first and then duration.
				AddLineDA(res.getString(R.string.player_effect_name_temp_attack_up) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				tempInt = GameController.CalculateTempAttackUpBonus(player);
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_attack_up_1), tempInt, obj.Duration()));
				AddLineDA(res.getString(R.string.player_effect_desc_temp_attack_up_2));
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));		
				break;
			
			case ArmourTempUp: 
				// Same layout as AttackTempUp, with the bonus from CalculateTempArmourUpBonus for
				// the current player and the duration from the object.
				AddLineDA(res.getString(R.string.player_effect_name_temp_armour_up) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				tempInt = GameController.CalculateTempArmourUpBonus(player);
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_armour_up_1), tempInt, obj.Duration()));
				AddLineDA(res.getString(R.string.player_effect_desc_temp_armour_up_2));
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));		
				break;
				
			case SeeMonsters: 
				AddLineDA(res.getString(R.string.object_name_see_monsters) + " " + res.getString(R.string.object_name_suffix_instant_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_see_monsters_1));		
				// The second line carries icon 22, the SeeMonsters and MonsterMarker
				// representation, next to its text.
				AddLineDA(res.getString(R.string.object_desc_see_monsters_2), 22);		
				break;

			case SeeObjects: 
				AddLineDA(res.getString(R.string.object_name_see_objects) + " " + res.getString(R.string.object_name_suffix_instant_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_see_objects_1));		
				// The second line carries icon 62, the SeeObjects and ObjectMarker representation.
				AddLineDA(res.getString(R.string.object_desc_see_objects_2), 62);		
				break;
				
			case ResistPhysical: 
				AddLineDA(res.getString(R.string.player_effect_name_resist_physical) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				// Quantity then duration fill the placeholders. An object made with
				// GenerateObject(ResistPhysical) therefore reports 1 and 1.
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_physical_1), obj.Quantity(), obj.Duration()));		
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));
				break;
				
			case ResistMagic: 
				AddLineDA(res.getString(R.string.player_effect_name_resist_magic) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				// Same layout as ResistPhysical: quantity then duration, followed by the shared
				// applied-on-pickup line.
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_magic_1), obj.Quantity(), obj.Duration()));		
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));
				break;
				
			case KnockBack: 
				AddLineDA(res.getString(R.string.player_effect_name_knockback) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				// KnockBack formats only the duration into its first description line.
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_knockback_1), obj.Duration()));		
				AddLineDA(res.getString(R.string.player_effect_desc_knockback_2));
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));
				break;
				
			case VampiricStrike: 
				AddLineDA(res.getString(R.string.player_effect_name_vampiric_strike) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				// Only the duration is formatted. The remaining two description lines are fixed
				// text.
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_vampiric_strike_1), obj.Duration()));		
				AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_2));
				AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_3));
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));
				break;
				
			case PowerStrike: 
				AddLineDA(res.getString(R.string.player_effect_name_power_strike) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), obj.Representation());
				// PowerStrike formats no numbers. Its description strings start at the _2
				// resource.
				AddLineDA(res.getString(R.string.player_effect_desc_power_strike_2));
				AddLineDA(res.getString(R.string.player_effect_desc_power_strike_3));
				AddLineDA(res.getString(R.string.player_object_desc_applied_on_pickup));
				break;
				
			case FirstStrikeAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_firststrike) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// The energy cost is read by generating a separate ability of the matching
				// PlayerAbilityType from PlayerAbilityFactory and calling RequiredEnergy(). The
				// help therefore shows whatever cost that factory assigns. Most ability cases
				// below repeat this pattern.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.FirstStrike).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_firststrike_1));
				break;
				
			case WildStrikeAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_wild_strike) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Same energy lookup with PlayerAbilityType.WildStrike. The description uses the
				// _2 resource only.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.WildStrike).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_wild_strike_2));
				break;
				
			case SeeMonstersAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_see_monsters) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Same lookup as FirstStrike. The second description line carries icon 22, as in
				// the SeeMonsters pickup help.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.SeeMonsters).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_1));
				AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_2), 22);
				break;
				
			case SuckBlowAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_suck_blow) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// SuckBlow shows its factory energy cost and one description line, the _3
				// resource.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.SuckBlow).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_3));
				break;
				
			case TeleportOtherAbility: 
				// TeleportOther uses the instant ability suffix rather than the plain ability
				// suffix, and so does TeleportSelf.
				AddLineDA(res.getString(R.string.player_ability_name_teleport_other) + " " + res.getString(R.string.player_ability_suffix_ability_instant), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportOther).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_1));
				AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_2));
				break;
				
			case TeleportSelfAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_teleport_self) + " " + res.getString(R.string.player_ability_suffix_ability_instant), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportSelf).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_1));
				AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_2));
				break;
				
			case StealthAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_stealth) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Stealth follows the standard ability layout: factory energy cost plus two
				// description lines.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stealth).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_stealth_1));
				AddLineDA(res.getString(R.string.player_ability_desc_stealth_2));
				break;
				
			case SparkAbility: 
				// Spark uses the ranged attack suffix and ends with the shared magic ranged attack
				// line. Fireball and Ignite also use that line.
				AddLineDA(res.getString(R.string.player_ability_name_spark) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Spark).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_object_desc_spark_1));
				AddLineDA(res.getString(R.string.player_ability_desc_spark_2));
				AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
				break;
				
			case DodgeAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_dodge) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Dodge shows its factory energy cost and one description line.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Dodge).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_dodge_1));
				break;
				
			case StabAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_stab) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Stab follows the same single-description pattern as Dodge.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stab).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_stab_2));
				break;
				
			case HealAbility: 
				// HealAbility prints no energy cost line, unlike most active abilities. It uses
				// the instant suffix and three fixed description lines.
				AddLineDA(res.getString(R.string.player_ability_name_heal) + " " + res.getString(R.string.player_ability_suffix_ability_instant), obj.Representation());
				AddLineDA(res.getString(R.string.player_ability_desc_heal_1));
				AddLineDA(res.getString(R.string.player_ability_desc_heal_4));
				AddLineDA(res.getString(R.string.player_ability_desc_heal_5));
				break;
				
			case FireballAbility: 
				// Fireball mirrors Spark: ranged suffix, factory energy cost, an object-specific
				// first line and the shared magic ranged line.
				AddLineDA(res.getString(R.string.player_ability_name_fireball) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Fireball).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_object_desc_fireball_1));
				AddLineDA(res.getString(R.string.player_ability_desc_fireball_2));
				AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
				break;
				
			case FirebrandAbility: 
				// Firebrand uses the ranged attack suffix but ends with its own _3 line rather
				// than the shared magic ranged line.
				AddLineDA(res.getString(R.string.player_ability_name_firebrand) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Firebrand).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_object_desc_firebrand_1));
				AddLineDA(res.getString(R.string.player_ability_desc_firebrand_2));
				AddLineDA(res.getString(R.string.player_ability_desc_firebrand_3));
				break;
				
			case IgniteAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_ignite) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), obj.Representation());
				// Ignite shows its factory energy cost, one description line and the shared magic
				// ranged line.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Ignite).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_ignite_2));
				AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
				break;
				
			case IcebrandAbility: 
				// Icebrand uses the plain ability suffix, unlike Firebrand, and has three
				// description lines.
				AddLineDA(res.getString(R.string.player_ability_name_icebrand) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Icebrand).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_object_desc_icebrand_1));
				AddLineDA(res.getString(R.string.player_ability_desc_icebrand_2));
				AddLineDA(res.getString(R.string.player_ability_desc_icebrand_3));
				break;
				
			case ReflectionAbility: 
				// Reflection and ManaShield use the passive suffix and print no energy cost line.
				AddLineDA(res.getString(R.string.player_ability_name_reflection) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				AddLineDA(res.getString(R.string.player_ability_desc_reflection_2));
				AddLineDA(res.getString(R.string.player_ability_desc_reflection_3));
				AddLineDA(res.getString(R.string.player_ability_desc_reflection_4));
				break;
				
			case ManaShieldAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_mana_shield) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_2));
				AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_3));
				AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_4));
				break;
				
			case ChargeAbility: 
				// Charge uses the passive suffix but still shows an energy cost looked up from the
				// ability factory. Cleave does the same.
				AddLineDA(res.getString(R.string.player_ability_name_charge) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_charge_2));
				AddLineDA(res.getString(R.string.player_ability_desc_charge_4));
				AddLineDA(res.getString(R.string.player_ability_desc_charge_5));
				break;
				
			case BerserkAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_berserk) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				// Berserk prints a fixed passive energy cost string, passed through String.format
				// with no arguments, instead of looking up a cost from the factory.
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost_passive)));
				AddLineDA(res.getString(R.string.player_ability_desc_berserk_2));
				AddLineDA(res.getString(R.string.player_ability_desc_berserk_3));
				break;
				
			case BashAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_bash) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// Bash shows its factory energy cost and one description line.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_bash_2));
				break;
				
			case AbsorbingArmourAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_absorbing_armour) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// AbsorbingArmour shows its factory energy cost and one description line.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.AbsorbingArmour).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_absorbing_armour_2));
				break;
				
			case CleaveAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_cleave) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				// Cleave shows its factory energy cost followed by two description lines.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Cleave).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_cleave_2));
				AddLineDA(res.getString(R.string.player_ability_desc_cleave_3));
				
				break;
				
			case FinalBlowAbility: 
				AddLineDA(res.getString(R.string.player_ability_name_final_blow) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// FinalBlow shows its factory energy cost and two description lines, _3 and _4.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.FinalBlow).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_final_blow_3));
				AddLineDA(res.getString(R.string.player_ability_desc_final_blow_4));
				break;
				

			// Markers use the no-effect suffix and a single description line.
			case MonsterMarker: AddLineDA(res.getString(R.string.object_name_monster_marker) + " " + res.getString(R.string.object_name_suffix_no_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_monster_marker_1));
				break;
				
			// ObjectMarker mirrors MonsterMarker, with its own name and description strings.
			case ObjectMarker: AddLineDA(res.getString(R.string.object_name_object_marker) + " " + res.getString(R.string.object_name_suffix_no_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_object_marker_1));
				break;
				
			case Food:
			//intentional drop-thru
			case TutorialFood:
				// Food and TutorialFood share identical text, reached through the fall-through
				// above.
				AddLineDA(res.getString(R.string.object_name_food) + " " + res.getString(R.string.object_name_suffix_instant_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_food_1));
				AddLineDA(res.getString(R.string.object_desc_food_2));
				break;
				
			case RottenFood:
				// Rotten food has its own name and three description lines, and uses the instant
				// effect suffix like Food.
				AddLineDA(res.getString(R.string.object_name_rotten_food) + " " + res.getString(R.string.object_name_suffix_instant_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_rotten_food_1));
				AddLineDA(res.getString(R.string.object_desc_rotten_food_2));
				AddLineDA(res.getString(R.string.object_desc_rotten_food_3));
				break;
				
			case Gravestone:
				// Gravestone uses the no-effect suffix, as the markers do.
				AddLineDA(res.getString(R.string.object_name_gravestone) + " " + res.getString(R.string.object_name_suffix_no_effect), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_gravestone_1));
				break;
				
			case StairsUp:
				// StairsUp is the only case here that uses the interaction object suffix.
				AddLineDA(res.getString(R.string.object_name_stairs_up) + " " + res.getString(R.string.object_name_suffix_interaction_object), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_stairs_up_1));
				AddLineDA(res.getString(R.string.object_desc_stairs_up_2));
				break;
			
			//tutorial objects
			case SignPost1:
				// Signpost text is fixed for each signpost number. The header uses the signpost's
				// own icon, and some lines attach other icon numbers. For example, 128, the
				// Gravestone representation, appears on SignPost4 and SignPost6, and 39, the Food
				// representation, appears on SignPost8.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_found_it_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_goal_of_the_game_is_to_escape_the_dungeon_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_to_do_that_we_need_to_gain_powerups_and_abilities_defeat_monsters_and_level_up_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_move_on_to_the_next_signpost_));
				break;
				
			case SignPost2:
				// Four fixed lines with no extra icons apart from the header.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_let_s_move_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_you_can_move_to_any_uncovered_square_instantly_by_tapping_on_it_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_if_you_want_to_view_the_map_without_moving_try_dragging_your_finger_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_practice_moving_and_dragging_then_head_north_));

				break;
				
			case SignPost3:
				// Besides the header, two lines attach their own icon numbers, 152 and 168.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_a_monster_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_oh_no_what_s_this_a_monster_is_blocking_our_path_), 152);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_notice_that_the_monster_s_stats_have_appeared_in_the_monster_stat_panel_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_this_guy_s_pretty_weak_only_2_hp_so_tap_him_to_take_him_out_), 168);

				break;

			case SignPost4:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_he_s_history_), obj.Representation());
				// Icon 128 on this line is the Gravestone representation.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_monster_s_just_a_bloody_puddle_on_the_ground_), 128);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_but_it_wasn_t_all_easy_you_got_hit_did_you_see_the_numbers_appear_over_your_character_during_combat_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_check_your_player_stats_panel_your_health_has_been_reduced_to_11_hp_), 168);	
				break;
				
			case SignPost5:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_another_monster_), obj.Representation());
				// Both icon lines use numbers from the same range as the other signposts, 153 and
				// 166.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_this_one_looks_a_bit_tougher_check_the_monster_stats_panel_he_s_got_10_hp_), 153);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_check_your_player_stats_panel_you_have_an_attack_of_5_), 166);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_so_we_should_be_able_to_kill_this_one_in_two_blows_try_it_out_));

				break;		
				
			case SignPost6:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_unstoppable_), obj.Representation());
				// Icon 128 again matches the Gravestone representation.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_another_monster_down_), 128);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_too_easy_right_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_head_east_for_the_next_challenge_));
				break;		
				
			case SignPost7:
				// The text depends on the player's hit points at the moment help is requested.
				// Below 6, for example 5, gives the warning text. A value of 6 or more gives the
				// ready-to-attack text. SignPost8 uses the same threshold.
				if(player.Hitpoints() < 6)
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_this_could_be_a_problem_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_see_the_big_skull_in_the_top_left_corner_), 154);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_the_icon_in_the_top_left_shows_the_expected_result_of_an_attack_in_this_case_your_death_));
					AddLineDA(res.getString(R.string.tutorial_signpost_text_the_reason_is_that_the_monster_s_attack_5_is_equal_to_our_hp_5_));	
					AddLineDA(res.getString(R.string.tutorial_signpost_text_for_now_head_south_));
				}
				else
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_all_healed_up_and_ready_to_go_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_the_skull_has_turned_to_a_green_tick_), 155);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_that_means_we_can_attack_the_monster_safely_but_we_need_more_than_1_blow_defeat_them_));	
					AddLineDA(res.getString(R.string.tutorial_signpost_text_when_the_monster_is_1_blow_from_death_the_icon_changes_to_crossed_swords_));		
					AddLineDA(res.getString(R.string.tutorial_signpost_text_attack_the_monster_and_watch_the_icon_change_));
				}
				break;		
				
			case SignPost8:
				// Uses the same threshold as SignPost7. Under 6 hit points, the food lines are
				// shown, with icon 39. Otherwise the text says the food is gone. Both branches
				// share the same header string.
				if(player.Hitpoints() < 6)
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_lunch_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_food_or_rations_are_found_throughout_the_dungeon_and_can_heal_up_your_adventurer_), 39);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_move_onto_the_food_for_some_healing_));
					AddLineDA(res.getString(R.string.tutorial_signpost_text_then_move_back_to_the_previous_signpost_and_we_ll_take_on_the_monster_));		
				}
				else
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_lunch_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_this_sign_post_stands_close_to_where_the_food_used_to_be_), 39);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_remember_you_can_move_quickly_to_a_previous_location_by_clicking_it_directly_));	
				}
				break;		
				
			case SignPost9:
				// Four lines, with icon 167 attached to the second.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_levelled_up_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_did_you_notice_a_yellow_splash_on_your_character_after_taking_out_that_last_monster_), 167);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_each_kill_is_worth_xp_which_fills_up_the_grey_orange_bar_on_the_player_stats_panel_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_when_the_bar_fills_you_level_up_heal_fully_and_increase_in_hp_and_attack_check_the_stats_panel_for_your_new_stats_));		
				break;		

			case SignPost10:
				// A level below 3, meaning 1 or 2, gives the warning branch. Level 3 or higher
				// gives the worked damage example. Each branch attaches its own icon, 156 or 157.
				if(player.Level() < 3)
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_tough_times_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_it_looks_pretty_tough_), 156);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_skull_in_the_bottom_right_corner_these_icons_tells_us_how_strong_a_creature_is_compared_to_our_adventurer_));
					AddLineDA(res.getString(R.string.tutorial_signpost_text_as_a_rule_of_thumb_1_skull_is_tough_and_2_skulls_is_very_tough_));	
					AddLineDA(res.getString(R.string.tutorial_signpost_text_let_s_leave_the_monster_for_now_and_head_south_));
				}
				else
				{
					AddLineDA(res.getString(R.string.tutorial_signpost_text_not_so_tough_now_), obj.Representation());
					AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_monster_s_hp_36_our_attack_is_12_so_it_ll_take_3_hits_to_take_him_down_), 157);
					AddLineDA(res.getString(R.string.tutorial_signpost_text_the_monster_s_attack_is_9_so_3_hits_on_us_will_cause_27_damage_we_have_29_hp_so_that_s_ok_));	
					AddLineDA(res.getString(R.string.tutorial_signpost_text_it_s_often_useful_to_do_this_calculation_));		
					AddLineDA(res.getString(R.string.tutorial_signpost_text_when_you_re_ready_take_the_monster_down_));
				}
				break;		
				
			case SignPost11:
				// Fixed text, with icon 158 on the second line.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_more_our_style_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_icon_on_the_bottom_right_of_this_monster_it_s_a_red_blood_drop_), 158);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_this_means_it_s_about_as_tough_as_our_character_and_a_good_target_to_attack_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_scale_is_blue_drop_easy_red_drop_normal_1_skull_tough_2_skulls_very_tough_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_now_take_out_the_monster_to_the_south_));		
				break;		
				
			case SignPost12:
				// Fixed text, with icon 159 on the second line. SignPost13 repeats that number.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_power_up_ahead_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_see_the_green_icon_on_the_floor_ahead_green_icons_represent_temporary_powerups_), 159);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_before_you_pick_it_up_you_might_want_to_check_what_it_does_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_touch_and_hold_on_the_icon_until_a_help_window_comes_up_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_when_you_re_happy_go_ahead_and_pick_it_up_));		
				break;		
				
			case SignPost13:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_help_is_at_hand_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_green_icon_has_been_transferred_to_your_status_bar_), 159);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_this_bar_shows_shows_active_effects_abilities_and_inventory_items_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_you_can_tap_and_hold_any_icon_on_the_bar_to_get_more_information_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_in_general_try_tapping_and_holding_on_anything_in_the_game_for_online_help_));		
				break;		
				
			case SignPost14:
				// Only three lines here, with icon 163 on the second.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_can_t_take_it_with_you_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_monster_to_the_east_is_pretty_tough_but_with_the_powerup_we_can_defeat_him_), 163);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_attack_the_monster_and_note_that_the_duration_of_the_powerup_red_number_in_the_bottom_left_of_the_icon_decreases_each_hit_));	
				break;		
				
			case SignPost15:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_ability_ahead_), obj.Representation());
				// Icon 160 here is reused on SignPost16's activation line.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_blue_icon_lying_ahead_represents_an_ability_abilities_can_be_activated_using_energy_for_beneficial_effects_), 160);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_check_the_ability_info_out_tap_and_hold_then_pick_it_up_when_you_re_ready_));		
				break;	
				
			case SignPost16:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_bash_in_his_head_), obj.Representation());
				// Three of the lines carry icons: 165, 160 and 161.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_we_need_to_use_the_bash_ability_to_defeat_the_next_monster_), 165);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_activate_the_ability_by_tapping_the_icon_before_you_attack_this_costs_10_energy_), 160);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_when_the_ability_s_active_the_icon_goes_green_and_you_get_an_attack_bonus_), 161);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_if_you_need_to_heal_there_s_some_food_to_the_north_));
				break;	
				
			case SignPost17:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_level_up_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_killing_the_last_monster_took_you_to_level_3_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_note_that_your_hp_energy_and_attack_have_increased_in_your_stats_panel_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_now_that_you_are_tougher_you_can_take_on_tougher_monsters_but_before_that_head_south_for_another_pickup_));
				break;	
				
			case SignPost18:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_just_lying_around_), obj.Representation());
				// Icon 162 here is reused on SignPost19.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_brown_icon_ahead_represents_an_inventory_item_), 162);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_inventory_items_can_be_carried_around_in_your_status_bar_and_used_whenever_you_need_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_they_don_t_need_energy_to_work_but_can_only_be_used_once_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_touch_and_hold_for_help_on_the_item_then_pick_it_up_when_you_are_ready_));	
				break;	
				
			case SignPost19:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_all_tanked_up_and_ready_to_go_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_healing_potion_you_picked_up_is_now_in_your_status_bar_), 162);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_again_you_can_touch_and_hold_to_get_help_on_the_item_or_tap_it_quickly_to_use_it_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_when_you_re_ready_let_s_go_back_and_defeat_that_hard_monster_in_the_north_from_earlier_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text__just_for_the_tutorial_we_ve_given_you_a_potion_you_can_drink_3_times_));	
				break;	
				
			case SignPost20:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_end_is_near_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_we_re_close_to_getting_out_of_here_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_stairs_out_of_each_dungeon_are_controlled_by_a_powerful_dungeon_master_));
				// Passes icon number 0 explicitly, rather than using the text-only overload that
				// the neighbouring lines use.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_your_objective_in_any_dungeon_is_to_escape_via_the_stairs_), 0);	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_you_get_an_additional_achievement_for_clearing_the_dungeon_of_monsters_let_s_press_on_));	
				break;	
				
			case SignPost21:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_end_is_nearer_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_dungeon_master_is_just_ahead_when_he_falls_the_stairs_will_be_revealed_and_you_can_escape_completing_this_tutorial_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_be_warned_though_the_dungeon_master_is_very_tough_and_you_will_need_to_use_your_abilities_and_the_healing_potion_you_picked_up_earlier_));
				break;	
				
			case SignPost22:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_end_is_here_), obj.Representation());
				// Fixed text, with icon 164 on the second line.
				AddLineDA(res.getString(R.string.tutorial_signpost_text_hmm_this_guy_looks_familiar_it_s_the_big_brother_of_the_monster_you_took_down_earlier_), 164);
				AddLineDA(res.getString(R.string.tutorial_signpost_text_no_need_for_any_mercy_though_take_him_out_and_escape_up_the_stairs_));
				break;
				
			case SignPost23:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_help_is_at_hand_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_you_ve_already_seen_that_both_your_character_and_the_monsters_have_a_number_of_stats_displayed_in_the_stat_panels_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_to_check_the_meaning_of_the_stats_and_the_other_panels_use_the_help_function_accessible_from_the_menu_));	
				AddLineDA(res.getString(R.string.tutorial_signpost_text_give_it_a_quick_go_now_));		
				break;	
				
			case SignPost24:
				AddLineDA(res.getString(R.string.tutorial_signpost_text_it_s_just_a_tutorial_), obj.Representation());
				AddLineDA(res.getString(R.string.tutorial_signpost_text_there_s_one_more_thing_to_learn_about_food_while_you_re_eating_the_monsters_are_also_chowing_down_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_so_you_ll_heal_but_so_will_they_));
				AddLineDA(res.getString(R.string.tutorial_signpost_text_the_food_to_the_north_is_special_for_the_tutorial_it_won_t_disappear_after_you_ve_eaten_it_so_you_can_come_back_for_some_more_healing_));
				break;

			case NinjaDodgeAbility:
				AddLineDA(res.getString(R.string.player_ability_name_ninja_dodge) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_1));
				// The numeric placeholder is filled with the literal 4 rather than a computed
				// value. NinjaFist does the same.
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_6), 4));
				break;
				
			case NinjaFistAbility:
				AddLineDA(res.getString(R.string.player_ability_name_ninja_fist) + " " + res.getString(R.string.player_ability_suffix_ability_passive), obj.Representation());
				AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_1));
				// Uses the same literal 4 as NinjaDodge for its numeric placeholder.
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_6), 4));
				break;
				
			case TranslocateAbility:
				AddLineDA(res.getString(R.string.player_ability_name_translocate_forward) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// The energy lookup uses PlayerAbilityType.Translocate for this forward variant.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Translocate).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_translocate_forward_1));
				break;
				
			case TranslocateBackwardAbility:
				AddLineDA(res.getString(R.string.player_ability_name_translocate_backward) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				// The backward variant looks up PlayerAbilityType.TranslocateBackward.
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TranslocateBackward).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_translocate_backward_1));
				break;
				
			case HandSliceAbility:
				AddLineDA(res.getString(R.string.player_ability_name_hand_slice) + " " + res.getString(R.string.player_ability_suffix_ability), obj.Representation());
				tempInt = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HandSlice).RequiredEnergy();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), tempInt));
				// tempInt is overwritten before each format call, so each line receives the value
				// fetched just before it. The damage figure comes from the controller's
				// CalculateHandSliceDamage with argument 0, and the multiplier comes from
				// HandSliceOrdinalMultiplier(). Both are instance calls on gController, unlike the
				// static temp bonus helpers.
				tempInt = gController.CalculateHandSliceDamage(0);
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_1), tempInt));
				tempInt = gController.HandSliceOrdinalMultiplier();
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_2), tempInt));
				AddLineDA(res.getString(R.string.player_ability_desc_hand_slice_3));
				break;
				
			case NinjaObject:
				// NinjaObject uses the ally suffix with a single description line.
				// TranslocatorObject does the same.
				AddLineDA(res.getString(R.string.object_name_ninja_object) + " " + res.getString(R.string.object_name_suffix_ally), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_ninja_object_1));
				break;
				
			case TranslocatorObject:
				AddLineDA(res.getString(R.string.object_name_translocator_object) + " " + res.getString(R.string.object_name_suffix_ally), obj.Representation());
				AddLineDA(res.getString(R.string.object_desc_translocator_object_1));
				break;
			
			//defaults should never be reached
			default: 
				// Any type without a case above ends here. An entry naming the type is logged at
				// Bug level, and the method returns the fresh list, still empty.
				Logger.Log().LogEntry(TAG, "GetDetailedInfoForInteractionObjectType: can't find object: " + obj.Type().toString(), LogLevel.Bug);
				break;			
		}
		
		// Returns the same list object held in detailedAbilityInfo. The next call replaces the
		// field rather than clearing this list.
		return detailedAbilityInfo;
	}
	
}
