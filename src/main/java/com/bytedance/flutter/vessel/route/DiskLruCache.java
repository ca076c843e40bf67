/*
 * Keeps an in-memory index of entries and their value lengths, loaded from the journal by open and
 * added to as events happen. open replays the journal into mEntries and mSize, deletes leftover
 * tmp files, then rewrites the journal compacted and keeps it open for appending. get, commit and
 * remove each append a journal line, and commit then calls trimToSize, which evicts from the least
 * recently used end until mSize fits mMaxSize. The methods that touch the index lock on the cache.
 * After close the journal writer is null, so any further event throws IllegalStateException.
 */
package com.bytedance.flutter.vessel.route;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Size-bounded disk cache behind LruHelper. An entry is a key with valueCount files, "key.0",
 * "key.1" and so on. A write goes to "key.i.tmp" and replaces the entry only on commit. Once the
 * files together pass maxSize bytes, the least recently used entries are removed.
 * <p>
 * The journal file keeps the entries across restarts: a header (format, version, app version,
 * value count), then one line per event, "CLEAN key len..." for a commit, "REMOVE key" and
 * "READ key". A header that does not match, e.g. after an app update, empties the cache. Each
 * open, and every 2000 events, the journal is rewritten with just the live entries.
 */
final class DiskLruCache implements Closeable {
    private static final String JOURNAL = "journal";
    private static final String JOURNAL_TMP = "journal.tmp";
    /**
     * Changing MAGIC or VERSION makes every existing journal fail the header check, so the next
     * open empties the cache.
     */
    private static final String MAGIC = "vessel.DiskLruCache";
    private static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    /**
     * A rewrite needs at least this many events and also no fewer events than live entries. With
     * 5000 entries, the journal is rewritten after 5000 events, not after 2000.
     */
    private static final int REWRITE_EVENTS = 2000;

    private final File mDirectory;
    private final int mAppVersion;
    private final int mValueCount;
    private final long mMaxSize;
    /**
     * Key to value lengths, in access order: the first key is the least recently used.
     */
    private final LinkedHashMap<String, long[]> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Total bytes of all entries' values. Only putLengths changes it, apart from delete resetting
     * it to zero.
     */
    private long mSize;
    private int mEvents;
    /**
     * Appends to the journal. It is null once closed, and journal() then throws
     * IllegalStateException.
     */
    private Writer mJournalWriter;

    /**
     * Touches no file. open does the disk work, so open is the only way to obtain a cache.
     */
    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        mDirectory = directory;
        mAppVersion = appVersion;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        directory.mkdirs();
        // Replay must come before the rewrite, because the rewrite writes out whatever mEntries
        // holds.
        cache.readJournal();
        cache.rewriteJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        File journal = new File(mDirectory, JOURNAL);
        if (!journal.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(journal))) {
            // The four header lines must match exactly and in order. A missing line reads as null
            // and fails the check too.
            if (!MAGIC.equals(reader.readLine()) || !VERSION.equals(reader.readLine())
                    || !String.valueOf(mAppVersion).equals(reader.readLine())
                    || !String.valueOf(mValueCount).equals(reader.readLine())) {
                // The reader is closed before the directory is emptied, so the journal is not held
                // open while it is deleted. Any file that cannot be deleted makes open fail with
                // IOException.
                reader.close();
                deleteContents();
                return;
            }
            // Any line that replay rejects also stops the loop, and every line after it is left
            // out of the journal rewrite that open does next.
            String line;
            // A torn last line, left by a crash while writing, ends the replay.
            while ((line = reader.readLine()) != null && replay(line.split(" "))) {
            }
        }
        // Writes that were never committed.
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                // A journal.tmp left by an interrupted rewrite also ends in .tmp and is removed
                // here.
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns false for a line it cannot read, which ends the replay. For example, with one value
     * per entry, "CLEAN abc 42" splits into three words and sets abc to length 42.
     */
    private boolean replay(String[] parts) {
        if (parts.length == 2 && REMOVE.equals(parts[0])) {
            putLengths(parts[1], null);
        } else if (parts.length == 2 && READ.equals(parts[0])) {
            // A lookup on the access-ordered map moves the key to the most recently used end. An
            // absent key changes nothing.
            mEntries.get(parts[1]);
        } else if (parts.length == 2 + mValueCount && CLEAN.equals(parts[0])) {
            long[] lengths = new long[mValueCount];
            try {
                for (int i = 0; i < mValueCount; i++) {
                    lengths[i] = Long.parseLong(parts[2 + i]);
                }
            } catch (NumberFormatException e) {
                return false;
            }
            // A later CLEAN line for a key already present replaces its lengths and also moves it
            // to the most recent end.
            putLengths(parts[1], lengths);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets or, with null, drops the entry and keeps the total size in step.
     */
    private void putLengths(String key, long[] lengths) {
        // Example: old lengths 10 and 20 replaced by 5 and 5 change mSize by 10 - 30 = -20.
        // Dropping an absent key leaves mSize unchanged.
        long[] old = lengths == null ? mEntries.remove(key) : mEntries.put(key, lengths);
        mSize += sum(lengths) - sum(old);
    }

    private static long sum(long[] lengths) {
        long total = 0;
        if (lengths != null) {
            for (long length : lengths) {
                total += length;
            }
        }
        return total;
    }

    private void rewriteJournal() throws IOException {
        if (mJournalWriter != null) {
            // Closing first flushes any pending lines before the file is replaced.
            mJournalWriter.close();
        }
        File tmp = new File(mDirectory, JOURNAL_TMP);
        // The journal is written to journal.tmp and only then renamed, so a crash while writing
        // leaves the previous journal whole.
        try (Writer writer = new BufferedWriter(new FileWriter(tmp))) {
            writer.write(MAGIC + "\n" + VERSION + "\n" + mAppVersion + "\n" + mValueCount + "\n");
            // Entries are written least recently used first, so replaying them on the next open
            // rebuilds the same order.
            for (Map.Entry<String, long[]> entry : mEntries.entrySet()) {
                writer.write(cleanLine(entry.getKey(), entry.getValue()));
            }
        }
        if (!tmp.renameTo(new File(mDirectory, JOURNAL))) {
            throw new IOException("cannot replace journal in " + mDirectory);
        }
        // The journal is reopened in append mode so later events follow the lines just written.
        mJournalWriter = new BufferedWriter(new FileWriter(new File(mDirectory, JOURNAL), true));
        mEvents = 0;
    }

    private static String cleanLine(String key, long[] lengths) {
        // Key abc with lengths 42 and 7 gives "CLEAN abc 42 7", the shape replay expects for two
        // values.
        StringBuilder line = new StringBuilder(CLEAN).append(' ').append(key);
        for (long length : lengths) {
            line.append(' ').append(length);
        }
        return line.append('\n').toString();
    }

    private void journal(String line) throws IOException {
        if (mJournalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
        // Lines are buffered and reach the file only on flush, close or a rewrite.
        mJournalWriter.write(line);
        if (++mEvents >= REWRITE_EVENTS && mEvents >= mEntries.size()) {
            rewriteJournal();
        }
    }

    private File valueFile(String key, int index, boolean tmp) {
        // Key abc with index 1 gives abc.1, or abc.1.tmp while it is being written.
        return new File(mDirectory, key + "." + index + (tmp ? ".tmp" : ""));
    }

    /**
     * Keys name files and journal words, so they may hold no blank or path separator.
     */
    private static void checkKey(String key) {
        // The key must be one or more characters, none of them whitespace, slash or backslash, so
        // the empty key is refused too. A null key throws NullPointerException.
        if (!key.matches("[^\\s/\\\\]+")) {
            throw new IllegalArgumentException("bad cache key: \"" + key + "\"");
        }
    }

    /**
     * The committed values of key, or null when there is none. The caller closes the snapshot or
     * the streams it takes.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkKey(key);
        if (mEntries.get(key) == null) {
            return null;
        }
        // The array is filled in order. If a file is missing, the slots after it stay null, and
        // Snapshot.close skips those.
        InputStream[] ins = new InputStream[mValueCount];
        try {
            for (int i = 0; i < mValueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i, false));
            }
        } catch (FileNotFoundException e) {
            // A file removed behind the cache's back: the entry is gone.
            new Snapshot(ins).close();
            // Journals a REMOVE line and subtracts the entry's lengths, so the index stops
            // counting the missing files.
            remove(key);
            return null;
        }
        // A READ line is journaled only when every stream opened, so a replay repeats the same
        // recency change.
        journal(READ + " " + key + "\n");
        return new Snapshot(ins);
    }

    /**
     * Starts a write of key. Nothing is seen by readers until commit; a later commit of the same
     * key wins.
     */
    public Editor edit(String key) throws IOException {
        // Takes no lock and records nothing. An editor that is never committed leaves only tmp
        // files, which the next open deletes.
        checkKey(key);
        return new Editor(key);
    }

    /**
     * An index with no tmp file keeps its existing clean file. An index with neither file counts
     * as length 0, because File.length gives 0 for a missing file.
     */
    private synchronized void commit(String key) throws IOException {
        long[] lengths = new long[mValueCount];
        for (int i = 0; i < mValueCount; i++) {
            File tmp = valueFile(key, i, true);
            File clean = valueFile(key, i, false);
            if (tmp.exists() && !tmp.renameTo(clean)) {
                throw new IOException("cannot commit " + clean);
            }
            lengths[i] = clean.length();
        }
        putLengths(key, lengths);
        journal(cleanLine(key, lengths));
        // Runs after the new entry is marked most recent, so older entries go first. With maxSize
        // 100, a at 60 and b committed at 50, the size of 110 evicts a and leaves 50. An entry
        // larger than maxSize on its own is evicted too.
        trimToSize();
    }

    /**
     * Takes no lock itself. It is reached only from get and trimToSize, which already hold the
     * cache's lock. Missing files are simply not deleted.
     */
    private void remove(String key) throws IOException {
        for (int i = 0; i < mValueCount; i++) {
            valueFile(key, i, false).delete();
        }
        putLengths(key, null);
        journal(REMOVE + " " + key + "\n");
    }

    private void trimToSize() throws IOException {
        Iterator<String> lru = mEntries.keySet().iterator();
        // Stops once the size fits or no entry is left, so a maxSize of 0 or less evicts
        // everything.
        while (mSize > mMaxSize && lru.hasNext()) {
            String eldest = lru.next();
            // remove() changes the map, so the walk starts again from the new eldest.
            remove(eldest);
            lru = mEntries.keySet().iterator();
        }
    }

    /**
     * Path of key's first value file. For a write it is given even before the file exists; for a
     * read it is null until the file exists.
     */
    public String getCacheFilePath(String key, boolean isWrite) {
        // Reads only the file system: it does not check the key, does not touch the index and
        // takes no lock.
        File file = valueFile(key, 0, false);
        return isWrite || file.exists() ? file.getAbsolutePath() : null;
    }

    public synchronized void flush() throws IOException {
        // Trims first so the REMOVE lines of any evictions are flushed along with the rest.
        trimToSize();
        if (mJournalWriter != null) {
            mJournalWriter.flush();
        }
    }

    /**
     * Closes the journal; the files stay for the next open.
     */
    @Override
    public synchronized void close() throws IOException {
        if (mJournalWriter != null) {
            // Trimming must come before the writer is closed, because evictions write REMOVE
            // lines. A second close does nothing.
            trimToSize();
            mJournalWriter.close();
            mJournalWriter = null;
        }
    }

    /**
     * Closes the cache and deletes its directory with every entry.
     */
    public synchronized void delete() throws IOException {
        // Closing first releases the journal file so it can be deleted. The directory itself is
        // removed only once it is empty.
        close();
        deleteContents();
        mDirectory.delete();
        mEntries.clear();
        mSize = 0;
    }

    private void deleteContents() throws IOException {
        // Deletes only the directory's direct children. A missing directory gives null and nothing
        // happens. A subdirectory with contents cannot be deleted, which throws IOException.
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /**
     * The values of one entry as read streams.
     */
    public static final class Snapshot implements Closeable {
        private final InputStream[] mIns;

        private Snapshot(InputStream[] ins) {
            mIns = ins;
        }

        public InputStream getInputStream(int index) {
            return mIns[index];
        }

        @Override
        public void close() {
            // Null slots are skipped and close errors are ignored, so every stream gets its own
            // close attempt.
            for (InputStream in : mIns) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * One write of an entry. Streams go straight to the files, and commit closes any still open.
     */
    public final class Editor {
        private final String mKey;
        /**
         * Keeps every stream handed out, so commit can close them all.
         */
        private final List<OutputStream> mOuts = new ArrayList<>();

        private Editor(String key) {
            mKey = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Opening the same index twice truncates its tmp file again; both streams are still
            // closed at commit.
            OutputStream out = new FileOutputStream(valueFile(mKey, index, true));
            mOuts.add(out);
            return out;
        }

        public void commit() throws IOException {
            for (OutputStream out : mOuts) {
                // Closing first puts the data into the tmp files before they are renamed and
                // measured.
                out.close();
            }
            DiskLruCache.this.commit(mKey);
        }
    }
}
