package com.ixratec.agentrun;

import com.ixratec.agentrun.menu.ClickTextButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Font
{
    private StuntRun game;

    private String fileName;

    private Color color;

    private float scale;

    public Font(StuntRun game)
    {
        this.scale = 1.0f;
        this.color = new Color( 1.0f,1.0f,1.0f,1.0f );
        this.game = game;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * @return the fileName
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @param red color component red
     * @param green color component green
     * @param blue color component blue
     * @param alpha color component alpha
     */
    public void setColor(float red, float green, float blue, float alpha)
    {
        this.color.set( red, green, blue, alpha );
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color)
    {
        this.color = Color.valueOf(color);
    }

    /**
     * @return the color
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(float scale)
    {
        this.scale = scale;
    }

    /**
     * @return the scale
     */
    public float getScale()
    {
        return scale;
    }

    /**
     * Creates a label with the current font
     * @param text label text
     * @return the label
     */
    public Label createLabel( String text )
    {
        return createLabel( text, false );
    }

    /**
     * Creates a label with the current font
     * @param text label text
     * @param inGameUnits if inGameUnits is true, positions will not clipped to masked pixel positions
     * @return the label
     */
    public Label createLabel( String text, boolean inGameUnits)
    {
        // The style holds the font shared through the asset manager, so the font file must already
        // be loaded; any change to the font reaches every label made from it.
        Label.LabelStyle labelStyle = new Label.LabelStyle( getBitMapFont( getFileName() ), getColor() );

        // Turning integer positions off changes the shared font, so later labels and text fields
        // made from the same file also lose pixel snapping.
        if( inGameUnits) // if label has to be placed in game units, turn of setting ints instead of floats for position and size.
        {
            game.getAssetManager().get( getFileName(), BitmapFont.class ).setUseIntegerPositions( false );
        }

        Label label;
        if( text == null)
        {
            // A null text gives an empty label rather than failing.
            label = new Label( new com.badlogic.gdx.utils.StringBuilder(), labelStyle );
        }
        else
        {
            label = new Label( text, labelStyle );
        }

        if( inGameUnits)
        {
            // Divides by 32, so a scale of 1.0 becomes 0.03125, about one game unit for 32 pixels.
            label.setFontScale( getScale() * Configuration.PIXEL_TO_GAME_UNITS ); // transform units to GU
        }
        else
        {
            label.setFontScale( getScale() );
        }

        return label;
    }

    /**
     * Creates a TextField with the current font.
     * @param cursor the cursor
     * @return the TextField
     */
    public TextField createTextField( Drawable cursor, Drawable selection, Drawable background )
    {
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle( getBitMapFont( getFileName() ), getColor(), cursor, selection, background );
        return new TextField( "", textFieldStyle );
    }

    /**
     * Creates a TextButton with the current font.
     * @param text the text.
     * @param up background normal.
     * @param down background down.
     * @param checked background checked.
     * @return the TextButton
     */
    public TextButton createTextButton( String text, Drawable up, Drawable down, Drawable checked )
    {
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle( up, down, checked, getBitMapFont( getFileName() ) );
        textButtonStyle.fontColor = getColor();
        TextButton textButton = new ClickTextButton( game, text, textButtonStyle );
        // Only the button label gets the scale; text fields made by this font keep the font's own
        // size.
        textButton.getLabel().setFontScale( getScale() );

        return textButton;
    }

    /**
     * Returns a Bitmap Font.
     * @param fontName the fontName as stored in the Assetmanager.
     * @return BitmapFont object.
     */
    private BitmapFont getBitMapFont( String fontName )
    {
        // The fontName argument is not used; the lookup always goes by the current file name.
        BitmapFont bitMapFont = game.getAssetManager().get( getFileName(), BitmapFont.class );
        // Set on every call on the shared texture, so it holds for all users of this font.
        bitMapFont.getRegion().getTexture().setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear ); // Set filter to Linear to enable smooth scaling.
        return bitMapFont;
    }

    /**
     * Load bitmap font into Asset manager.
     */
    public void load(StuntRun game)
    {
        // This only queues the font; get fails until the asset manager has finished loading.
        game.getAssetManager().load( getFileName(), BitmapFont.class );
    }

    /**
     * Remove font from AssetManager, this will automatically free the memory.
     */
    public void unload(StuntRun game)
    {
        game.getAssetManager().unload( getFileName() );
    }
}
