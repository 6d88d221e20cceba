/*
 * Lists the non-empty cells of the "Sarcasm" column of a public Google Sheets list feed in a
 * ListView. onCreate starts the Connection task; its doInBackground calls
 * getDataFromGoogleSpreadSheet off the main thread, and its onPostExecute wraps the result in a
 * UserImageAdapter on the main thread. The button clears the adapter's image cache and redraws the
 * rows. A banner ad is requested on each creation, and the menu opens AboutApp or FvrtMemes.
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

public class ShowMeme extends AppCompatActivity{
    /**
     * Stays null until Connection.onPostExecute assigns it; the button listener reads it.
     */
    UserImageAdapter adapter;
    ListView list;
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0){
            if (adapter == null) return;
            // The cache is emptied before notifyDataSetChanged, so the rows the ListView rebinds
            // start from an empty cache.
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
        }
    };
    private AdView mBannerAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_meme);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.sarcasm_s);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The task can start before the views are looked up. onPostExecute runs on the main
        // thread, so it cannot run until onCreate returns, and it finds the ListView by id itself.
        new Connection().execute();
        list=(ListView)findViewById(R.id.list);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(listener);
        mBannerAd = (AdView) findViewById(R.id.banner_AdView);
        showBannerAd();
    }
    private void showBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);
    }

    @Override
    public void onDestroy()
    {
        // Detaching the adapter drops the list's reference to it before the activity goes away.
        list.setAdapter(null);
        super.onDestroy();
    }

    public void onItemClick(int mPosition) {
    }
    /**
     * This is a blocking network read, so it runs from doInBackground. It keeps each row's
     * "Sarcasm" value that is neither null nor empty, in feed order: cells "a", "" and "b" give
     * ["a", "b"]. A failed fetch is printed, and the method returns an empty list.
     */
    public ArrayList getDataFromGoogleSpreadSheet() {

        ArrayList<String> temp = new ArrayList<>();
        SpreadsheetService service = new
                SpreadsheetService("Mehfil");
        try {
            URL SPREADSHEET_FEED_URL = new URL("https://spreadsheets.google.com/feeds/list/1tWkWc-temY5qUf0nhAlqkGEQjcfEpb5wPYTbtsjdoOU/default/public/values");


            ListFeed feed = service.getFeed(
                    SPREADSHEET_FEED_URL, ListFeed.class);
            for (ListEntry entry : feed.getEntries()) {
                String title = entry.getCustomElements().getValue(
                        "Sarcasm");
                if(title != null && !title.isEmpty()) {
                    System.out.println("****" + title);
                    temp.add(title);

                }

            }
        }catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }



        // Never null, which onPostExecute relies on when it calls isEmpty.
        return temp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memekhor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_about) {
            startActivity(new Intent(ShowMeme.this, AboutApp.class));
            return true;
        }
        if (id == R.id.action_fvrt) {
            startActivity(new Intent(ShowMeme.this, FvrtMemes.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private class Connection extends AsyncTask<Object, Void, ArrayList<String> > {

        @Override
        protected ArrayList<String> doInBackground(Object... arg0) {
            return getDataFromGoogleSpreadSheet();


        }

        protected void onPostExecute( ArrayList<String> list1 ){
            // The adapter field stays null until this runs, and until then the refresh button does
            // nothing.
            adapter = new UserImageAdapter(ShowMeme.this,list1,ShowMeme.this);
            ListView temp=(ListView)findViewById(R.id.list);
            temp.setAdapter(adapter);
            // A failed fetch and a column with no filled cells both produce an empty list, so both
            // show this toast.
            if (list1.isEmpty()) Toast.makeText(ShowMeme.this, "No memes could be loaded", Toast.LENGTH_SHORT).show();
        }
    }
}
