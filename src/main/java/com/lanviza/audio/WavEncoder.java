package com.lanviza.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for WAV encoding from PCM byte and short arrays.
 * 
 */
public class WavEncoder
{
	/*
	 * This is the default 44 bytes of a WAV file (supports just 1 subchunk).
	 * The file size (actually, bytes written) is written to the 4th position.
	 * The sampling rate (samples per second) is also written.
	 */
	private static final byte[] wavHeader = 
	{
		// -- The "RIFF" chunk descriptor --
		0x52, 0x49, 0x46, 0x46, 		// RIFF:	4 bytes
		0x30, 0x30, 0x30, 0x30, 		// Bytes written:	4 bytes. Filled in by toWavBytes().
		0x57, 0x41, 0x56, 0x45, 		// WAVE:	4 bytes

		// -- The "fmt" sub-chunk --
		0x66, 0x6D, 0x74, 0x20, 		// fmt :	4 bytes
		0x10, 0x00, 0x00, 0x00, 		// Fmt sub-chunk size, always 16 bytes:	4 bytes
		0x01, 0x00, 					// Audio format, PCM = 1: 2 bytes
		0x01, 0x00, 					// Num Channels: 2 bytes. Filled in by toWavBytes().
		0x00, 0x00, 0x00, 0x00, 		// Sample rate: 4 bytes. Filled in by toWavBytes().
		0x00, 0x00, 0x00, 0x00, 		// Byte rate: 4 bytes. Filled in by toWavBytes().
		0x04, 0x00, 					// Block align:	2 bytes. Filled in by toWavBytes().
        0x10, 0x00, 					// Bits per sample: 2 bytes. Filled in by toWavBytes().

		// -- The "data" sub-chunk --
		0x64, 0x61, 0x74, 0x61, 		// data:	4 bytes
		0x00, 0x00, 0x00, 0x00 			// Sub-chunk size:	4 bytes. Filled in by toWavBytes().
	};

	private final int bitsPerSample;
	private final int channels;
	private final int encoding;
    private final int sampleRate;
	/**
	 * Holds the encoded chunks until toWavBytes. The list is synchronized, and reset and
	 * toWavBytes also lock it, so clearing and iterating never interleave with add.
	 */
	private final List chunks;
	private final Resamplers.ResampleConfig resampleConfig;

	private ByteTransform resampler;

	private int bytesWritten;
	private float gain;


    /** 512 KB */
	private static final int maxDataBytes = (1<<19);

	/**
	 * Constructs a new WAV Audio encoder object.
	 *
	 * @param bytesPerSecond
	 *            Sample rate of the input data in Hz. Rates above 11025 Hz
	 *            are downsampled when the input is mono 8- or 16-bit.
	 */
	public WavEncoder(final int bytesPerSecond, final int bitsPerSample, final int channels, final int encoding, final float gain)
	{
		this.bytesWritten = 0;
		this.chunks = Collections.synchronizedList(new ArrayList());
		this.resampler = null;
        this.sampleRate = bytesPerSecond;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;
		this.encoding = encoding;
		this.gain = gain;


		this.resampleConfig = new Resamplers.ResampleConfig();
		this.resampleConfig.sourceRate = bytesPerSecond;
		this.resampleConfig.targetRate = bytesPerSecond;
        this.resampleConfig.bitsPerSample = bitsPerSample;
        this.resampleConfig.channels = channels;

        // Target rate is unchanged up to 11025 Hz, halved from 11026 to 22050 Hz, and quartered
        // above 22050 Hz. For example, 44100 becomes 11025 and 16000 becomes 8000. Input that no
        // converter takes keeps its rate (selectConverter sets it back).
        if(bytesPerSecond <= 22050) {
            if(bytesPerSecond > 11025) {
                this.resampleConfig.targetRate = bytesPerSecond >> 1;
            }
        } else {
            this.resampleConfig.targetRate = bytesPerSecond >> 2;
        }

		this.resampler = Resamplers.selectConverter(this.resampleConfig);
	}

	public int getSampleRate()
	{
		return resampleConfig.sourceRate;
	}

	public void setGain(final float gain)
	{
		this.gain = gain;
	}

	/**
	 * Appends a chunk of PCM bytes to the WAV stream, downsampled as configured.
	 * Nothing is appended once the data limit is reached.
	 *
	 * @param buffer
	 *            A buffer of PCM bytes.
	 * @param offset
	 *            The index of the first valid byte in the buffer.
	 * @param bytesRead
	 *            The number of valid bytes in the buffer, beginning at the
	 *            <code>offset</code>.
	 */
	public void appendEncoded(final byte[] buffer, final int offset, final int bytesRead)
	{
		// The limit is checked before appending, so the last chunk accepted can push the total
		// past 512 KB. Later chunks are dropped silently.
		if (bytesWritten < maxDataBytes)
		{
            //
            // Accumulate encoded (downsampled) data
            //
            byte[] encoded = resampler.transform(buffer, offset, bytesRead);
            synchronized (chunks)
            {
                chunks.add(encoded);
                // Counts encoded bytes after downsampling, not input bytes.
                bytesWritten += encoded.length;
            }
		}
	}

    public void writeShorts(final short[] buffer, int offset, final int len)
    {

        // Little-endian 16-bit PCM with the low byte first, so 0x1234 becomes 0x34, 0x12.
        final byte[] tmp = new byte[len*2];

        for(int i=0,j=0; i<len; i++)
        {
            tmp[j++] = (byte) (buffer[offset] & 0xFF);
            tmp[j++] = (byte) ((buffer[offset] >> 8) & 0xFF);
            offset++;
        }

        appendEncoded(tmp, 0, len*2);
    }


	/**
	 * Returns the sampling rate of the WAV file.
	 */
	public int getOutputSampleRate()
	{
		return resampleConfig.targetRate;
	}

	/**
	 * Return the bits per sample.
	 */
	public int getBitsPerSample()
	{
		return bitsPerSample;
	}
	public int getChannels()
	{
		return channels;
	}
	public int getEncoding()
	{
		return encoding;
	}
	
	/**
	 * Returns the number of encoded data bytes collected so far.
	 */
	public int getBytesWritten()
	{
		return bytesWritten;
	}
	
	public float getGain()
	{
		return gain;
	}
	
	public void reset()
	{
		// Clears the list and zeroes the count under the same lock toWavBytes holds, so an export
		// never iterates the list while it is being cleared.
		synchronized (chunks)
		{
			chunks.clear();
			bytesWritten = 0;
		}
	}

	/**
	 * Seconds of encoded audio: the byte count is halved for stereo and again for 16-bit, then
	 * divided by the output rate. 22050 bytes of mono 16-bit at 11025 Hz give 1.0 s. A zero output
	 * rate yields Infinity or NaN rather than an exception.
	 */
	public float getDuration()
	{
		int bytes = getBytesWritten();
		if (getChannels()==2)
		{
			bytes = bytes >> 1;
		}
		int samples = bytes;
		if (getBitsPerSample()==16)
		{
			samples = samples >> 1;
		}

		return (float)samples / (float)getOutputSampleRate();
	}

	/**
	 * Converts the data of the WAV stream to a byte array, possible to
	 * store to a WAV file.
	 */
    public byte[] toWavBytes() throws IOException
    {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The header goes first so the fields below can be patched at fixed offsets within buf.
        baos.write(wavHeader);
		// Iterating a synchronized list requires holding its lock, and add takes the same lock.
		synchronized (chunks)
		{
			for (Object chunk : chunks)
			{
				byte[] buffer = (byte[]) chunk;
				baos.write(buffer, 0, buffer.length);
			}
		}

		// toByteArray returns a new array, so the patches below never alter the static template.
		final byte[] buf = baos.toByteArray();

		final int sRate = resampleConfig.targetRate;
		// For 11025 Hz 16-bit mono: 11025 * 16 * 1 / 8 = 22050 bytes per second.
		final int byteRate = resampleConfig.targetRate * resampleConfig.bitsPerSample * resampleConfig.channels / 8;
		int data = buf.length - 8;
		final int dataBytes = buf.length - wavHeader.length;

        //
        // RIFF chunk size
        buf[4 +  0] = (byte) ( data & 0xFF);
        buf[4 +  1] = (byte) ((data >> 8)  & 0xFF);
        buf[4 +  2] = (byte) ((data >> 16) & 0xFF);
        buf[4 +  3] = (byte) ((data >> 24) & 0xFF);
        // Offsets are 4 plus the field position, and all multi-byte fields are little-endian. Only
        // the low byte of channels is written; the high byte keeps the template's 0x00.
        buf[4 + 18] = (byte) (channels & 0xFF);  // num of channels
        buf[4 + 20] = (byte) (sRate & 0xFF);
        buf[4 + 21] = (byte) ((sRate >>  8) & 0xFF);
        buf[4 + 22] = (byte) ((sRate >> 16) & 0xFF);
        buf[4 + 23] = (byte) ((sRate >> 24) & 0xFF);
        buf[4 + 24] = (byte) (byteRate        & 0xFF);
        buf[4 + 25] = (byte) ((byteRate >>  8)& 0xFF);
        buf[4 + 26] = (byte) ((byteRate >> 16) & 0xFF);
        buf[4 + 27] = (byte) ((byteRate >> 24) & 0xFF);
        buf[4 + 28] = (byte) ((channels * bitsPerSample / 8) & 0xFF);
        buf[4 + 29] = (byte) (((channels * bitsPerSample / 8) >> 8) & 0xFF);
        buf[4 + 30] = (byte) (bitsPerSample        & 0xFF);
        buf[4 + 31] = (byte) ((bitsPerSample >>  8)& 0xFF);
        buf[4 + 36] = (byte) (dataBytes & 0xFF);
        buf[4 + 37] = (byte) ((dataBytes >> 8)  & 0xFF);
        buf[4 + 38] = (byte) ((dataBytes >> 16) & 0xFF);
        buf[4 + 39] = (byte) ((dataBytes >> 24) & 0xFF);

        return buf;
    }
}
