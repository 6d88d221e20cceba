/*
 * Binds a list of image URL strings to ListView rows, each showing the image plus share, download
 * and favourite controls. getView inflates or reuses a row through ViewHolder, asks the shared
 * ImageLoader to show the URL in the row's ImageView, and attaches click listeners that capture
 * the row position and image view. Sharing writes the shown bitmap to a PNG and sends a content
 * URI through a chooser, downloading hands the URL to the system DownloadManager, and the
 * favourite control passes the shown bitmap to persistMeme, which stores it through
 * ExampleDBHelper.
 */
package com.melvatra.memezaade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserImageAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so getCount and getView
     * read whatever that list holds.
     */
    private ArrayList<String> data=new ArrayList<>();
    private Activity activity;
    private Context context;
    /** The inflater of this adapter's own activity. */
    private LayoutInflater inflater=null;
    /**
     * Public because the hosting activities' clear-cache buttons call clearCache on it directly.
     */
    public ImageLoader imageLoader;
    private ExampleDBHelper dbHelper;

    public UserImageAdapter (Activity a, ArrayList<String> dat, Context context){
        activity=a;
        data=dat;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    @Override
    public int getCount() {
        return data.size();
    }
    int memeID = 0;
    @Override
    public Object getItem(int position) {
        // Returns the position rather than the URL; to get the string, read the data list at that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * With memeID left at its initial 0, every call takes the insert branch. dbHelper is created
     * in getView, so this must be called only after at least one row has been bound.
     */
    public void persistMeme(Bitmap bitmap) {
        if(memeID > 0) {


        }
        else {
            System.out.println("Inserting Data in DB");
            if(dbHelper.insertMeme( bitmap))
                Toast.makeText(context.getApplicationContext(), "Added to Favourites",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context.getApplicationContext(), "Could not Saved", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new helper is built on every bind and overwrites the field, so persistMeme uses
        // whichever helper the most recent getView created.
        dbHelper = new ExampleDBHelper(context);
        // convertView is null when the ListView has no recycled row to offer; otherwise the holder
        // kept in the row's tag saves looking up the image view again.
        if(convertView==null){
            convertView= inflater.inflate(R.layout.image_layout, null);
            holder=new ViewHolder();
            holder.image=(ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        final ImageView image=holder.image;
              System.out.print("***IMAGE URL IS**"+data.get(position));
        // Recycled rows may still show an older image, so every bind points the image view at the
        // current position's URL.
        imageLoader.DisplayImage(data.get(position), image);
        convertView.setOnClickListener(new OnItemClickListener(position));
        final LinearLayout sharel = (LinearLayout) convertView.findViewById(R.id.sharel);
        final LinearLayout dwnldl = (LinearLayout) convertView.findViewById(R.id.dwnldl);
        final LinearLayout fvrtl = (LinearLayout) convertView.findViewById(R.id.fvrtl);

        sharel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // getLocalBitmapUri gives null when the image has not loaded yet or the file write
                // fails, in which case the stream extra is null.
                shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(image));
                shareIntent.putExtra(Intent.EXTRA_TEXT,"Download Best Meme from MemeZaade - https://memes.example/app");
                context.startActivity(Intent.createChooser(shareIntent, "MemeZaade"));
                notifyDataSetChanged();
            }
        });
        dwnldl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; a recycled row gets fresh listeners on its
                // next bind, so the click always uses that row's current URL.
                downloadFile(data.get(position));

            }
        });
        fvrtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // get bitmap from imageView; nothing is saved while the row's image has not loaded
                if (!(image.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                persistMeme(bitmap);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Writes the view's bitmap as a PNG named with the current time in milliseconds into the
     * public Downloads directory, then wraps the file in a FileProvider content URI that the
     * receiving app can read. Returns null if the drawable is not a bitmap or writing fails.
     */
    public  Uri getLocalBitmapUri(ImageView imageView)  {
        Uri bmpUri=null;

        // Extract Bitmap from ImageView drawable
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            // Store image in the public Downloads directory
            try {
                File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MemeZaade" + System.currentTimeMillis() + ".png");
                System.out.print("***NEW FILE CREATED**");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // The authority must match a FileProvider declared in the app manifest; otherwise
                // getUriForFile throws IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(context, "com.example.memezaade.provider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.print("**IMAGE Bmp URI IS**"+bmpUri);
        }
        return bmpUri;

    }

    public static class ViewHolder{

        public ImageView image;
        public TextView textWide;


    }
    @Override
    public void onClick(View v) {

    }

    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }




        @Override
        public void onClick(View v) {
                     }


    }




    /**
     * Queues the URL with the system DownloadManager, which fetches it in the background over
     * Wi-Fi or mobile data, roaming included, and posts a notification on completion. The
     * destination is the public Downloads directory under the fixed name image.png.
     * DownloadManager.Request throws IllegalArgumentException for a URI that is not http or https.
     */
    public void downloadFile(String url) {
        final File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/MemeZaade");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true).setTitle("Meme")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "image.png")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        mgr.enqueue(request);
        Toast.makeText(context.getApplicationContext(), "Downloading", Toast.LENGTH_SHORT).show();

    }

}
