package com.elviren.smpp.app.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * class to filter message extensions.
 * 
 * @see java.io.FilenameFilter
 *
 */
public class FileNameFilter implements FilenameFilter {

	/**
	 * test if filename passed
	 * @param dir directory searched
	 * @param name of file to be tested
	 * @return boolean true for files with a .pdf, .per, .blk, .elm, .tpl or .xlm extension
	 */
	public boolean accept(File dir, String name) {
		// The suffix match is case-sensitive, so a name ending in ".PDF" is not listed.
		if(name.endsWith(".pdf") || name.endsWith(".per") || name.endsWith(".blk") ||name.endsWith(".elm")|| name.endsWith(".tpl")||name.endsWith(".xlm")){
			return true;
		}
	
		return false;
	}
}
