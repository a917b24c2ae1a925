/*
 * Builds a list of top-level sections from a text stream read line by line. Each trimmed line that
 * starts with "Section" hands the shared reader to a new DataFileSection, which consumes its body
 * up to its closing "}". The loop here then resumes after that section, and the header's second
 * and third words become its type and name. Lines between sections are ignored, and the lookups
 * scan sections in file order.
 */
package com.ixratec.agentrun.file;

import com.ixratec.agentrun.util.Converter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataFile {
	List<DataFileSection> mSections;
	
	public DataFile( InputStream fileStream )
	{
		mSections = new ArrayList<DataFileSection>();
		load(fileStream);
	}
	
	public DataFile( String path )
	{
		mSections = new ArrayList<DataFileSection>();
		FileHandle file = Gdx.files.internal(path);
		// The whole internal file is read into memory before parsing starts.
		InputStream is = new ByteArrayInputStream( file.readBytes() );
		load(is);
	}
	
	private void load( InputStream fileStream )
	{
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader( fileStream ) );

			String line = reader.readLine();
			do
			{
				line = line.trim();
				if( line.startsWith("Section"))
				{
		    		// The section is built before its header words are applied because its
		    		// constructor must read the body lines that follow the header from this same
		    		// reader.
		    		DataFileSection section = new DataFileSection(reader);
		    		String lineparts[] = Converter.splitWithoutEmpty(line, " ");
		    		// The type word after "Section" and the name after it are optional and stay ""
		    		// when absent.
		    		if( lineparts.length > 1 )
		    			section.setType(lineparts[1].trim());
		    		if( lineparts.length > 2 )
		    			section.setName(lineparts[2].trim());
		    		mSections.add(section);
		    		
				}
				
			    line = reader.readLine();
			}while( line != null );
		} catch( Exception e) {
			// Any exception stops loading, including the one an empty stream causes when its first
			// readLine is null; sections read so far are kept.
			Gdx.app.error( DataFile.class.getName(), e.getMessage() );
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
	
	/**
	 * Returns a new list, empty when nothing matches, with every section of exactly this type in
	 * file order.
	 */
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
}
