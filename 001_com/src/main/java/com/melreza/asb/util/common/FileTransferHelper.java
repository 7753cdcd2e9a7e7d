/*
 * Holds a file's name and bytes in memory so they can be serialized and rebuilt as a file
 * elsewhere. Both setFile variants end in the stream version, which reads the input into 4096-byte
 * chunks. getFile writes those chunks once into a new temporary directory, drops them and caches
 * the path. dispose deletes that directory. The path is transient, so a deserialized copy writes
 * its own file on its first getFile call.
 */
package com.melreza.asb.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Encapsulates the work of reading contents of a file into a byte array and
 * writing contents of a byte array to a file. It also stores the file's name.
 *
 */
public class FileTransferHelper implements Serializable {

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;

    private String name = null;
    
    private transient File path = null;
    
    /**
     * Chunks of the file; each is at most 4096 bytes, and the field is null after getFile has
     * written them.
     */
    private byte content[][] = null;

    public FileTransferHelper() {
    }

    public FileTransferHelper(File path) throws IOException {
        setFile(path);
    }

    public void  setFile(File path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            setFile(path.getName(), is);
        } finally {
            is.close();
        }
    }

    public void setFile(String fileName, InputStream is) throws IOException {
    	//best effort to auto size
        ArrayList buffers = new ArrayList();
        byte buf[] = new byte[4096];
        int l, pos = 0;
        // Reads fill buf from pos, and the loop stops when read returns 0 or -1. Example: a
        // 10000-byte input gives chunks of 4096, 4096 and a 1808-byte trimmed copy.
        for (l = is.read(buf); l > 0; l = is.read(buf, pos, buf.length - pos)) {
            pos += l;
            if (pos == buf.length) {
                buffers.add(buf);
                buf = new byte[4096];
                pos = 0;
            }
        }
        //copy last buffer
        if (pos > 0) {
            byte finalBuf[] = new byte[pos];
            System.arraycopy(buf, 0, finalBuf, 0, pos);
            buffers.add(finalBuf);
        }
        content = new byte[buffers.size()][];        
        buffers.toArray(content);
        this.name = fileName;
    }

    public File getFile() throws IOException {
        if (path == null &&
            content != null)
        {
            File dir = FileUtil.createTmpDir("istmp");
            File file = new File(dir, FileUtil.getFileName(name));
            // A name such as ".." would resolve outside the temporary directory, so the directory
            // is removed and the call fails.
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                FileUtil.deleteDirStructure(dir);
                throw new IOException("Invalid file name: " + name);
            }
            path = file;
            FileOutputStream os =  new FileOutputStream(path);
            try {
                for (int i = 0; i != content.length;i++) {
                	if (content[i] != null) {
                		os.write(content[i]);
                	}
                }
            } finally {
                os.close();
            }
            
            //remove references
            content = null;
        }
        return path;
    }

    public void dispose() {
    	content = null;
        name = null;
        if (path != null) {
            // Removes the whole temporary directory that getFile created, not just the file.
            FileUtil.deleteDirStructure(path.getParentFile());
            path = null;
        }
    }
}
