/*
 * Watches the backup screen's web view during OAuth sign-in. A URL containing the activity marker
 * yields the authorization code, which is stored on the helper singleton. If the stored code is
 * non-null, a token request starts with the activity as callback, the web view is hidden and
 * stopped, and progress is shown. A URL containing an error query hides the web view and logs the
 * error code. Page start and finish switch the activity's linking state on and off.
 */
package com.ralvovo.dragon.device;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvovo.util.KanboxHelper;

class OAuthWebViewClient extends WebViewClient 
{
	final OGManageBackupActivity activity;
	
	OAuthWebViewClient(OGManageBackupActivity act)
	{
		activity = act;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading( WebView webView, String url )
	{
		// Debug information (query left out, it may carry the authorization code)
		if ( activity.debugLogEnabled ) 
		{
			Log.d( OGManageBackupActivity.logTag2, "shouldOverrideUrlLoading : " + Uri.parse( url ).buildUpon().clearQuery().build() );
		}
		
		// Check for an authorization code or an error code
		KanboxHelper.getInstance();
		// Both tests match a substring anywhere in the URL, so a URL that carries both the marker
		// and an error takes the code branch.
		if ( url.contains( "kanbox.activity" ))
		{
			Uri uri = Uri.parse( url );

			String code = uri.getQueryParameter( "code" );		// get authorization_code
			if ( activity.debugLogEnabled ) 
			{
				Log.d( OGManageBackupActivity.logTag2, "Authorization Code received" );
			}
			
			// Set Authorization code 
			KanboxHelper.getInstance().setAuthorizationCode( code );
			// Request the access token
			if ( KanboxHelper.getInstance().getAuthorizationCode() != null )
			{
				activity.webView.setVisibility( View.GONE );
				KanboxHelper.getInstance().authorize( activity, activity );
				
				activity.webView.stopLoading();
				activity.setProgressVisible( true );
			}
		}
		else if(url.contains("?error"))
		{
			activity.webView.setVisibility( View.GONE );
			
			Uri uri = Uri.parse(url);
			String errorCode = uri.getQueryParameter( "error" );
			if ( activity.debugLogEnabled ) 
			{
				Log.d( OGManageBackupActivity.logTag2, "Error Code : " + errorCode );
			}
		}
		
		// The superclass result is returned for every URL, including matched ones, which is why
		// the code branch calls stopLoading itself.
		return super.shouldOverrideUrlLoading( webView, url );
	}

	@Override
	public void onPageFinished( WebView webView, String url )
	{
		super.onPageFinished( webView, url );
		if ( activity.debugLogEnabled ) 
		{
			Log.d( OGManageBackupActivity.logTag2, "onPageFinished" );
		}
		activity.setLinkingState( false );
	}

	@Override
	public void onPageStarted( WebView webView, String url, Bitmap favicon )
	{
		super.onPageStarted( webView, url, favicon );
		if ( activity.debugLogEnabled ) 
		{
			Log.d( OGManageBackupActivity.logTag2, "onPageStarted" );
		}
		activity.setLinkingState( true );
	}
	
}
