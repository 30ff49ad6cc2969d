package com.google.zxing.g.c;

/**
 * Grid of byte cells stored row by row, so every access indexes [y][x] even though the methods
 * take (x, y).
 */
public final class b {

	// Cells stored row by row: a[y][x]
	private final byte[][] a;
	// Width
	private final int b;
	// Height
	private final int c;

	public b(int width, int height) {
		a = new byte[height][width];
		b = width;
		c = height;
	}

	public int a() {
		return c;
	}

	public int b() {
		return b;
	}

	public byte a(int x, int y) {
		return a[y][x];
	}

	/**
	 * Returns the backing array itself, so writes through it change this matrix.
	 */
	public byte[][] c() {
		return a;
	}

	/**
	 * The value is cast to byte, so only its low eight bits are kept.
	 */
	public void a(int x, int y, int value) {
		a[y][x] = (byte) value;
	}

	public void a(int x, int y, boolean value) {
		a[y][x] = (byte) (value ? 1 : 0);
	}

	public void a(byte value) {
		for (int y = 0; y < c; ++y) {
			for (int x = 0; x < b; ++x) {
				a[y][x] = value;
			}
		}
	}

	@Override
	public String toString() {
		// Initial size hint of two characters per cell.
		StringBuilder result = new StringBuilder(2 * b * c + 2);
		for (int y = 0; y < c; ++y) {
			for (int x = 0; x < b; ++x) {
				switch (a[y][x]) {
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
