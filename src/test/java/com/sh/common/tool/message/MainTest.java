/*
 * End-to-end tests that run Main in a child JVM against a Subversion working copy of the
 * definitions, then inspect the files it writes. workingCopy builds a local file-based repository
 * with SVNKit, imports a source folder and checks it out. run starts Main in a fresh work folder
 * and returns its exit code with the merged output. The tests cover help, rejected input, proto
 * and Java output, an outdated working copy, robot mode and mac mode. Two of them also compile the
 * generated Java with the system compiler.
 */
package com.sh.common.tool.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Runs Main in a child JVM, in its own working folder, with stubs/ first on PATH.
 */
class MainTest {
    /**
     * Resolved against the test JVM's working directory when the class loads, so tests must run
     * from the project root for example/msg to be found.
     */
    private static final Path EXAMPLE = Path.of("example/msg").toAbsolutePath();

    @TempDir
    Path dir;

    private record Run(int exitCode, String output) {
    }

    /** A file:// working copy of the definitions in source, at revision 1. */
    private String workingCopy(Path source) throws Exception {
        // The repository lives under the temp folder; the import below creates revision 1, which
        // later shows up as the pool's VERSION.
        SVNURL url = SVNRepositoryFactory.createLocalRepository(dir.resolve("repo").toFile(), true, false);
        SVNClientManager clients = SVNClientManager.newInstance();
        clients.getCommitClient().doImport(source.toFile(), url, "import", null, false, false, SVNDepth.INFINITY);
        File checkout = dir.resolve("msg").toFile();
        // Checking out HEAD gives a working copy that Main accepts with -i, unlike the plain
        // EXAMPLE folder.
        clients.getUpdateClient().doCheckout(url, checkout, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
        return checkout.getPath();
    }

    private Run run(String... args) throws Exception {
        // createDirectories keeps an existing folder, so a second run in one test would see the
        // first run's files.
        Path work = Files.createDirectories(dir.resolve("work"));
        // Uses the test JVM's own java binary and class path, so Main runs on exactly the classes
        // under test.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true);
        // With stubs first, any command Main starts by name is looked up there before the system
        // PATH.
        builder.environment().put("PATH", Path.of("stubs").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        Process process = builder.start();
        // All output is read to end of stream before waitFor, so the child cannot stall on a full
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Run(process.waitFor(), output);
    }

    private String read(String path) throws IOException {
        return Files.readString(dir.resolve("work").resolve(path));
    }

    private boolean exists(String path) {
        return Files.exists(dir.resolve("work").resolve(path));
    }

    /** All the Java that the run wrote compiles against protobuf-java. */
    private void assertJavaCompiles() throws IOException {
        // Compiles into a separate classes folder, with the test class path supplying the
        // libraries the generated sources import.
        List<String> args = new ArrayList<>(List.of("-d", dir.resolve("classes").toString(), "-cp", System.getProperty("java.class.path")));
        // Files.walk throws if a folder is missing, so a caller must have produced both output
        // trees.
        for (String out : List.of("out_java", "out_java_robot")) {
            try (Stream<Path> files = Files.walk(dir.resolve("work").resolve(out))) {
                args.addAll(files.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
            }
        }
        // A zero status means every generated file compiled; with null streams, diagnostics go to
        // standard error.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    @Test
    void helpPrintsTheGuideAndExits() throws Exception {
        Run run = run("-help");
        assertEquals(0, run.exitCode());
        assertTrue(run.output().contains("Usage guide"), run.output());
    }

    @Test
    void inputThatIsNoWorkingCopyExits1() throws Exception {
        // A plain folder that is not a checkout is rejected with exit code 1.
        assertEquals(1, run("-i", EXAMPLE.toString()).exitCode());
    }

    @Test
    void unknownMessageTypeExits1WithTheFileName() throws Exception {
        Path source = Files.createDirectories(dir.resolve("source"));
        // 'xx' matches no direction, so reading fails, and the failing file's name must appear in
        // the output.
        Files.writeString(source.resolve("bad.xml"), "<messages package='a.b' protoPath='a.c'><message id='1' type='xx' class='ReqA'/></messages>");
        Run run = run("-i", workingCopy(source));
        assertEquals(1, run.exitCode());
        assertTrue(run.output().contains("bad.xml"), run.output());
    }

    @Test
    void writesProtoFilesJavaClassesAndPool() throws Exception {
        Run run = run("-i", workingCopy(EXAMPLE));
        assertEquals(0, run.exitCode(), run.output());
        // The Java flavour carries java_package, Pro-prefixed message names and imports under
        // proto_java.
        String javaProto = read("bin/proto_java/login.proto");
        assertTrue(javaProto.contains("option java_package = \"com.sh.game.proto.login\";"), javaProto);
        assertTrue(javaProto.contains("import \"proto_java/common.proto\";"), javaProto);
        assertTrue(javaProto.contains("message ProResLogin {"), javaProto);
        assertTrue(javaProto.contains("optional string channel = 2 [default = \"official\"];"), javaProto);
        assertTrue(javaProto.contains("repeated RoleInfo roleInfo = 3;"), javaProto);
        // The Lua flavour keeps plain class names, imports under proto_lua, and has no java
        // options.
        String luaProto = read("bin/proto_lua/login.proto");
        assertTrue(luaProto.contains("message ResLogin {") && luaProto.contains("import \"proto_lua/common.proto\";"), luaProto);
        assertFalse(luaProto.contains("option java"), luaProto);
        assertTrue(exists("out_java/com/sh/game/proto/login/ProResLogin.java"));
        // Message ids come from the XML, for example 1002 for ResLogin.
        assertTrue(read("out_java/com/sh/game/system/login/msg/ResLogin.java").contains("ID = 1002;"));
        String handler = read("out_java_robot/com/sh/game/system/login/LoginMsgHandler.java");
        assertTrue(handler.contains("handleResLogin(ResLogin message)"), handler);
        assertFalse(handler.contains("handleReqLogin"), handler);
        String pool = read("out_java/com/sh/game/server/GameMessagePool.java");
        // VERSION follows the working copy's revision, which is 1 after the single import.
        assertTrue(pool.contains("VERSION = 1L;"), pool);
        assertTrue(pool.contains("POOL.put(2002, com.sh.game.system.bag.msg.ResBagInfo.class);"), pool);
        assertJavaCompiles();
    }

    @Test
    void workingCopyBehindTheRepositoryIsUpdatedToTheNewest() throws Exception {
        String checkout = workingCopy(EXAMPLE);
        SVNClientManager clients = SVNClientManager.newInstance();
        File other = dir.resolve("other").toFile();
        // A second checkout commits a rename, moving the repository to revision 2 while the first
        // checkout stays at 1.
        clients.getUpdateClient().doCheckout(SVNURL.fromFile(dir.resolve("repo").toFile()), other, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
        Path login = other.toPath().resolve("login.xml");
        Files.writeString(login, Files.readString(login).replace("ReqHeart", "ReqHeartBeat"));
        clients.getCommitClient().doCommit(new File[] {other}, false, "beat", null, null, false, false, SVNDepth.INFINITY);
        // Main has to update the stale checkout before reading it, otherwise the pool would still
        // show ReqHeart and version 1.
        Run run = run("-i", checkout);
        assertEquals(0, run.exitCode(), run.output());
        String pool = read("out_java/com/sh/game/server/GameMessagePool.java");
        assertTrue(pool.contains("VERSION = 2L;") && pool.contains("login.msg.ReqHeartBeat.class"), pool);
    }

    @Test
    void robotWritesTheRobotPackages() throws Exception {
        Run run = run("-robot", "-i", workingCopy(EXAMPLE));
        assertEquals(0, run.exitCode(), run.output());
        // In robot mode the pool, protos and message classes move under com.sh.game.robot, and the
        // plain com/sh/game/server tree is not written at all.
        assertTrue(read("out_java/com/sh/game/robot/server/GameMessagePool.java").contains("package com.sh.game.robot.server;"));
        assertTrue(exists("out_java/com/sh/game/robot/proto/login/ProResLogin.java"));
        assertTrue(read("out_java/com/sh/game/robot/system/login/msg/ResLogin.java")
                .contains("import com.sh.game.robot.proto.login.ProResLogin;"));
        assertFalse(exists("out_java/com/sh/game/server"));
        assertJavaCompiles();
    }

    @Test
    void macWritesOnlyTheClientFiles() throws Exception {
        // -mac limits output to client files; -oc names the folder that receives MsgCommand.cs.
        Run run = run("-mac", "-oc", "client", "-svn_u", "user", "-svn_p", "secret", "-i", workingCopy(EXAMPLE));
        assertEquals(0, run.exitCode(), run.output());
        String command = read("client/MsgCommand.cs");
        // Command constants reuse the message ids, for example ReqHeart is 1003.
        assertTrue(command.contains("public const int ReqHeart = 1003;"), command);
        String msgDef = read("out_lua/msg_def.lua");
        // msg_def.lua records the revision as version and maps each id to its class name.
        assertTrue(msgDef.contains("version = 1,") && msgDef.contains("[2001] = \"ReqBagInfo\","), msgDef);
        assertTrue(read("bin/proto_lua/bag.proto").contains("message ResBagInfo {"));
        // None of the Java, Java proto or C# output folders are created in mac mode.
        for (String absent : List.of("bin/proto_java", "out_java", "out_java_robot", "out_cs")) {
            assertFalse(exists(absent), absent);
        }
    }
}
