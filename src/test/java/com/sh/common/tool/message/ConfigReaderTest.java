/*
 * Checks how ConfigReader turns XML definition files into the static Config state. Message files
 * become FileConfig entries with their messages and protos. A common protos file fills only
 * protoConfigMap, keyed by package plus class. Robot mode rewrites the package paths. Each test
 * writes XML into a temporary folder and reads it. The static collections and the robot flag would
 * otherwise carry over between tests, so they are reset after each one.
 */
package com.sh.common.tool.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sh.common.tool.message.config.Config;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.config.MessageConfig;
import com.sh.common.tool.message.config.MessageDirection;
import com.sh.common.tool.message.config.ProtoConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigReaderTest {
    /**
     * One message file: group 2, queue 7, an Sc message with a repeated and a plain field and two
     * children (one from the common package), plus ReqPing with its own queue and no id.
     */
    private static final String BAG = "<messages id='2' queueId='7' package='com.sh.game.system.bag' protoPath='com.sh.game.proto.bag'>"
            + "<message id='201' type='Sc' class='ResBag'><field type='int32' name='ids' repeated='true'/><field type='int32' name='size'/>"
            + "<child class='ItemBean' package='com.sh.game.system.common' repeated='true'/><child class='Grid' name='grid'/></message>"
            + "<message class='ReqPing' queueId='9'/></messages>";
    /**
     * Common protos file defining ItemBean, with one int64 field, in the package that BAG's first
     * child refers to.
     */
    private static final String COMMON = "<protos package='com.sh.game.system.common' protoPath='com.sh.game.proto.common'>"
            + "<proto class='ItemBean'><field type='int64' name='uid'/></proto></protos>";

    @TempDir
    Path dir;

    @AfterEach
    void reset() {
        Config.fileConfigList.clear();
        Config.commonProtoList.clear();
        Config.protoConfigMap.clear();
        GlobalConstants.ROBOT = false;
    }

    /**
     * Each call reads a single file, so results accumulate in Config in call order and index 0 is
     * the first file read.
     */
    private void read(String fileName, String xml) throws Exception {
        Path file = dir.resolve(fileName);
        Files.writeString(file, xml);
        ConfigReader.read(file.toString());
    }

    @Test
    void readsMessageFiles() throws Exception {
        read("bag.xml", BAG);
        // A minimal file with no id or queueId, used to check the zero defaults.
        read("empty.xml", "<messages package='a.b' protoPath='a.c'><message class='ReqNothing'/></messages>");
        FileConfig bag = Config.fileConfigList.get(0);
        MessageConfig res = bag.getMessageList().get(0);
        assertEquals(2, bag.getGroup());
        assertEquals(201, res.getId());
        assertEquals(7, res.getQueueId());
        // type='Sc' still parses because the direction match ignores case.
        assertEquals(MessageDirection.SC, res.getDir());
        ProtoConfig proto = res.getProto();
        // The proto name adds a Pro prefix to the class name, while csName keeps the class name
        // unchanged.
        assertEquals("ProResBag", proto.getName());
        assertEquals("ResBag", proto.getCsName());
        assertTrue(proto.getFieldList().get(0).isRepeated());
        assertFalse(proto.getFieldList().get(1).isRepeated());
        assertEquals("itemBean", proto.getChildList().get(0).getVar());
        assertTrue(proto.getChildList().get(0).isRepeated());
        assertEquals("grid", proto.getChildList().get(1).getVar());

        MessageConfig ping = bag.getMessageList().get(1);
        assertEquals(0, ping.getId());
        assertEquals(9, ping.getQueueId());
        assertNull(ping.getProto());

        FileConfig empty = Config.fileConfigList.get(1);
        assertEquals(0, empty.getGroup());
        assertEquals(0, empty.getQueueId());
        assertEquals(0, empty.getMessageList().get(0).getQueueId());
    }

    @Test
    void commonFileProtosAreFoundByPackageAndClass() throws Exception {
        read("all_common.xml", COMMON);
        // The protos-only file adds no FileConfig entry.
        assertTrue(Config.fileConfigList.isEmpty());
        ProtoConfig item = Config.protoConfigMap.get("com.sh.game.system.common.ItemBean");
        assertEquals("com.sh.game.proto.common", item.getProtoPath());
        assertEquals("uid", item.getFieldList().get(0).getName());
    }

    @Test
    void robotReadsRobotPackages() throws Exception {
        GlobalConstants.ROBOT = true;
        // The common definitions are read before the message file that refers to ItemBean.
        read("common.xml", COMMON);
        read("bag.xml", BAG);
        FileConfig bag = Config.fileConfigList.get(0);
        // Robot mode inserts robot after com.sh.game, so com.sh.game.system.bag becomes
        // com.sh.game.robot.system.bag, and the proto path changes the same way.
        assertEquals("com.sh.game.robot.system.bag", bag.getPackagePath());
        assertEquals("com.sh.game.robot.proto.bag", bag.getProtoPath());
        ProtoConfig child = bag.getMessageList().get(0).getProto().getChildList().get(0);
        assertEquals("com.sh.game.robot.system.common", child.getPackagePath());
        // The map key also uses the rewritten package.
        assertTrue(Config.protoConfigMap.containsKey("com.sh.game.robot.system.common.ItemBean"));
    }
}
