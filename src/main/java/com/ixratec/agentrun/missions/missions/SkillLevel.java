/*
 * Reads one skill level's number, display title, reward and required value from a data file
 * section. Any missing item falls back to 0, or to an empty title, and is reported through the
 * libGDX application logger. The title is resolved through the game's language manager during
 * construction, so the field holds display text rather than the lookup id. The copy constructor
 * takes every field from another instance and shares its section object.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;

public class SkillLevel
{
	public static final String TAG = SkillLevel.class.getName();

	private DataFileSection def;

	private int level;
	private String title;
	private int reward;
	private int requiredValue;

	public SkillLevel(	DataFileSection skillLevelDef,
						StuntRun game )
	{
		def = skillLevelDef;

		if ( skillLevelDef.GetDataItemByName( "level" ) != null )
		{
			// The item's data is cast to Integer, so a value stored as any other type throws
			// ClassCastException here; the same holds for reward and requiredValue.
			level = (Integer)skillLevelDef.GetDataItemByName( "level" )
					.getData();
		}
		else
		{
			level = 0;
			Gdx.app.error( TAG, "no level defined in skillLevel config file" );
		}

		if ( skillLevelDef.GetDataItemByName( "title" ) != null )
		{
			String titleId = (String)skillLevelDef.GetDataItemByName( "title" )
					.getData();
			// The value read from the section is only a string id; the localized text it maps to
			// is stored, and the id is not kept.
			title = game.getLanguagesManager().getString( titleId );
		}
		else
		{
			title = "";
			Gdx.app.error( TAG, "no title defined in skillLevel config file" );
		}

		if ( skillLevelDef.GetDataItemByName( "reward" ) != null )
		{
			reward = (Integer)skillLevelDef.GetDataItemByName( "reward" )
					.getData();
		}
		else
		{
			reward = 0;
			Gdx.app.error( TAG, "no reward defined in skillLevel config file" );
		}

		if ( skillLevelDef.GetDataItemByName( "requiredValue" ) != null )
		{
			requiredValue = (Integer)skillLevelDef.GetDataItemByName( "requiredValue" )
					.getData();
		}
		else
		{
			requiredValue = 0;
			Gdx.app.error( TAG, "no requiredValue defined in skillLevel config file" );
		}
	}

	public SkillLevel(SkillLevel skillLevel)
	{
		// The section reference is shared with the source, not duplicated; the remaining fields
		// are primitives or immutable strings.
		this.def = skillLevel.getDef();

		this.level = skillLevel.getLevel();
		this.title = skillLevel.getTitle();
		this.reward = skillLevel.getReward();
		this.requiredValue = skillLevel.getRequiredValue();
	}

	public DataFileSection getDef()
	{
		return def;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel( int level )
	{
		this.level = level;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public int getReward()
	{
		return reward;
	}

	public int getRequiredValue()
	{
		return requiredValue;
	}
}
