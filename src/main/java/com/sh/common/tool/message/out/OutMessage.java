/*
 * Generates one Java class per message and one message handler per file config. write submits a
 * separate background task for each file config, so files render concurrently, and on Mac nothing
 * is written. Each task renders every message in the file with the normal or the robot template,
 * chosen by ROBOT, and then renders the handler. Message classes go under the file's package plus
 * a msg subpackage. The handler goes under the robot output directory whichever template was used.
 */
package com.sh.common.tool.message.out;

import com.sh.common.tool.message.GlobalConstants;
import com.sh.common.tool.message.config.Config;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.config.MessageConfig;
import com.sh.common.tool.message.log.Logger;
import com.sh.common.tool.message.util.ExecutorUtil;
import com.sh.common.tool.message.util.VelocityUtil;

import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 输出Message类
 * 
 */
public class OutMessage implements OutFile {

	@Override
	public void write(final List<FileConfig> configList) {
		// One task per file config; an exception in any of them exits the whole process.
		for (final FileConfig config : configList) {
			ExecutorUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (GlobalConstants.RUN_IN_MAC == false) {
							if (GlobalConstants.ROBOT == true) {
								outRobotMessage(config);
							} else {
								outMessage(config);
							}
							// Runs in both ROBOT modes, after all message classes; if a message
							// render throws, the handler is skipped.
							outMsgHandler(config);
						}
					} catch (Exception e) {
						Logger.sys.error("OutMessage Error.", e);
						System.exit(1);
					}
				}
			});
		}
	}

	/**
	 * @param fileConfig 文件配置
	 * @throws Exception 异常
	 */
	private void outMessage(FileConfig fileConfig) throws Exception {
		for (MessageConfig messageConfig : fileConfig.getMessageList()) {
			VelocityContext context = new VelocityContext();
			context.put("file", fileConfig);
			context.put("message", messageConfig);
			context.put("protoMap", Config.protoConfigMap);
			String templatePath = "vm/message.vm";
			// Example: package path "a.b.login" and class Foo give "<out>/a/b/login/msg/Foo.java".
			// The regex "\\." matches literal dots only.
			String path = fileConfig.getPackagePath() + ".msg";
			String newFilePath = GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY + "/" + path.replaceAll("\\.", "/")
					+ "/" + messageConfig.getClassName() + ".java";
			Logger.sys.info("Generate " + newFilePath);
			VelocityUtil.generateFile(context, templatePath, newFilePath);
		}
	}

	private void outRobotMessage(FileConfig fileConfig) throws Exception {
		for (MessageConfig messageConfig : fileConfig.getMessageList()) {
			VelocityContext context = new VelocityContext();
			context.put("file", fileConfig);
			context.put("message", messageConfig);
			context.put("protoMap", Config.protoConfigMap);
			String templatePath = "vm/message_robot.vm";
			String path = fileConfig.getPackagePath() + ".msg";
			String newFilePath = GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY + "/" + path.replaceAll("\\.", "/")
					+ "/" + messageConfig.getClassName() + ".java";
			Logger.sys.info("Generate " + newFilePath);
			VelocityUtil.generateFile(context, templatePath, newFilePath);
		}
	}

	private void outMsgHandler(FileConfig fileConfig) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("file", fileConfig);
		String templatePath = "vm/msg_handler.vm";
		String path = fileConfig.getPackagePath();
		// Takes the last package segment and capitalises its first letter: "a.b.login" gives
		// "login", then "LoginMsgHandler.java". A path without dots uses the whole path, and an
		// empty segment makes substring(0, 1) throw.
		String name = path.substring(path.lastIndexOf(".") + 1);
		String newFilePath = GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY_ROBOT + "/" + path.replaceAll("\\.", "/")
				+ "/" + (name.substring(0, 1).toUpperCase() + name.substring(1)) + "MsgHandler.java";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}
}
