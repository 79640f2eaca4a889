/*
 * Exposes one shared SLF4J logger, sys, for generator progress and error output.
 */
package com.sh.common.tool.message.log;

import org.slf4j.LoggerFactory;

public class Logger {
    public final static org.slf4j.Logger sys = LoggerFactory.getLogger(Logger.class);
}
