package com.melvevan.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 读取通讯录：the contacts on the SIM card and in the phone book.
 */
public class ContactsReader {
	/** SIM卡联系人 **/
	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	/**
	 * 联系人。Two entries with the same number are the same contact, so sets keep one of them.
	 */
	public static class ContactEntity {
		public String connectorName;
		/** Digits as stored, without spaces or dashes **/
		public String connectorNumber;

		public ContactEntity(String connectorName, String connectorNumber) {
			this.connectorName = connectorName;
			this.connectorNumber = connectorNumber;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ContactEntity
					&& connectorNumber.equals(((ContactEntity) o).connectorNumber);
		}

		@Override
		public int hashCode() {
			return connectorNumber.hashCode();
		}
	}

	private ContentResolver resolver;

	public ContactsReader(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 读取SIM卡联系人；没有SIM卡时为空
	 */
	public List<ContactEntity> getSIMContacts() {
		return read(SIM_URI, "name", "number");
	}

	/**
	 * 读取手机联系人
	 */
	public List<ContactEntity> getPhoneContacts() {
		return read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	/**
	 * Reads name and number pairs, keeping the first contact of each number. A contact without a
	 * name gets "", one without a number is skipped.
	 */
	private List<ContactEntity> read(Uri uri, String nameColumn, String numberColumn) {
		Set<ContactEntity> contacts = new LinkedHashSet<ContactEntity>();
		Cursor cursor = resolver.query(uri, new String[] { nameColumn, numberColumn }, null, null, null);
		if (cursor != null) {
			try {
				int nameIndex = cursor.getColumnIndex(nameColumn);
				int numberIndex = cursor.getColumnIndex(numberColumn);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberIndex);
					if (number == null) {
						continue;
					}
					number = number.replaceAll("[\\s-]", "");
					if (number.length() == 0) {
						continue;
					}
					String name = cursor.getString(nameIndex);
					contacts.add(new ContactEntity(name == null ? "" : name, number));
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ContactEntity>(contacts);
	}
}
