/*
 * Parses one "Type name = value" line into a name, a converted value and a Class tag for that
 * value. LoadFromString returns an item with null name, data and type when the line does not split
 * into exactly two parts around "=", so a value containing "=" also ends up empty.
 */
package com.ixratec.agentrun.file;

import com.ixratec.agentrun.util.Converter;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class DataItem
{
	private String mName;
	private Object mData;
	private Class<?> mType;
	
	public DataItem()
	{
		
	}
	
	public DataItem( String name, Object dataObject, Class<?> type )
	{
		mName = name;
		mData = dataObject;
		this.mType = type;
	}
	
	public static DataItem LoadFromString(String objectData) {
		DataItem item = new DataItem();
		//Value + name and type
		String splitchars = "=";
		String dataParts[] = Converter.splitWithoutEmpty(objectData, splitchars);	
		if( dataParts.length == 2 )
		{
			splitchars = " ";
			String dataInfo[] = Converter.splitWithoutEmpty(dataParts[0], splitchars);
			// The first word before "=" picks the conversion and the second is the name, so "Float
			// gravity = 9.8" gives keyword Float and name gravity. With fewer than two words this
			// index throws, and the section loader catches that and skips the line.
			item.setName(dataInfo[1]);
			if( dataInfo[0].contentEquals("Vector2") ) {
				item.setData(Converter.toVector2(dataParts[1]));
				item.setType(Vector2.class);
			}
			else if( dataInfo[0].contentEquals("Int") ) {
				item.setData(Converter.toInt(dataParts[1]));
				// The tag is the primitive class, while the stored value is a boxed object because
				// setData takes Object.
				item.setType(int.class);
			}
			else if( dataInfo[0].contentEquals("Long") ) {
				item.setData(Converter.toLong(dataParts[1]));
				item.setType(long.class);
			}
			else if( dataInfo[0].contentEquals("Float") ) {
				item.setData(Converter.toFloat(dataParts[1]));
				item.setType(float.class);
			}
			else if( dataInfo[0].contentEquals("Boolean") ) {
				item.setData(Converter.toBoolean(dataParts[1]));
				item.setType(boolean.class);
			}
			else if( dataInfo[0].contentEquals("String") ){
				dataParts[1] = dataParts[1].trim();
				// Drops the first and last character of the trimmed value, so a quoted abc becomes
				// abc; a value shorter than two characters throws.
				item.setData(dataParts[1].substring(1, dataParts[1].length()-1));
				item.setType(String.class);
			}
			else if( dataInfo[0].contentEquals("StringList")) {
				item.setData(Converter.toStringList(dataParts[1]));
				item.setType(List.class);
			}
			else if( dataInfo[0].contentEquals("IntList")) {
				item.setData(Converter.toIntegerList(dataParts[1]));
				item.setType(List.class);
			}
		}
		
		// An unknown type word leaves the name set but data and type null.
		return item;		
	}

	public void setName(String name) {
		this.mName = name;
	}
	public String getName() {
		return mName;
	}
	
	public void setData( Object data ){
		mData = data;
	}
	
	public Object getData() {
		return mData;
	}

	public void setType(Class<?> type) {
		this.mType = type;
	}
	public Class<?> getType() {
		return mType;
	}
	
}
