/*
 * Checks that the manifest declares exactly two launcher entries, and that each editor starts with
 * the "Photo Frame" action bar title, the rlMain canvas and the ivFrame view.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolia.bookphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void eachEditorStartsFromItsLauncherEntry() {
        // The count is fixed at two, so adding or removing a launcher activity must change this
        // number.
        assertEquals(2, Editors.launcherEntries().size());
        for (Class<? extends AppCompatActivity> editor : java.util.List.of(EditBookSingleFrameActivity.class, EditBookDualFrameActivity.class)) {
            AppCompatActivity activity = Editors.launch(editor);
            assertEquals("Photo Frame", activity.getSupportActionBar().getTitle());
            assertNotNull(activity.findViewById(R.id.rlMain));
            assertNotNull(((ImageView) activity.findViewById(R.id.ivFrame)));
        }
    }
}
