/*
 * Creates a directory and any missing parents when the path does not exist yet.
 */
package com.sh.common.tool.message.util;

import java.io.File;

public class FileUtil {

    public static void checkMakedirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
