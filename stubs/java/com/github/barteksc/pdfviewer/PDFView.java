// Stand-in for com.github.barteksc.pdfviewer's PDFView (android-pdf-viewer isn't served, and its
// renderer, pdfium, runs only on Android): opens the given file, checks it is a PDF and counts its
// pages, and shows a plain placeholder for each page instead of rendering it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {
    private static final String TAG = PDFView.class.getSimpleName();
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint pagePaint = new Paint();
    private int pageCount;
    private int spacingPx;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        setBackgroundColor(Color.LTGRAY);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(File file, DefaultScrollHandle scrollHandle, int spacingDp) {
        spacingPx = Math.round(spacingDp * getResources().getDisplayMetrics().density);
        pageCount = 0;
        try {
            pageCount = countPages(file);
        } catch (IOException e) {
            Log.e(TAG, "Cannot load " + file, e);
        }
        // The handle is added once and its text stays at 1, unlike the library's handle, which
        // shows the page in view and moves as the user scrolls.
        if (scrollHandle != null && pageCount > 0 && scrollHandle.getParent() == null) {
            scrollHandle.setText("1");
            addView(scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        invalidate();
    }

    private static int countPages(File file) throws IOException {
        byte[] content = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < content.length && (n = in.read(content, read, content.length - read)) > 0; ) {
                read += n;
            }
        }
        String text = new String(content, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file");
        }
        int pages = 0;
        // Counts page dictionaries by pattern matching over the raw bytes, where the library takes
        // the page count from pdfium.
        for (Matcher matcher = PAGE.matcher(text); matcher.find(); ) {
            pages++;
        }
        // Page objects packed in compressed object streams can't be counted without a parser.
        return Math.max(pages, 1);
    }

    /** Draws each page as a blank sheet (A4 proportions), one under the other. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - 2 * spacingPx;
        int height = Math.round(width * 1.414f);
        int top = spacingPx;
        // Pages below the view's height are never drawn, because this view neither scrolls nor
        // zooms, unlike the library's PDFView.
        for (int i = 0; i < pageCount && top < getHeight(); i++) {
            canvas.drawRect(spacingPx, top, spacingPx + width, top + height, pagePaint);
            top += height + spacingPx;
        }
    }

    public class Configurator {
        private final File file;
        private DefaultScrollHandle scrollHandle;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            PDFView.this.load(file, scrollHandle, spacing);
        }
    }
}
