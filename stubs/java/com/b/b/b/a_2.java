package com.b.b.b;

/** Stands in for the dialog library's button listener com.b.b.b.a_2 (update/UpdateDownloader). */
public interface a_2 {
    void a();
}
