package com.ixratec.agentrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads UI strings for one language from languages.xml and gives missing keys back unchanged.
 */
public class LanguagesManager
{
    public static final String TAG = LanguagesManager.class.getName();

    private static final String DEFAULT_LANGUAGE = "en_US";

    private boolean debugStrings = false;

    private static final String LANGUAGES_FILE = "languages.xml";

    private HashMap< String, String > _language = null;

    private float fontScaleFactor = 1.0f;

    private String _languageName = null;

    public LanguagesManager( String language )
    {
        _language = new HashMap<String, String>();

        _languageName = language;
        Gdx.app.log( TAG, "Language is:" + _languageName );

        // try load language string file for current system locale.
        if( !loadLanguage( _languageName, false) )
        {
            // on failure, try load language without country info.
            if( !loadLanguage( _languageName, true) )
            {
                // on failure load language from default file.
                loadLanguage( DEFAULT_LANGUAGE, false );
                _languageName = DEFAULT_LANGUAGE;
            }
        }

        debug();
    }

    /**
     * @return the locale language name.
     */
    public String getLanguage()
    {
        return _languageName;
    }

    /**
     * Returns the string with given key from the string resource file. 
     * @param key string resource key.
     * @return string from resource file.
     */
    public String getString( String key )
    {
        String s;

        if( _language != null )
        {
            s = _language.get( key );

            if( s != null )
                return s;
        }

        // A missing key returns the key itself, so a gap shows in the UI instead of failing.
        return key;
    }

    /**
     * Returns the string with given key from the string resource file. 
     * @param key string resource key.
     * @param args arguments for %. see {@link String#format(String, Object...)}
     * @return string from resource file.
     */
    public String getString( String key, Object... args )
    {
        // A missing key makes the key the format pattern.
        return String.format( getString( key ), args );
    }

    /**
     * @return the fontScaleFactor
     */
    public float getFontScaleFactor()
    {
        return fontScaleFactor;
    }

    /**
     * Load a language from the languages.xml file
     * @param languageName The name of the language
     * @param ignoreLocal Ignore country information
     * @return True if a language with the given name is found
     */
    public boolean loadLanguage( String languageName, boolean ignoreLocal )
    {
        try
        {
            if( ignoreLocal )
                languageName = languageName.substring( 0, 2 );

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            FileHandle fileHandle = Gdx.files.internal( LANGUAGES_FILE );
            Document doc = db.parse( fileHandle.read() );

            Element root = doc.getDocumentElement();
            NodeList languages = root.getElementsByTagName( "language" );
            int numLanguages = languages.getLength();

            for( int i = 0; i < numLanguages; i++ )
            {
                Node language = languages.item( i );
                String lang = language.getAttributes().getNamedItem( "name" ).getNodeValue();
                if( ignoreLocal )
                    lang = lang.substring( 0, 2 );

                if( lang.equals( languageName ) )
                {
                    fillLanguageHashMap( language, _language );
                    return true;
                }
            }

            return false;
        }
        catch( Exception e )
        {
            Gdx.app.error( "Debug", "Error loading languages file " + LANGUAGES_FILE + " " + e.getMessage() );
        }

        return false;
    }

    private void fillLanguageHashMap( Node language, HashMap< String, String > languageHashMap )
    {
        // Clears old strings but keeps the earlier scale factor if this language sets none.
        languageHashMap.clear();

        Element languageElement = (Element) language;

        NodeList fontScaleFactor = languageElement.getElementsByTagName( "fontScaleFactor" );
        if( fontScaleFactor.getLength() > 0 )
        {
            // Throws on a bad value, and loadLanguage then reports the language as not found.
            this.fontScaleFactor = Float.parseFloat( fontScaleFactor.item( 0 ).getAttributes().getNamedItem( "value" ).getNodeValue() );
        }

        NodeList strings = languageElement.getElementsByTagName( "string" );

        int numStrings = strings.getLength();

        for( int j = 0; j < numStrings; j++ )
        {
            NamedNodeMap attributes = strings.item( j ).getAttributes();
            String key = attributes.getNamedItem( "key" ).getNodeValue();
            // The literal br tag becomes a newline.
            String value = attributes.getNamedItem( "value" ).getNodeValue().replace( "<br />", "\n" );

            languageHashMap.put( key, value );
        }
    }

    /**
     * Fast way to translate a number to a string
     * @param number		Number to write into the TextBuilder
     * @param builder	TextBuilder containing number in string form, separated by the localized thousandsSeparator. Empty if number was of zero length 
     */
    public void setNumberString( com.badlogic.gdx.utils.StringBuilder builder, int number )
    {

        builder.setLength( 0 );
        builder.append( number );

        // Puts a separator every three digits from the right, so 1234567 becomes 1,234,567 when
        // the divider is a comma; a minus sign counts as a digit, so -123 gets one as well.
        for( int i = builder.length - 3; i > 0; i -= 3 )
        {
            builder.insert( i, getString( "numberDivider" ) );
        }
    }

    /**
     * Fast way to translate a number to a string
     * @param number The number
     * @return the number as a String
     */
    public com.badlogic.gdx.utils.StringBuilder getNumberString( int number )
    {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        setNumberString( builder, number );
        return builder;
    }

    /**
     * Dumps debug info into LogCat
     */
    private void debug()
    {

        // Off by default; it parses the whole file again and logs every key in each language,
        // marking the gaps.
        if( debugStrings == true )
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                FileHandle fileHandle = Gdx.files.internal( LANGUAGES_FILE );
                Document doc = db.parse( fileHandle.read() );
                Element root = doc.getDocumentElement();
                NodeList languages = root.getElementsByTagName( "language" );

                int numLanguages = languages.getLength();

                ArrayList< HashMap< String, String > > languageHashMaps = new ArrayList< HashMap< String, String > >();
                ArrayList< String > languageCodes = new ArrayList< String >();

                for( int i = 0; i < numLanguages; i++ )
                {
                    Node language = languages.item( i );
                    languageCodes.add( language.getAttributes().getNamedItem( "name" ).getNodeValue() );
                    HashMap< String, String > languageHashMap = new HashMap< String, String >();
                    languageHashMaps.add( languageHashMap );
                    // This also overwrites fontScaleFactor, so after the debug dump the factor
                    // comes from the last language.
                    fillLanguageHashMap( language, languageHashMap );
                }

                // loop through all found strings
                ArrayList< String > checkedKeys = new ArrayList< String >();

                for( int i = 0; i < languageHashMaps.size(); i++ )
                {
                    Set< String > keySet = languageHashMaps.get( i ).keySet();
                    Iterator< String > it = keySet.iterator();

                    while( it.hasNext() )
                    {
                        String key = it.next();
                        if( !checkedKeys.contains( key ) )
                        {
                            Gdx.app.log( TAG, "--------------------------------------------------- " + key );

                            for( int j = 0; j < languageHashMaps.size(); j++ )
                            {
                                String lang = languageCodes.get( j );
                                String value = languageHashMaps.get( j ).get( key );
                                if( value != null )
                                {
                                    Gdx.app.log( TAG, lang + ": " + value );
                                }
                                else
                                {
                                    Gdx.app.log( TAG, "*************" + lang + ": missing string! (" + key + ")" );
                                }
                            }
                        }

                        // The key is added again for every map it appears in, so the list can hold
                        // duplicates.
                        checkedKeys.add( key );
                    }
                }
            }
            catch( Exception e )
            {
                Gdx.app.error( "Debug", "Error loading languages file " + LANGUAGES_FILE + " " + e.getMessage() );
            }
        }
    }
}
