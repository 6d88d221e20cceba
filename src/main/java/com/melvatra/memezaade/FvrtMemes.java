/*
 * Lists every stored favourite by reading all rows from ExampleDBHelper once in onCreate and
 * showing each bitmap in its own ImageView row.
 */
package com.melvatra.memezaade;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the memes stored as favourites, oldest first.
 */
public class FvrtMemes extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // ImageView.
        list.setAdapter(new ArrayAdapter<Bitmap>(this, 0, new ExampleDBHelper(this).getAllMemes()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is. adjustViewBounds keeps each image's aspect
                // ratio.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(getItem(position));
                return image;
            }
        });
        setContentView(list);
    }
}
