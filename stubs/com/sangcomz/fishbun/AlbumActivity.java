/*
 * Stand-in for FishBun's album: it asks the system picker (ACTION_GET_CONTENT, image/*) for one
 * image and returns it as the "intent_path" ArrayList<Uri> extra with RESULT_OK, or
 * RESULT_CANCELED (and the "nothing selected" text) when none was chosen.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumActivity extends Activity {

    static final String EXTRA_TITLE = "album_title";
    static final String EXTRA_NOTHING_SELECTED = "album_nothing_selected";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri image = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && image != null) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH,
                    new ArrayList<>(Collections.singletonList(image))));
        } else {
            String nothingSelected = getIntent().getStringExtra(EXTRA_NOTHING_SELECTED);
            if (nothingSelected != null) {
                Toast.makeText(this, nothingSelected, Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
