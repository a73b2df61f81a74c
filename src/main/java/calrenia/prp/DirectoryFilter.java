/*
 * Accepts only those entries of a listed directory that are themselves directories, by resolving
 * each name against its parent.
 */
package calrenia.prp;

import java.io.File;
import java.io.FilenameFilter;

public class DirectoryFilter implements FilenameFilter
{
	final MyActivity owner;

	public DirectoryFilter(MyActivity myActivity)
	{
		owner = myActivity;

	}

	public boolean accept(File dir, String name)
	{
		return (new File(dir, name).isDirectory());
	}

}
