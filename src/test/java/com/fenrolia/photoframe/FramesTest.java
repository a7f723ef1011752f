/*
 * Robolectric tests of the frame strip in the single-photo and two-photo editors. Each test seeds
 * the frames database through Editors.framesDocument, launches one or both editors, and then reads
 * back the strip adapter, the private frame lists or the visibility of views. The urls helper
 * turns a list of ModelFrame read by reflection into its URL strings, so it can be compared with
 * the list the document call returns. Deleting the frame files before launch drives the
 * load-failure path, and a system property points the database at an unreadable file for the empty
 * case.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.bookphotoframes.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * The cast is unchecked because the field is read by reflection as Object, so the caller must
     * pass a List of ModelFrame or the loop throws ClassCastException.
     */
    private static List<String> urls(Object frames) {
        List<String> urls = new ArrayList<>();
        for (ModelFrame frame : (List<ModelFrame>) frames) {
            urls.add(frame.getUrl());
        }
        return urls;
    }

    @Test
    public void frameStripListsTheDatabaseFramesLastKeyFirst() throws Exception {
        // The expected strip order is the returned URL list reversed, so the document's last entry
        // must come first in both editors.
        List<String> byKey = Editors.framesDocument(11, "c");
        Collections.reverse(byKey);
        EditBookSingleFrameActivity single = Editors.launch(EditBookSingleFrameActivity.class);
        assertEquals(byKey, urls(Editors.field(single, "frames")));
        // The adapter count must equal the eleven seeded frames, so every database entry reaches
        // the strip.
        assertEquals(11, ((RecyclerView) single.findViewById(R.id.mRecycleview)).getAdapter().getItemCount());
        EditBookDualFrameActivity dual = Editors.launch(EditBookDualFrameActivity.class);
        // The two editors keep their frames in differently named fields, "frames" and
        // "frameModels", but both must hold the same reversed order.
        assertEquals(byKey, urls(Editors.field(dual, "frameModels")));
    }

    @Test
    public void oneFrameFillsTheStripAndAnUnreadableDatabaseLeavesItEmpty() throws Exception {
        List<String> one = Editors.framesDocument(1, "c");
        EditBookSingleFrameActivity single = Editors.launch(EditBookSingleFrameActivity.class);
        assertEquals(1, ((RecyclerView) single.findViewById(R.id.mRecycleview)).getAdapter().getItemCount());
        // A one-element list reversed is itself, so it is compared without calling reverse.
        assertEquals(one, urls(Editors.field(Editors.launch(EditBookDualFrameActivity.class), "frameModels")));
        // System properties are global to the JVM and this one is not reset here. Every editor
        // launched after this line reads frames from a path that does not exist.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "/nonexistent/frames.json");
        EditBookDualFrameActivity dual = Editors.launch(EditBookDualFrameActivity.class);
        // With nothing readable, the dual editor never sets an adapter, so the adapter is null
        // rather than an empty one.
        assertNull(((RecyclerView) dual.findViewById(R.id.mRecycleview)).getAdapter());
    }

    @Test
    public void aFrameThatFailsToLoadEndsTheLoadingAndShowsThePhotos() throws Exception {
        for (String url : Editors.framesDocument(2, "c")) {
            new File(Uri.parse(url).getPath()).delete();
        }
        EditBookSingleFrameActivity single = Editors.launch(EditBookSingleFrameActivity.class);
        // Even though the frame image cannot load at launch, the spinner must end hidden and the
        // photo view must be visible.
        assertEquals(View.GONE, single.findViewById(R.id.progressbarmain).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.ivSinglePhto).getVisibility());
        tapFailingFrame(single);
        assertEquals(View.VISIBLE, single.findViewById(R.id.ivSinglePhto).getVisibility());
        EditBookDualFrameActivity dual = Editors.launch(EditBookDualFrameActivity.class);
        assertEquals(View.GONE, dual.findViewById(R.id.progressbarmain).getVisibility());
        tapFailingFrame(dual);
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ivPhto).getVisibility());
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ivPhto2).getVisibility());
    }

    /**
     * Tapping frame 0 must show the spinner at once. Because the load failure arrives
     * asynchronously, the helper then idles until the failure hides the spinner again.
     */
    private static void tapFailingFrame(Activity editor) throws Exception {
        Editors.tapFrame(editor, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.progressbarmain).getVisibility());
        Editors.idleUntil(() -> editor.findViewById(R.id.progressbarmain).getVisibility() == View.GONE);
    }

    @Test
    public void aTappedFrameLoadsWithThePlaceholdersOfItsDir() throws Exception {
        // The frames are created under the "cb" directory. The assertions below expect the dual
        // editor to show the first-slot and bottom placeholders and to hide the second-slot one
        // for such a frame.
        Editors.framesDocument(2, "cb");
        EditBookDualFrameActivity dual = Editors.launch(EditBookDualFrameActivity.class);
        Editors.chooseFrame(dual, 0);
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ivaad1).getVisibility());
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ivaddBottom2).getVisibility());
        assertEquals(View.GONE, dual.findViewById(R.id.ivadd2).getVisibility());
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ivPhto).getVisibility());

        EditBookSingleFrameActivity single = Editors.launch(EditBookSingleFrameActivity.class);
        Editors.chooseFrame(single, 1);
        assertEquals(View.VISIBLE, single.findViewById(R.id.ivSinglePhto).getVisibility());
    }
}
