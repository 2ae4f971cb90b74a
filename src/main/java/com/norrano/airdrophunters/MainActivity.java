/*
 * Single-activity shell that swaps every page into content_frame. onCreate puts the airdrops page
 * there on a fresh start, and each options-menu item replaces whatever is shown with a newly built
 * fragment for its page. The entries page is a SearchFragment made for LEVEL.
 */
package com.norrano.airdrophunters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hosts every screen in content_frame; the options menu opens each one, the airdrops page first.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * The level of the entries in the bundled database.
     */
    static final String LEVEL = "Airdrop";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was shown, and adding one here would replace it with the airdrops page.
        if (savedInstanceState == null)
        {
            showFragment(new AirdropFragment());
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each known item builds a new fragment every time, so reopening a page starts it over;
        // unknown items fall through to the superclass.
        switch (item.getItemId())
        {
            case R.id.nav_airdrops:
                showFragment(new AirdropFragment());
                return true;
            case R.id.nav_blog:
                showFragment(new DetailFragment());
                return true;
            case R.id.nav_entries:
                showFragment(SearchFragment.newInstance(LEVEL));
                return true;
            case R.id.nav_about_us:
                showFragment(new AboutUsFragment());
                return true;
            case R.id.nav_about:
                showFragment(FragmentContent.newInstance(""));
                return true;
            case R.id.nav_other_programs:
                showFragment(new OtherProgramsFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void showFragment(Fragment fragment)
    {
        // replace removes the fragment now in content_frame before adding this one, so one page
        // shows at a time; with no back-stack entry, Back leaves the activity instead of returning
        // to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
