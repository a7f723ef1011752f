/*
 * Shows the "FrameFinal" PNG from the application's images folder full screen, in an ImageView
 * built in code with no layout resource; decodeFile gives null for a missing file, leaving the
 * view empty.
 */
package com.fenrolia.photoframe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The result screen: shows the "FrameFinal" image an editor saved.
 */
public class EditFrameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView finalImage = new ImageView(this);
        finalImage.setImageBitmap(BitmapFactory.decodeFile(
                BookDualApplication.getInstance().getImageFile("FrameFinal").getPath()));
        setContentView(finalImage);
    }
}
