/*
 * Describes one protocol structure: its proto name, csName, the variable name used when it is
 * embedded, its fields, its nested child structures, and its Java and proto packages. Children
 * form a tree of further ProtoConfig objects. In ConfigReaderTest a message class ResBag gives
 * name ProResBag and csName ResBag.
 */
package com.sh.common.tool.message.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议配置
 */
public class ProtoConfig {
	private String name;
	private String csName;
	/**
	 * In the test, child ItemBean with no name attribute gets itemBean, and child Grid with
	 * name='grid' gets grid.
	 */
	private String var;
	private String desc;
	private String type;
	private String defaultValue;
	/**
	 * For a child this is the referenced class's package, which robot mode rewrites, as
	 * robotReadsRobotPackages checks.
	 */
	private String packagePath;
	private String protoPath;
	private boolean repeated;
	/**
	 * Both lists are created eagerly and have no setters, so callers append to the returned lists
	 * and never see null.
	 */
	private List<FieldConfig> fieldList = new ArrayList<>();
	private List<ProtoConfig> childList = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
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

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public List<FieldConfig> getFieldList() {
		return fieldList;
	}

	public List<ProtoConfig> getChildList() {
		return childList;
	}
}
