/*
 * Supplies the single note row of the sectioned list in NoteListFragment, reading the note
 * straight from that fragment's note field. The section has one item while a note is loaded and
 * none while the field is null, so the row disappears between a reload starting and
 * NoteLoaderCallbacks storing its result. Tapping the row opens NewNoteFragmentActivity with the
 * fragment's arguments plus the current note, under request code 39, which
 * NoteListFragment.onActivityResult matches in order to reload.
 */
package note;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.note.NewNoteFragmentActivity;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public final class NoteAdapter extends Section {
    public final NoteListFragment fragment;

    public NoteAdapter(NoteListFragment _fragment) {
        super(SectionParameters.builder().itemResourceId(R.layout.note_item_section).build());
        this.fragment = _fragment;
    }

    @Override
    public final int getContentItemsTotal() {
        // Null means not loaded or cleared for a reload; a loaded blank string still counts as one
        // row.
        if (fragment.note != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new NoteViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String note = this.fragment.note;
        // A blank note, such as one of only spaces, is shown as empty text rather than whitespace.
        if (GuiUtils.isBlank(note)) {
            ((NoteViewHolder)holder).noteTextView.setText(null);
        } else {
            ((NoteViewHolder)holder).noteTextView.setText(note);
        }
    }

    public final class NoteViewHolder extends RecyclerView.ViewHolder {

        public final TextView noteTextView;

        public NoteViewHolder(View view) {
            super(view);

            noteTextView = view.findViewById(R.id.note_text_view);
            GuiUtils.setTypefaceRecursive(noteTextView, GuiUtils.robotoRegular);

            noteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    final NoteListFragment fragment = NoteAdapter.this.fragment;
                    // A tap during a reload, when note is null, opens nothing.
                    if (fragment.note != null) {
                        final Intent intent = new Intent(fragment.requireContext(), NewNoteFragmentActivity.class);
                        // Copying the fragment's arguments passes the stock info extra on to the
                        // editor.
                        intent.putExtras(fragment.getArguments());
                        intent.putExtra("INTENT_EXTRA_ORIGINAL_NOTE", fragment.note);
                        fragment.startActivityForResult(intent, 39);
                        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
                    }
                }
            });
        }
    }
}
