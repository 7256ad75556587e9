/*
 * Serializable holder of an uploaded field's name, file name, content type, in-memory flag and
 * size in bytes.
 */
package com.soltedor.to;

public class UploadTO implements TransferObject {
	public String fieldName;
  public String fileName;
  public String contentType;
  public boolean isInMemory;
  public long sizeInBytes;
}
