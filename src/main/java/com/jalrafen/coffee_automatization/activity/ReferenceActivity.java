/*
 * Shows a reference screen as a list of menu entries, each carrying its own click action. onCreate
 * builds four fixed entries, then adds one entry per section of the custom pages module when that
 * module is present. The list's item click looks up the tapped SettingsMenuItem and runs the
 * listener stored in it, so all behaviour lives in the entries. Both exits, Up and Back, record 4
 * through ActivitiesCommunicationData before leaving, then play the slide-out transition.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.SettingsAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.model.SettingsMenuItem;
import com.jalrafen.coffee_automatization.model.module.type14.Section;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class ReferenceActivity extends BaseAppCompatActivity
{
  private ListView listViewSettings;
  private Toolbar toolbar;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reference);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Enables the Up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    listViewSettings = (ListView) findViewById(R.id.listView);

    // The shared layout has a client id field that this screen keeps hidden.
    TextView closed_id = (TextView)findViewById(R.id.client_id_text_view);
    closed_id.setVisibility(View.GONE);

    // The adapter starts empty and gets every entry at once through addAll further down.
    final SettingsAdapter adapter = new SettingsAdapter(ReferenceActivity.this, new ArrayList<SettingsMenuItem>());

    List<SettingsMenuItem> items = new ArrayList<>();

    items.add(new SettingsMenuItem(getString(R.string.paymentRules), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_cash_black_24dp, new View.OnClickListener()
    {
      @Override
      public void onClick(final View view)
      {
        // Opens the page in a web view dialog over this screen rather than a new activity.
        Helper.dialogWebView(ReferenceActivity.this, Constants.PAYMENT_RULES_URL, getLayoutInflater());
        AnalyticsTracker.sendEvent(ReferenceActivity.this, R.string.settingsScreen, "payment_rules_show", "");
      }
    }));

    items.add(new SettingsMenuItem(getString(R.string.confidencePolicy), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_info_black_24dp, new View.OnClickListener()
    {
      @Override
      public void onClick(final View view)
      {
        Helper.dialogWebView(ReferenceActivity.this, Constants.LICENCE_AGREEMENT_URL, getLayoutInflater());
        AnalyticsTracker.sendEvent(ReferenceActivity.this, R.string.settingsScreen, "licence_agreement_show", "");
      }
    }));

    items.add(new SettingsMenuItem(getString(R.string.aboutApp), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_info_black_24dp, new View.OnClickListener()
    {
      @Override
      public void onClick(final View view)
      {
        Helper.dialogWebView(ReferenceActivity.this, Constants.ABOUT_URL, getLayoutInflater());
        AnalyticsTracker.sendEvent(ReferenceActivity.this, R.string.settingsScreen, "about_app_show", "");
      }
    }));

    items.add(new SettingsMenuItem(getString(R.string.about_company), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_info_black_24dp, new View.OnClickListener()
    {
      @Override
      public void onClick(final View view)
      {
        Intent intent = new Intent(ReferenceActivity.this, AboutCompanyActivity.class);
        ReferenceActivity.this.startActivity(intent);
        // Slides the new screen in from the left while this one stays in place.
        ReferenceActivity.this.overridePendingTransition(R.anim.left, R.anim.stay);
        AnalyticsTracker.sendEvent(ReferenceActivity.this, R.string.settingsScreen, "about_company_show", "");
      }
    }));

    // Without the module no custom entries are added and only the four fixed ones show.
    if (ModulesData.hasModule(ReferenceActivity.this, ModulesData.CUSTOM_PAGES_MODULE))
    {
      // The module value is cast to a list of Section; any other stored type fails here with a
      // ClassCastException.
      for (final Section section : (List<Section>) ModulesData.getModule(ReferenceActivity.this, ModulesData.CUSTOM_PAGES_MODULE))
      {
        // Each listener captures its own final section, so an entry opens its own URL and reports
        // its title as the event name.
        items.add(new SettingsMenuItem(section.getTitle(), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_info_black_24dp, new View.OnClickListener()
        {
          @Override
          public void onClick(final View view)
          {
            Helper.dialogWebView(ReferenceActivity.this, section.getUrl(), getLayoutInflater());
            AnalyticsTracker.sendEvent(ReferenceActivity.this, R.string.settingsScreen, section.getTitle(), "");
          }
        }));
      }
    }

    adapter.addAll(items);

    listViewSettings.setAdapter(adapter);

    listViewSettings.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l)
      {
        final SettingsMenuItem selectedItem = (SettingsMenuItem) adapterView.getAdapter().getItem(i);
        // Runs the listener stored in the tapped entry, so an entry built with a null listener
        // would throw here.
        selectedItem.getOnClickListener().onClick(view);
      }
    });

    BaseAppCompatActivity.coloringToolbar(ReferenceActivity.this, toolbar);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
      {
        // app icon in action bar clicked; go back
        ActivitiesCommunicationData.setFromFragment(ReferenceActivity.this, 4);
        // Calls super directly, repeating the steps of the onBackPressed override below instead of
        // calling it.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right);
        return true;
      }
      default:
      {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    ActivitiesCommunicationData.setFromFragment(ReferenceActivity.this, 4);
    super.onBackPressed();
    overridePendingTransition(R.anim.stay, R.anim.right);
  }

}
