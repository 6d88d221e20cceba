/*
 * Shows a scrolling list of meme images whose addresses come from one column of a public Google
 * spreadsheet, along with a banner ad and an action-bar menu. onCreate starts the background
 * Connection task, which runs getDataFromGoogleSpreadSheet off the main thread. Its onPostExecute
 * wraps the returned URL strings in a UserImageAdapter and attaches it to the list. The adapter
 * field stays null until then, so the cache-clearing button checks for null before using it. Two
 * menu items open the about screen or the favourites screen.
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
import java.util.Iterator;

public class BcBilliMemes extends AppCompatActivity {
    /**
     * Bound in onCreate and used only by onDestroy to detach the adapter; onPostExecute looks the
     * same view up by id on its own.
     */
    ListView list;
    /**
     * Null until Connection.onPostExecute runs, which is the only place it is assigned.
     */
    UserImageAdapter adapter;
    private AdView mBannerAd;
    /**
     * Clearing the loader cache before notifyDataSetChanged makes every visible row fetch its
     * image again instead of reusing a cached copy. Until
     * Connection.onPostExecute has set adapter there is nothing to reload, and a tap does nothing.
     */
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter == null) return;
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bc_billi_memes);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.bill_s);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Starting the task before the list is bound is fine, because onPostExecute is delivered
        // on the main thread and cannot run until onCreate has returned.
        BcBilliMemes.Connection connection = new BcBilliMemes.Connection();
        connection.execute();

        list = (ListView) findViewById(R.id.list);
        Button btnClearCache = (Button) findViewById(R.id.button1);
        btnClearCache.setOnClickListener(listener);

        mBannerAd = (AdView) findViewById(R.id.banner_AdView);
        showBannerAd();

    }
    /**
     * Sends a default ad request with no extra options. mBannerAd must already be bound, which is
     * why onCreate calls this after findViewById.
     */
    private void showBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);

    }
    @Override
    public void onDestroy() {
        // Detaches the adapter so the ListView no longer holds it when the activity is torn down.
        list.setAdapter(null);
        super.onDestroy();
    }
    /**
     * No input parameters are read and no progress is published; the result is the list of image
     * URL strings.
     */
    private class Connection extends AsyncTask<Object, Void, ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // Runs on a worker thread, so the blocking spreadsheet download never stalls the UI.
            return getDataFromGoogleSpreadSheet();
        }


        @Override
        protected void onPostExecute(ArrayList<String> imageUrl){
            // Runs on the main thread. An empty list still gets an adapter, so the list shows
            // nothing and the toast below tells the user why.
            adapter = new UserImageAdapter(BcBilliMemes.this, imageUrl,BcBilliMemes.this);
            ListView listView = (ListView) findViewById(R.id.list);
            listView.setAdapter(adapter);
            if (imageUrl.isEmpty()) Toast.makeText(BcBilliMemes.this, "No memes could be loaded", Toast.LENGTH_SHORT).show();
        }

    }




  
    /**
     * Collects the non-empty BcBilli cells, one per spreadsheet row, in feed order; rows holding
     * "a", a blank cell and "b" give [a, b]. The URL constructor and getFeed are the only calls
     * that throw IOException or ServiceException, and both come before the loop. A failure
     * therefore prints its trace and returns an empty list, never null.
     */
    public ArrayList getDataFromGoogleSpreadSheet() {
        ArrayList<String> arrRet = new ArrayList();

        // Created afresh on each call and given no credentials; the feed URL points at the sheet's
        // public view.
        SpreadsheetService service= new SpreadsheetService("Mehfil");
        try {
            URL SpreadsheetFeedUrl = new URL("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/default/public/values");
            ListFeed feed = service.getFeed(SpreadsheetFeedUrl,ListFeed.class);
            Iterator<ListEntry> i = feed.getEntries().iterator();
            while (i.hasNext()) {
                ListEntry listEntry = i.next();

                // The null and empty checks drop missing and blank cells, so the adapter only
                // receives real strings.
                String image = listEntry.getCustomElements().getValue("BcBilli");
                if (image != null && !image.isEmpty()) {
                    System.out.println("****" + image);
                    arrRet.add(image);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return arrRet;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memekhor, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutApp.class));
            return true;
        }
        else if (id == R.id.action_fvrt) {
            startActivity(new Intent(this, FvrtMemes.class));
            return true;
        }


        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void onItemClick(int mPosition)
    {

    }
}
