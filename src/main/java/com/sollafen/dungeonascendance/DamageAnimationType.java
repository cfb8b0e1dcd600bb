/*
 * Lists the three kinds of damage animation: normal, fire and electric.
 */
package com.sollafen.dungeonascendance;

public enum DamageAnimationType
{
    Normal,
    Fire,
    Electric
}
