/*
 * Plain data record for one media source; the constructor sets only path, and callers assign the
 * other fields.
 */
package artwork;

import cassette.CassetteInfo;

import java.util.ArrayList;

public final class MediaSource
{
	public int id;
	public String path;
	public String name;
	public String artistName;
	public String albumName;
	public int year;
	public byte type;
	public ArrayList<CassetteInfo> items;

	public MediaSource(String path)
	{
		this.path = path;
	}
}
