package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one folder, newest first, under the folder's title.
 */
public class FileGroup {
    public final String name;
    public final List<FileInfo> files = new ArrayList<>();

    public FileGroup(String name) {
        this.name = name;
    }
}
