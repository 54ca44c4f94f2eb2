/*
 * Extracts zip entries to paths resolved against the current working directory, either all at once
 * or one per call. Both extraction methods advance one shared entry enumeration, created when the
 * object is built. Each entry name is canonicalized and rejected with ZipperException if it
 * resolves outside the working directory. Directory entries become directories, and missing parent
 * directories are created before a file is written.
 */
package ibm.upgrader.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public class ZipperFile extends java.util.zip.ZipFile{

    public ZipperFile(java.io.File file)
               throws IOException{
        super(file);
    }

    public ZipperFile(String name)
               throws IOException{
        super(name);
    }

    public String unzipNext()
            throws IOException, ZipperException{
        // Returns null once every entry has been consumed, whether by earlier unzipNext calls or
        // by unzip().
        if(en.hasMoreElements()){
            return unzip( (ZipEntry) en.nextElement());
        }
        return(null);
    }
    
    public void unzip()
            throws IOException, ZipperException{
        // Continues from wherever unzipNext left the shared enumeration, so only the remaining
        // entries are extracted.
        while(en.hasMoreElements()){
            unzip( (ZipEntry) en.nextElement());
        }
    }
    
    private String unzip(ZipEntry currentFile)
                    throws IOException, ZipperException
    {
        byte[] bytes = new byte[512];
        InputStream in = null;
        
        if( currentFile != null ) {
            int len;
            String name = currentFile.getName();
            File target = entryFile(name);
            if( currentFile.isDirectory() ) {
                target.mkdirs();
                return(name);
            }
            // Parent directories are made here because a file entry may come before any entry for
            // its directory.
            if( target.getParentFile() != null ) {
                target.getParentFile().mkdirs();
            }
            // An existing file at the target path is overwritten.
            FileOutputStream fout = new FileOutputStream( target );
            in = getInputStream(currentFile);
            while( (len = in.read(bytes)) != -1 ) {
                fout.write(bytes,0,len);
            }
            fout.close();
            return(name);
        }    
            
        // Reached only when the entry passed in is null.
        throw(new ZipperException("Error using ZipEntry"));
        
    }// unzip

    private static File entryFile(String name)
                    throws IOException, ZipperException
    {
        File target = new File(name);
        String basePath = new File(".").getCanonicalPath();
        // The trailing separator stops a sibling such as /work2/x from passing the prefix check
        // when the base is /work.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if( !target.getCanonicalPath().startsWith(prefix) ) {
            throw(new ZipperException("Zip entry outside target directory: " + name));
        }
        return target;
    }
    
    /**
     * Field initializers run after the super constructor has opened the archive, so entries() is
     * available here.
     */
    Enumeration en = this.entries();

}// class ZipperFile
