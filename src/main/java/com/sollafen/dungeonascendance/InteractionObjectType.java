/*
 * Specific kinds of InteractionObject, grouped by blank lines: boosts and potions, a long run of
 * mostly Ability entries, markers, food, stairs and gravestone, twenty-four sign posts and two
 * further objects. Java serializes enum constants by name, so saved InteractionObjects survive a
 * reordering of these constants but not a renaming or removal.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public enum InteractionObjectType   implements Serializable  {
    
	AttackPermUp,
    AttackTempUp,
    TutorialAttackTempUp,
    ArmourTempUp,
    HealthTempUp,
    HealthPotion,
    TutorialHealthPotion,
    EnergyPotion,
    StatusPotion,
    InstaHeal,
    VampiricStrike,
    PowerStrike,

    SeeMonsters,
    SeeObjects,
    ResistPhysical,
    ResistMagic,
    KnockBack,
    FirstStrikeAbility,
    BashAbility,
    CheatDeathAbility,
    CleaveAbility,
    PoisonAbility,
    StealthAbility,
    FinalBlowAbility,
    SuckBlowAbility,
    TeleportSelfAbility,
    TeleportOtherAbility,
    FireballAbility,
    FirebrandAbility,
    SeeMonstersAbility,
    ManaShieldAbility,
    SparkAbility,
    IcebrandAbility,
    DodgeAbility,
    StabAbility,
    HealAbility,
    ChargeAbility,   
    BerserkAbility,   
    IgniteAbility,   
    ReflectionAbility, 
    AbsorbingArmourAbility, 
    WildStrikeAbility, 
    NinjaFistAbility, 
    NinjaDodgeAbility, 
    TranslocateAbility, 
    TranslocateBackwardAbility, 
    HandSliceAbility,    
    SmashAbility,
    
    MonsterMarker,
    ObjectMarker,
    
    Food,
    RottenFood,
    TutorialFood,
    
    StairsUp,
    Gravestone,
    
    SignPost1,
    SignPost2,
    SignPost3,
    SignPost4,
    SignPost5,
    SignPost6,
    SignPost7,
    SignPost8,
    SignPost9,
    SignPost10,
    SignPost11,
    SignPost12,
    SignPost13,
    SignPost14,
    SignPost15,
    SignPost16,
    SignPost17,
    SignPost18,
    SignPost19,
    SignPost20,
    SignPost21,
    SignPost22,
    SignPost23,
    SignPost24,
    
    NinjaObject,
    TranslocatorObject
    
          
}
