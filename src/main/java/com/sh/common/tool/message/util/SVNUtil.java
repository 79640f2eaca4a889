/*
 * Updates a working copy to the repository's head revision with SVNKit and returns the revision
 * number reached.
 */
package com.sh.common.tool.message.util;

import java.io.File;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;

public class SVNUtil {
    public static long lastRevision(File file, String userName, String password) throws SVNException {
        // anonymous access only when both credentials are empty
        if(!("".equals(userName)&&"".equals(password))){
            SVNClientManager svnClientManager = SVNClientManager.newInstance(new DefaultSVNOptions(),userName,password);
            SVNUpdateClient client = svnClientManager.getUpdateClient();
            // Updates the whole tree recursively; the two false flags turn off
            // unversioned-obstruction handling and sticky depth.
            return client.doUpdate(file,SVNRevision.HEAD, SVNDepth.INFINITY,false,false);
        }else{
            SVNClientManager svnClientManager = SVNClientManager.newInstance();
            SVNUpdateClient client = svnClientManager.getUpdateClient();
            return client.doUpdate(file,SVNRevision.HEAD, SVNDepth.INFINITY,false,false);
        }
    }
}
