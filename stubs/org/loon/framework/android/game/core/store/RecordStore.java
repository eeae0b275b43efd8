// Stand-in for the LGame 2D engine's record store (the engine can't be had): named stores of
// numbered records (ids from 1), one file a record in the app's private storage, written at once.
package org.loon.framework.android.game.core.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.loon.framework.android.game.core.LSystem;

public class RecordStore {

	private final File dir;

	private RecordStore(File dir) {
		this.dir = dir;
	}

	public static synchronized RecordStore openRecordStore(String name, boolean createIfNecessary)
			throws IOException {
		File dir = new File(LSystem.getActivity().getFilesDir(), "rms/" + name);
		if (!dir.isDirectory() && !(createIfNecessary && dir.mkdirs()))
			throw new IOException("no record store " + name);
		return new RecordStore(dir);
	}

	public int getNumRecords() {
		synchronized (RecordStore.class) {
			int n = 0;
			while (new File(dir, String.valueOf(n + 1)).isFile())
				n++;
			return n;
		}
	}

	public byte[] getRecord(int id) throws IOException {
		synchronized (RecordStore.class) {
			return Files.readAllBytes(new File(dir, String.valueOf(id)).toPath());
		}
	}

	public void setRecord(int id, byte[] data, int off, int len) throws IOException {
		synchronized (RecordStore.class) {
			if (id < 1 || id > getNumRecords())
				throw new IOException("no record " + id);
			write(id, data, off, len);
		}
	}

	public int addRecord(byte[] data, int off, int len) throws IOException {
		synchronized (RecordStore.class) {
			int id = getNumRecords() + 1;
			write(id, data, off, len);
			return id;
		}
	}

	private void write(int id, byte[] data, int off, int len) throws IOException {
		File tmp = new File(dir, id + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(data, off, len);
			out.getFD().sync();
		}
		if (!tmp.renameTo(new File(dir, String.valueOf(id))))
			throw new IOException("record " + id + " not written");
	}

	/**
	 * Closing does nothing, so the store stays usable; in J2ME RMS any later call on a closed
	 * store throws RecordStoreNotOpenException.
	 */
	public void closeRecordStore() {
	}
}
