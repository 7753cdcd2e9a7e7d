package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Manifest;

/**
 * Contains utility functions for for reading contents into byte
 * array and writing a byte array into file.
 *
 */
public final class FileUtil {

    private final static int BUFFER_SIZE = 2048;
    private final static String DOT = ".";
    
    private FileUtil() {
    }
    
    /**
     * Replaces the extension in the specified full file path 
     * @param  fileName  the full file path
     * @param  ext  new extension
     * @return full file path with new extension
     */
    public static String changeExtension(String fileName, String ext) {
        // Cuts at the last dot in the file name. Examples: ("a/b.txt", "xml") and ("a/b.txt", ".xml")
        // both give "a/b.xml". A null or empty ext just drops the extension, giving "a/b".
        StringBuffer buffer = new StringBuffer();

        int index = fileName.lastIndexOf('.');

        if (index > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar))) {
            buffer.append(fileName.substring(0, index));
        } else {
            buffer.append(fileName);
        }

        if (ext != null && ext.length() > 0) {
            if (ext.charAt(0) != '.') {
                buffer.append('.');
            }
            buffer.append(ext);
        }

        return buffer.toString();
    }
    
    /**
     * Replaces file name in the specified full file path with an empty string
     * @param  pathName  full file path
     * @return path with file name stripped
     */
    public static String getPath(String pathName) {
        File path = (new File(pathName)).getParentFile();
        // A bare name has no parent and yields "", which createFile reads as "no directory part".
        return path == null ? "" : path.getPath();
    }

    
    /**
     * Replaces path in the specified full file path with an empty string
     * @param  pathName  full file path
     * @return just file name
     */
    public static String getFileName(String pathName) {
        char sep = '/';
        // The platform separator is mapped to '/', so on Windows both '\\' and '/' split the name;
        // elsewhere only '/' does.
        char platformSep = System.getProperty("file.separator").charAt(0);
        if (platformSep != sep) {
            pathName = pathName.replace(platformSep, sep);
        }
        int index = pathName.lastIndexOf(sep);
        // lastIndexOf's -1 becomes 0, meaning no separator, and the whole string is returned.
        // Examples: "dir/f.txt" gives "f.txt", and "dir/" gives "".
        if (++index > 0) {
            if (index < pathName.length()) {
                return pathName.substring(index);
            } else {
                return "";
            }
        }
        return  pathName;
    }

    /**
     * Creates a temporary directory for manipulating(reading/writing) files
     * @param name a prefix to add to directory name
     * @return File object representing newly created directory
     * @throws IOException if the directory cannot be created
     */
    public static File createTmpDir(String name) throws IOException {
        // createTempFile reserves a unique name. The file is then deleted and a directory is made
        // under the same path.
        File dir = File.createTempFile(name, null);
        String defaultLocationName = dir.getAbsolutePath();
        dir.delete();
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
            if (!dir.exists() || !dir.isDirectory()) {
                // As a fallback, a directory of the same name is made relative to the working
                // directory. The error message reports both locations tried.
                dir = new File(dir.getName());
                dir.mkdirs();
                if (!dir.exists() || !dir.isDirectory()){
                    throw new IOException(Constants.FAILED_TO_CREATE_TEMPORARY_DIRECTORY.
                        getText(new Object[]{defaultLocationName, dir.getAbsolutePath()}));
                }
            }
        }
        return dir;
    }

    /**
     * Read a file and return the contents as byte array.
     * @param file File object representing the file to be read.
     * @return byte array of the content.
     * @throws IOException if an error occurs while reading.
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream istream = new FileInputStream(file);
        try {
            return  new Resource(istream).getBytes();
        } finally {
            istream.close();
        }
    }

    /**
     * Write the content as byte array into a file.
     * @param file File object representing the file to be written.
     * @param bytes The content to be written to the file.
     * @throws IOException if an error occurs while writing.
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
        try {
            os.write(bytes);
        } finally {
            if (os != null) {
                os.flush();
                os.close();
            }
        }
    }

    /**
     * Search for a file in a folder recursively.
     * @param folderOrDir File object representing the file to be search
     * @param fileName File name of the file to be search for
     * @return ArrayList of File objects
     * @throws IOException if an error occurs while reading.
     */
        
    /*
     * Recursively look for the file. Returns a list of File objects
     */
    public static ArrayList searchFile(File folderOrDir, String fileName) throws IOException {
        
        // Matches exact names at any depth, directories included. Results come in depth-first
        // order.
        ArrayList fileOrFolderList = exploreFolder(folderOrDir);
        ArrayList resultList = new ArrayList();
        
        if (fileOrFolderList.size() > 0) {
            Iterator fileListIterator = fileOrFolderList.iterator();
            while(fileListIterator.hasNext()) {
                File searchFile = (File)fileListIterator.next();
                if (searchFile.getName().equals(fileName)) {
                    resultList.add(searchFile);
                }
            }
        }
        return resultList;
    }
    
    /*
     * Recursive method to products a complete list of files and
     * folder children from the parent folder
     */
    private static ArrayList exploreFolder(File folderOrFile) {
        
        ArrayList result = new ArrayList();
        
        // Precondition: folderOrFile must be a listable directory, because listFiles gives null
        // otherwise.
        File[] filesOrDirs = folderOrFile.listFiles();
        List filesDirsList = Arrays.asList(filesOrDirs);
        Iterator filesIterator = filesDirsList.iterator();
        
        File tempFile = null;
        
        while(filesIterator.hasNext()) {
            tempFile = (File)filesIterator.next();
            result.add(tempFile);
            if (tempFile.isDirectory()) {
                ArrayList innerList = exploreFolder(tempFile);
                result.addAll(innerList);                
            }
            
        }
        
        return result;
        
    }

    /**
     * Creates a File representing a file by calling mkdirs() on all directories
     * not yet existing and then calling file.createNewFile(). If the name has
     * no file name part, then the directory object will be returned.
     *
     * @param pathName the path name of the file, relative to parentDir.
     * @param parentDir a File under which the file or directory is to be created.
     * @return a File object representing the newly created file or directory.
     * @throws IOException if an error occurs while trying to create the file(s).
     */
    public static File createFile(String pathName, File parentDir) throws IOException {
        // Example: "a/b/c.txt" under root creates root/a/b and an empty c.txt. An existing file is
        // kept as is, because createNewFile does not overwrite.
        File path = parentDir;

        String p = getFileName(pathName).length() > 0 ? getPath(pathName) : pathName;
        if (p.length() > 0) {
            path = new File(parentDir, p);
            path.mkdirs();
        }

        String f = FileUtil.getFileName(pathName);
        if (f.length() > 0) {
            File file = new File(path, f);
            file.createNewFile();
            return file;
        }
        
        return path;
    }


    /**
     * Deletes all folders and files under the specified directory.
     * @param dir the top level directory to delete.
     */
    public static boolean deleteDirStructure(File dir) {
        // A plain file has no listing and is just deleted. Failed child deletes are ignored, but
        // then the final delete of dir fails and false is returned.
        File[] files = dir.listFiles();
        if (files!= null) {
            for (int i = 0; i < files.length;i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    deleteDirStructure(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Creates a new manifest file in the directory passed as parameter.
     *
     * @param dir the directory to write the manifest.
     * @param manifest object.
     *
     * @throws IOException if an error occured writing the new manifest file.
     */
    public static File writeManifest(File dir, Manifest manifest)
        throws IOException {
        File manifestFile = null;
        BufferedOutputStream ostream = null;
        try {
            // The file is always named MANIFEST.MF and placed directly in dir; an existing one is
            // overwritten.
            manifestFile = new File(dir, "MANIFEST.MF");
            ostream = new BufferedOutputStream(new FileOutputStream(manifestFile));
            manifest.write(ostream);
            return  manifestFile;
        } finally {
            if (ostream != null) {
                ostream.close();
            }
        }
    }

    /**
     * Collects files only, recursing into subdirectories. Precondition: dir must be a listable
     * directory.
     */
    public static void addFilesInDirectory(ArrayList list, File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addFilesInDirectory(list, files[i]);
            } else {
                list.add(files[i]);
            }
        }
    }

    /**
     * Writes the contents of an input stream to an output stream.
     *
     * @param is the source stream
     * @param os the destination stream
     */
    public static void writeToOutputStream(InputStream is, OutputStream os)
        throws IOException {
        // Neither stream is closed here; the caller owns both. Copying stops at the first read
        // that returns 0 or -1.
        int len = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer,0, len);
        }
    }

    /**
     * Copy files to a destination directory.
     *
     * @param srcFiles source files
     * @param destDir destination directory
     */
    public static void copyFilesToDir(File[] srcFiles, File destDir)
        throws IOException {
        for (int i=0; i<srcFiles.length; i++) {
            FileOutputStream fos=null;
            FileInputStream fis = null;
            try {
                // This is a flat copy: each target keeps its source's name, and existing targets
                // are overwritten.
                fos = new FileOutputStream(new File(destDir,srcFiles[i].getName()));         
                fis = new FileInputStream(srcFiles[i]);
                writeToOutputStream(fis, fos);
            } finally {
                if (fos!=null) fos.close();
                if (fis!=null) fis.close();
            }
        }
    }
    
    public static void copyFile(File srcFile, File destFile)
    throws IOException {
        FileOutputStream fos=null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(destFile);         
            fis = new FileInputStream(srcFile);
            writeToOutputStream(fis, fos);
        } finally {
            if (fos!=null) fos.close();
            if (fis!=null) fis.close();
        }
    }
    
    /**
     * Get a file's extension.
     *
     * @param fileName a fully-qualified file name.
     * @return the extension name of the file
     */
    public static String getFileExtension(String fileName) {
        // The result includes the dot, so "a.tar.gz" gives ".gz". A dot that starts the name does not count,
        // so ".profile" and "README" both give "", as do "a.d/.profile" and "a.d/README".
        return fileName.lastIndexOf(DOT) > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar)) + 1
                ? fileName.substring(fileName.lastIndexOf(DOT))
                : "";
    }

    /**
     * Extensions must include the dot, like ".jar", to match getFileExtension. Returns an empty
     * array, never null, when dir cannot be listed.
     */
    public static File[] listFilesOfExtension(File dir, String[] extensions){
        File[] fileList = dir.listFiles(new ExtensionFilenameFilter(extensions));     
        if (fileList == null) {
            return new File[0];
        }
        return fileList;
    }
    
    /**
     * Converts an array of File objects to their URL counter parts.
     * 
     * @param fileArray - an array of File objects to convert to URL objects
     * @return array of URL objects
     */
    public static URL[] convertToURL(File[] fileArray) throws MalformedURLException{
        URL[] fileURLs = new URL[fileArray.length];
        
        for (int i=0; i<fileArray.length; i++){
            // Going through toURI escapes characters such as spaces, which File.toURL would leave
            // raw.
            fileURLs[i] = fileArray[i].toURI().toURL();
        }
        
        return fileURLs;
    }
    
    static class ExtensionFilenameFilter implements FilenameFilter{

        private String[] extensions;

        public ExtensionFilenameFilter(String[] extensions){
            this.extensions = extensions;
        }
        
        public boolean accept(File dir, String name){
            String fileExtension = FileUtil.getFileExtension(name);
            return ArrayUtil.contains(extensions, fileExtension);
        }
    }

}
