package com.calvofen.support.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ColorEditTextPreferenceTest {

    @Test
    public void inflatedPreferenceShowsJumpMarkStatusTextsAndAssignment() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.color_jump_mark, "@android:drawable/ic_menu_add")
                .addAttribute(R.attr.color_jump_status1, "Live")
                .addAttribute(R.attr.color_jump_status3, "4K")
                .addAttribute(R.attr.colorAssignment, "Home screen")
                .build();
        ColorEditTextPreference preference = new ColorEditTextPreference(app, attrs);

        LinearLayout row = new LinearLayout(app);
        int[] ids = {R.id.color_preference_widget_jump, R.id.color_statusText1, R.id.color_statusText2,
                R.id.color_statusText3, R.id.assignment};
        for (int id : ids) {
            TextView child = new TextView(app);
            child.setId(id);
            row.addView(child);
        }
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        preference.onBindViewHolder(holder);

        View jump = row.findViewById(R.id.color_preference_widget_jump);
        assertNotNull(preference.getJump());
        assertSame(preference.getJump(), jump.getBackground());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertFalse(jump.isForceDarkAllowed());
        assertShown("Live", row, R.id.color_statusText1);
        assertEquals(View.GONE, row.findViewById(R.id.color_statusText2).getVisibility());
        assertShown("4K", row, R.id.color_statusText3);
        assertShown("Home screen", row, R.id.assignment);

        preference.setJump(null);
        preference.setStatusText1(null);
        preference.setStatusText2("New");
        preference.setAssignment("");
        preference.onBindViewHolder(holder);
        assertEquals(View.GONE, jump.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.color_statusText1).getVisibility());
        assertShown("New", row, R.id.color_statusText2);
        assertEquals(View.GONE, row.findViewById(R.id.assignment).getVisibility());
    }

    private static void assertShown(String text, View row, int id) {
        TextView view = row.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
