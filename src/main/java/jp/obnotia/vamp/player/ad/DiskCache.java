/*
 * Stores downloaded ad files directly under a directory, one file per key and value index, with no
 * index beyond the files themselves. edit claims a key and returns an Editor that writes each
 * value to a .tmp file. commit renames the written files into place, abort deletes them, and both
 * release the key. get returns the committed value 0 and bumps its modification time, which
 * cleanup treats as its age when trimming the directory back to maxSize, oldest first.
 */
package jp.obnotia.vamp.player.ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 広告素材のディスクキャッシュ。キー "[userId-]hash[_ext]" の値 i は
 * {@code <directory>/[userId/]hash.i[.ext]} に保存され、{@link NetworkStatus#cachedPath} と同じ配置になる。
 * 書き込み中の値は ".tmp" のファイルに書かれ、commit で本来の名前に置き換わる。
 */
final class DiskCache {
    private final File directory;
    /**
     * Number of values per key; it sizes each Editor's written array, so value indexes run from 0
     * to valueCount - 1.
     */
    private final int valueCount;
    /**
     * Byte limit over all files under the directory, enforced only when cleanup runs.
     */
    private final long maxSize;
    /**
     * Keys with an open Editor; guarded by the cache's monitor.
     */
    private final Set<String> editing = new HashSet<String>();

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // An existing directory is reused, so the cache starts with whatever files it already
        // holds.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Unable to create " + directory);
        }
        return new DiskCache(directory, valueCount, maxSize);
    }

    File getDirectory() {
        return directory;
    }

    /** @return 値 0 のファイル。未保存なら null */
    synchronized File get(String key) throws IOException {
        File file = fileFor(key, 0);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file makes it the newest, so cleanup removes it last.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** @return 書き込み用の Editor。同じキーを別の Editor が書き込み中なら null */
    synchronized Editor edit(String key) throws IOException {
        // add returns false for a key already being edited, which is how a second writer is
        // refused.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    /** 値は直接ファイルに書かれるので、書き出しを待つものはない。 */
    void flush() throws IOException {
    }

    /** 書きかけのファイルを消し、合計サイズが上限を超えていれば古いファイルから削除する。 */
    synchronized void cleanup() throws IOException {
        List<File> files = new ArrayList<File>();
        collect(directory, files);
        long size = 0;
        for (File f : new ArrayList<File>(files)) {
            // .tmp files count as abandoned only while no Editor is open; while any edit is open,
            // all of them are kept and counted toward the size.
            if (f.getName().endsWith(".tmp") && editing.isEmpty()) {
                f.delete();
                files.remove(f);
            } else {
                size += f.length();
            }
        }
        // Oldest modification time first, so files read or written recently are deleted last.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // Example: maxSize 100 and files of 60, 30 and 40 bytes from oldest to newest give
            // size 130; deleting the 60-byte file leaves 70 and the loop stops.
            if (size <= maxSize) {
                break;
            }
            size -= f.length();
            f.delete();
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        // listFiles returns null for an unreadable directory or an I/O error; such a directory
        // adds nothing.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    /**
     * Text before the first '-' becomes a subdirectory, text after the last '_' that follows it
     * becomes the extension, and the index goes between. Example: key "u1-abc_mp4" with index 0
     * gives u1/abc.0.mp4, and key "abc" gives abc.0.
     */
    private File fileFor(String key, int index) {
        String userDir = "";
        int start = 0;
        int i = key.indexOf("-");
        if (i != -1) {
            userDir = key.substring(0, i) + File.separator;
            start = i + 1;
        }
        String extension = "";
        int j = key.lastIndexOf("_");
        if (j >= start) {
            extension = "." + key.substring(j + 1);
        } else {
            j = key.length();
        }
        return new File(directory, userDir + key.substring(start, j) + "." + index + extension);
    }

    final class Editor {
        private final String key;
        /**
         * One temporary file per value index; null for values this Editor never opened.
         */
        private final File[] written = new File[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        OutputStream newOutputStream(int index) throws IOException {
            // Writing under the .tmp name keeps a half-written value invisible to get until
            // commit.
            File tmp = new File(fileFor(key, index).getPath() + ".tmp");
            // Creates the user subdirectory on first use.
            tmp.getParentFile().mkdirs();
            written[index] = tmp;
            return new FileOutputStream(tmp);
        }

        void commit() throws IOException {
            try {
                for (int i = 0; i < valueCount; i++) {
                    // Each written value is renamed over its final name; a failed rename stops the
                    // loop and leaves later .tmp files for cleanup.
                    if (written[i] != null && !written[i].renameTo(fileFor(key, i))) {
                        throw new IOException("Unable to commit " + written[i]);
                    }
                }
            } finally {
                // The key is released even when a rename fails, so it can be edited again.
                done();
            }
        }

        void abort() throws IOException {
            for (File f : written) {
                if (f != null) {
                    f.delete();
                }
            }
            done();
        }

        private void done() {
            synchronized (DiskCache.this) {
                editing.remove(key);
            }
        }
    }
}
