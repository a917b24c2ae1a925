/*
 * Holds one section of a data file: its typed data items and its nested sections, each with an
 * optional type and name that default to "". LoadFromFile reads lines from a reader shared with
 * the caller until a line is exactly "}" after trimming. It recurses for nested "Section" headers,
 * so each child consumes its own lines before the parent continues. The lookups scan in file
 * order, returning the first match by name or every match by type.
 */
package com.ixratec.agentrun.file;

import com.ixratec.agentrun.util.Converter;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public class DataFileSection {
	List<DataItem> mDataItems;
	List<DataFileSection> mSections;
	String mName;
	String mType;
	
	public DataFileSection()
	{
		mDataItems = new ArrayList<DataItem>();
		mSections = new ArrayList<DataFileSection>();
		mName = "";
		mType = "";
	}
	
	public DataFileSection(BufferedReader data)
	{
		mDataItems = new ArrayList<DataItem>();
		mSections = new ArrayList<DataFileSection>();
		mName = "";
		mType = "";
		LoadFromFile( data );
	}
	
	public void LoadFromFile( BufferedReader data )
	{
		try {
			String line = data.readLine().trim();
			// Only a line that trims to exactly "}" ends the section, so a brace followed by other
			// text is handed to DataItem parsing instead.
			while( !line.contentEquals("}") )
			{				
				if( line.startsWith("Section"))
				{
					String lineparts[] = Converter.splitWithoutEmpty(line, " ");
		    		DataFileSection section = new DataFileSection(data);
		    		if( lineparts.length > 1 )
		    			section.setType(lineparts[1].trim());
		    		if( lineparts.length > 2 )
		    			section.setName(lineparts[2].trim());
		    		mSections.add(section);
				}
				else if( line.startsWith("{") || line.contentEquals("") )
				{
					// skip opening braces and empty lines
					line = data.readLine().trim();
					// The next line was already read in this branch, so continue skips the read at
					// the loop end; without it one line would be lost.
					continue;
				}
				else 
				{
					// Any other line becomes a data item; a line that cannot be parsed is skipped
					// so the rest of the section is still read up to its own "}".
					try {
						DataItem item = DataItem.LoadFromString(line);
						mDataItems.add(item);
					} catch( Exception e ) {
					}
				}
							
				// When the stream ends before a closing "}", readLine returns null and trim
				// throws; the outer catch swallows this and keeps whatever was read.
				line = data.readLine().trim();
			}
		} catch( Exception e) {
			
		}
	
	}
	
	/**
	 * returns the first section with the given name, or null if there is none.
	 * Sections without a name have the name "".
	 */
	public DataFileSection GetSectionByName( String sectionName )
	{
		for( DataFileSection section : mSections )
		{
			if( section.getName().contentEquals(sectionName) )
				return section;
		}
		return null;
	}
	
	public List<DataFileSection> GetSectionsByType( String sectionType )
	{
		List<DataFileSection> retlist = new ArrayList<DataFileSection>();
		for( DataFileSection section : mSections )
		{
			if( section.getType().contentEquals(sectionType) )
				retlist.add(section);
		}
		return retlist;
	}
	
	public DataItem GetDataItemByName( String dataItem )
	{
		for( DataItem item : mDataItems )
		{
			if( item.getName().contentEquals(dataItem) )
				return item;
		}
		return null;
	}
	
	public boolean hasDataItem( String dataItem )
	{
		for( DataItem item : mDataItems )
		{
			if( item.getName().contentEquals(dataItem) )
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the section's own list, so changes a caller makes to it change this section.
	 */
	public List<DataItem> getDataItems() {
		return mDataItems;
	}

	public List<DataFileSection> getSections() {
		return mSections;
	}


	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}
}
