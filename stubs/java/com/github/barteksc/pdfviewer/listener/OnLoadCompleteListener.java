/*
 * Plain stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), written for this
 * project: the library is not served by any registry here. Only the members the project calls;
 * nothing is rendered.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
