/*
 * Prepares an image pack for publishing. saveTheImage turns the adapter's images into a list of
 * file paths, writing edited images as JPEG files into a cache folder. getLabelJson gathers every
 * tag placed on the images into one label JSON string. Both walk adapter.getDatas() in order, so
 * list position i is the image index used for both file names and label positions.
 */
package com.melvevan.record.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvevan.base.TextUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.main.Storage;
import com.melvevan.record.adapter.PackPhotoAreaAdapter;
import com.melvevan.record.entity.LabelJsonEntity;
import com.melvevan.record.tag.LabelDateItem;
import com.melvevan.record.tag.PictureTagView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集发布前的整理：把编辑过的图片写成文件，把各图片上的标签写成 JSON。
 */
public class PackPublishService {

	/** 发布用图片的缓存目录名 */
	private static final String PUBLISH_DIR = "pack";

	private Context context;

	public PackPublishService(Context context) {
		this.context = context;
	}

	/**
	 * 得到每张图片要发布的文件路径，顺序与列表一致。编辑过（已存入 SQLite）的图片写成 JPEG
	 * 文件并用新路径，没有编辑过的用原路径。
	 * 
	 * @param context 上下文
	 * @param adapter 图片列表
	 * @return 路径列表
	 */
	public List<String> saveTheImage(Context context, PackPhotoAreaAdapter adapter) {
		// For example, with three images where only the second was edited, the result is [url0,
		// <cache>/pack/pack_T_1.jpg, url2].
		List<String> paths = new ArrayList<String>();
		List<PackPhotoAreaAdapter.Data> datas = adapter.getDatas();
		File dir = new File(PathUtils.getCachePath(context, PUBLISH_DIR));
		dir.mkdirs();
		// One timestamp is taken per call, so every file written in a call shares it. The index
		// then keeps the names apart, and a later call writes new files instead of overwriting
		// these.
		long time = System.currentTimeMillis();
		for (int i = 0; i < datas.size(); i++) {
			PackPhotoAreaAdapter.Data data = datas.get(i);
			String path = data.url;
			if (data.saveToSQLite) {
				Bitmap bitmap = data.getImage(i);
				if (bitmap != null) {
					File file = new File(dir, "pack_" + time + "_" + i + ".jpg");
					// If the JPEG cannot be written, the image keeps its original path instead of
					// being dropped from the list.
					if (writeJpeg(bitmap, file)) {
						path = file.getPath();
					}
					// The bitmap is recycled whether or not the write worked, so it must not be
					// used after this point.
					bitmap.recycle();
				}
			}
			paths.add(path);
		}
		return paths;
	}

	private boolean writeJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The return value is compress()'s own success flag. The stream is closed in finally.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把全部图片上的标签写成上传用的 JSON：{"listrow":标签数,"data":[...]}，
	 * 每个标签带所在图片的下标和相对图片的百分比坐标。
	 * 
	 * @param adapter 图片列表
	 * @return JSON 字符串
	 */
	public String getLabelJson(PackPhotoAreaAdapter adapter) {
		// A logged-in user is required here, because Storage.user is read without a null check.
		String userId = Storage.user.getUser_id();
		List<LabelDateItem> items = new ArrayList<LabelDateItem>();
		List<PackPhotoAreaAdapter.Data> datas = adapter.getDatas();
		// The loop index i is what ends up as each label's imgsubscript, so labels point at images
		// by their list position.
		for (int i = 0; i < datas.size(); i++) {
			// An image that was never shown in the editor has no label list.
			List<PictureTagView> labels = datas.get(i).labels;
			if (labels == null) {
				continue;
			}
			for (PictureTagView label : labels) {
				// The direction's ordinal is sent as the state: Left is 0 and Right is 1.
				items.add(new LabelDateItem(userId,
						label.getTvPictureTagLabel().getText().toString(),
						label.getPercentX(), label.getPercentY(), i, label.getType(),
						label.getDirection().ordinal()));
			}
		}
		LabelJsonEntity entity = new LabelJsonEntity();
		// listrow counts labels, not images. For example, two images carrying 2 and 1 tags give
		// listrow 3.
		entity.listrow = items.size();
		entity.data = items;
		return TextUtils.formatLabelJsonEntity(entity);
	}
}
