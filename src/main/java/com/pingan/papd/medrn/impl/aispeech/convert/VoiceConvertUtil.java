/*
 * Converts a 16 kHz PCM recording to an AMR-NB file in two passes through the file system.
 * downsample writes 8 kHz PCM to a scratch path, then encode feeds that file through a MediaCodec
 * encoder and writes its frames after the AMR file header. convert runs both steps in order on the
 * caller's thread and reports the outcome through one of two React Native callbacks.
 */
package com.pingan.papd.medrn.impl.aispeech.convert;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.facebook.react.bridge.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Turns a speech recording (16-bit mono PCM at 16 kHz, as the recogniser saves it) into an AMR-NB
 * file: the PCM is brought down to 8 kHz in a scratch file, then encoded by the system's AMR encoder.
 */
public class VoiceConvertUtil {

    private static final String AMR_HEADER = "#!AMR\n";

    /** successCb gets the AMR file's path, failCb the reason. */
    public static void convert(String pcmPath, String amrPath, String tempPcmPath, Callback successCb, Callback failCb) {
        // Any exception from either step, including the device having no AMR encoder, goes to
        // failCb as its message text; that text is the word null when the exception has no
        // message.
        try {
            downsample(pcmPath, tempPcmPath);
            encode(tempPcmPath, amrPath);
            successCb.invoke(amrPath);
        } catch (Exception e) {
            failCb.invoke(String.valueOf(e.getMessage()));
        }
    }

    /** 16 kHz -> 8 kHz: each output sample is the mean of two input samples. */
    private static void downsample(String from, String to) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(from));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(to))) {
            byte[] pair = new byte[4];
            // Each pass reads two 16-bit samples (4 bytes); a last read of fewer than 4 bytes ends
            // the loop, and those bytes are dropped.
            while (in.read(pair) == 4) {
                // Samples are little-endian: the high byte keeps its sign and the low byte is
                // masked. For example, 1000 and -200 average to 400, written as 0x90 then 0x01.
                // Integer division rounds toward zero, so 1 and 2 give 1.
                int mean = ((short) ((pair[1] << 8) | (pair[0] & 0xff)) + (short) ((pair[3] << 8) | (pair[2] & 0xff))) / 2;
                out.write(mean & 0xff);
                out.write((mean >> 8) & 0xff);
            }
        }
    }

    private static void encode(String pcmPath, String amrPath) throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        // 8 kHz mono matches the downsampled file, and 12200 bit/s is the AMR-NB 12.2 kbit/s mode.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(amrPath))) {
            out.write(AMR_HEADER.getBytes("US-ASCII"));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // 320 bytes hold 160 16-bit samples.
            byte[] frame = new byte[320]; // 20 ms at 8 kHz
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // Input is fed only until end of stream is queued. Each wait for an input or
                    // output buffer lasts at most 10 ms (10000 µs), so the loop keeps draining
                    // output while input buffers are busy.
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        buffer.clear();
                        // The read is capped by the buffer's free room so that put can't overflow
                        // it.
                        int n = in.read(frame, 0, Math.min(frame.length, buffer.remaining()));
                        if (n <= 0) {
                            // An empty read marks end of stream with a zero-length buffer, which
                            // lets the encoder flush its last frames.
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(frame, 0, n);
                            codec.queueInputBuffer(index, 0, n, 0, 0);
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index >= 0) {
                    // Codec-config buffers and empty buffers are not audio frames and are skipped;
                    // every dequeued buffer is still released so the codec can reuse it.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        byte[] data = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(data);
                        out.write(data);
                    }
                    codec.releaseOutputBuffer(index, false);
                    // The loop ends only once the encoder passes end of stream back out.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // The codec is stopped and released whether encoding ended normally or threw.
            codec.stop();
            codec.release();
        }
    }
}
