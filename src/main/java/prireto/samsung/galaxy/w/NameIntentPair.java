/*
 * Immutable pair of a tab's label and the Intent it opens; the getters return the stored objects
 * as given.
 */
package prireto.samsung.galaxy.w;

import android.content.Intent;

/**
 * A tab's name and the Intent of the activity that it shows.
 */
public class NameIntentPair
{
	private final String name;
	private final Intent intent;

	public NameIntentPair(String name, Intent intent)
	{
		this.name = name;
		this.intent = intent;
	}

	public String getName()
	{
		return name;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
