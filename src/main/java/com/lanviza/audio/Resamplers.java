package com.lanviza.audio;

/**
 * Picks a downsampling converter for mono PCM data.
 */
public class Resamplers
{
	/**
	 * Fallback that returns a new copy of the requested range, so callers get their own array even
	 * when no rate change applies.
	 */
	private static final ByteTransform copy = new ByteTransform()
	{
		@Override
		public byte[] transform(final byte[] data, final int offset, final int length)
		{
			final byte[] result = new byte[length];
			System.arraycopy(data, offset, result, 0, length);
			return result;
		}
	};

    /**
     * Keeps the first 16-bit sample of every four. Each pass reads two bytes and skips six, so 16
     * input bytes yield samples 0 and 4 (4 bytes).
     */
    private static final ByteTransform quarter16 = new ByteTransform() {
        @Override
        public byte[] transform(final byte[] data, final int offset, final int length) {
            if(0 == length) return new byte[0];
            final byte[] output = new byte[length >> 2];
            // The loop runs only while at least four bytes remain from j.
            final int end = offset + length - 3;
            for (int j = offset, index = 0; j < end; j += 6, ++index) {
                output[index++] = (byte)data[j++];
                output[index]   = (byte)data[j++];
            }
            return output;
        }
    };

    /**
     * Keeps one byte of every four, so 8 input bytes yield bytes 0 and 4.
     */
    private static final ByteTransform quarter8 = new ByteTransform() {
        @Override
        public byte[] transform(final byte[] data, final int offset, final int length) {
            if(0 == length) return new byte[0];
            final byte[] output = new byte[length >> 2];
            final int end = offset + length - 3;
            for (int j = offset, index = 0; j < end; j += 3, ++index) {
                output[index] = (byte)data[j++];
            }
            return output;
        }
    };

    /**
     * Keeps the first 16-bit sample of each pair: reads two bytes, then skips two.
     */
    private static final ByteTransform half16 = new ByteTransform() {
        @Override
        public byte[] transform(final byte[] data, final int offset, final int length) {
            if(0 == length) return new byte[0];
            final byte[] output = new byte[length >> 1];
            final int end = offset + length - 3;
            for (int j = offset, index = 0; j < end; j += 2) {
                output[index++] = (byte)data[j++];
                output[index++] = (byte)data[j++];
            }
            return output;
        }
    };

    /**
     * Keeps every second 8-bit sample.
     */
    private static final ByteTransform half8 = new ByteTransform() {
        @Override
        public byte[] transform(final byte[] data, final int offset, final int length) {
            if(0 == length) return new byte[0];
            final byte[] output = new byte[length >> 1];
            final int end = offset + length - 1;
            for (int j = offset, index = 0; j < end; j++, ++index) {
                output[index] = (byte)data[j++];
            }
            return output;
        }
    };

    /**
     * Only mono 8- or 16-bit input at exactly a 4:1 or 2:1 rate ratio is downsampled. Stereo,
     * other depths and other ratios all get the plain copy, and the target rate is set back to the
     * source rate it keeps. For example, 44100 to 11025 in mono 16-bit picks quarter16.
     */
    public static ByteTransform selectConverter(final Resamplers.ResampleConfig config)
    {
        if(config.sourceRate == (config.targetRate << 2)) {
            if(config.channels == 1 && config.bitsPerSample == 16) {
                return quarter16;
            } else if(config.channels == 1 && config.bitsPerSample == 8) {
                return quarter8;
            }
        }

        if(config.sourceRate == (config.targetRate << 1)) {
            if(config.channels == 1 && config.bitsPerSample == 16) {
                return half16;
            } else if(config.channels == 1 && config.bitsPerSample == 8) {
                return half8;
            }
        }

        config.targetRate = config.sourceRate;
        return copy;
    }

   public static class ResampleConfig
	{
        public int bitsPerSample;
		public int sourceRate;
		public int targetRate;
		public int channels;
	}
}
