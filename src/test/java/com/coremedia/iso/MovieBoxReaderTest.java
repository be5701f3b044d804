/*
 * Builds MP4 bytes by hand, box by box, and feeds them to d_2 through an in-memory data source.
 * The tests check the movie header obtained, the null result with no moov box, and
 * four-character-code conversions in both directions. box writes an 8-byte header, a big-endian
 * size that includes the header followed by the type, and leaves the buffer positioned at the
 * payload. Each builder must therefore write exactly the payload it declared, or array() returns
 * zero padding or put overflows.
 */
package com.coremedia.iso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.coremedia.iso.boxes.MovieBox;
import com.googlecode.mp4parser.MemoryDataSourceImpl;

import org.junit.Test;

import java.nio.ByteBuffer;

/**
 * The MP4 container reader (d_2) on a small MP4 built here: ftyp, then moov holding one mvhd.
 * Plain JUnit: the reader and isoparser need nothing from Android.
 */
public class MovieBoxReaderTest {

    /**
     * The size counts the header too: a 16-byte payload gives a 24-byte box whose first int is 24.
     */
    private static ByteBuffer box(String type, int payload) {
        ByteBuffer b = ByteBuffer.allocate(8 + payload);
        b.putInt(8 + payload).put(d_2.fourCCtoBytes(type));
        return b;
    }

    private static byte[] ftyp() {
        // The 16 payload bytes are the major brand, minor version 0x200 and two compatible brands,
        // four bytes each.
        ByteBuffer b = box("ftyp", 16);
        b.put(d_2.fourCCtoBytes("isom")).putInt(0x200)
                .put(d_2.fourCCtoBytes("isom")).put(d_2.fourCCtoBytes("mp41"));
        return b.array();
    }

    /** moov with a version-0 mvhd: timescale 1000, duration 5000 (5 s), next track 2. */
    private static byte[] moov() {
        // A version-0 mvhd payload is 100 bytes. Version and flags, two times, timescale and
        // duration take 20. Rate 1.0 in 16.16 form, volume 1.0 in 8.8 form and 10 reserved bytes
        // take 16. The identity matrix takes 36, the pre-defined bytes 24 and the next track ID 4.
        ByteBuffer mvhd = box("mvhd", 100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(5000)
                .putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putLong(0);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) mvhd.putInt(m);
        mvhd.put(new byte[24]).putInt(2);
        // moov's payload is the whole 108-byte mvhd box, so moov's size field is 116.
        ByteBuffer moov = box("moov", mvhd.capacity());
        moov.put(mvhd.array());
        return moov.array();
    }

    /**
     * Concatenates the boxes in argument order into one array sized to their total length.
     */
    private static d_2 read(byte[]... boxes) throws Exception {
        int size = 0;
        for (byte[] b : boxes) size += b.length;
        ByteBuffer file = ByteBuffer.allocate(size);
        for (byte[] b : boxes) file.put(b);
        return new d_2(new MemoryDataSourceImpl(file.array()));
    }

    @Test
    public void readsTheMovieBoxOfAnMp4() throws Exception {
        d_2 file = read(ftyp(), moov());
        MovieBox movie = file.getMovieBox();
        assertNotNull(movie);
        assertEquals(1000, movie.getMovieHeaderBox().getTimescale());
        assertEquals(5000, movie.getMovieHeaderBox().getDuration());
        file.close();
    }

    @Test
    public void noMovieBoxGivesNull() throws Exception {
        // With only ftyp there is no movie box, and getMovieBox is expected to return null rather
        // than throw.
        assertNull(read(ftyp()).getMovieBox());
    }

    @Test
    public void fourCcIsAlwaysFourBytesEachWayAndKeepsBytesAbove127() {
        // Longer input is expected to be cut to four bytes, and shorter or null input padded with
        // NUL characters, in both directions.
        assertEquals("moov", d_2.bytesToFourCC(new byte[]{'m', 'o', 'o', 'v', 'x'}));
        assertEquals("ab\0\0", d_2.bytesToFourCC(new byte[]{'a', 'b'}));
        assertEquals("\0\0\0\0", d_2.bytesToFourCC(null));
        assertArrayEquals(new byte[]{'t', 'r', 'a', 'k'}, d_2.fourCCtoBytes("trakX"));
        assertArrayEquals(new byte[]{'u', 0, 0, 0}, d_2.fourCCtoBytes("u"));
        // iTunes tags such as "\u00A9nam" start with byte 0xA9.
        byte[] tag = {(byte) 0xA9, 'n', 'a', 'm'};
        assertEquals("\u00A9nam", d_2.bytesToFourCC(tag));
        // The round trip expects byte 0xA9 to become char U+00A9 and then one byte again, so each
        // byte must map to the char of the same value rather than through a multi-byte encoding.
        assertArrayEquals(tag, d_2.fourCCtoBytes(d_2.bytesToFourCC(tag)));
    }
}
