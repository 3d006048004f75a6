/*
 * Checks that ColorEditTextPreference, shown as a row of a real settings screen, binds its title,
 * jump mark, three status texts, assignment text and divider into the row's views. The preference
 * is built from attributes, added to the screen of the settings activity's fragment, and bound
 * into a view holder by the list's adapter. The test then changes the preference through its
 * setters and binds the same holder again. A non-empty text is expected to be shown and VISIBLE,
 * while a null or empty text, or a null jump drawable, hides its view with GONE.
 */
package com.calvofen.support.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import color.support.v7.appcompat.R;

import com.android.wallpaper.livepicker.ColorWallpaperCategorySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ColorEditTextPreferenceTest {

    @Test
    public void settingsScreenRowShowsJumpMarkStatusTextsAndAssignment() {
        // Starting the settings activity yields a fragment whose PreferenceManager supplies the
        // context and the screen that the preference needs.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) Robolectric
                .setupActivity(ColorWallpaperCategorySettings.class).getSupportFragmentManager()
                .findFragmentById(com.android.wallpaper.livepicker.R.id.fragment_container);
        // Status texts 1 and 3 are set and 2 is not, so the first bind can show that an unset
        // status text stays hidden while the others are shown.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "edit")
                .addAttribute(android.R.attr.title, "Signature")
                .addAttribute(R.attr.color_jump_mark, "@android:drawable/ic_menu_add")
                .addAttribute(R.attr.color_jump_status1, "Live")
                .addAttribute(R.attr.color_jump_status3, "4K")
                .addAttribute(R.attr.colorAssignment, "Home screen")
                .build();
        ColorEditTextPreference preference = new ColorEditTextPreference(
                fragment.getPreferenceManager().getContext(), attrs);
        fragment.getPreferenceScreen().addPreference(preference);
        // Screen changes reach the adapter through the main looper, so it is idled before the
        // row's position is looked up.
        ShadowLooper.idleMainLooper();

        RecyclerView list = fragment.getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        // The row is bound by hand through the adapter instead of waiting for a RecyclerView
        // layout, so the holder and its views are at hand for inspection and for a second bind.
        int position = adapter.getPreferenceAdapterPosition("edit");
        PreferenceViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;

        assertShown("Signature", row, android.R.id.title);
        View jump = row.findViewById(R.id.color_preference_widget_jump);
        assertNotNull(preference.getJump());
        // The jump drawable is expected as the jump view's background, the very same instance.
        assertSame(preference.getJump(), jump.getBackground());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertShown("Live", row, R.id.color_statusText1);
        assertEquals(View.GONE, row.findViewById(R.id.color_statusText2).getVisibility());
        assertShown("4K", row, R.id.color_statusText3);
        assertShown("Home screen", row, R.id.assignment);
        assertTrue(holder.isDividerAllowedBelow());

        // All the setters below are followed by one rebind of the same holder, which must reflect
        // every change at once, from shown to hidden and from hidden to shown.
        preference.setShowDivider(false);
        preference.setJump(null);
        preference.setStatusText1(null);
        preference.setStatusText2("New");
        // The test expects an empty assignment to hide its view just as null does.
        preference.setAssignment("");
        adapter.bindViewHolder(holder, position);
        assertEquals(View.GONE, jump.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.color_statusText1).getVisibility());
        assertShown("New", row, R.id.color_statusText2);
        assertEquals(View.GONE, row.findViewById(R.id.assignment).getVisibility());
        // the list draws no divider below the row
        assertFalse(holder.isDividerAllowedBelow());
    }

    /**
     * A text view counts as shown only when it holds exactly the text and is VISIBLE.
     */
    private static void assertShown(String text, View row, int id) {
        TextView view = row.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
