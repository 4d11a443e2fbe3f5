/*
 * Pairs a File with a checked flag; both are public fields set at construction.
 */
package com.dalvazo.client.Bean;

import java.io.File;

public class FileItem {
    public File file;
    public boolean isChecked;

    public FileItem(File file, boolean isChecked) {
        this.file = file;
        this.isChecked = isChecked;
    }
}
