/*
 * Describes an output file by name, path, append flag and its header and detail parts.
 */
package com.soltedor.servlets.entity;

public class WriteFile {
	public String name = null;
	public String path = null;
	public boolean append = false;
	public HeaderFile headerFile = null;
	public DetailFile detailFile = null;
}
