package com.melreza.asb.util.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content of a stream, read as bytes. The stream is not closed.
 */
public class Resource
{
    private InputStream stream;

    /**
     * Constructs a resource on a stream.
     *
     * @param stream the stream to read
     */
    public Resource(InputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Reads the stream to its end.
     *
     * @return the bytes read
     * @throws IOException if the stream cannot be read
     */
    public byte[] getBytes() throws IOException
    {
        return getBytes(-1);
    }

    /**
     * Reads a number of bytes from the stream, or to its end when the size
     * is negative (unknown).
     *
     * @param size the number of bytes to read, or a negative number
     * @return the bytes read
     * @throws IOException if the stream cannot be read or ends too soon
     */
    public byte[] getBytes(int size) throws IOException
    {
        if (size < 0)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer))
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        byte[] bytes = new byte[size];
        int offset = 0;
        while (offset < size)
        {
            int n = stream.read(bytes, offset, size - offset);
            if (n < 0)
            {
                throw new IOException("unexpected end of stream after " + offset + " of " + size + " bytes");
            }
            offset += n;
        }
        return bytes;
    }
}
