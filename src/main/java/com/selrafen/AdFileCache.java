/*
 * Keeps a static, process-wide list of cached ad files found in AdConfig.adFilePath, capped at
 * maxFiles entries. refreshFiles rebuilds the list from disk, findFile looks an entry up by
 * resource name, and addFile registers a newly written file, deleting one file from disk once the
 * cap is reached.
 */
package com.selrafen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AdFileCache {
    private static int  maxFiles     = 10;

    private static List activeFiles  = new ArrayList();

    private static String logTag    = "afile";

    private static final Comparator comparator = new FileTimeComparator();

    /**
     * 返回文件名的小写扩展名
     */
    static String getFileExtension(String name) {
        // Returns everything after the last dot, lowercased, so "a.B.PNG" gives "png"; with no
        // dot, lastIndexOf is -1 and the whole name comes back lowercased.
        return name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
    }

    /**
     * 根据资源文件名称，找到当前存在的文件
     * @param url
     * @return 文件
     */
    public static File findFile(String url) {
        for (int i = 0; i < activeFiles.size(); i++) {
            File fi = (File) activeFiles.get(i);
            // Entries are named after the resource plus ".ad" and compared without case, so "
            // Banner " matches "banner.AD".
            if (fi.getName().equalsIgnoreCase(url.trim() + ".ad")) {
                return fi;
            }

        }
        return null;
    }

    /**
     * 重新将文件夹中的文件读出
     */
    public static void refreshFiles() {
        activeFiles.clear();
        AdUtils.logTrace(logTag, "getFiles() ");
        // listFiles returns null when the directory is missing or cannot be read, and the list
        // then stays empty after the clear above.
        File fs[] = new File(AdConfig.adFilePath).listFiles(new AdFileFilter());

        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                File f = fs[i];
                activeFiles.add(f);
                AdUtils.logTrace(logTag, "getFiles() " + " -- the fi.getName is :" + f.getName());
            }
        }
    }

    /**
     * 将新文件添加存放到数组中.
     * 
     * @param fileName
     */
    public static void addFile(String fileName) {
        File tmpfile = new File(AdConfig.adFilePath + "/" + fileName);
        AdUtils.logTrace(logTag, "setFile(String path) -- the path is :" + fileName);
        // At the cap, the list is sorted with the comparator, the file at index 0 is deleted from
        // disk and its slot takes the new file, so the size never grows past maxFiles.
        if (activeFiles.size() >= maxFiles) {
            Collections.sort(activeFiles, comparator);
            File oldFile = (File) activeFiles.get(0);
            oldFile.delete();
            activeFiles.set(0, tmpfile);

        } else {
            activeFiles.add(tmpfile);
        }
    }
}
