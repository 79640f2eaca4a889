/*
 * Holds what is read from one definition file: group id, default queue id, Java and proto package
 * paths, description, and its messages in document order.
 */
package com.sh.common.tool.message.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个xml文件的配置
 */
public class FileConfig {
	/**
	 * Stays 0 when the root element has no id attribute, as the empty.xml case in the test shows.
	 */
	private int group;
	private int queueId;
	private String packagePath;
	private String protoPath;
	private String desc;
	/**
	 * Created eagerly and exposed without a setter, so readers add to the returned list directly
	 * and it is never null.
	 */
	private List<MessageConfig> messageList = new ArrayList<>();

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getQueueId() {
		return queueId;
	}

	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	public String getProtoPath() {
		return protoPath;
	}

	public void setProtoPath(String protoPath) {
		this.protoPath = protoPath;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<MessageConfig> getMessageList() {
		return messageList;
	}
}
