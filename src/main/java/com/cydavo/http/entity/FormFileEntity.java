/*
 * One file part of a multipart upload: the form field name, the local path to read and the content
 * type.
 */
package com.cydavo.http.entity;

/**
 * 表单上传的文件: name 为表单字段名, filePath 为本地文件路径, mime 为文件类型
 */
public class FormFileEntity {
    /**
     * Form field name; it starts as file and nothing in this class changes it.
     */
    private String name = "file";
    private String fileName;
    private String filePath;
    private String mime = "image/jpeg";

    public String getName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMime() {
        return mime;
    }
}
