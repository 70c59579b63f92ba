/*
 * Uses explicit comparisons, since a long difference cast to int could overflow; arguments that
 * are not File objects throw ClassCastException.
 */
package com.selrafen;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序，最旧的文件在前
 */
final class FileTimeComparator implements Comparator {
	public int compare(Object a, Object b) {
		long ta = ((File) a).lastModified();
		long tb = ((File) b).lastModified();
		return ta < tb ? -1 : (ta == tb ? 0 : 1);
	}
}
