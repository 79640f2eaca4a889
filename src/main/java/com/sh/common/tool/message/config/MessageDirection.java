/*
 * Two message directions, parsed from text without regard to case.
 */
package com.sh.common.tool.message.config;

/**
 * 消息方向
 */
public enum MessageDirection {
	/** 客户端到服务器 */
	CS,
	/** 服务器到客户端 */
	SC;

	/**
	 * 'Sc' and 'sc' both give SC; any other text, null included, throws.
	 */
	public static MessageDirection parse(String type) {
		for (MessageDirection direction : values()) {
			if (direction.name().equalsIgnoreCase(type)) {
				return direction;
			}
		}
		throw new IllegalArgumentException("unknown message type: " + type);
	}
}
