/*
 * Parses XML message-definition files into the static collections held by Config. read picks the
 * path by file name: a file ending in common.xml is read as proto elements, each wrapped in a
 * MessageConfig, and every proto is then given its file's package and proto paths and registered
 * in Config.protoConfigMap. Any other file is read as message elements into Config.fileConfigList.
 * readMessage and readProto build ProtoConfig trees by recursing through child elements, and
 * readField supplies the leaf FieldConfig entries. When GlobalConstants.ROBOT is set, package and
 * proto paths are rewritten to robot prefixes, so that flag must be set before any read.
 */
package com.sh.common.tool.message;

import com.sh.common.tool.message.config.Config;
import com.sh.common.tool.message.config.FieldConfig;
import com.sh.common.tool.message.config.FileConfig;
import com.sh.common.tool.message.config.MessageConfig;
import com.sh.common.tool.message.config.MessageDirection;
import com.sh.common.tool.message.config.ProtoConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConfigReader {
    /**
     * Matched with endsWith, so a name like shared_common.xml also takes the common-proto path.
     */
    private static final String COMMON_PROTO_XML = "common.xml";

    /**
     * Element and attribute names looked up in the XML; changing one changes which markup is
     * recognised.
     */
    private static final String MESSAGE = "message";
    private static final String PROTO = "proto";
    private static final String FIELD = "field";
    private static final String CHILD = "child";
    private static final String ID = "id";
    private static final String QUEUE_ID = "queueId";
    private static final String PACKAGE = "package";
    private static final String PROTO_PATH = "protoPath";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String DEFAULT = "default";
    private static final String CLAZZ = "class";
    private static final String NAME = "name";
    private static final String DESC = "desc";
    private static final String REPEATED = "repeated";
    private static final String HT = "ht";
    private static final String SYNC = "sync";

    /**
     * Results accumulate in static Config collections. The loop below walks all of
     * commonProtoList, not just the file just read, so protos from earlier common files are
     * re-stamped and put again; put replaces entries that have the same key.
     */
    public static void read(String fileName) throws Exception {
        if (fileName.endsWith(COMMON_PROTO_XML)) {
            readProtoList(fileName, Config.commonProtoList);
            for (FileConfig config : Config.commonProtoList) {
                for (MessageConfig messageConfig : config.getMessageList()) {
                    ProtoConfig protoConfig = messageConfig.getProto();
                    // The map key joins package and name, e.g. package com.sh.game.proto and proto
                    // Item give com.sh.game.proto.Item.
                    protoConfig.setPackagePath(config.getPackagePath());
                    protoConfig.setProtoPath(config.getProtoPath());
                    Config.protoConfigMap.put(protoConfig.getPackagePath() + "." + protoConfig.getName(), protoConfig);
                }
            }
        } else {
            readMessageList(fileName, Config.fileConfigList);
        }
    }


    /**
     * Builds one FileConfig from the root's attributes and its message children, then appends it
     * to the given list.
     */
    public static void readMessageList(String fileName, List<FileConfig> fileConfigList) throws Exception {
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        InputStream inputStream = new FileInputStream(fileName);

        Document document = saxReader.read(inputStream);
        Element rootElement = document.getRootElement();

        FileConfig fileConfig = new FileConfig();
        String idStr = rootElement.attributeValue(ID);
        // A missing or empty id gives group 0; non-numeric text throws NumberFormatException,
        // which propagates out of read.
        int id = idStr != null && !idStr.isEmpty()
                ? Integer.parseInt(idStr) : 0;
        fileConfig.setGroup(id);

        // The root queueId is passed to readMessage as the fallback for messages that set none.
        String queueIdStr = rootElement.attributeValue(QUEUE_ID);
        int queueId = queueIdStr != null && !queueIdStr.isEmpty()
                ? Integer.parseInt(queueIdStr) : 0;
        fileConfig.setQueueId(queueId);

        String packagePath = rootElement.attributeValue(PACKAGE);
        String protoPath = rootElement.attributeValue(PROTO_PATH);
        // In robot mode both root attributes must be present because replace is called on them;
        // e.g. com.sh.game.system.bag becomes com.sh.game.robot.system.bag, and replace swaps
        // every occurrence.
        if (GlobalConstants.ROBOT) {
            packagePath = packagePath.replace(GlobalConstants.GENERATE_MESSAGE_PATH, GlobalConstants.GENERATE_ROBOT_MESSAGE_PATH);
            protoPath = protoPath.replace(GlobalConstants.GENERATE_PROTO_PATH, GlobalConstants.GENERATE_ROBOT_PROTO_PATH);
        }
        fileConfig.setPackagePath(packagePath);
        fileConfig.setProtoPath(protoPath);

        fileConfig.setDesc(rootElement.attributeValue(DESC));

        // Only direct message children are read, in document order, which becomes the order of
        // messageList.
        Iterator<Element> messageIterator = rootElement.elementIterator(MESSAGE);
        while (messageIterator.hasNext()) {
            Element messageElement = messageIterator.next();
            MessageConfig message = readMessage(messageElement, queueId);
            fileConfig.getMessageList().add(message);
        }
        // The FileConfig is appended only after every message has parsed, so a failure adds
        // nothing for this file.
        fileConfigList.add(fileConfig);
    }

    /**
     * Common files hold proto elements and no id or queueId. Each proto is wrapped in a
     * MessageConfig that has only its proto set, so read can walk both kinds of file through
     * getMessageList.
     */
    public static void readProtoList(String fileName, List<FileConfig> fileConfigList) throws Exception {
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        InputStream inputStream = new FileInputStream(fileName);

        Document document = saxReader.read(inputStream);
        Element rootElement = document.getRootElement();

        FileConfig fileConfig = new FileConfig();

        String packagePath = rootElement.attributeValue(PACKAGE);
        String protoPath = rootElement.attributeValue(PROTO_PATH);
        if (GlobalConstants.ROBOT) {
            packagePath = packagePath.replace(GlobalConstants.GENERATE_MESSAGE_PATH, GlobalConstants.GENERATE_ROBOT_MESSAGE_PATH);
            protoPath = protoPath.replace(GlobalConstants.GENERATE_PROTO_PATH, GlobalConstants.GENERATE_ROBOT_PROTO_PATH);
        }
        fileConfig.setPackagePath(packagePath);
        fileConfig.setProtoPath(protoPath);

        fileConfig.setDesc(rootElement.attributeValue(DESC));

        Iterator<Element> protoIterator = rootElement.elementIterator(PROTO);
        while (protoIterator.hasNext()) {
            Element protoElement = protoIterator.next();
            ProtoConfig proto = readProto(protoElement);
            MessageConfig message = new MessageConfig();
            message.setProto(proto);
            fileConfig.getMessageList().add(message);
        }
        fileConfigList.add(fileConfig);
    }

    /**
     * Keeps the parser from resolving external entities and DTDs.
     */
    private static void disableExternalEntities(SAXReader saxReader) throws Exception {
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }


    /**
     * superNodeQueueId is the file-level queueId, used when the message has none of its own.
     */
    private static MessageConfig readMessage(Element element, int superNodeQueueId) {
        MessageConfig messageConfig = new MessageConfig();
        String idStr = element.attributeValue(ID);
        int id = idStr != null && !idStr.isEmpty() ? Integer.parseInt(idStr) : 0;
        messageConfig.setId(id);
        String queueIdStr = element.attributeValue(QUEUE_ID);
        // For example, root queueId="3" with no message attribute gives 3, while message
        // queueId="5" gives 5.
        int queueId = queueIdStr != null && !queueIdStr.isEmpty() ? Integer.parseInt(queueIdStr) : superNodeQueueId;
        messageConfig.setQueueId(queueId);
        String typeStr = element.attributeValue(TYPE);
        // Without a type attribute setDir is never called and dir keeps its default.
        if (typeStr != null) {
            messageConfig.setDir(MessageDirection.parse(typeStr));
        }
        messageConfig.setClassName(element.attributeValue(CLAZZ));
        messageConfig.setDesc(element.attributeValue(DESC));

        // Only a positive ht is stored; zero, a negative value or an absent attribute leaves the
        // default untouched.
        String htStr = element.attributeValue(HT);
        int ht = htStr != null && !htStr.isEmpty() ? Integer.parseInt(htStr) : 0;
        if (ht > 0) {
            messageConfig.setHt(ht);
        }

        String syncStr = element.attributeValue(SYNC);
        // Only the exact lowercase text true turns sync on, unlike repeated, which goes through
        // Boolean.parseBoolean and ignores case.
        boolean sync = syncStr != null && syncStr.equals("true");
        messageConfig.setSync(sync);

        ProtoConfig proto = new ProtoConfig();
        // Class Login yields proto name ProLogin, while csName keeps Login.
        proto.setName("Pro" + messageConfig.getClassName());
        proto.setCsName(messageConfig.getClassName());

        // The message gets a proto only if it has at least one field or child element; otherwise
        // setProto is never called.
        boolean hasProto = false;

        Iterator<Element> fieldIterator = element.elementIterator(FIELD);
        while (fieldIterator.hasNext()) {
            Element fieldElement = fieldIterator.next();
            FieldConfig field = readField(fieldElement);
            proto.getFieldList().add(field);
            hasProto = true;
        }

        // Child elements become nested ProtoConfigs through readProto, recursing as deep as the
        // XML nests.
        Iterator<Element> childIterator = element.elementIterator(CHILD);
        while (childIterator.hasNext()) {
            Element childElement = childIterator.next();
            ProtoConfig child = readProto(childElement);
            proto.getChildList().add(child);
            hasProto = true;
        }

        if (hasProto) {
            messageConfig.setProto(proto);
        }

        return messageConfig;
    }

    /**
     * When the name attribute is absent, the class attribute must be non-empty, because var is
     * derived from it: ItemInfo becomes itemInfo.
     */
    private static ProtoConfig readProto(Element element) {
        ProtoConfig protoConfig = new ProtoConfig();
        protoConfig.setName(element.attributeValue(CLAZZ));
        protoConfig.setCsName(element.attributeValue(CLAZZ));

        String protoName = protoConfig.getName();
        String var = element.attributeValue(NAME) != null
                ? element.attributeValue(NAME)
                : protoName.substring(0, 1).toLowerCase() + protoName.substring(1);
        protoConfig.setVar(var);
        protoConfig.setDesc(element.attributeValue(DESC));
        protoConfig.setType(element.attributeValue(TYPE));
        protoConfig.setDefaultValue(element.attributeValue(DEFAULT));

        String repeatedStr = element.attributeValue(REPEATED);
        String packagePath = element.attributeValue(PACKAGE);
        // At this level only the package is rewritten in robot mode, and only when the attribute
        // is present.
        if (GlobalConstants.ROBOT && packagePath != null) {
            packagePath = packagePath.replace(GlobalConstants.GENERATE_MESSAGE_PATH, GlobalConstants.GENERATE_ROBOT_MESSAGE_PATH);
        }
        protoConfig.setPackagePath(packagePath);
        // parseBoolean accepts true in any case, so TRUE counts but yes or 1 gives false.
        boolean repeated = repeatedStr != null && !repeatedStr.isEmpty()
                && Boolean.parseBoolean(repeatedStr);
        protoConfig.setRepeated(repeated);

        Iterator<Element> fieldIterator = element.elementIterator(FIELD);
        while (fieldIterator.hasNext()) {
            Element fieldElement = fieldIterator.next();
            FieldConfig field = readField(fieldElement);
            protoConfig.getFieldList().add(field);
        }

        Iterator<Element> childIterator = element.elementIterator(CHILD);
        while (childIterator.hasNext()) {
            Element childElement = childIterator.next();
            ProtoConfig child = readProto(childElement);
            protoConfig.getChildList().add(child);
        }
        return protoConfig;
    }

    /**
     * Attribute strings are copied without checks; absent attributes stay null, and repeated is
     * decided the same way as in readProto.
     */
    private static FieldConfig readField(Element element) {
        FieldConfig fieldConfig = new FieldConfig();
        fieldConfig.setType(element.attributeValue(TYPE));
        fieldConfig.setName(element.attributeValue(NAME));
        fieldConfig.setValue(element.attributeValue(VALUE));
        fieldConfig.setDefaultValue(element.attributeValue(DEFAULT));
        fieldConfig.setDesc(element.attributeValue(DESC));
        String repeatedStr = element.attributeValue(REPEATED);
        boolean repeated = repeatedStr != null && !repeatedStr.isEmpty()
                && Boolean.parseBoolean(repeatedStr);
        fieldConfig.setRepeated(repeated);
        return fieldConfig;
    }
}
