/*
 * Shows the About screen: it sets the title bar and the version line, then wires each info button
 * to a listener that opens a further screen. The FAQ, terms, new-release and network-test
 * listeners each hold this activity and use it both as the Intent context and to start the target
 * activity. openPhoneVerify separately assembles an HTML page listing open-source notices, with
 * links built from UrlHelper and localized strings.
 */
package com.ralvovo.dragon;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.UrlHelper;

public class OGAboutActivity extends BaseActivity
{
   
    private ActionBar actionBar;

    /**
     * The action bar's item listener receives this activity, so tapping it can close the screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        actionBar = (ActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.about));
        actionBar.setItemListener(new FinishActivityListener(this));

        TextView version = (TextView) findViewById(R.id.currentVersion);
        // The version line joins the localized label and the full build version with a single
        // space.
        version.setText(getString(R.string.version) + " " + RelengConfig.getInstance().getFullVersion());
        
    }

    /**
     * Listeners are created again on every resume; each setOnClickListener call replaces the one
     * attached on the previous resume, so a button never holds two.
     */
    @Override protected void onResume()
    {
        super.onResume();

        Button openSource = (Button) findViewById(R.id.open_source_soft);
        openSource.setOnClickListener(new OpenSourceClickListener(this));

        Button privacyPolicy = (Button) findViewById(R.id.eula_privace_policy);
        privacyPolicy.setOnClickListener(new PrivacyPolicyClickListener(this));

        Button terms = (Button) findViewById(R.id.terms_condition);
        terms.setOnClickListener(new TermsClickListener(this));

        Button faq = (Button) findViewById(R.id.faq);
        faq.setOnClickListener(new FaqClickListener(this));

        Button newReleaseIntro = (Button) findViewById(R.id.new_release_introduction);
        newReleaseIntro.setOnClickListener(new NewReleaseClickListener(this));


        Button networkTest = (Button) findViewById(R.id.network_test_btn);
        networkTest.setOnClickListener(new NetworkTestClickListener(this));

       
    }

    /**
     * Returns the fixed account path segment that openPhoneVerify places after the GitHub host.
     */
    private String needsLoginRedirect()
    {
        return "example-vendor";
    }

    /**
     * Builds the open-source notice HTML in two steps: the first String.format fills %1$s with the
     * localized "here" text inside each anchor, and those anchors are then passed as arguments to
     * the localized sentence templates. For example, the first anchor becomes an a tag whose href
     * is the GitHub URL for needsLoginRedirect() and whose text is R.string.here.
     */
    final String openPhoneVerify()
    {
        String link = String.format("<a href=\"https://github.com/" + needsLoginRedirect() + "\">%1$s</a>", getString(R.string.here));
        String pphtml = String.format("<a href=\"%1$s\">%2$s</a>", UrlHelper.getOpenSourceUrl(this), getString(R.string.here));

        return "<html><head>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "</head><body>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no\">"

            + getString(R.string.product_uses_open_source) + "<br><br>"

            + String.format(getString(R.string.projects_licensed_under), " <a href=\"http://www.gnu.org/licenses/old-licenses/lgpl-2.1.txt\">LGPLv2.1</a>")
            + "<br><br>&nbsp;&nbsp;<a href=\"http://ffmpeg.org/\">FFmpeg</a><br><br>"

            + String.format(getString(R.string.modified_open_source_version), link)
            + "<br><br>"
            + String.format(getString(R.string.tap_other_open_source), pphtml)

            + "<body><html>"
            ;
    }

}
