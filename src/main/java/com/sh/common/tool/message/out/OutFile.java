/*
 * Common entry point for the generators, which take the full list of file configs and schedule
 * their writes.
 */
package com.sh.common.tool.message.out;

import com.sh.common.tool.message.config.FileConfig;

import java.util.List;

public interface OutFile {
	void write(List<FileConfig> configList);
}
