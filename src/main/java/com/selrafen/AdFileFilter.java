/*
 * Directories fail isFile; the name's extension, as AdFileCache.getFileExtension returns it, must
 * equal "ad" exactly.
 */
package com.selrafen;

import java.io.File;
import java.io.FileFilter;

/**
 * 只接受缓存的广告包体文件(.ad)
 */
final class AdFileFilter implements FileFilter {
	public boolean accept(File f) {
		return f.isFile() && "ad".equals(AdFileCache.getFileExtension(f.getName()));
	}
}
