/*
 * Mutable holder for one field of a protocol definition: its type, name, value, default value,
 * description and repeat flag.
 */
package com.sh.common.tool.message.config;

/**
 * 协议字段
 */
public class FieldConfig {
	private String type;
	private String name;
	private String value;
	private String defaultValue;
	private String desc;
	/**
	 * A primitive boolean, so a field with no repeated attribute reads false, as the size field in
	 * ConfigReaderTest shows.
	 */
	private boolean repeated;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}
}
