/*
 * Shows one web page full screen: a WebView becomes the whole content and loads the URL from the
 * "site_name" extra.
 */
package prireto.samsung.galaxy.w;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the "site_name" extra.
 */
public class About extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("site_name"));
	}
}
