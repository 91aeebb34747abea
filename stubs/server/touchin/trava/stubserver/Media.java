/*
 * Part of the stand-in replacement of the app's API server (StubServer), for tests and local runs:
 * makes the cover images (solid-colour PNG) and the track audio (a WAV tone of 40 to 59 seconds, or its first 30) in code.
 */
package touchin.trava.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    static final int IMAGE_SIZE = 32;
    static final int SAMPLE_RATE = 4000;
    static final int PREVIEW_SECONDS = 30;

    private Media() {
    }

    /** RGB colour of an image, spread over the hue circle by kind and id. */
    static int colour(final String kind, final int id) {
        final double hue = ((id * 37 + kind.hashCode()) & 0xffff) % 360 / 60.0;
        final double chroma = 0.5;
        final double second = chroma * (1 - Math.abs(hue % 2 - 1));
        final double[][] sectors = {{chroma, second, 0}, {second, chroma, 0}, {0, chroma, second},
                {0, second, chroma}, {second, 0, chroma}, {chroma, 0, second}};
        int rgb = 0;
        for (final double part : sectors[(int) hue]) {
            rgb = rgb << 8 | (int) Math.round(255 * (0.35 + part));
        }
        return rgb;
    }

    static byte[] png(final int rgb) {
        final ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < IMAGE_SIZE; y++) {
            raw.write(0);
            for (int x = 0; x < IMAGE_SIZE; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        final Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        final ByteArrayOutputStream packed = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(IMAGE_SIZE).putInt(IMAGE_SIZE)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(final ByteArrayOutputStream out, final String type, final byte[] data) {
        final byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        final CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Tone pitch of a track: 200 Hz and up, by id. */
    static int pitch(final int trackId) {
        return 200 + trackId % 50 * 15;
    }

    /** 4 kHz mono 8-bit PCM, a sine tone at the track's pitch: the whole track (40 to 59 s by id) or its first 30 s. */
    static byte[] wav(final int trackId, final boolean whole) {
        final int size = SAMPLE_RATE * (whole ? 40 + trackId % 20 : PREVIEW_SECONDS);
        final ByteBuffer out = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        final double step = 2 * Math.PI * pitch(trackId) / SAMPLE_RATE;
        for (int i = 0; i < size; i++) {
            out.put((byte) (128 + Math.round(100 * Math.sin(i * step))));
        }
        return out.array();
    }
}
