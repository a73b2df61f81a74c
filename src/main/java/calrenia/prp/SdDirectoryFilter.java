/*
 * Accepts only subdirectories whose name contains "sd" in any letter case, so a directory
 * "ExtSdCard" passes but a plain file "sdlog" does not.
 */
package calrenia.prp;

import java.io.File;
import java.io.FilenameFilter;

public class SdDirectoryFilter implements FilenameFilter
{
	final MyActivity owner;

	public SdDirectoryFilter(MyActivity myActivity)
	{
		owner = myActivity;

	}

	public boolean accept(File dir, String name)
	{
		return (new File(dir, name).isDirectory() && (name.toLowerCase().contains("sd")));
	}

}
