/*
 * Presents meme images whose URLs sit in the "WebSeries" column of a public Google spreadsheet
 * list feed, alongside a banner ad and a menu for the about and favourites screens. onCreate
 * launches Connection, which downloads the feed on a worker thread and then, back on the main
 * thread, puts a UserImageAdapter over the URL list into the adapter field and onto the ListView.
 * The clear-cache button uses that same field to empty the image loader's cache and refresh the
 * rows.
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

public class WebSeriesMemes extends AppCompatActivity {
    ListView list;
    UserImageAdapter adapter;

    private AdView mBannerAd;
    public View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The adapter exists only once onPostExecute has run, so this click does nothing if it
            // is pressed while the feed is still loading.
            if (adapter == null) return;
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_series_memes);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.webs_s);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        // onPostExecute can only run once onCreate has returned, since it is queued on the main
        // thread, so the list view lookup below is not raced.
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
        // Clearing the adapter lets the list release the adapter and the image loader it holds as
        // the activity ends.
        list.setAdapter(null);

        super.onDestroy();
    }
    private class Connection extends AsyncTask<Object,Void,ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // Moves the blocking feed download to a worker thread. The method it calls always
            // hands back a list, empty on failure, never null.
            return getDataFromGoogleSpreadSheet();
        }




        @Override
        protected void onPostExecute(ArrayList<String> user) {
            // An adapter is set even when no URLs came back, so the list is simply empty and the
            // toast informs the user.
            adapter=new UserImageAdapter(WebSeriesMemes.this, user,WebSeriesMemes.this);
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);
            if (user.isEmpty()) Toast.makeText(WebSeriesMemes.this, "No memes could be loaded", Toast.LENGTH_SHORT).show();


        }
    }
    /**
     * Call it only from a background thread, because getFeed blocks on the network. A row
     * contributes its "WebSeries" cell only when the cell is non-null and non-empty, so "m", "",
     * "n" become [m, n]. Caught exceptions are printed and the list gathered so far is returned,
     * empty if getFeed failed.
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
                final String key1 =listEntry.getCustomElements().getValue("WebSeries");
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
            // Both recognised items open their screen on top of this one and return true; other
            // items are left to the superclass.
            case R.id.action_about:
                Intent home = new Intent(WebSeriesMemes.this, AboutApp.class);
                startActivity(home);
                return true;
            case R.id.action_fvrt:
                Intent fvrt = new Intent(WebSeriesMemes.this, FvrtMemes.class);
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
