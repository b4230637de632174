/*
 * Plain stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), written for this
 * project: the library is not served by any registry here. Only the members the project calls;
 * nothing is rendered.
 */
package com.github.barteksc.pdfviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * load() reads the whole file on a background thread. A file that starts with "%PDF-" gives
 * loadComplete with the number of "/Type /Page" objects (not "/Pages"); anything else, or a file
 * that cannot be read, gives onError. Both on the main looper; the view then shows plain text.
 */
public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView text;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {

        private final Uri uri;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public void load() {
            text.setText("");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pages = countPages(read(uri));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The view shows only the file name and page count as text, where
                                // the library draws the document's pages.
                                text.setText(uri.getLastPathSegment() + "\n" + pages + " pages");
                                if (onLoadCompleteListener != null) {
                                    onLoadCompleteListener.loadComplete(pages);
                                }
                            }
                        });
                    } catch (final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                text.setText(e.getMessage());
                                if (onErrorListener != null) {
                                    onErrorListener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "PDFView-load");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** A file Uri (or a bare path) is read as a file, anything else through the ContentResolver. */
    private byte[] read(Uri uri) throws IOException {
        InputStream inputStream;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            inputStream = new FileInputStream(uri.getPath());
        } else {
            inputStream = getContext().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new FileNotFoundException(uri.toString());
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    /**
     * The page count comes from matching page objects in the raw bytes, where the library gets it
     * by parsing the document.
     */
    private static int countPages(byte[] bytes) throws IOException {
        String content = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!content.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file");
        }
        int pages = 0;
        Matcher matcher = PAGE.matcher(content);
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }
}
