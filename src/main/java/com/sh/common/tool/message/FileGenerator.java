/*
 * Runs the output writers in a fixed order over the configuration already parsed into Config's
 * static lists. One OutProto writes the common protos and then the message files, and three more
 * writers each get the same message file list.
 */
package com.sh.common.tool.message;

import com.sh.common.tool.message.config.Config;
import com.sh.common.tool.message.out.OutCSMsgCommand;
import com.sh.common.tool.message.out.OutJavaMsgPool;
import com.sh.common.tool.message.out.OutMessage;
import com.sh.common.tool.message.out.OutProto;

public class FileGenerator {

    /**
     * 把读到的配置交给各输出, 按顺序在ExecutorUtil的线程上执行
     */
    public static void vmGenerator() {
        OutProto outProto = new OutProto();
        // common proto先编译, 消息proto会import它
        outProto.write(Config.commonProtoList);
        // The same OutProto instance handles both lists, so the message-file protos are written
        // after every common proto.
        outProto.write(Config.fileConfigList);
        new OutMessage().write(Config.fileConfigList);
        new OutJavaMsgPool().write(Config.fileConfigList);
        new OutCSMsgCommand().write(Config.fileConfigList);
    }
}
