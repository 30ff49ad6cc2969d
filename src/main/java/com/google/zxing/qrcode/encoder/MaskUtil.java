package com.google.zxing.qrcode.encoder;

final class MaskUtil {

	// Penalty for runs of five or more equal cells, horizontally and vertically
	static int applyMaskPenaltyRule1(ByteMatrix matrix) {
		return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
	}

	// Penalty for 2x2 blocks of equal cells
	static int applyMaskPenaltyRule2(ByteMatrix matrix) {
		byte[][] array = matrix.getArray();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;
		for (int y = 0; y < height - 1; ++y) {
			for (int x = 0; x < width - 1; ++x) {
				byte value = array[y][x];
				if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
					++penalty;
				}
			}
		}
		return penalty * 3;
	}

	// Penalty for 1,0,1,1,1,0,1 patterns with four cells free of ones on either side
	static int applyMaskPenaltyRule3(ByteMatrix matrix) {
		byte[][] array = matrix.getArray();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				byte[] arrayY = array[y];
				if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0 && arrayY[x + 2] == 1 && arrayY[x + 3] == 1
						&& arrayY[x + 4] == 1 && arrayY[x + 5] == 0 && arrayY[x + 6] == 1
						&& (isWhiteHorizontal(arrayY, x - 4, x) || isWhiteHorizontal(arrayY, x + 7, x + 11))) {
					++penalty;
				}
				if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1
						&& array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1
						&& (isWhiteVertical(array, x, y - 4, y) || isWhiteVertical(array, x, y + 7, y + 11))) {
					++penalty;
				}
			}
		}
		return penalty * 40;
	}

	// True if no cell in [from, to) of the row is one; out-of-range indices are skipped
	private static boolean isWhiteHorizontal(byte[] bs, int from, int to) {
		boolean result = true;
		for (int i = from; i < to; ++i) {
			if (i >= 0 && i < bs.length && bs[i] == 1) {
				result = false;
				break;
			}
		}
		return result;
	}

	// True if no cell in rows [from, to) of the column is one; out-of-range rows are skipped
	private static boolean isWhiteVertical(byte[][] bs, int column, int from, int to) {
		boolean result = true;
		for (int i = from; i < to; ++i) {
			if (i >= 0 && i < bs.length && bs[i][column] == 1) {
				result = false;
				break;
			}
		}
		return result;
	}

	// Penalty for the imbalance between ones and other cells
	static int applyMaskPenaltyRule4(ByteMatrix matrix) {
		byte[][] array = matrix.getArray();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int ones = 0;
		for (int y = 0; y < height; ++y) {
			byte[] arrayY = array[y];
			for (int x = 0; x < width; ++x) {
				if (arrayY[x] == 1) {
					++ones;
				}
			}
		}
		int total = matrix.getHeight() * matrix.getWidth();
		// The matrix must hold at least one cell or this division throws ArithmeticException.
		int fivePercentVariances = Math.abs(ones * 2 - total) * 10 / total;
		return fivePercentVariances * 10;
	}

	// True if the given mask pattern applies to the cell at (x, y)
	static boolean getDataMaskBit(int maskPattern, int x, int y) {
		int val;
		switch (maskPattern) {
		case 0:
			val = (x + y) & 0x01;
			break;
		case 1:
			val = y & 0x01;
			break;
		case 2:
			val = x % 3;
			break;
		case 3:
			val = (x + y) % 3;
			break;
		case 4:
			val = ((y >>> 1) + (x / 3)) & 0x01;
			break;
		case 5:
			int temp = y * x;
			val = (temp & 0x01) + (temp % 3);
			break;
		case 6:
			temp = y * x;
			val = (((temp & 0x01) + (temp % 3)) & 0x01);
			break;
		case 7:
			val = (((x + y & 0x01) + (x * y % 3)) & 0x01);
			break;
		default:
			throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}
		// The mask applies only where the pattern's value is zero.
		return val == 0;
	}

	/**
	 * A run of five scores 3, and each extra equal cell adds 1, so a run of seven scores 5.
	 */
	private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
		int numSameBitCells = 0;
		byte prevBit = -1;
		int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
		byte[][] array = matrix.getArray();
		int penalty = 0;
		for (int i = 0; i < iLimit; ++i) {
			for (int j = 0; j < jLimit; ++j) {
				byte bit = isHorizontal ? array[i][j] : array[j][i];
				if (bit == prevBit) {
					++numSameBitCells;
				} else {
					if (numSameBitCells >= 5) {
						penalty += 3 + (numSameBitCells - 5);
					}
					numSameBitCells = 1;
					prevBit = bit;
				}
			}
			// Scores a run that reaches the end of the line.
			if (numSameBitCells >= 5) {
				penalty += 3 + (numSameBitCells - 5);
			}
			// Resetting to 0 lets the next line's first cell count as 1 even when it equals this
			// line's last cell, so runs never carry across lines.
			numSameBitCells = 0;
		}
		return penalty;
	}

}
