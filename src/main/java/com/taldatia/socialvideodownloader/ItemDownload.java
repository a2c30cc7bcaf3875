/*
 * Holds one download record (id, mode, name, url, path, progress, size and date) that is read from
 * a database Cursor row and written back as ContentValues under the same column-name constants, so
 * the two paths match column for column. The record itself stores no status. The two static
 * methods translate between the app's own STATUS_ codes and the FileDownloader library's status
 * codes. The class implements Serializable, so a record can be serialized with Java serialization.
 */
package com.taldatia.socialvideodownloader;

import android.content.ContentValues;
import android.database.Cursor;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.Serializable;

public class ItemDownload implements Serializable {

	/**
	 * App-local status codes run from 0 to 9, with -1 for an unknown status; each value is
	 * distinct, which the switch in convertToFileDownloadStatus needs because duplicate case
	 * labels would not compile.
	 */
	public static final int STATUS_BLOCK_COMPLETE = 5;
	public static final int STATUS_CONNECTED = 4;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_ERROR = 7;
    public static final int STATUS_INVALID = -1;
	public static final int STATUS_PAUSED = 8;
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_PROGRESS = 1;
	public static final int STATUS_RETRY = 6;
	public static final int STATUS_STARTED = 3;
	public static final int STATUS_WARN = 9;

	public static final int MODE_PUBLIC = 0;

	public static final int MODE_PRIVATE = 1;
	
	/**
	 * New records start as MODE_PUBLIC; only the Cursor constructor and setMode replace it.
	 */
	private int mode = MODE_PUBLIC;

	/**
	 * Maps a FileDownloader status to the STATUS_ constants above; any status not listed, including
	 * FileDownloadStatus.INVALID_STATUS, becomes STATUS_INVALID.
	 */
	public static int convertToItemDownloadStatus(int statusValue) {

		// Java requires these FileDownloadStatus case labels to be distinct compile-time
		// constants, so the library's values must stay distinct for this switch to build.
		switch (statusValue) {
		case FileDownloadStatus.completed:
			return STATUS_COMPLETED;
		case FileDownloadStatus.error:
			return STATUS_ERROR;
		case FileDownloadStatus.paused:
			return STATUS_PAUSED;
		case FileDownloadStatus.connected:
			return STATUS_CONNECTED;
		case FileDownloadStatus.pending:
			return STATUS_PENDING;
		case FileDownloadStatus.blockComplete:
			return STATUS_BLOCK_COMPLETE;
		case FileDownloadStatus.retry:
			return STATUS_RETRY;
		case FileDownloadStatus.started:
			return STATUS_STARTED;
		case FileDownloadStatus.progress:
			return STATUS_PROGRESS;
			
		case FileDownloadStatus.warn:
			return STATUS_WARN;

		default:
			return STATUS_INVALID;
		}
	}

	/*
	 * Download status
	 */
	public static int convertToFileDownloadStatus(int statusValue) {
		// Inverse of convertToItemDownloadStatus for every listed status; unknown values,
		// including STATUS_INVALID, map to FileDownloadStatus.INVALID_STATUS, which the forward
		// mapping turns back into STATUS_INVALID, not the original value.
		switch (statusValue) {
		case STATUS_ERROR:
			return FileDownloadStatus.error;
		case STATUS_CONNECTED:
			return FileDownloadStatus.connected;
		case STATUS_PENDING:
			return FileDownloadStatus.pending;
		case STATUS_BLOCK_COMPLETE:
			return FileDownloadStatus.blockComplete;
		case STATUS_PROGRESS:
			return FileDownloadStatus.progress;
		case STATUS_RETRY:
			return FileDownloadStatus.retry;
		case STATUS_STARTED:
			return FileDownloadStatus.started;
		case STATUS_COMPLETED:
			return FileDownloadStatus.completed;

		case STATUS_PAUSED:
			return FileDownloadStatus.paused;

		case STATUS_WARN:
			return FileDownloadStatus.warn;

		default:
			return FileDownloadStatus.INVALID_STATUS;
		}
	}

	/**
	 * Column names shared by the Cursor constructor and toContentValues; renaming one changes the
	 * column used on both the read and the write path.
	 */
	public static final String ID = "id";
	public static final String MODE = "mode";
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String PROGRESS = "progress";
	public static final String URL = "url";
	public static final String SIZE = "size";
	public static final String DATE = "date";
	
	private int id;
	private String name;
	private String url, path;
	private int progress;
	/**
	 * Size is stored as a float and date as a long, read and written with the matching Cursor and
	 * ContentValues types.
	 */
	private float size;
	private long date;

	/**
	 * Leaves id, progress, size and date at zero, the strings null, and mode public.
	 */
	public ItemDownload() {
	}

	/**
	 * Progress, size and date stay zero and mode stays public until their setters are called.
	 */
	public ItemDownload(int id, String name, String url, String path) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.path = path;
	}

	/**
	 * The cursor must already be on a row and must contain all eight columns, since each value is
	 * looked up through getColumnIndex by name.
	 */
	public ItemDownload(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex(ID));
		mode = cursor.getInt(cursor.getColumnIndex(MODE));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		path = cursor.getString(cursor.getColumnIndex(PATH));
		progress = cursor.getInt(cursor.getColumnIndex(PROGRESS));
		url = cursor.getString(cursor.getColumnIndex(URL));
		size = cursor.getFloat(cursor.getColumnIndex(SIZE));
		date = cursor.getLong(cursor.getColumnIndex(DATE));
	}

	/**
	 * Puts all eight fields, including ID, so the row written carries this record's id explicitly;
	 * null name, path or url are stored as null values.
	 */
	public ContentValues toContentValues() {

		ContentValues values = new ContentValues();
		values.put(ID, getId());
		values.put(MODE, getMode());
		values.put(NAME, getName());
		values.put(PATH, getPath());
		values.put(PROGRESS, getProgress());
		values.put(URL, getUrl());
		values.put(SIZE, getSize());
		values.put(DATE, getDate());

		return values;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
