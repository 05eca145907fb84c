/*
 * Reads and writes one string under a fixed key in the private "Settings" preferences file; each
 * call looks the file up from the given context.
 */
package prireto.samsung.galaxy.w;

import android.content.Context;

/**
 * One named setting of the app, kept in the shared preferences "Settings".
 */
public class Settings
{
	private final String name;

	public Settings(String name)
	{
		this.name = name;
	}

	/** The text stored under this setting's name, or "" when there is none. */
	public String ReadSettings(Context context)
	{
		return context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString(name, "");
	}

	public void WriteSettings(Context context, String data)
	{
		// commit() finishes the write before returning, so a read right after sees the value.
		context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString(name, data).commit();
	}
}
