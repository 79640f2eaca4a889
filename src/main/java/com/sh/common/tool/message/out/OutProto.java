/*
 * Turns each file config into .proto files and, for Java, into generated classes. write submits
 * one background task per file config. Each task renders the same proto template twice. The Java
 * variant is skipped on Mac, is flagged forJava, goes under bin/proto_java and is then compiled by
 * running protoc through cmd.exe. The C# variant goes under bin/proto_lua. Template and process
 * IOExceptions are only logged, so a task carries on past them.
 */
package com.sh.common.tool.message.out;

import com.sh.common.tool.message.GlobalConstants;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.log.Logger;
import com.sh.common.tool.message.util.ExecutorUtil;
import com.sh.common.tool.message.util.FileUtil;
import com.sh.common.tool.message.util.ProcessUtil;
import com.sh.common.tool.message.util.VelocityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 输出proto文件
 * 
 * 
 */
public class OutProto implements OutFile {
	/**
	 * A path without a colon counts as relative and gets "../" in front, because the commands run
	 * after changing into the proto bin directory: "gen/src" becomes "../gen/src". A path with a
	 * drive colon, such as "D:/out", is kept unchanged.
	 */
	private String GENERATE_MESSAGE_OUT_DIRECTORY = !GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY.contains(":")? "../" + GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY : GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY;
	private String GENERATE_CS_MESSAGE_OUT_DIRECTORY = !GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY.contains(":")? "../" + GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY : GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY;

	@Override
	public void write(final List<FileConfig> configList) {
		for (final FileConfig config : configList) {
			ExecutorUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						outProto(config);

					} catch (Exception e) {
						Logger.sys.error("OutProto Error.", e);
						// Only unchecked exceptions reach here, because neither proto helper
						// declares a checked exception; their IOExceptions are caught and logged.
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
	private void outProto(FileConfig fileConfig) throws Exception {
		if(!GlobalConstants.RUN_IN_MAC) {
			generateJavaProto(fileConfig);
		}
		// The C# proto is rendered on every platform, even when the Java step is skipped.
		generateCSharpProto(fileConfig);
	}

	/**
	 * @param fileConfig 文件配置
	 */
	private void generateJavaProto(FileConfig fileConfig) {
		VelocityContext context = new VelocityContext();
		context.put("file", fileConfig);
		// Only the Java render sets forJava, and "path" differs between the two renders, so one
		// template produces both variants.
		context.put("forJava", true);
		context.put("path", GlobalConstants.GENERATE_PROTO_JAVA_OUT_DIRECTORY);
		String templatePath = "vm/proto.vm";
		String packagePath = fileConfig.getPackagePath();
		// Uses the last package segment as the proto name: "a.b.login" gives
		// "bin/proto_java/login.proto".
		String newFileName = packagePath.substring(packagePath.lastIndexOf(".") + 1, packagePath.length());
		String newFilePath = "bin/proto_java/" + newFileName + ".proto";
		Logger.sys.info("Generate " + newFilePath);
		try {
			VelocityUtil.generateFile(context, templatePath, newFilePath);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
		// Called even if rendering failed above, since that IOException is only logged; protoc
		// then works on whatever file is on disk.
		generateJavaClassByProto(newFileName);
	}

	/**
	 * @param fileConfig 文件配置
	 */
	private void generateCSharpProto(FileConfig fileConfig) {
		VelocityContext context = new VelocityContext();
		context.put("file", fileConfig);
		context.put("path", GlobalConstants.GENERATE_PROTO_CS_OUT_DIRECTORY);
		String templatePath = "vm/proto.vm";
		String packagePath = fileConfig.getPackagePath();
		String newFileName = packagePath.substring(packagePath.lastIndexOf(".") + 1, packagePath.length());
		String newFilePath = "bin/proto_lua/" + newFileName + ".proto";
		Logger.sys.info("Generate " + newFilePath);
		try {
			VelocityUtil.generateFile(context, templatePath, newFilePath);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
	}

	/**
	 * @param fileName 文件名
	 */
	private void generateJavaClassByProto(String fileName) {
		// Creates the output directory relative to the working directory. protoc receives the
		// "../"-prefixed form because it runs from the bin directory.
		FileUtil.checkMakedirs(GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY);
		List<String> list = new ArrayList<>();
		list.add("cmd.exe");
		list.add("/C");
		// The cd and the &&-prefixed protoc call form one cmd.exe /C command line, so protoc runs
		// inside the proto bin directory and resolves --proto_path=./ and the ./ input path
		// against it.
		list.add("cd " + System.getProperty("user.dir")+"/"+GlobalConstants.PROTO_BIN_PATH);
		list.add("&&protoc.exe --java_out=\""+GENERATE_MESSAGE_OUT_DIRECTORY+"\" --proto_path=./ ./"+ GlobalConstants.GENERATE_PROTO_JAVA_OUT_DIRECTORY+"/"+fileName+".proto");
		try {
			ProcessUtil.exec(list);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
	}

	/**
	 * @param fileName 文件名
	 */
	private void generateCSharpClassByProto(String fileName) {
		FileUtil.checkMakedirs("bin/proto_bin");
		FileUtil.checkMakedirs(GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY);
		Logger.sys.info("Generate CSharp ProtoBuffer File.");
		List<String> list = new ArrayList<>();
		list.add("cmd.exe");
		list.add("/C");
		list.add("cd");
		list.add(System.getProperty("user.dir")+"/"+GlobalConstants.PROTO_BIN_PATH);
		// protoc writes a descriptor set that includes all imports, and ProtoGen.exe then reads
		// that descriptor to emit C# into the output directory.
		list.add("&&protoc.exe");
		list.add("--descriptor_set_out=./proto_bin/"+fileName+".protobin");
		list.add("--proto_path=./");
		list.add("--include_imports");
		list.add("./"+ GlobalConstants.GENERATE_PROTO_CS_OUT_DIRECTORY+"/"+fileName+".proto");
		list.add("&&ProtoGen.exe");
		list.add("./proto_bin/"+fileName+".protobin");
		list.add("-output_directory:"+ GENERATE_CS_MESSAGE_OUT_DIRECTORY);
		try {
			ProcessUtil.exec(list);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
	}

	/**
	 * @param fileName 文件名
	 */
	private void generateCSharpClassByProto2(String fileName) {
		FileUtil.checkMakedirs(GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY);
		Logger.sys.info("Generate CSharp ProtoBuffer File.");
		List<String> list = new ArrayList<>();
		list.add("cmd.exe");
		list.add("/C");
		list.add("cd");
		list.add(System.getProperty("user.dir")+"/"+GlobalConstants.PROTO_BIN_PATH);
		// protogen reads the .proto directly and writes one .cs named after it, for example
		// login.cs.
		list.add("&&protogen.exe");
		list.add("-i:./"+ GlobalConstants.GENERATE_PROTO_CS_OUT_DIRECTORY+"/"+fileName+".proto");
		list.add("-o:" + GENERATE_CS_MESSAGE_OUT_DIRECTORY + "/"+ fileName + ".cs");
		try {
			ProcessUtil.exec(list);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
	}

	/**
	 * 根据proto协议生成Lua文件
	 */
	private void generateLuaByProto() {
		FileUtil.checkMakedirs(GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY);
		Logger.sys.info("Generate Lua ProtoBuffer File.");
		List<String> list = new ArrayList<>();
		list.add("cmd.exe");
		list.add("/C");
		list.add("cd");
		list.add(System.getProperty("user.dir")+"/"+GlobalConstants.PROTO_BIN_PATH);
		// "call" runs buildproto.bat from the proto bin directory with no arguments.
		list.add("&&call");
		list.add("buildproto.bat");
		try {
			ProcessUtil.exec(list);
		} catch (IOException e) {
			Logger.sys.error("exception", e);
		}
	}
}
