/*
 * Returns the array that OriginType.indexes produces for the argument 20.
 */
package playback;

import enums.OriginType;

public final class EnumIndexes
{
	public static int[] _values()
	{
		return OriginType.indexes(20);
	}
}
