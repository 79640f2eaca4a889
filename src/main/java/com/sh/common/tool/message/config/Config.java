/*
 * Static shared state for the generators: loaded file configs, common protocol files, and a map
 * from attribute type to protocol config.
 */
package com.sh.common.tool.message.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
	// 配置文件列表
	public static List<FileConfig> fileConfigList = new ArrayList<>();
	// 定义的通用协议列表
	public static List<FileConfig> commonProtoList = new ArrayList<>();

	// 消息的属性类型对应的协议
	public static Map<String, ProtoConfig> protoConfigMap = new HashMap<>();
}
