/*
 * Holds one achievement's stored key, unlock date, display texts, icon, score and unlocked flag as
 * a serializable value. Everything is fixed by the constructor except the locked icon, which
 * setLockedIcon may replace afterwards. Readers choose between the normal and the locked icon and
 * text based on isUnlocked.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

class AchievementInfo implements Serializable
{
	  private static final long serialVersionUID = 598181257153833990L;
	  public String achievementDatabaseTitle;
	  public String dateString;
	  private String achievementTitleDisplay;
	  private String achievementLockedTextDisplay;
	  private String achievementUnlockedTextDisplay;
	  private int iconID;
	  private boolean unlocked;
	  private int score;
	  /**
	   * -1 marks that no locked icon was set; getLockedIconID then substitutes a fixed default ID.
	   */
	  private int lockedIconID = -1;
	  
	  /**
	   * Parameter order differs from field order: score comes before unlocked, and the four
	   * display strings are all Strings, so passing them in the wrong order compiles but mislabels
	   * the texts.
	   */
	  public AchievementInfo(String achievementDatabaseTitle, String dateString, String achievementTitleDisplay, String achievementLockedTextDisplay,
			  String achievementUnlockedTextDisplay, int iconID, int score, boolean unlocked)
	  {
		  this.achievementDatabaseTitle = achievementDatabaseTitle;
		  this.dateString = dateString;
		  this.achievementTitleDisplay = achievementTitleDisplay;
		  this.achievementLockedTextDisplay = achievementLockedTextDisplay;
		  this.achievementUnlockedTextDisplay = achievementUnlockedTextDisplay;
		  this.iconID = iconID;
		  this.unlocked = unlocked;
		  this.score = score;
	  }
	  
	  public void setLockedIcon(int iconID)
	  {
		  this.lockedIconID = iconID;
	  }
	  
	  public String getDateString()
	  {
		  return dateString;
	  }
	  
	  public String getAchievementTitleDisplay()
	  {
		  return achievementTitleDisplay;
	  }
	  
	  public String getAchievementUnlockedTextDisplay()
	  {
		  return achievementUnlockedTextDisplay;
	  }
	  
	  public String getAchievementLockedTextDisplay()
	  {
		  return achievementLockedTextDisplay;
	  }
	  
	  public int getIconID()
	  {
		  return iconID;
	  }
	  
	  public int getLockedIconID()
	  {
		// Default locked icon
		  if(lockedIconID == -1)
		  {
			  return 284;
		  }
		  else
		  {
			  return lockedIconID;
		  }
		  
	  }
	  
	  public boolean isUnlocked()
	  {
		  return unlocked;
	  }
	  
	  public int getScore()
	  {
		  return score;
	  }

	public String getAchievementDatabaseTitle() 
	{
		return achievementDatabaseTitle;
	}

}
