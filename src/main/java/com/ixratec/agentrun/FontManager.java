/*
 * Reads font definitions from the internal fonts.conf data file into Font objects, stored by key,
 * and hands them out by key. load must run before getFont, because the map starts empty. Each
 * entry's scale is multiplied by the language manager's font scale factor, so the language must
 * already be chosen when load runs. Entries missing a key or a file are logged and skipped, and
 * unknown keys resolve to the entry named "fallback".
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class FontManager
{
    public static final String TAG = FontManager.class.getName();

    private HashMap< String, Font > fontMapping;

    private StuntRun game;

    public FontManager(StuntRun game)
    {
        this.fontMapping = new HashMap< String, Font >();
        this.game = game;
    }

    /**
     * Loads all fonts from the conf file.
     */
    public void load()
    {
        FileHandle fileHandle = Gdx.files.internal("fonts.conf");
        // The whole file is read into memory and wrapped as a stream, which is what DataFile
        // takes.
        InputStream is = new ByteArrayInputStream(fileHandle.readBytes());
        DataFile dataFile = new DataFile(is);

        List< DataFileSection > dataFileSections = dataFile.GetSectionsByType( "Fonts" );
        // Only the first "Fonts" section is read; any further ones are ignored.
        DataFileSection fontsDataSection = dataFileSections.get( 0);

        List< DataFileSection > fonts = fontsDataSection.GetSectionsByType( "Font" );

        for( int i = 0; i < fonts.size(); i++ )
        {
            Font font = new Font( game );
            // The key is checked before the file, so an entry lacking both logs only the missing
            // key.
            if(fonts.get( i ).GetDataItemByName( "key" ) != null )
            {
                String key = (String) fonts.get( i ).GetDataItemByName( "key" ).getData();

                if(fonts.get( i ).GetDataItemByName( "file" ) != null )
                {
                    String file = (String) fonts.get( i ).GetDataItemByName( "file" ).getData();
                    font.setFileName( file );

                    if(fonts.get( i ).GetDataItemByName( "scale" ) != null )
                    {
                        float scale = (Float) fonts.get( i ).GetDataItemByName( "scale" ).getData();
                        // Example: a configured scale of 0.8 with a language factor of 1.25 gives
                        // a font scale of 1.0; without a scale item the factor alone is used.
                        font.setScale( scale * game.getLanguagesManager().getFontScaleFactor() );
                    }
                    else
                    {
                        font.setScale( game.getLanguagesManager().getFontScaleFactor() );
                    }

                    // Opaque white is used when no color item is given; either string goes through
                    // Color.valueOf in Font.setColor.
                    String color = "FFFFFFFF";
                    if(fonts.get( i ).GetDataItemByName( "color" ) != null )
                    {
                        color = (String) fonts.get( i ).GetDataItemByName( "color" ).getData();
                    }
                    font.setColor( color );

                    // A repeated key replaces the earlier font with the later entry.
                    fontMapping.put( key, font );
                }
                else
                {
                    Gdx.app.error( TAG, "no file defined in fonts config file" );
                }
            }
            else
            {
                Gdx.app.error( TAG, "no key defined in fonts config file" );
            }
        }
    }

    /**
     * Get font from font config file.
     * @param key the font key.
     * @return Font object with given key, or fallback it there is none.
     */
    public Font getFont(String key)
    {
        if( fontMapping.containsKey( key ) )
        {
            return fontMapping.get( key );
        }
        else
        {
            // Gives null when no font with the key "fallback" was configured.
            return fontMapping.get( "fallback" ); // return fallback font.
        }
    }
}
