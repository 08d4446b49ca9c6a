/*
 * Wraps a multipart body in a counting stream that tells a ProgressListener the running total of
 * bytes written after each write.
 */
package com.alnoza.stylebaby.utils;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports, while it is written, how many bytes have gone out.
 */
public class EditorAndroidMultiPartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public EditorAndroidMultiPartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A fresh filter is made for each call, so each writeTo counts from zero again.
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // The chunk goes out in one write instead of passing each byte through write(int),
                // as the inherited method would. Chunks of 4096 then 1024 bytes report 4096, then
                // 5120.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
