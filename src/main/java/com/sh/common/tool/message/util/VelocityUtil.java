/*
 * Renders Velocity templates loaded from the classpath into UTF-8 files and creates the parent
 * directories first. One engine is configured and initialised once in the static block, then
 * shared by every call.
 */
package com.sh.common.tool.message.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityUtil {
    private static final VelocityEngine engine = new VelocityEngine();

    static {
        // 模板从classpath加载
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "class");
        // Binds the loader name 'class' to ClasspathResourceLoader, so template paths are resolved
        // on the classpath rather than the file system.
        engine.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        engine.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        // Runs after every setProperty call so the settings above apply before any getTemplate.
        engine.init();
    }

    public static void generateFile(VelocityContext context, String templatePath, String newFilePath) throws IOException {
        File file = new File(newFilePath);
        // A bare file name has no parent, so directory creation is skipped and the file is written
        // in the working directory.
        if (file.getParentFile() != null) {
            FileUtil.checkMakedirs(file.getParent());
        }
        // The stream is opened, truncating any old file, before the template is looked up and
        // merged.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            engine.getTemplate(templatePath).merge(context, writer);
        }
    }
}
