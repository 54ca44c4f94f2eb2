/*
 * Class loader that first reads a class file from the working directory and defines the class
 * itself, and otherwise passes the name to the system class loader. The file is found from the
 * binary name plus ".class", not from a package path, so "a.b.C" is read from a file named
 * "a.b.C.class". Any failure on the first path is caught and leads to the fallback, including the
 * ClassNotFoundException for a short read. Only a failed fallback reaches the caller.
 */
package ibm.upgrader.tools;

import java.io.FileInputStream;

public class SSClassLoader extends ClassLoader {
	
	/**
     * Load the specified class from its class file and return as a <code>Class</code>;
     * falls back to the system class loader if the class file cannot be loaded.
     *
     * @exception ClassNotFoundException if neither way can load the class
     */
	public Class loadClass(String name, boolean resolve)
           throws ClassNotFoundException {

        Class	loadedClass = null;
		int		cnt;
		int		cfs;
		int		rc;
		FileInputStream fin = null;
		byte[] classfile = null;
		String classNameToLoad = name;

		try {
			fin = new FileInputStream(classNameToLoad+".class");
			// available() is taken as the whole file size, and the loop reads until that many
			// bytes arrive or read returns 0 or -1.
			cfs = fin.available();
			classfile = new byte[cfs];
			for( cnt=0;cnt < cfs;) {
				rc=fin.read(classfile,cnt,cfs-cnt);
				if( rc <= 0 ) {
					System.out.println("SSClassLoader.loadClass: read returned rc="+rc);					
					break;
				}
				cnt += rc;
			}
			fin.close();
			if( cnt != cfs ) {
				System.out.println("SSClassLoader.loadClass: cnt="+cnt+",cfs="+cfs);					
				throw(new ClassNotFoundException("could not load"));
			}
			loadedClass=defineClass(name,classfile,0,cfs);
			if( loadedClass == null ) {
				System.out.println("SSClassLoader:loadedClass=null:"+name+":"+cfs);
			}
			if( resolve ) {
				resolveClass(loadedClass);
			}
		} catch(Exception e){
			// Failures for names under these prefixes are not logged; for any other name, the
			// message, working directory and stack trace are printed before the fallback.
			if(!name.startsWith("java.") && !name.startsWith("ibm.upgrader.") && !name.startsWith("com.ibm")){
				System.out.println("SSClassLoader-1:"+e.getMessage()+":"+name);
				try{ System.out.println("SSClassLoader-1:"+Tools.getCurrentDir());}catch(Exception ee){ee.printStackTrace();}
				e.printStackTrace();
			}
			try{
				loadedClass=findSystemClass(name);
			}catch(Exception ee){
				System.out.println("SSClassLoader:"+ee.getMessage()+":"+name);
				try{ System.out.println("SSClassLoader:"+Tools.getCurrentDir());}catch(Exception ce){ce.printStackTrace();}
				ee.printStackTrace();
				throw(new ClassNotFoundException(ee.getMessage()));	
			}	
			
		}
		
        return loadedClass;
    }	
}
