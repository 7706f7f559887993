/*
 * Multipart form body: text fields as name-value pairs plus the file parts to upload.
 */
package com.cydavo.http.entity;

import java.util.List;
import java.util.Map;

/**
 * multipart 表单: 文本字段和要上传的文件
 */
public class MultipartFormEntity {
    private Map<String, String> params;
    /**
     * Each entry is one file part, described by FormFileEntity.
     */
    private List<FormFileEntity> fileList;

    public Map<String, String> getParams() {
        return params;
    }

    public List<FormFileEntity> getFileList() {
        return fileList;
    }

    public void setFileList(List<FormFileEntity> fileList) {
        this.fileList = fileList;
    }
}
