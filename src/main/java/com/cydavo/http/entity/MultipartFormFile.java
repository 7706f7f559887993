/*
 * Subclass of FormFileEntity that adds nothing of its own.
 */
package com.cydavo.http.entity;

public class MultipartFormFile extends FormFileEntity{
}
