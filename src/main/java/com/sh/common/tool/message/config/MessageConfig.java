/*
 * Settings of one message: numeric id, queue id, direction, class name, description, ht and sync
 * flags, and the protocol body it carries.
 */
package com.sh.common.tool.message.config;

/**
 * 消息配置
 */
public class MessageConfig {
	/**
	 * 0 when the element gives no id, as ReqPing in the test shows.
	 */
	private int id;
	/**
	 * In the test a message with no queueId takes its file's value (7), while its own attribute
	 * overrides it (9).
	 */
	private int queueId;
	private MessageDirection dir;
	private String className;
	private String desc;
	private int ht;
	private boolean sync;
	/**
	 * Null for ReqPing in the test, which declares neither fields nor children.
	 */
	private ProtoConfig proto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQueueId() {
		return queueId;
	}

	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	public MessageDirection getDir() {
		return dir;
	}

	public void setDir(MessageDirection dir) {
		this.dir = dir;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getHt() {
		return ht;
	}

	public void setHt(int ht) {
		this.ht = ht;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public ProtoConfig getProto() {
		return proto;
	}

	public void setProto(ProtoConfig proto) {
		this.proto = proto;
	}
}
