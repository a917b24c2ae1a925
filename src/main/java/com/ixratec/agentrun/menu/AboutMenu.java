/*
 * Builds the about/credits screen as one scrollable column of sections stacked in a fixed order:
 * header names, artist, buttons, powered-by logos, sound credits and special thanks. load() queues
 * the menu atlas and a button font with the asset manager, and unload() releases the same two.
 * init() must run after loading, because it fetches the atlas, wraps its regions in a skin and
 * builds every section from that skin. The buttons open a promo code dialog, reset tutorials and,
 * on iOS only, restore purchases. The back button is offered to the dialog first.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.promocode.PromoCodeDialog;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.CorrectTextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class AboutMenu extends Menu {
    public static final String TAG = AboutMenu.class.getName();
    private StuntRun game;
    private TextureAtlas textureAtlas;
    private Table table;
    /**
     * Both fonts are fetched in init and shared by every section builder.
     */
    Font headlineFont;
    Font textFont;
    /**
     * Created during init by addButtons; handleBackButton dereferences it, so it needs init to
     * have run.
     */
    private PromoCodeDialog promoCodeDialog;
    private Skin skin;
    private MenuHolder holder;

    public AboutMenu(StuntRun game, MenuHolder holder) {
        this.game = game;
        this.holder = holder;
    }


    /**
     * Must run before init, because init reads the atlas back out of the asset manager with get().
     */
    @Override
    public void load(StuntRun game) {
        game.getFontManager().getFont("headquarterButton").load(game);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
    }

    @Override
    public void unload(StuntRun game) {
        game.getFontManager().getFont("headquarterButton").unload(game);
        game.getAssetManager().unload("menuAtlas.atlas");
    }

    /**
     * The skin wraps the atlas regions, so drawables are looked up by region name, such as
     * "credits/bgColor".
     */
    @Override
    public void init(Stage stage) {
        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
        textureAtlas = CorrectTextureAtlas.process(textureAtlas, false);

        skin = new Skin();
        skin.addRegions(textureAtlas);

        headlineFont = game.getFontManager().getFont("creditsHeadline");
        textFont = game.getFontManager().getFont("creditsText");

        setFillParent(true);

        // The whole menu is painted with the same color drawable that several sections use as
        // their background.
        background(skin.getDrawable("credits/bgColor"));

        Table paneHolder = new Table();
        // The scroll area is held to a preferred width of 640, with 63 units of padding above and
        // 10 below.
        add(paneHolder)
                .prefWidth(640)
                .padTop(63)
                .padBottom(10);
        ScrollPane spane = fillTable(stage);
        spane.setFillParent(true);
        paneHolder.add(spane).expandX().fillX();

    }

    /**
     * The table field is assigned first because each add method appends to it, and the call order
     * is the top-to-bottom order on screen.
     */
    private ScrollPane fillTable(Stage stage) {
        table = new Table();
        ScrollPane spane = new ScrollPane(table);
        spane.setFillParent(true);
        // Starts the pane scrolled to the top.
        spane.setScrollY(0);


        addLogo();
        addArtist();
        addButtons(stage);
        addPoweredBy();
        addSoundCredits();
        addSpecialThanks();

        return spane;
    }

    private void addLogo(){
        Table headerTable = new Table();
        headerTable.setBackground(skin.getDrawable("credits/bannerTop"));

        // Every visible text comes from the language manager by key and is upper-cased before it
        // becomes a label.
        Label aGameBy = headlineFont.createLabel(game.getLanguagesManager().getString("aGameBy").toUpperCase());
        headerTable.add(aGameBy).expandX().center().padTop(50);

        headerTable.row();

        Label names = textFont.createLabel(game.getLanguagesManager().getString("devNames").toUpperCase());
        // The negative top padding pulls the names up toward the headline above them.
        headerTable.add(names).expandX().center().padTop(-10);

        table.add(headerTable);
        table.row();


    }

    private void addArtist(){
        Table artistTable = new Table();

        artistTable.setBackground(skin.getDrawable("credits/headlineBg"));

        Label artBy = headlineFont.createLabel(game.getLanguagesManager().getString("artBy").toUpperCase());
        artistTable.add(artBy).expandX().center();

        artistTable.row();

        Label names = textFont.createLabel(game.getLanguagesManager().getString("artNames").toUpperCase());
        artistTable.add(names).expandX().center().padTop(-10);

        table.add(artistTable);
        table.row();

        // The logo sits in its own table with 20 units of padding above and below, on the plain
        // background color.
        Table artistLogoTable = new Table();
        artistLogoTable.setBackground(skin.getDrawable("credits/bgColor"));
        Image artistLogo = new Image(skin.getDrawable("credits/artistLogo"));
        artistLogoTable.add(artistLogo).expandX().center().padTop(20).padBottom(20);

        table.add(artistLogoTable);
        table.row();
    }

    /**
     * The promo and reset buttons share one row as two cells. On iOS a third button starts a new
     * row and spans both columns with colspan(2).
     */
    private void addButtons(Stage stage){

       Table buttonTable = new Table();
        buttonTable.setBackground(skin.getDrawable("credits/headlineBg"));

        Font font = game.getFontManager().getFont("headquarterButton");
        Drawable buttonImage = skin.getDrawable("credits/button");
        Drawable pressedButtonImage = skin.getDrawable("credits/button_pressed");

        TextButton promoCodeButton = font.createTextButton(game.getLanguagesManager().getString("promoCode").toUpperCase(),buttonImage,pressedButtonImage,null);
        promoCodeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent changeEvent, Actor actor) {
                // The dialog field is read when the button is clicked; it is assigned later in
                // this method, before any click can arrive.
                promoCodeDialog.show();
            }
        });
        buttonTable.add(promoCodeButton).padBottom(5).padTop(5).expandX().fillX().padLeft(20).padRight(20);

        TextButton resetTutorialButton = font.createTextButton(game.getLanguagesManager().getString("resetTutorial").toUpperCase(),buttonImage,pressedButtonImage,null);
        resetTutorialButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent changeEvent, Actor actor) {
                game.getGameState().getTutorialManager().resetAll();
            }
        });
        buttonTable.add(resetTutorialButton).padBottom(5).padTop(5).expandX().fillX().padLeft(20).padRight(20);

        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            TextButton restorePurchasesButton = font.createTextButton(game.getLanguagesManager().getString("restorePurchases").toUpperCase(),buttonImage,pressedButtonImage,null);
            restorePurchasesButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent changeEvent, Actor actor) {
                    // postRunnable defers the restore call to the render thread on the next frame
                    // instead of running it inside the UI event.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            game.getInAppPurchaseManager().restoreTransactions();
                        }
                    });
                }
            });
            buttonTable.row();
            buttonTable.add(restorePurchasesButton).colspan(2).padBottom(5).padTop(5).expandX().fillX().padLeft(20).padRight(20);
        }

        table.add(buttonTable);
        table.row();

        // Both callbacks are empty, so this menu does nothing with the dialog's result.
        promoCodeDialog = new PromoCodeDialog(game, new PromoCodeDialog.InputDialogCallback() {
            @Override
            public void dialogButtonClicked(PromoCodeDialog d, int button, String returnValue) {
            }

            @Override
            public void dialogCanceled(PromoCodeDialog d) {
            }
        }, stage, skin);

    }

    /**
     * Each logo gets its own row, with 20 units of bottom padding.
     */
    private void addPoweredBy(){
        Table poweredByTable = new Table();

        poweredByTable.setBackground(skin.getDrawable("credits/bgColor"));

        Label poweredBy = headlineFont.createLabel(game.getLanguagesManager().getString("poweredBy").toUpperCase());
        poweredByTable.add(poweredBy).expandX().center().padTop(20).padBottom(20);

        poweredByTable.row();

        Image libGdxLogo = new Image(skin.getDrawable("credits/libgdx"));
        poweredByTable.add(libGdxLogo).expandX().center().padBottom(20);

        poweredByTable.row();

        Image box2dLogo = new Image(skin.getDrawable("credits/box2d"));
        poweredByTable.add(box2dLogo).expandX().center().padBottom(20);

        poweredByTable.row();



        table.add(poweredByTable);
        table.row();
    }

    private void addSoundCredits(){

        Table soundsTable = new Table();
        soundsTable.setBackground(skin.getDrawable("credits/bgColor"));


        Label soundsBy = headlineFont.createLabel(game.getLanguagesManager().getString("SoundsBy").toUpperCase());
        soundsTable.add(soundsBy).expandX().center().padTop(20).padBottom(0);

        soundsTable.row();

        Label soundsfrom = textFont.createLabel(game.getLanguagesManager().getString("SoundsFrom").toUpperCase());
        // Wrapping breaks lines against the layout width, which the cell's width(400) below fixes
        // at 400.
        soundsfrom.setWidth(400);
        soundsfrom.setWrap(true);
        soundsfrom.setWidth(400);
        soundsfrom.setAlignment(Align.center);


        soundsTable.add(soundsfrom).expandX().center().width(400);

        soundsTable.row();

        // The same wrapped, centered layout at a width of 400 is used for every body paragraph in
        // this section and the next.
        Label soundNames = textFont.createLabel(game.getLanguagesManager().getString("SoundAttribution").toUpperCase());
        soundNames.setWidth(400);
        soundNames.setWrap(true);
        soundNames.setWidth(400);
        soundNames.setAlignment(Align.center);


        soundsTable.add(soundNames).expandX().center().width(400);

        soundsTable.row();
        Label details = textFont.createLabel(game.getLanguagesManager().getString("ForDetails").toUpperCase());
        details.setWidth(400);
        details.setWrap(true);
        details.setWidth(400);
        details.setAlignment(Align.center);


        soundsTable.add(details).expandX().center().width(400);

        soundsTable.row();



        table.add(soundsTable);
        table.row();
    }

    /**
     * The last section; no row() follows because nothing is added after it.
     */
    private void addSpecialThanks(){
        Table thanksTable = new Table();

        thanksTable.setBackground(skin.getDrawable("credits/bgColor"));

        Label head = headlineFont.createLabel(game.getLanguagesManager().getString("SpecialThanks").toUpperCase());
        thanksTable.add(head).expandX().center().padTop(20).padBottom(0);

        thanksTable.row();

        Label thanksNames = textFont.createLabel(game.getLanguagesManager().getString("SpecialThanksList").toUpperCase());
        thanksNames.setWidth(400);
        thanksNames.setWrap(true);
        thanksNames.setWidth(400);
        thanksNames.setAlignment(Align.center);


        thanksTable.add(thanksNames).expandX().center().width(400);

        thanksTable.row();

        table.add(thanksTable);
    }

    /**
     * The dialog gets the back press first; only if it does not report handling it does the
     * default Menu behaviour apply.
     */
    @Override
    public boolean handleBackButton() {
        if(promoCodeDialog.handleBackButton()){
            return true;
        }
        return super.handleBackButton();
    }


}
