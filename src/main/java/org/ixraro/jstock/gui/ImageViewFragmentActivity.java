package org.ixraro.jstock.gui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen: the URL in the "IMAGE_URL" extra, as the insider image click
 * listeners pass it.
 */
public class ImageViewFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        final Bundle extras = getIntent().getExtras();
        final String imageUrl = extras == null ? null : extras.getString("IMAGE_URL");
        if (imageUrl != null) {
            Picasso.get().load(imageUrl).into(imageView);
        }
    }
}
