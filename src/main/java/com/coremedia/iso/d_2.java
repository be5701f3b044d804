package com.coremedia.iso;

import com.coremedia.iso.boxes.MovieBox;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Container holding all boxes read from a data source.
 */
public class d_2 extends com.googlecode.mp4parser.BasicContainer implements Closeable {
    /**
     * Logger for this class; not used by any code shown here.
     */
    private static com.googlecode.mp4parser.util.Logger LOG = com.googlecode.mp4parser.util.Logger.getLogger(d_2.class);

    public d_2(com.googlecode.mp4parser.DataSource dataSource) throws IOException {
        this(dataSource, new PropertyBoxParserImpl());

    }


    public d_2(com.googlecode.mp4parser.DataSource dataSource, BoxParser boxFactory) throws IOException {
        initContainer(dataSource, dataSource.size(), boxFactory);
    }

    /**
     * Converts up to four bytes into a box type string. Missing bytes are left as zero.
     *
     * @param type box type as byte array
     * @return box type as String
     */
    public static String bytesToFourCC(byte[] type) {
        // Always returns four characters. Input past the fourth byte is ignored, and a shorter
        // array leaves the remaining bytes as zero.
        byte[] identfierBytes = new byte[4];
        if (type != null) {
            System.arraycopy(type, 0, identfierBytes, 0, Math.min(type.length, 4));
        }
        try {
            // ISO-8859-1 maps each byte to one char of the same value 0 to 255, so fourCCtoBytes turns
            // such a string back into the same bytes.
            return new String(identfierBytes, "ISO-8859-1");

        } catch (UnsupportedEncodingException e) {
            // according to Java API spec, ISO-8859-1 support is required of all VM implementations
            throw new Error("Required character encoding is missing", e);
        }

    }

    public static byte[] fourCCtoBytes(String type) {
        byte[] result = new byte[4];
        if (type != null) {
            for (int i = 0; i < Math.min(4, type.length()); i++) {
                // The cast keeps only the low eight bits, so a char above 255 is not restored.
                // Only the first four chars are used.
                result[i] = (byte) type.charAt(i);
            }
        }
        return result;
    }

    /**
     * Gets a MovieBox from this file.
     *
     * @return the first MovieBox that can be found in this file, or null if there is none.
     */
    public MovieBox getMovieBox() {
        // Returns the first match in getBoxes() order; any later MovieBox is never returned.
        for (com.coremedia.iso.boxes.Box box : this.getBoxes()) {
            if (box instanceof MovieBox) {
                return (MovieBox) box;
            }
        }
        return null;
    }

    /**
     * Closes the underlying data source.
     */
    @Override
    public void close() throws IOException {
        // Closes the source passed to the constructor, so that source cannot be used afterwards.
        this.dataSource.close();
    }



    @Override
    public String toString() {
        return "model(" + this.dataSource.toString() + ")";
    }



}
