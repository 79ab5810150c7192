/*
 * Plain data holder for a file's path, name, size, modified time and type code.
 */
package com.zenvavex.onekeyclean.cleanmore.datacenter;

public class FileFromPC {

    /** 文件路径 */
    public String filePath;

    /** 文件名称 */
    public String fileName;
    
    /** 文件大小 */
    public long fileSize;
    
    /** 修改时间 */
    public long modifiedTime;
    
    /** 文件类型 */
    public int fileType;
    
}
