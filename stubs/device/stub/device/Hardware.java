/*
 * The device stand-in's hardware: the camera answers with a picture, the gallery (the media store)
 * and the contacts book (phone and SIM) hold the entries of the files in stubs/device/data; the SD
 * card is mounted.
 */
package stub.device;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * install must run before answer, because answer adds to the media store that install sets up. The
 * providers keep their databases in static fields, so each install replaces the contacts and SIM
 * tables and clears the media one.
 */
class Hardware {

	static class Result {
		int code;
		Intent data;
		String what;
	}

	private static MediaProvider media;

	/** Puts the gallery's photos on the phone and registers the media store and contacts book. */
	static void install(Application app) {
		// the SD card is in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaProvider.db = null;
		ContactsProvider.db = ContactsProvider.create();
		SimProvider.db = SimProvider.create();
		media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(SimProvider.class, "icc");
		File[] photos = new File(Device.DATA, "gallery").listFiles();
		java.util.Arrays.sort(photos);
		File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
		long day = 24L * 3600 * 1000;
		for (int i = 0; i < photos.length; i++) {
			File to = new File(camera, photos[i].getName());
			copy(photos[i], to);
			// one photo today, the others a day apart before it
			media.addImage(to, System.currentTimeMillis() - i * day);
		}
		try {
			List<String> lines = Files.readAllLines(new File(Device.DATA, "contacts.txt").toPath(), StandardCharsets.UTF_8);
			int id = 0;
			for (String line : lines) {
				String[] f = line.split(",");
				if (f.length < 2) {
					continue;
				}
				ContentValues v = new ContentValues();
				boolean sim = f.length > 2 && "sim".equals(f[2].trim());
				if (sim) {
					v.put("name", f[0].trim());
					v.put("number", f[1].trim());
				} else {
					v.put("contact_id", ++id);
					v.put("display_name", f[0].trim());
					v.put("data1", f[1].trim());
				}
				(sim ? SimProvider.db : ContactsProvider.db).insert("t", null, v);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean answers(Application app, Intent intent) {
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
	}

	/** The camera: writes its picture where EXTRA_OUTPUT says and adds it to the gallery. */
	static Result answer(Application app, Intent intent) {
		Result r = new Result();
		Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File to = out != null && out.getPath() != null ? new File(out.getPath())
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
		copy(new File(Device.DATA, "camera.jpg"), to);
		media.addImage(to, System.currentTimeMillis());
		r.code = Activity.RESULT_OK;
		r.data = out != null ? null : new Intent().setData(Uri.fromFile(to));
		r.what = "camera took a picture to " + to;
		return r;
	}

	static void copy(File from, File to) {
		to.getParentFile().mkdirs();
		try (InputStream in = Files.newInputStream(from.toPath()); OutputStream os = new FileOutputStream(to)) {
			in.transferTo(os);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A provider over one SQLite table "t"; a URI ending in a number selects that _id. */
	abstract static class TableProvider extends ContentProvider {
		abstract SQLiteDatabase db();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Apart from a trailing number, the URI's path is ignored, so any URI reads the same
			// table; the platform's contacts provider serves different tables by path.
			String last = uri.getLastPathSegment();
			if (last != null && last.matches("\\d+")) {
				selection = "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
			}
			Cursor c = db().query("t", projection, selection, args, null, null, sort);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// This returns null for every URI, unlike the platform's providers, which report a
			// MIME type for the URIs they serve.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db().insert("t", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Unlike query, delete and update ignore the URI, so a trailing _id does not narrow
			// them to one row.
			return db().delete("t", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db().update("t", values, selection, args);
		}
	}

	/** The media store: the gallery's images. */
	public static class MediaProvider extends TableProvider {
		static SQLiteDatabase db;

		SQLiteDatabase db() {
			if (db == null) {
				db = SQLiteDatabase.create(null);
				db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
						+ " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, datetaken INTEGER,"
						+ " date_added INTEGER, date_modified INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
						+ " orientation INTEGER DEFAULT 0)");
			}
			return db;
		}

		void addImage(File file, long taken) {
			android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			android.graphics.BitmapFactory.decodeFile(file.getPath(), o);
			ContentValues v = new ContentValues();
			v.put("_data", file.getPath());
			v.put("_display_name", file.getName());
			v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
			v.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
			v.put("bucket_display_name", file.getParentFile().getName());
			// Every image is recorded as JPEG and keeps orientation 0, whereas the platform's
			// media scanner reads both from the file.
			v.put("mime_type", "image/jpeg");
			v.put("datetaken", taken);
			v.put("date_added", taken / 1000);
			v.put("date_modified", taken / 1000);
			v.put("_size", file.length());
			v.put("width", o.outWidth);
			v.put("height", o.outHeight);
			db().insert("t", null, v);
			// as the media scanner does: apps watching the images hear of the new one
			getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		}
	}

	/** The phone's contacts book (ContactsContract's phone rows). */
	public static class ContactsProvider extends TableProvider {
		static SQLiteDatabase db;

		static SQLiteDatabase create() {
			SQLiteDatabase d = SQLiteDatabase.create(null);
			d.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT,"
					+ " photo_id INTEGER DEFAULT 0, sort_key TEXT, mimetype TEXT DEFAULT 'vnd.android.cursor.item/phone_v2')");
			return d;
		}

		SQLiteDatabase db() {
			return db;
		}
	}

	/** The SIM card's contacts (content://icc/adn). */
	public static class SimProvider extends TableProvider {
		static SQLiteDatabase db;

		static SQLiteDatabase create() {
			SQLiteDatabase d = SQLiteDatabase.create(null);
			d.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT, number TEXT)");
			return d;
		}

		SQLiteDatabase db() {
			return db;
		}
	}
}
