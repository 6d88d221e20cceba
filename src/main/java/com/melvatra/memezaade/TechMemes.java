/*
 * Lists meme images whose URLs are read from the "TechMemes" column of a public Google spreadsheet
 * list feed, with a banner ad and an about/favourites menu. onCreate fires a Connection task whose
 * background step fetches the URL list and whose main-thread step wraps it in a UserImageAdapter
 * and sets it on the ListView. The clear-cache button reaches through the shared adapter field to
 * wipe the image loader's cache and force the rows to redraw.
 */
package com.melvatra.memezaade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class TechMemes extends AppCompatActivity {
    ListView list;
    UserImageAdapter adapter;

    private AdView mBannerAd;
    public View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The adapter field is set only after the background load completes, so pressing the
            // button earlier does nothing.
            if (adapter == null) return;
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_memes);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.tech_s);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        // onPostExecute is delivered on the main thread after onCreate returns, so the views
        // looked up below exist by the time it needs them.
        Connection connection = new Connection();
        connection.execute();



        list = (ListView) findViewById(R.id.list);
        Button btnClearCache = (Button) findViewById(R.id.button1);
        btnClearCache.setOnClickListener(listener);

        mBannerAd = (AdView) findViewById(R.id.banner_AdView);
        showBannerAd();
    }
    private void showBannerAd() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mBannerAd.loadAd(adRequest);
    }
    /** Called when leaving the activity */
    @Override
    public void onDestroy() {
        // Setting the adapter to null makes the list drop its reference to the adapter and its
        // image loader before the activity is destroyed.
        list.setAdapter(null);

        super.onDestroy();
    }

    private class Connection extends AsyncTask<Object,Void,ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // Keeps the blocking network fetch off the UI thread. getDataFromGoogleSpreadSheet
            // returns an empty list, not null, when the fetch fails.
            return getDataFromGoogleSpreadSheet();
        }




        @Override
        protected void onPostExecute(ArrayList<String> user) {
            // The adapter is created even for an empty result, so the list stays blank and the
            // toast tells the user.
            adapter=new UserImageAdapter(TechMemes.this, user,TechMemes.this);
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);
            if (user.isEmpty()) Toast.makeText(TechMemes.this, "No memes could be loaded", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Must not be called on the main thread, because getFeed performs network I/O. For each feed
     * row the "TechMemes" cell is kept only if it is non-null and non-empty, so a column holding
     * "x", "", "y" yields [x, y]. Failures are printed and whatever was gathered is returned.
     */
    public ArrayList getDataFromGoogleSpreadSheet()
    {
        final ArrayList<String > resultList = new ArrayList<>();
        final SpreadsheetService connection = new SpreadsheetService("Mehfil");

        try
        {
            final URL url = new URL("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/default/public/values");

            final ListFeed listFeed =  connection.getFeed(url,ListFeed.class);

            for(ListEntry listEntry : listFeed.getEntries()){
                final String key1 =listEntry.getCustomElements().getValue("TechMemes");
                if ((key1!=null)&& (!key1.isEmpty())){
                    System.out.println("****" + key1);
                    resultList.add(key1);}
            }


        }catch (IOException e){
            e.printStackTrace();
        }catch (ServiceException e){
            e.printStackTrace();
        }   return  resultList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memekhor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item starts its screen and returns true; unhandled items fall back to
            // the superclass.
            case R.id.action_about:
                Intent home = new Intent(TechMemes.this, AboutApp.class);
                startActivity(home);
                return true;
            case R.id.action_fvrt:
                Intent fvrt = new Intent(TechMemes.this, FvrtMemes.class);
                startActivity(fvrt);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onItemClick(int mPosition)
    {

           }
}
