package prireto.samsung.galaxy.w;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

public class Alerts 
{
	/**
	 * Shows a dialog with the icon, a title and a message rendered from HTML, with links in it
	 * clickable, plus a single OK button.
	 */
	public static void showAlert(String title, String text, Context c)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
	    builder.setTitle(title);
	    builder.setIcon(R.drawable.icon);
	    
    	  TextView message = new TextView(c);
    	  message.setCompoundDrawablePadding(50);
    	  message.setPadding(10,  0, 10, 0);
    	  message.setTextColor(c.getResources().getColor(R.color.white));
    	  
    	  // Set the message text
    	  Spanned html = Html.fromHtml(text);
    	  SpannableString ss = new SpannableString(html.toString());
          Linkify.addLinks(ss, Linkify.WEB_URLS);
    	  // The text is parsed as HTML, so markup and anchor tags in it are rendered rather than
    	  // shown as raw tags; the plain web addresses found in ss are added to its links.
    	  SpannableString shown = new SpannableString(html);
    	  for (URLSpan link : ss.getSpans(0, ss.length(), URLSpan.class))
    		  shown.setSpan(link, ss.getSpanStart(link), ss.getSpanEnd(link), 0);
    	  message.setText(shown);
    	  
    	  // Make links in the message clickable
    	  message.setMovementMethod(LinkMovementMethod.getInstance());
    	  
    	  builder.setView(message);	    
	    
	    // The OK button only closes the dialog
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    // An empty handler is enough, because a dialog button closes the dialog after its listener
	    // runs.
	    @Override
	    public void onClick(DialogInterface dialog, int id) {
	    }
	    });
	    //Creating dialog box
	    AlertDialog ad = builder.create();
	    ad.show();
	}
}
