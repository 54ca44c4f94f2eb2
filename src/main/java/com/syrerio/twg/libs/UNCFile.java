/*
 * Overrides File so that path queries and file operations go through native routines from the
 * bmfsfunc library, which accept UNC paths such as \\server\share\name. Each public override runs
 * the security manager check for its operation (read, write or delete) on the path, then delegates
 * to a private native counterpart. getParent is computed in Java from the path string, using the
 * native isUNC and isAbsolute to choose a split rule. mkdirs climbs through getParent.
 */
package com.syrerio.twg.libs;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/* A version of Java's standard File class that supports UNC-formatted
 * file specifications (e.g. \\server\share\filename).
 */
public class UNCFile extends File implements Serializable {

    private static final long serialVersionUID = 301077366599181567L;

    static {
        // Runs once when the class is initialized, so a missing library fails class initialization
        // before any native method can be called.
        System.loadLibrary("bmfsfunc");
    }

	public UNCFile(String p) {
		super(p);
	}

	public UNCFile(String p, String c) {
		super(p,c); 
	}

	public UNCFile(File p, String c) {
		super(p,c);
	}

    /**
     * Splits at the last separator. For UNC, "\\srv\share\f" gives "\\srv\share", while
     * "\\srv\share" gives null because its first separator after index 2 is also its last.
     */
    public String getParent() {
        String t =  getPath();
        int s = t.lastIndexOf(separatorChar);
        if (s<0) return null;
        // check for UNC name
        if (isUNC()) {
            // Index 2 skips the leading double separator, so q marks the end of the server name.
            int q=t.indexOf(separatorChar, 2);
            if (q<0) return null;   // no local filename part
            if (q<s) return t.substring(0,s);
            return null;            // no parent above dirname part
        }
        // otherwise it is "c:\filename" vs "c:\root\filename"
        if (isAbsolute() && t.indexOf(separatorChar)==s) {
            if (s<t.length()-1)
                return t.substring(0,s+1);
            else 
                return null;
        }
        // Relative or deeper paths drop the last component: "a\b" gives "a".
        return t.substring(0,s);
    }
	
	// expanded methods
    private native boolean exists0_unc();
	private native boolean canWrite0_unc();
	private native boolean canRead0_unc();
	private native boolean isFile0_unc();
	private native boolean isDirectory0_unc();
    private native boolean isUNC();

	private native long lastModified0_unc();
	private native long length0_unc();
	private native boolean mkdir0_unc();
    private native boolean renameTo0_unc(File dest);
	private native boolean delete0_unc();
	private native boolean rmdir0_unc();
	private native String[] list0_unc();
	private native String canonPath_unc(String path) throws IOException;

	public boolean exists() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return exists0_unc();
	}

	public boolean canWrite() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkWrite(getPath());
		return canWrite0_unc();
	}

	public boolean canRead() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return canRead0_unc();
	}

	public boolean isFile() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return isFile0_unc();
	}

	public boolean isDirectory() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return isDirectory0_unc();
	}

    public native boolean isAbsolute();

	public long lastModified() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return lastModified0_unc();
	}

	public long length() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return length0_unc();
	}

	public boolean mkdir() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkWrite(getPath());
		return mkdir0_unc();
	}

    public boolean renameTo(File dest) {
		SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkWrite(getPath());
            // The destination path is write-checked as well as the source.
            sm.checkWrite(dest.getPath());
        }
        return renameTo0_unc(dest);
    }

	public boolean mkdirs() {
        // An existing path returns false rather than true. Otherwise the parents are built
        // recursively and mkdir is retried.
        if (exists()) return false;
		if (mkdir()) return true;
        String p = getParent();
        if (p != null) {
	    	UNCFile f = new UNCFile(p);
	    	if (f.mkdirs() && mkdir()) return true;
        }
        return false;
	}

	public String[] list() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkRead(getPath());
		return list0_unc();
	}

	public boolean delete() {
		SecurityManager sm = System.getSecurityManager();
		if (sm!=null) sm.checkDelete(getPath());
		// Directories are removed by rmdir and files by delete.
		if (isDirectory()) return rmdir0_unc();
		return delete0_unc();
	}
}
