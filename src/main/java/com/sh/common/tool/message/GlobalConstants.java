/*
 * Holds process-wide settings as mutable statics next to fixed directory names. Main overwrites
 * several of them from command-line options and the SVN revision before any XML is read.
 * ConfigReader reads ROBOT together with the message and proto prefix pairs to rewrite package
 * paths.
 */
package com.sh.common.tool.message;

public class GlobalConstants {
    /**
     * svn最后一次提交version
     */
    public static long CONFIG_XML_SVN_VERSION = 0;

    public static final String CONFIG_TEMPLATE_PATH = "vm";

    public static final String PROTO_BIN_PATH = "bin";

    /**
     * 服务器xml配置文件路径
     */
    public static String CONFIG_XML_INPUT_PATH = "msg";

    public static String GENERATE_MESSAGE_OUT_DIRECTORY = "out_java";

    public static String GENERATE_MESSAGE_OUT_DIRECTORY_ROBOT = "out_java_robot";

    public static String GENERATE_MESSAGE_POOL_OUT_DIRECTORY = "com/sh/game/server";

    public static String GENERATE_ROBOT_MESSAGE_POOL_OUT_DIRECTORY = "com/sh/game/robot/server";

    /**
     * ConfigReader replaces this prefix with GENERATE_ROBOT_MESSAGE_PATH in robot mode, so the two
     * must share the same structure.
     */
    public static String GENERATE_MESSAGE_PATH = "com.sh.game.system";

    public static String GENERATE_ROBOT_MESSAGE_PATH = "com.sh.game.robot.system";

    /**
     * Paired with GENERATE_ROBOT_PROTO_PATH the same way, for protoPath attributes.
     */
    public static String GENERATE_PROTO_PATH = "com.sh.game.proto";

    public static String GENERATE_ROBOT_PROTO_PATH = "com.sh.game.robot.proto";

    public static final String GENERATE_PROTO_JAVA_OUT_DIRECTORY = "proto_java";

    public static final String GENERATE_PROTO_CS_OUT_DIRECTORY = "proto_lua";

    public static final String GENERATE_PROTO_BIN_DIRECTORY = "proto_bin";

    public static String GENERATE_CS_MESSAGE_OUT_DIRECTORY = "out_cs";

    public static String GENERATE_LUA_MESSAGE_OUT_DIRECTORY = "out_lua";

    public static boolean RUN_IN_MAC = false;
    public static boolean ROBOT = false;
    public static String SVN_USERNAME = "";
    public static String SVN_PASSWORD = "";


}
