public final class Crc32 {
	/**
	 * Computes the CRC-32 checksum of the given byte range.
	 */
	public static final int checksum(byte[] b, int offset, int length) {
		// Seed -1 plus the final inversion give standard CRC-32.
		return updateCrc(-1, b, offset, length, true);
	}

	/**
	 * Updates the given CRC with the byte range; the result is inverted when
	 * finish is set.
	 */
	private static int updateCrc(int crc, byte[] b, int offset, int length,
			boolean finish) {
		for (int n = 0; n < length; ++n) {
			// & binds tighter than ^, so this is the low byte of crc xor the unsigned input byte.
			int temp = (crc ^ b[offset] & 0xff) & 0xff;

			for (int m = 0; m < 8; m++) {
				if ((temp & 1) != 0) {
					temp = temp >>> 1 ^ 0xedb88320;
				}

				else {
					temp = temp >>> 1;
				}
			}

			crc = temp ^ crc >>> 8;
			++offset;
		}

		return (finish) ? ~crc : crc;
	}
}
