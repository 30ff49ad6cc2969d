/*
 * Forwards writes to a file stream but records any I/O failure on the owning editor instead of
 * throwing. A caller can therefore write freely and learns of errors only when Editor.commit reads
 * hasErrors.
 */
package com.ralvovo.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 写文件时隐藏错误 
 * 当写文件失败时，所有的错误将被隐藏。隐藏的
 * 错误将在调用 {@link Editor#commit()} 时处理。
 */
class FaultHidingOutputStream extends FilterOutputStream {
	final Editor editor;
	
	FaultHidingOutputStream(Editor editor, OutputStream out) {
		super(out);
		this.editor = editor;
	}

	@Override
	public void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) {
		// The whole range is passed on in one call, instead of FilterOutputStream's default
		// byte-by-byte loop.
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}
}
