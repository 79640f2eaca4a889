/*
 * Exposes one shared, mutable static HashMap of ProtoConfig objects keyed by string.
 */
package com.sh.common.tool.message.util;

import com.sh.common.tool.message.config.ProtoConfig;

import java.util.HashMap;
import java.util.Map;

public class ProtoUtil {

    public static Map<String,ProtoConfig> protoConfigMap = new HashMap<String, ProtoConfig>();
}
