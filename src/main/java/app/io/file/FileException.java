/*
 * Checked, message-only exception; MappedFiles treats it as an invalid data block.
 */
package app.io.file;

/**
 * 读取文件数据块出错时抛出的异常。
 */
public class FileException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public FileException(String message) {
		super(message);
	}
	
}
