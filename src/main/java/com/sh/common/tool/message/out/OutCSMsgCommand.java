/*
 * Renders two outputs from the whole list of file configs in a single background task: a C#
 * MsgCommand.cs from one Velocity template, then a Lua msg_def.lua from another. Each step builds
 * a fresh VelocityContext with the list under "fileList", logs the target path and hands off to
 * VelocityUtil. The Lua step also receives the config version. Any exception ends the whole
 * process with exit code 1.
 */
package com.sh.common.tool.message.out;

import com.sh.common.tool.message.GlobalConstants;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.log.Logger;
import com.sh.common.tool.message.util.ExecutorUtil;
import com.sh.common.tool.message.util.VelocityUtil;

import java.util.List;

import org.apache.velocity.VelocityContext;

public class OutCSMsgCommand implements OutFile {

	@Override
	public void write(final List<FileConfig> configList) {
		ExecutorUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					outCSMsgCommand(configList);

					// Runs only after the C# file has been generated, so an exception in the C#
					// step leaves msg_def.lua unwritten.
					outLuaMsgDef(configList);

				} catch (Exception e) {
					Logger.sys.error("OutCSMsgCommand.cs Error.", e);
					// System.exit stops the whole JVM, including any other generator tasks still
					// queued on the shared executor.
					System.exit(1);
				}
			}
		});
	}

	/**
	 * @param configList 配置列表
	 * @throws Exception 异常
	 */
	private void outCSMsgCommand(List<FileConfig> configList) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("fileList", configList);
		String templatePath = "vm/message_pool_cs.vm";
		String newFilePath = GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY + "/MsgCommand.cs";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}

	/**
	 * @param configList 配置列表
	 * @throws Exception 异常
	 */
	private void outLuaMsgInit(List<FileConfig> configList) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("fileList", configList);
		String templatePath = "vm/lua_init.vm";
		String newFilePath = GlobalConstants.GENERATE_LUA_MESSAGE_OUT_DIRECTORY + "/init.lua";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}

	/**
	 * @param configList 配置列表
	 * @throws Exception 异常
	 */
	private void outLuaMsgDef(List<FileConfig> configList) throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("fileList", configList);
		// Only the Lua definition gets "version"; the C# template receives the list alone.
		context.put("version", GlobalConstants.CONFIG_XML_SVN_VERSION);
		String templatePath = "vm/lua_msg_def.vm";
		String newFilePath = GlobalConstants.GENERATE_LUA_MESSAGE_OUT_DIRECTORY + "/msg_def.lua";
		Logger.sys.info("Generate " + newFilePath);
		VelocityUtil.generateFile(context, templatePath, newFilePath);
	}
}
