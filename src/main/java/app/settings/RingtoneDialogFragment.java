/*
 * Dialog for choosing the stock alert sound from a single-choice list. onCreate builds the list
 * before the base class sets up: the app's own raw sounds come first in resource-array order, then
 * the system notification sounds sorted by title, and their URIs become the entry values as
 * strings. Tapping a row updates selectedIndex and plays a preview. On close, the preview stops
 * and an OK result saves the chosen URI string and refreshes the summary. selectedIndex is the
 * state these steps share, and it is saved and restored with the instance state.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.ListPreference;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public class RingtoneDialogFragment extends androidx.preference.ListPreferenceDialogFragmentCompat {
    /**
     * The preview that is playing. It is stopped before each new preview and when the dialog
     * closes.
     */
    public Ringtone ringtone;
    /**
     * Index into the preference's entries and entry values. onCreate never leaves it below 0.
     */
    public int selectedIndex;

    /**
     * Get the current selected ringtone title.
     * @return The current selected ringtone title
     */
    public static String getSelectedRingtoneTitle() {
        final Context context = JStockApplication.instance;
        final String uriString= JStockOptions.getStockAlertSound();
        // An empty stored value becomes a null URI.
        final Uri uri = uriString.equals("") ? null : Uri.parse(uriString);

        final Resources resources = context.getResources();
        final String[] extraRingtones = resources.getStringArray(R.array.extraRingtones);
        final String[] extraRingtoneTitles = resources.getStringArray(R.array.extraRingtoneTitles);

        for (int i = 0; i < extraRingtones.length; i++) {
            final Uri uri2 = getRawResourceUri(context, extraRingtones[i]);
            // With no stored sound, only an extra entry whose resource name is blank can match,
            // because getRawResourceUri returns null for a blank name.
            if (uri == null) {
                if (uri == uri2) {
                    return extraRingtoneTitles[i];
                }
            } else {
                if (uri.equals(uri2)) {
                    return extraRingtoneTitles[i];
                }
            }
        }

        // Sounds that are not among the app's extras are looked up through RingtoneManager; a null
        // ringtone yields a null title.
        final Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone == null) return null;

        return ringtone.getTitle(context);
    }

    public static Uri getRawResourceUri(Context context, String resourceName) {
        if (GuiUtils.isBlank(resourceName)) {
            return null;
        }

        // getIdentifier returns 0 when no raw resource has this name, and that 0 still ends up in
        // the URI.
        final int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());

        final StringBuilder resourceBuilder = new StringBuilder();
        resourceBuilder.append("android.resource://");
        resourceBuilder.append(context.getPackageName());
        resourceBuilder.append("/");
        resourceBuilder.append(resourceId);

        final String resourceString = resourceBuilder.toString();

        return Uri.parse(resourceString);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (ringtone != null) {
            ringtone.stop();
        }

        final ListPreference preference = (ListPreference)getPreference();

        // A cancelled dialog or a negative index leaves the stored value unchanged.
        if (positiveResult && selectedIndex >= 0) {
            final Uri uri = getSelectedUri();
            // An entry with no URI is stored as an empty string, the same form that
            // getSelectedRingtoneTitle reads back as no URI.
            final String uriString = (uri != null) ? uri.toString() : "";

            // Only strings accepted by GuiUtils.isValidNotificationRingtone are saved, and the
            // summary is then recomputed from the stored sound.
            if (GuiUtils.isValidNotificationRingtone(uriString)) {
                preference.setValue(uriString);
                preference.setSummary(getSelectedRingtoneTitle());
            }
        }
    }

    @Override
    public final void onPrepareDialogBuilder(androidx.appcompat.app.AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // This fragment handles both buttons, which is how onDialogClosed learns whether OK was
        // pressed.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);

        final ListPreference lp = (ListPreference)getPreference();
        final Context context = requireContext();

        // The row at selectedIndex starts out checked, which is either the current value or the
        // restored index.
        builder.setSingleChoiceItems(lp.getEntries(), this.selectedIndex,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The index is recorded before the preview so that getSelectedUri reads the
                    // row just tapped.
                    selectedIndex = id;

                    if (ringtone != null) {
                        ringtone.stop();
                    }

                    final Uri ringtoneUri = getSelectedUri();
                    // An entry with a blank value has no URI, so picking it stops the old preview
                    // and plays nothing.
                    if (ringtoneUri != null) {
                        ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                        ringtone.play();
                    }
                }
            }
        );
    }

    /**
     * Reads the entry value at selectedIndex, so the index must lie within the entry-values array;
     * a blank value or an empty parsed URI gives null.
     */
    public final Uri getSelectedUri() {
        final ListPreference listPreference = (ListPreference)getPreference();
        final String uriString = (String)listPreference.getEntryValues()[this.selectedIndex];

        if (GuiUtils.isBlank(uriString)) {
            return null;
        }

        final Uri uri = Uri.parse(uriString);
        if (uri != null && uri.toString().length() > 0) {
            return uri;
        } else {
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A LinkedHashMap keeps the extras ahead of the system sounds. Because the key is the
        // title, a system sound with the same title as an extra replaces that extra's URI but
        // keeps its place in the list.
        final Map<String, Uri> ringtonesDic = new LinkedHashMap<String, Uri>();
        final Resources resources = getResources();
        final String[] extraRingtones = resources.getStringArray(R.array.extraRingtones);
        final String[] extraRingtoneTitles = resources.getStringArray(R.array.extraRingtoneTitles);

        for (int i = 0; i < extraRingtones.length; i++) {
            final String title = extraRingtoneTitles[i];
            final String uri = extraRingtones[i];
            ringtonesDic.put(title, getRawResourceUri(requireContext(), uri));
        }

        final RingtoneManager manager = new RingtoneManager(requireContext());
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);

        final Cursor cursor = manager.getCursor();

        // A TreeMap sorts the system sounds by title; when two share a title, only the last one
        // read is kept.
        final Map<String, Uri> noticationDic = new TreeMap<String, Uri>();

        while (cursor.moveToNext()) {
            final String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            final Uri notificationUri = manager.getRingtoneUri(cursor.getPosition());

            noticationDic.put(notificationTitle, notificationUri);
        }

        ringtonesDic.putAll(noticationDic);

        // keySet() and values() of the same map iterate in the same order, so the titles and URIs
        // stay aligned by index.
        final String[] notifications = ringtonesDic.keySet().toArray(new String[0]);
        final Uri[] notificationURIs = ringtonesDic.values().toArray(new Uri[0]);

        final String[] stringifiedNotificationURIs = new String[notificationURIs.length];

        for (int i = 0; i < notificationURIs.length; i++) {
            // A null URI from a blank extra resource name becomes an empty string, which
            // getSelectedUri turns back into null.
            stringifiedNotificationURIs[i] = (notificationURIs[i] == null) ? "" : notificationURIs[i].toString();
        }

        final ListPreference preference = (ListPreference)getPreference();
        // The rebuilt entries are set on the preference before super.onCreate runs, so the base
        // class's setup sees the new lists.
        preference.setEntries(notifications);
        preference.setEntryValues(stringifiedNotificationURIs);

        super.onCreate(savedInstanceState);

        final ListPreference preference2 = (ListPreference)getPreference();

        if (savedInstanceState == null) {
            // On first creation the dialog selects the current value. If findIndexOfValue gives -1
            // because the value is not in the list, the first entry is selected instead.
            selectedIndex = preference2.findIndexOfValue(preference2.getValue());
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        } else {
            // After a recreation the index tapped earlier is restored, or 0 if it was never saved.
            selectedIndex = savedInstanceState.getInt(RingtoneDialogFragment.SAVE_STATE_INDEX, 0);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(RingtoneDialogFragment.SAVE_STATE_INDEX, selectedIndex);
    }

    /**
     * The key to extract the ringtone index from save instance state.
     */
    private static final String SAVE_STATE_INDEX = "SAVE_STATE_KEY";
}
