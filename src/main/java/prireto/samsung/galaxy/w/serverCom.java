/*
 * Downloads a URL's whole response body into a string with HttpURLConnection.
 */
package prireto.samsung.galaxy.w;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the app's servers over HTTP.
 */
public class serverCom
{
	/**
	 * Returns the body of an HTTP GET of url. Every caller passes "" for the other two arguments,
	 * which are not used. Throws IOException when the server can't be reached or answers an error.
	 */
	public String getAns(String url, String arg1, String arg2) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096-byte chunks until read() reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0; )
				body.write(buf, 0, n);
			// Always decoded as UTF-8, whatever charset the response declares.
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs on success and on exception, so the connection is released either way.
			con.disconnect();
		}
	}
}
