/*
 * Maps type 1 and type 2 to labels; any other value throws NullPointerException.
 */
package playback;


public final class LabelMapper
{
	public static String labelFor(int type)
	{
		switch (type)
		{
			case 1:
				return "MediaLibrary";
			case 2:
				return "DirectFilePath";
			default:
				throw null;
		}
	}
}
