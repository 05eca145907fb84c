package prireto.samsung.galaxy.w;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Handles C2DM registration callbacks and incoming push messages. Registration changes are
 * reported to the push server on a background task.
 */
public class C2DMReceiver extends BroadcastReceiver {
	private static final String BASE_PRIRETO_C2DM = "http://push.example:8086/client.php?api=API_KEY_PLACEHOLDER&client_id=";

	private Context receiverContext;
	
	
	
	public C2DMReceiver()
	{		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		// Kept so that NotifierTask can write settings after onReceive has returned.
		receiverContext = context;
		// registration is done by the c2dm service and uses an internal
	    // listener to handle the receiving of the registration id
	    if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) 
	    {
	      handleRegistration(context, intent);
	    } 
	    else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) 
	    {
	      handleMessage(context, intent);
	    }		
	}
	
	private void handleRegistration(Context context, Intent intent)
	{
		String registration = intent.getStringExtra("registration_id");
		String regURL;
		// The error extra is checked first, so an error intent never changes the stored or static
		// registration id.
		if (intent.getStringExtra("error") != null)
		{
			// Registration failed, nothing to do
	    } 
		else if (intent.getStringExtra("unregistered") != null)
		{
			// Unregister
			regURL = BASE_PRIRETO_C2DM + splash.C2DMRegistrationId + "&type=UNREGISTER";
			// The params are the URL, the request type and the id to store on success. An
			// UNREGISTER stores nothing.
			new NotifierTask().execute(regURL, "UNREGISTER", "");

			Settings C2DMRegistrationSettings = new Settings("C2DMRegistrationId");
	    	C2DMRegistrationSettings.WriteSettings(context, "");
	    	splash.C2DMRegistrationId = null;		
	    }
		else if (registration != null)
		{
			// Register
			// The current registration id is kept in a static variable; when a
			// different id arrives, the previous one is sent to the server as old_id
			if(splash.C2DMRegistrationId == null || registration.equals(splash.C2DMRegistrationId))
			{
				splash.C2DMRegistrationId = registration;
				// The first id seen by this process, or the same id again, is registered without
				// old_id, and the stored setting is left as it was until the server answers.
				regURL = BASE_PRIRETO_C2DM + splash.C2DMRegistrationId + "&gen_nid=" + Drip.PRODUCT_ID + "&level=2&type=REGISTER";
				new NotifierTask().execute(regURL, "REGISTER", registration);
			}
			else
			{
				// Clear the stored id until the server confirms the new one
				Settings C2DMRegistrationSettings = new Settings("C2DMRegistrationId");
		    	C2DMRegistrationSettings.WriteSettings(context, "");
		    	
				// A new registration id replaces the previous one
				String lastRegistrationId = splash.C2DMRegistrationId;
				// The previous id is taken before the field is overwritten, so the server can link
				// the old id to the new one.
				regURL = BASE_PRIRETO_C2DM + registration + "&gen_nid=" + Drip.PRODUCT_ID + "&level=2&type=REGISTER&old_id=" + lastRegistrationId;
				splash.C2DMRegistrationId = registration;
				new NotifierTask().execute(regURL, "REGISTER", registration);
			}
		}
	}
	
	protected void handleMessage(Context context, Intent intent)
	{
		String post_id = intent.getExtras().getString("post_id");
				
		// start the service that will handle the notification
    	Intent intentService = new Intent(context, NotificationService.class);
    	intentService.putExtra("post_id", post_id);
    	// Only post_id is passed on, and NotificationService builds the notification from it.
    	context.startService(intentService);
	}
    
	private class NotifierTask extends AsyncTask<String, Void, Object>
	{
		@Override
		protected Boolean doInBackground(String... params) 
		{
			serverCom scom = new serverCom();
			
			try
			{
				String response = scom.getAns(params[0], "", "");
				// Only a REGISTER answered "OK" (in any letter case) stores the id. Any other
				// answer, or an IOException, leaves the setting unchanged.
				if(params[1].equalsIgnoreCase("REGISTER"))
				{
					if(response.equalsIgnoreCase("OK"))
					{
						// store the registration id confirmed by the server
						Settings C2DMRegistrationSettings = new Settings("C2DMRegistrationId");
						C2DMRegistrationSettings.WriteSettings(receiverContext, params[2]);
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// The result is never used, since onPostExecute does nothing.
			return true;
		}

		@Override
		protected void onPostExecute(Object result) 
		{			
		}
	}
}
