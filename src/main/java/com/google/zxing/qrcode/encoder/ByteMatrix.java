package com.google.zxing.qrcode.encoder;

/**
 * Grid of byte cells stored row by row, so every access indexes [y][x] even though the methods
 * take (x, y).
 */
public final class ByteMatrix {

	// Cells stored row by row: bytes[y][x]
	private final byte[][] bytes;
	// Width
	private final int width;
	// Height
	private final int height;

	public ByteMatrix(int width, int height) {
		bytes = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public byte get(int x, int y) {
		return bytes[y][x];
	}

	/**
	 * Returns the backing array itself, so writes through it change this matrix.
	 */
	public byte[][] getArray() {
		return bytes;
	}

	/**
	 * The value is cast to byte, so only its low eight bits are kept.
	 */
	public void set(int x, int y, int value) {
		bytes[y][x] = (byte) value;
	}

	public void set(int x, int y, boolean value) {
		bytes[y][x] = (byte) (value ? 1 : 0);
	}

	public void clear(byte value) {
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				bytes[y][x] = value;
			}
		}
	}

	@Override
	public String toString() {
		// Initial size hint of two characters per cell.
		StringBuilder result = new StringBuilder(2 * width * height + 2);
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				switch (bytes[y][x]) {
				case 0:
					result.append(" 0");
					break;
				case 1:
					result.append(" 1");
					break;
				// Any value other than 0 or 1 prints as two spaces.
				default:
					result.append("  ");
					break;
				}
			}
			result.append('\n');
		}
		return result.toString();
	}

}
