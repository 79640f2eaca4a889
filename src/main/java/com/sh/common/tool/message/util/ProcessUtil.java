/*
 * Runs an external command to completion and copies its combined standard output and error, line
 * by line, to the system log.
 */
package com.sh.common.tool.message.util;

import com.sh.common.tool.message.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtil {

    /**
     * 执行命令, 输出写入日志, 等待结束
     */
    public static void exec(List<String> command) throws IOException {
        // Merging stderr into stdout lets one reader drain both, so the child cannot block on a
        // full error pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Logger.sys.info(line);
            }
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers that catch IOException can
            // still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
