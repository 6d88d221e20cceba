/*
 * Displays meme images listed in the "TrendingMemes" column of a public Google spreadsheet list
 * feed, together with a banner ad and a menu leading to the about and favourites screens. The
 * Connection task started in onCreate fetches the column's URLs in the background, then on the
 * main thread stores a new UserImageAdapter in the adapter field and attaches it to the list. The
 * clear-cache button depends on that field to empty the image loader's cache and redraw the rows.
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

public class TrendingMemes extends AppCompatActivity {
    ListView list;
    UserImageAdapter adapter;

    private AdView mBannerAd;
    public View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This depends on the adapter created in onPostExecute; before the feed load completes
            // the field is null and the click does nothing.
            if (adapter == null) return;
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_memes);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.trending_s);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        // The task's result is applied in onPostExecute, which runs on the main thread only after
        // onCreate finishes, so launching it before the views are found is harmless.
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
        // Removing the adapter before destruction drops the list's hold on it and on its image
        // loader.
        list.setAdapter(null);

        super.onDestroy();
    }
    private class Connection extends AsyncTask<Object,Void,ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // The spreadsheet request blocks, so it runs here on a background thread. The returned
            // list is non-null even when the request fails.
            return getDataFromGoogleSpreadSheet();
        }




        @Override
        protected void onPostExecute(ArrayList<String> user) {
            // Builds the adapter for any result, including an empty one; in that case the list
            // shows no rows and a short toast reports it.
            adapter=new UserImageAdapter(TrendingMemes.this, user,TrendingMemes.this);
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);
            if (user.isEmpty()) Toast.makeText(TrendingMemes.this, "No memes could be loaded", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Performs network I/O, so call it only from a background thread, as Connection does. Rows
     * whose "TrendingMemes" cell is missing or empty are skipped, so cells "p", null, "q" produce
     * [p, q]. On an IOException or ServiceException the trace is printed and the partial list is
     * returned, which is empty when getFeed throws.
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
                final String key =listEntry.getCustomElements().getValue("TrendingMemes");
                if ((key!=null)&& (!key.isEmpty())){

                    System.out.println("****" + key);

                    resultList.add(key);

                }
            }


        }catch (IOException e){
            e.printStackTrace();
        }catch (ServiceException e){
            e.printStackTrace();
        }


        return  resultList;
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
            // Handled items launch their screen and return true; anything else is passed to the
            // superclass.
            case R.id.action_about:
                Intent home = new Intent(TrendingMemes.this, AboutApp.class);
                startActivity(home);
                return true;
            case R.id.action_fvrt:
                Intent fvrt = new Intent(TrendingMemes.this, FvrtMemes.class);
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
