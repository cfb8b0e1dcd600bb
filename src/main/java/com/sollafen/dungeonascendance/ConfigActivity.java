/*
 * Shows a full-screen settings form, seeds its choices from the launching Intent's extras and the
 * saved locale preference, and returns the edited choices when Done is pressed. onCreate fills ten
 * Spinners whose selected positions are the setting values themselves, for example 0 for No and 1
 * for Yes. executeDone reads those positions back. It returns nine of them as Intent extras under
 * the same keys onCreate read, and writes the language choice to the default SharedPreferences
 * instead. The spinner ids shared by both methods, and the order of each option array, must stay
 * in step or the values change meaning.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

public class ConfigActivity extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Defaults used only when the activity is started with no extras at all, e.g. tile size
        // starts at position 1 (medium) and help, sounds, music, vibration and the new tile and
        // animation sets start on Yes.
        int tileSizePref = 1;
        int handPref = 0;
        int helpPref = 1;
        int vibratePref = 1;
        int soundsPref = 1;
        int musicPref = 1;
        int rotationPref = 0;
        int tileSetPref = 1;
        int animationSetPref = 1;

        // Window features must be requested before setContentView, otherwise Android throws, so
        // these two calls have to stay ahead of the layout inflation.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView( R.layout.config_layout );
        ImageView bgImageView = (ImageView) findViewById( R.id.config_dungeon_background );
        Context appContext = getApplicationContext();
        Resources res = appContext.getResources();
        bgImageView.setImageDrawable( res.getDrawable( R.drawable.background_texture_base ) );

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if( extras != null )
        {
            // Once any extras bundle exists, a missing key falls back to the second argument here,
            // so tile size becomes 0 (small) rather than the 1 used when no bundle is present.
            tileSizePref = extras.getInt( "tilesize", 0 );
            handPref = extras.getInt( "hand", 0 );
            helpPref = extras.getInt( "help", 1 );
            vibratePref = extras.getInt( "vibrate", 1 );
            soundsPref = extras.getInt( "sounds", 1 );
            musicPref = extras.getInt( "music", 1 );
            rotationPref = extras.getInt( "orient", 0 );
            tileSetPref = extras.getInt( "newtiles", 1 );
            animationSetPref = extras.getInt( "newanim", 1 );

            // The orient extra is read a second time here so the caller's orientation is applied
            // while the form is open.
            DungeonClearerActivity.setScreenOrientation( this, extras.getInt( "orient", 0 ) );
        }

        // Position in this array is the language index that executeDone maps to a locale code, so
        // entries can only be added at the end or both methods must be changed together.
        String[] languages = { res.getString( R.string.config_option_auto ),
                               res.getString( R.string.config_option_english ),
                               res.getString( R.string.config_option_spanish ),
                               res.getString( R.string.config_option_german ),
                               res.getString( R.string.config_option_french ),
                               res.getString( R.string.config_option_russian ),
        };
        Spinner newLang = (Spinner) findViewById( R.id.config_language_spinner );
        ArrayAdapter<String> langAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, languages );
        langAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newLang.setAdapter( langAdapater );

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( this );
        String language = sharedPrefs.getString( "prefLocale", "" );
        // Position 0 is the Auto entry and stays selected for an empty or unrecognised locale
        // string, e.g. a stored "it" leaves the spinner on Auto.
        newLang.setSelection( 0 );
        if( language.equals( new String( "en" ) ) )
            newLang.setSelection( 1 );
        if( language.equals( new String( "es" ) ) )
            newLang.setSelection( 2 );
        if( language.equals( new String( "de" ) ) )
            newLang.setSelection( 3 );
        if( language.equals( new String( "fr" ) ) )
            newLang.setSelection( 4 );
        if( language.equals( new String( "ru" ) ) )
            newLang.setSelection( 5 );

        // Tile size positions run from 0 (small) to 3 (very large), and the caller's value is used
        // directly as the index.
        String[] options = { res.getString( R.string.config_option_small ),
                             res.getString( R.string.config_option_medium ),
                             res.getString( R.string.config_option_large ),
                             res.getString( R.string.config_option_vlarge ) };
        Spinner newtilesize = (Spinner) findViewById( R.id.config_tilesize_spinner );
        ArrayAdapter<String> sizeAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        sizeAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newtilesize.setAdapter( sizeAdapater );
        newtilesize.setSelection( tileSizePref );

        // Rotation positions are 0 Auto, 1 Portrait and 2 Landscape, and the chosen index is sent
        // back under the orient key.
        options = new String[] { res.getString( R.string.config_option_auto ),
                                 res.getString( R.string.config_option_portrait ),
                                 res.getString( R.string.config_option_landscape ) };
        Spinner newrotation = (Spinner) findViewById( R.id.config_rotation_spinner );
        ArrayAdapter<String> orientationAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        orientationAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newrotation.setAdapter( orientationAdapater );
        newrotation.setSelection( rotationPref );

        // Hand positions are 0 for left and 1 for right.
        options = new String[] { res.getString( R.string.config_option_left ),
                                 res.getString( R.string.config_option_right ) };
        Spinner newHand = (Spinner) findViewById( R.id.config_hand_spinner );
        ArrayAdapter<String> handAdapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        handAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newHand.setAdapter( handAdapter );
        newHand.setSelection( handPref );

        // Every yes/no spinner lists No first, so position 0 means off and 1 means on for help,
        // sounds, music, vibration and the tile and animation sets.
        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner newtileset = (Spinner) findViewById( R.id.config_tileset_spinner );
        ArrayAdapter<String> tilesetAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        tilesetAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newtileset.setAdapter( tilesetAdapater );
        newtileset.setSelection( tileSetPref );

        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner newanimset = (Spinner) findViewById( R.id.config_anim_spinner );
        ArrayAdapter<String> animSetAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        animSetAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        newanimset.setAdapter( animSetAdapater );
        newanimset.setSelection( animationSetPref );

        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner help = (Spinner) findViewById( R.id.config_help_spinner );
        ArrayAdapter<String> helpAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        helpAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        help.setAdapter( helpAdapater );
        help.setSelection( helpPref );

        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner sounds = (Spinner) findViewById( R.id.config_sounds_spinner );
        ArrayAdapter<String> soundsAdapater = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        soundsAdapater.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sounds.setAdapter( soundsAdapater );
        sounds.setSelection( soundsPref );

        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner music = (Spinner) findViewById( R.id.config_music_spinner );
        ArrayAdapter<String> musicAdapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        musicAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        music.setAdapter( musicAdapter );
        music.setSelection( musicPref );

        options = new String[] { res.getString( R.string.config_option_no ),
                                 res.getString( R.string.config_option_yes ) };
        Spinner vibrate = (Spinner) findViewById( R.id.config_vibrate_spinner );
        ArrayAdapter<String> vibrateAdapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        vibrateAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        vibrate.setAdapter( vibrateAdapter );
        vibrate.setSelection( vibratePref );

        // The form only produces a result through this button, which runs executeDone.
        Button doneBtn = (Button) findViewById( R.id.config_done_btn );
        doneBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v )
            {
                executeDone();
            }
        } );
    }

    /**
     * Collects every spinner position, returns all of them except language to the caller as int
     * extras, saves the language choice as a locale code, and closes the activity.
     */
    private void executeDone()
    {
        Spinner newLang = (Spinner) findViewById( R.id.config_language_spinner );
        Spinner newtilesize = (Spinner) findViewById( R.id.config_tilesize_spinner );
        Spinner newhand = (Spinner) findViewById( R.id.config_hand_spinner );
        Spinner newhelp = (Spinner) findViewById( R.id.config_help_spinner );
        Spinner newvibrate = (Spinner) findViewById( R.id.config_vibrate_spinner );
        Spinner newsounds = (Spinner) findViewById( R.id.config_sounds_spinner );
        Spinner newmusic = (Spinner) findViewById( R.id.config_music_spinner );
        Spinner newrotation = (Spinner) findViewById( R.id.config_rotation_spinner );
        Spinner newtileset = (Spinner) findViewById( R.id.config_tileset_spinner );
        Spinner newanimset = (Spinner) findViewById( R.id.config_anim_spinner );
        // Each extra is keyed with the same name onCreate reads, so the caller can pass this
        // result back in unchanged the next time it opens the form.
        Intent resultIntent = new Intent();

        int locale = newLang.getSelectedItemPosition();
        int tilesize = newtilesize.getSelectedItemPosition();
        int hand = newhand.getSelectedItemPosition();
        int help = newhelp.getSelectedItemPosition();
        int vibrate = newvibrate.getSelectedItemPosition();
        int sounds = newsounds.getSelectedItemPosition();
        int music = newmusic.getSelectedItemPosition();
        int rotation = newrotation.getSelectedItemPosition();
        int tileset = newtileset.getSelectedItemPosition();
        int animset = newanimset.getSelectedItemPosition();

        resultIntent.putExtra( "tilesize", tilesize );
        resultIntent.putExtra( "hand", hand );
        resultIntent.putExtra( "help", help );
        resultIntent.putExtra( "vibrate", vibrate );
        resultIntent.putExtra( "sounds", sounds );
        resultIntent.putExtra( "music", music );
        resultIntent.putExtra( "orient", rotation );
        resultIntent.putExtra( "newtiles", tileset );
        resultIntent.putExtra( "newanim", animset );

        // Language is not part of the result Intent; it goes only into the default
        // SharedPreferences under prefLocale, where onCreate reads it.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( this );
        SharedPreferences.Editor spEdit = sharedPrefs.edit();

        // Index 0 stores the empty string, which onCreate treats as Auto, and indexes 1 to 5 store
        // the codes onCreate matches, e.g. position 3 saves "de".
        if( locale == 0 )
            spEdit.putString( "prefLocale", "" );
        if( locale == 1 )
            spEdit.putString( "prefLocale", "en" );
        if( locale == 2 )
            spEdit.putString( "prefLocale", "es" );
        if( locale == 3 )
            spEdit.putString( "prefLocale", "de" );
        if( locale == 4 )
            spEdit.putString( "prefLocale", "fr" );
        if( locale == 5 )
            spEdit.putString( "prefLocale", "ru" );

        // commit writes synchronously, so the locale is stored before the caller receives the
        // result.
        spEdit.commit();

        // The result has to be set before finish so the caller gets RESULT_OK along with the
        // extras.
        setResult( RESULT_OK, resultIntent );

        finish();
    }
}
