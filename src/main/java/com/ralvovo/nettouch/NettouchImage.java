/*
 * Holds one rectangle of image data at x,y with size w by h and inflates its zlib-compressed bytes
 * into uncompData. The full constructor inflates its arguments at once. The empty constructor only
 * allocates compData with compLen zero, and uncompress() then works from those public fields.
 */
package com.ralvovo.nettouch;

import java.util.zip.Inflater;

public class NettouchImage {
	
	public byte[] compData;
	public int compLen;
	public int x;
	public int y;
	public int w;
	public int h;
	public byte[] uncompData;
	public int uncompLen;
	public int encType;
	
	public NettouchImage(byte[] compD, int compL, int x, int y, int w, int h, int encType) {
		
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.encType = encType;
		
		// w and h are set first because the starting buffer size is w*h plus 770. The compressed
		// input is not kept in compData.
		uncompress(compD, compL);
	}
	
	public NettouchImage() {
		this.compData = new byte[1280*720*6*2];
	}
	
	protected void finalize() {
		this.uncompData = null;
		this.compData = null;
		try {
			super.finalize();
		} catch (Throwable ex) {}
	}
	
	public byte[] getUncompresedData() {
		return this.uncompData;
	}
	
	public int getUncompressedLen() {
		return uncompLen;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}
	
	public int getW() {
		return this.w;
	}
	
	public int getH() {
		return this.h;
	}
	
	public void uncompress(){
		if(this.compData == null || this.compLen == 0)
			return;
		else
			uncompress (this.compData, this.compLen);
	}
	
	private void uncompress(byte[] compD, int compL) {
		
		Inflater decompresser = new Inflater();
		try {
			int pixels = this.w*this.h;
			
			// initial buffer size; grown on demand by checkUncompDataBigEnough
			int decData_len = pixels + 768 + 2;
			
			decompresser.setInput(compD, 0, compL);
			this.uncompData = new byte[decData_len];
			
			int current_offset = 0;
			do {
				// Each pass first guarantees at least 2000 free bytes, then inflates into the free
				// tail.
				this.checkUncompDataBigEnough(current_offset);
				
				int decLen = decompresser.inflate(this.uncompData, current_offset, this.uncompData.length - current_offset);
				// Inflate returns 0 when it needs more input or a dictionary. The partial output
				// is then dropped and uncompLen stays 0.
				if (decLen == 0) {
					this.uncompData = null;
					this.uncompLen = 0;
					return;
				}
				current_offset += decLen;
			} while (!decompresser.finished());
			
			this.uncompLen = current_offset;
		}
		catch (Exception e) {
			e.printStackTrace();
			this.uncompData = null;
			this.uncompLen = 0;
		}
		finally {
			decompresser.end();
		}
	}
	
	/**
	 * Grows to exactly current_offset + 2000 bytes, copying the filled part. A 10000-byte buffer
	 * at offset 9000 becomes 11000 bytes.
	 */
	private void checkUncompDataBigEnough(int current_offset) {		
		if (this.uncompData.length - current_offset < 2000) {
			byte[] array = new byte[2000 + current_offset];
			
			System.arraycopy(this.uncompData, 0, array, 0, current_offset);
			
			this.uncompData = null;
			
			this.uncompData = array;
		}
	}
}
