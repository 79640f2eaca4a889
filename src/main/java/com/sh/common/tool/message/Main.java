/*
 * Command-line entry point that copies options parsed with Commons CLI into GlobalConstants, then
 * runs start. start installs a one-thread scheduled executor in ExecutorUtil and records the input
 * path's last SVN revision. It then feeds each .xml file in the input directory, or the single
 * input file, to ConfigReader.read, calls FileGenerator.vmGenerator and shuts the executor down. A
 * failure to read the SVN revision or to read any file logs the error and exits with status 1, so
 * generation runs only after every file has been read.
 */
package com.sh.common.tool.message;

import com.sh.common.tool.message.log.Logger;
import com.sh.common.tool.message.util.ExecutorUtil;
import com.sh.common.tool.message.util.SVNUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.tmatesoft.svn.core.SVNException;

public class Main {

    /**
     * Filled once in the static block; the short names below serve both as option names and as
     * keys for hasOption.
     */
    private static Options options = new Options();

    private final static String help = "help";
    private final static String mac = "mac";
    private final static String input = "i";
    private final static String output = "oj";
    private final static String output_cs = "oc";
    private final static String robot = "robot";
    private final static String svn_username = "svn_u";
    private final static String svn_password = "svn_p";


    static {
        options.addOption(help,false,"Usage guide. Example: java -jar MessageGenerator.jar -i D:\\xml -oj D:\\out_class -oc D:\\out_cs");
        options.addOption(mac,false,"use in mac.");
        options.addOption(input,true,"Xml input directory.");
        options.addOption(output,true,"Java Class output directory.");
        options.addOption(output_cs,true,"C# Class output directory.");
        options.addOption(robot,false,"use for robot.");
        options.addOption(svn_username,true,"svn username.");
        options.addOption(svn_password,true,"svn password.");
    }

    /**
     * Options are written to globals before start, so flags such as robot take effect during
     * ConfigReader parsing. An unrecognised option raises ParseException, which prints usage and
     * generates nothing.
     */
    public static void main(String[] args) {

        try {
            CommandLine cmd = new DefaultParser().parse(options, args);

            // help returns at once and ignores every other option.
            if(cmd.hasOption(help)){
                showUsageGuide();
                return;
            }
            if(cmd.hasOption(mac)){
                GlobalConstants.RUN_IN_MAC = true;
            }

            if(cmd.hasOption(input)){
                GlobalConstants.CONFIG_XML_INPUT_PATH = cmd.getOptionValue(input);
            }

            if(cmd.hasOption(output)){
                GlobalConstants.GENERATE_MESSAGE_OUT_DIRECTORY = cmd.getOptionValue(output);
            }

            if(cmd.hasOption(output_cs)){
                GlobalConstants.GENERATE_CS_MESSAGE_OUT_DIRECTORY = cmd.getOptionValue(output_cs);
            }

            if(cmd.hasOption(robot)){
                GlobalConstants.ROBOT = true;
            }

            if(cmd.hasOption(svn_username)){
                GlobalConstants.SVN_USERNAME = cmd.getOptionValue(svn_username);
            }
            if(cmd.hasOption(svn_password)){
                GlobalConstants.SVN_PASSWORD = cmd.getOptionValue(svn_password);
            }

            start();
        }
        catch (ParseException e) {
            Logger.sys.error("param error", e);
            showUsageGuide();
        }
    }

    private static void start() {
        // Handed to ExecutorUtil before any reading or generation, and released by the shutdown at
        // the end of start.
        ExecutorService executorService = Executors.newScheduledThreadPool(1);
        ExecutorUtil.getInstance().setExecutorService(executorService);

        File file = new File(GlobalConstants.CONFIG_XML_INPUT_PATH);
        try {
            // A failure here ends the process before any XML is parsed.
            GlobalConstants.CONFIG_XML_SVN_VERSION = SVNUtil.lastRevision(file,GlobalConstants.SVN_USERNAME,GlobalConstants.SVN_PASSWORD);
            Logger.sys.info("Current msg version={}", GlobalConstants.CONFIG_XML_SVN_VERSION);
        } catch (SVNException e) {
            Logger.sys.error(file.getPath(), e);
            System.exit(1);
        }

        //读取配置文件xml
        if (file.isDirectory()) {
            // File.list gives no guaranteed order, so common.xml may be read before or after the
            // message files.
            String[] fileList = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".xml");
                }
            });
            // list returns null on an I/O error; in that case no file is read and generation still
            // runs.
            if (fileList != null) {
                for (String fileName : fileList) {
                    try {
                        // The path is joined with a forward slash; the first file that fails to
                        // parse stops the run.
                        ConfigReader.read(file.getAbsolutePath() + "/" + fileName);
                    } catch (Exception e) {
                        Logger.sys.error(fileName, e);
                        System.exit(1);
                    }
                }
            }
        } else {
            try {
                ConfigReader.read(file.getPath());
            } catch (Exception e) {
                Logger.sys.error(file.getPath(), e);
                System.exit(1);
            }
        }

        //生成文件
        FileGenerator.vmGenerator();
        // Runs only after generation returns.
        ExecutorUtil.getInstance().shutdown();
    }

    private static void showUsageGuide(){
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(help, options);
    }
}
