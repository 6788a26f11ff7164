/*
 * Hosts the note editor fragment in a toolbar screen and guards against losing edits. onCreate
 * applies the theme, wires the toolbar save button to a SaveNoteClickListener, and then either
 * adds a fresh NewNoteFragment with the launch intent's extras or picks up the one the fragment
 * manager restored. Both back and the toolbar up button compare the fragment's originalNote with
 * the trimmed text in its editText. On a difference they open showDiscardDialog; otherwise the
 * screen closes with a slide animation. The noteFragment field must be set by onCreate before
 * either check runs.
 */
package org.ixraro.jstock.gui.note;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import note.NewNoteFragment;
import note.SaveNoteClickListener;

public class NewNoteFragmentActivity extends AppCompatActivity
{
    public NewNoteFragment            noteFragment = null;
    
    /**
     * Builds an OK/Cancel confirmation. OK finishes the activity with the same slide transition
     * the unchanged-note paths use. Cancel has no listener, so it only dismisses the dialog and
     * leaves the edit in place.
     */
    public final void showDiscardDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
                overridePendingTransition(R.anim.slide_in_left_slow,
                        R.anim.slide_discard);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setMessage(R.string.discard_unsaved_data);
        builder.setTitle(R.string.note);
        
        builder.show();
    }
    
    @Override
    public final void onBackPressed()
    {
        // Trimming the typed text means blanks at the ends alone don't count as an edit. With
        // originalNote "buy" and text "buy  ", the strings match and back closes at once.
        final String originalNote = noteFragment.originalNote;
        final String nString = noteFragment.editText.getText().toString().trim();
        
        if (originalNote.equals(nString) == false)
        {
            showDiscardDialog();
        }
        else
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left_slow,
                    R.anim.slide_discard);
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so the views inflated below pick it up.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.new_note_fragment_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        getSupportActionBar().setTitle(R.string.note);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        toolbar.findViewById(R.id.toolbar_save).setOnClickListener(new SaveNoteClickListener(this));
        
        // A null bundle means first creation. On recreation the fragment manager has already
        // restored the fragment into R.id.content, so adding another would stack a second one;
        // instead it is looked up by container id.
        if (savedInstanceState == null)
        {
            Intent intent = this.getIntent();    
            final Bundle args = intent.getExtras();
            
            noteFragment = new NewNoteFragment();            
            noteFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, this.noteFragment);
            ft.commitAllowingStateLoss();
        }
        else
        {
            noteFragment = (NewNoteFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {                
                final String originalNote = noteFragment.originalNote;
                final String nString = noteFragment.editText.getText().toString().trim();
                
                if (originalNote.equals(nString) == false)
                {
                    // Oops, user has entered something. We are going to drop them, therefore,
                    // we need a warning message.
                    showDiscardDialog();
                }
                else
                {
                    // Unlike the back path, the up path sets RESULT_CANCELED explicitly before
                    // finishing.
                    this.setResult(Activity.RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left_slow,
                            R.anim.slide_discard);
                }
                return true;
            }
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
