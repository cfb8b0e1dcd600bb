/*
 * Shows a full-screen form of four off/on debug switches, seeded from the launching Intent's
 * extras and returned as extras when Done is pressed. Each Spinner shares one Off/On list, so a
 * position of 0 is off and 1 is on. onCreate selects the incoming values and wires two buttons.
 * All On calls allDebugOn to select position 1 on every spinner. Done calls executeDone to read
 * the positions back under the same four keys.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

public class DebugActivity extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // All switches default to off when the activity is started without extras.
        int unlock = 0;
        int seeall = 0;
        int cheatbuttons = 0;
        int moveanywhere = 0;

        // Both window calls must come before setContentView, because Android rejects feature
        // requests after content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView( R.layout.debug_layout );
        ImageView bgImageView = (ImageView) findViewById( R.id.debug_dungeon_background );
        Context appContext = getApplicationContext();
        Resources res = appContext.getResources();
        bgImageView.setImageDrawable( res.getDrawable( R.drawable.background_texture_base ) );

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if( extras != null )
        {
            unlock = extras.getInt( "unlock", 0 );
            seeall = extras.getInt( "seeall", 0 );
            cheatbuttons = extras.getInt( "cheatbuttons", 0 );
            moveanywhere = extras.getInt( "moveanywhere", 0 );

            // This form reads the orientation from the orientation key, which differs from the
            // orient key the settings form uses.
            DungeonClearerActivity.setScreenOrientation( this, extras.getInt( "orientation", 0 ) );
        }

        // Off is at index 0 and On at index 1, so an incoming extra of 1 selects On and the
        // position read back is the same 0 or 1.
        String[] options = { res.getString( R.string.debug_off ), res.getString( R.string.debug_on ), };

        Spinner undergoundPassage = (Spinner) findViewById( R.id.debug_unlock_spinner );
        ArrayAdapter<String> up_adapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        up_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        undergoundPassage.setAdapter( up_adapter );
        undergoundPassage.setSelection( unlock );

        Spinner seeAll = (Spinner) findViewById( R.id.debug_seeall_spinner );
        ArrayAdapter<String> sa_adapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        sa_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        seeAll.setAdapter( sa_adapter );
        seeAll.setSelection( seeall );

        Spinner cheatButtons = (Spinner) findViewById( R.id.debug_cheatbuttons_spinner );
        ArrayAdapter<String> cb_adapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        cb_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        cheatButtons.setAdapter( cb_adapter );
        cheatButtons.setSelection( cheatbuttons );

        Spinner walkWallsAndPit = (Spinner) findViewById( R.id.debug_moveanywhere_spinner );
        ArrayAdapter<String> wwp_adapter = new ArrayAdapter<String>( this, R.layout.newgame_spinner_layout, options );
        wwp_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        walkWallsAndPit.setAdapter( wwp_adapter );
        walkWallsAndPit.setSelection( moveanywhere );

        // All On only changes what is selected; nothing is returned until Done is pressed.
        final Button allBtn = (Button) findViewById( R.id.debug_all_on_btn );
        allBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v )
            {
                allDebugOn();
            }
        } );

        final Button doneBtn = (Button) findViewById( R.id.debug_done_btn );
        doneBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v )
            {
                executeDone();
            }
        } );
    }

    /**
     * Selects On on all four spinners, looking each one up by id rather than holding references
     * from onCreate.
     */
    private void allDebugOn()
    {
        Spinner undergoundPassage = (Spinner) findViewById( R.id.debug_unlock_spinner );
        undergoundPassage.setSelection( 1 );

        Spinner seeAll = (Spinner) findViewById( R.id.debug_seeall_spinner );
        seeAll.setSelection( 1 );

        Spinner cheatButtons = (Spinner) findViewById( R.id.debug_cheatbuttons_spinner );
        cheatButtons.setSelection( 1 );

        Spinner walkWallsAndPit = (Spinner) findViewById( R.id.debug_moveanywhere_spinner );
        walkWallsAndPit.setSelection( 1 );
    }

    /**
     * Reads the four selected positions, puts them in a result Intent under the keys onCreate
     * reads, and finishes with RESULT_OK.
     */
    private void executeDone()
    {
        Spinner unlock = (Spinner) findViewById( R.id.debug_unlock_spinner );
        Spinner seeall = (Spinner) findViewById( R.id.debug_seeall_spinner );
        Spinner cheatbuttons = (Spinner) findViewById( R.id.debug_cheatbuttons_spinner );
        Spinner moveanywhere = (Spinner) findViewById( R.id.debug_moveanywhere_spinner );

        Intent resultIntent = new Intent();

        int unlockVal = unlock.getSelectedItemPosition();
        int seeallVal = seeall.getSelectedItemPosition();
        int cbuttonsVal = cheatbuttons.getSelectedItemPosition();
        int moveanyVal = moveanywhere.getSelectedItemPosition();

        resultIntent.putExtra( "unlock", unlockVal );
        resultIntent.putExtra( "seeall", seeallVal );
        resultIntent.putExtra( "cheatbuttons", cbuttonsVal );
        resultIntent.putExtra( "moveanywhere", moveanyVal );

        // The result must be set before finish for the caller to receive these extras.
        setResult( RESULT_OK, resultIntent );
        finish();
    }
}
