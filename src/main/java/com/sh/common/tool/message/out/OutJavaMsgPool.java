/*
 * Generates a single GameMessagePool.java from the full list of file configs in one background
 * task. Nothing is written when RUN_IN_MAC is true. Otherwise the ROBOT flag picks the normal or
 * the robot template, and each variant goes to its own pool subdirectory under the message output
 * directory. Both variants pass the list as "fileList" and the config version as "version".
 */
package com.sh.common.tool.message.out;

import com.sh.common.tool.message.GlobalConstants;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.log.Logger;
import com.sh.common.tool.message.util.ExecutorUtil;
import com.sh.common.tool.message.util.VelocityUtil;

import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 输出GameMessagePool类
 * 
 */
public class OutJavaMsgPool implements OutFile {

	@Override
	public void write(final List<FileConfig> configList) {
		ExecutorUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Both flags are read when the task runs, not when write is called.
					if (GlobalConstants.RUN_IN_MAC == false) {
						if (GlobalConstants.ROBOT == true) {
							outRobotJavaMsgPool(configList);
						} else {
							outJavaMsgPool(configList);
						}
					}
				} catch (Exception e) {
					Logger.sys.error("OutJavaMsgPool Error.", e);
					// A failure ends the JVM, so other queued generator tasks stop as well.
					System.exit(1);
				}
			}
		});
	}

	/**
	 * @param configList 配置列表
	 * @throws Exception 异常
	 */
	private void outJavaMsgPool(List<FileConfig> configList) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("fileList", configList);
		context.put("version", GlobalConstants.CONFIG_XML_SVN_VERSION);
		String templatePath = "vm/message_pool_java.vm";
		String newFilePath = GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY + "/" + GlobalConstants.GENERATE_MESSAGE_POOL_OUT_DIRECTORY + "/GameMessagePool.java";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}

	private void outRobotJavaMsgPool(List<FileConfig> configList) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("fileList", configList);
		context.put("version", GlobalConstants.CONFIG_XML_SVN_VERSION);
		String templatePath = "vm/message_pool_java_robot.vm";
		// Same file name as the normal pool, but a different subdirectory, so the two variants do
		// not overwrite each other.
		String newFilePath = GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY + "/" + GlobalConstants.GENERATE_ROBOT_MESSAGE_POOL_OUT_DIRECTORY + "/GameMessagePool.java";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}

}
