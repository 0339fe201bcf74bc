/*
 * Tests the multi-photo editor in native graphics mode so that bitmaps and views have real pixels
 * and layout. The long test starts the editor with two gallery photos passed as a bracketed,
 * comma-separated urls extra. It applies a filter, adds time, place and text tags, drags and
 * crops, adds a camera photo and deletes one, then publishes and checks the intent extras and the
 * entry the server stores. Two unit tests call PackPublishService directly. getLabelJson turns
 * each photo's tags into rows with coordinates as fractions of the photo size, and saveTheImage
 * must keep each bitmap with its photo after an earlier photo is deleted.
 */
package com.melvevan.record.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;
import com.melvevan.base.filter.FilterBlackAndWhite;
import com.melvevan.base.image.ViewTransBitmapUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.widget.FilterView;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.record.adapter.PackPhotoAreaAdapter;
import com.melvevan.record.service.PackPublishService;
import com.melvevan.record.tag.PictureTagLayout;
import com.melvevan.record.tag.PictureTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The multi-photo editor: filters, tags, photos added, cropped and removed, then on to publish. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PackOptimizeActivityTest extends AppTest {

	/**
	 * Two paths in brackets, separated by a comma with no spaces, as the urls extra.
	 */
	private static final String PHOTOS = "[stubs/device/data/gallery/photo1.jpg,stubs/device/data/gallery/photo2.jpg]";

	@Test
	public void editsTwoPhotosAndGoesOnToPublish() throws Exception {
		login("13800000001", "123456");
		device.start("com.melvevan.record.pack.PackOptimizeActivity", Collections.singletonMap("urls", PHOTOS));
		PackOptimizeActivity editor = (PackOptimizeActivity) device.top();
		// a filter
		device.row("record_pack_optimize_filter_listview", 4);
		// Row 4 of the filter list puts black and white on the first photo.
		assertTrue(editor.areaAdapter.getDataFilterByPosition(0) instanceof FilterBlackAndWhite);
		// a time tag through the date dialog, a place from the location list, a text in quotes
		String said = "\"好天气\"";
		device.tap("record_pack_optimize_button_label");
		device.tap("record_pack_tag_add_time");
		// Confirms the date dialog; the tag itself is added by the next tap.
		device.tap("\"设置\"");
		device.tap("locationtag_add_iv");
		device.tap("record_pack_optimize_button_label");
		device.tap("record_pack_tag_add_place");
		device.row("locationtag_lv", 1);
		device.tap("locationtag_add_iv");
		device.tap("record_pack_optimize_button_label");
		device.tap("record_pack_tag_add_text");
		device.type("locationtag_content_et", said);
		device.tap("locationtag_add_iv");
		PictureTagLayout tags = (PictureTagLayout) editor.findViewById(R.id.record_pack_optimize_photo_label_drag_area);
		// Each of the three tag kinds adds one child view to the drag area.
		assertEquals(3, tags.getChildCount());
		// capturing the photo's area, as saving it does, leaves the photo where it is
		FilterView photo = (FilterView) editor.findViewById(R.id.record_pack_optimize_photo_edit);
		Rect place = new Rect(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom());
		// Capturing must not move the view, which the bounds compared before and after confirm.
		ViewTransBitmapUtils.convertViewToBitmap(photo, photo.getMDestRect());
		assertEquals(place, new Rect(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom()));
		PictureTagView text = (PictureTagView) tags.getChildAt(2);
		assertEquals(said, text.getTvPictureTagLabel().getText().toString());
		// drag the text tag
		int x = text.getLocationX();
		device.drag("\"" + said + "\"", -60, 40);
		// A drag of -60 moves the stored location by -120, twice the drag offset.
		assertEquals(x - 120, text.getLocationX());
		// crop the second photo: it comes back in place of the original, without filter and tags
		device.row("record_pack_optimize_photo_listview", 1);
		assertEquals(0, tags.getChildCount());
		device.tap("record_pack_optimize_button_cut");
		// Confirming the prompt opens the crop screen.
		device.tap("\"是\"");
		assertTrue(device.top() instanceof OptimizeCutActivity);
		device.tap("tv_photo_next");
		device.waitIdle(3000);
		String cropped = editor.areaAdapter.getDatas().get(1).url;
		// The cropped copy replaces photo2 with a new path to a file that exists.
		assertTrue(cropped, !cropped.endsWith("photo2.jpg") && new java.io.File(cropped).isFile());
		// a photo from the camera
		device.tap("record_pack_optimize_add_picture");
		assertTrue(device.top() instanceof RecordPackPhotoActivity2);
		// A 100 ms press takes the picture, which brings the count to three.
		device.press("recrod_photo_take", 100);
		device.waitIdle(5000);
		assertEquals(3, editor.areaAdapter.getCount());
		// delete the cropped one in delete mode, back leaves the mode
		device.longTap("record_pack_optimize_photo_item_img");
		device.row("record_pack_optimize_photo_listview", 1);
		device.back();
		assertEquals(2, editor.areaAdapter.getCount());
		device.row("record_pack_optimize_photo_listview", 0);
		// Reselecting the first photo brings back its three tags.
		assertEquals(3, tags.getChildCount());
		// on to publish: the photos and their tags travel to the publish screen, then the server
		device.tap("record_pack_optimize_next");
		device.waitIdle(3000);
		assertTrue(device.top() instanceof PackPublishActivity);
		Intent publish = device.top().getIntent();
		JSONObject json = JSON.parseObject(publish.getStringExtra("json"));
		// listrow counts tag rows across all photos, three here, while datas holds the two image
		// paths.
		assertEquals(3, json.getIntValue("listrow"));
		assertEquals(said, json.getJSONArray("data").getJSONObject(2).getString("label"));
		assertEquals(2, publish.getStringArrayListExtra("datas").size());
		device.tap("tv_post");
		device.waitIdle(5000);
		// The new entry is first in the square list, belongs to user 1 with two images, and its
		// label list returns the three tags.
		JSONObject entry = get("http://www.server.example/app/api/square.php?format=json").getJSONArray("data").getJSONObject(0);
		assertEquals("1", entry.getString("user_id"));
		assertEquals("2", entry.getString("img_num"));
		JSONArray labels = get(entry.getString("imageslabel")).getJSONArray("data");
		assertEquals(3, labels.size());
		assertEquals(said, labels.getJSONObject(2).getString("label"));
	}

	private static JSONObject get(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	@Test
	public void tagJsonHoldsEachTagWithItsPhotoTypeDirectionAndShare() {
		Storage.user = new UserEntity();
		Storage.user.setUser_id("1");
		PackPhotoAreaAdapter adapter = new PackPhotoAreaAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
		// On a 1080 x 1200 photo, x 270 gives 0.25 and y 600 gives 0.5; the time tag's 810 and 300
		// give 0.75 and 0.25.
		PictureTagView place = tag(PictureTagView.Direction.Left, "香山", 3, 270, 600);
		PictureTagView time = tag(PictureTagView.Direction.Right, "2024年05月01日", 1, 810, 300);
		// Tags sit on photos 0 and 2 while photo 1 has none, so two rows result and imgsubscript
		// keeps the photo's own index.
		adapter.setLabelsByPosition(0, new ArrayList<>(Arrays.asList(place)));
		adapter.setLabelsByPosition(2, new ArrayList<>(Arrays.asList(time)));
		JSONObject json = JSON.parseObject(new PackPublishService(RuntimeEnvironment.getApplication()).getLabelJson(adapter));
		assertEquals(2, json.getIntValue("listrow"));
		JSONArray data = json.getJSONArray("data");
		JSONObject a = data.getJSONObject(0), b = data.getJSONObject(1);
		// state is 0 for the left-pointing tag and 1 for the right one, tid is the tag type, and
		// user_id comes from Storage.user.
		assertEquals(Arrays.asList("1", "香山", "0.25", "0.5", "0", "3", "0"), Arrays.asList(a.getString("user_id"), a.getString("label"),
				a.getString("XCoordinate"), a.getString("YCoordinate"), a.getString("imgsubscript"), a.getString("tid"), a.getString("state")));
		assertEquals(Arrays.asList("0.75", "0.25", "2", "1", "1"), Arrays.asList(b.getString("XCoordinate"), b.getString("YCoordinate"),
				b.getString("imgsubscript"), b.getString("tid"), b.getString("state")));
		// A photo set without tags gives listrow 0 and an empty data array.
		assertEquals("{\"listrow\":0,\"data\":[]}", new PackPublishService(RuntimeEnvironment.getApplication())
				.getLabelJson(new PackPhotoAreaAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("a.jpg"))));
	}

	/** Each edited photo publishes its own saved image after an earlier photo is deleted. */
	@Test
	public void editedPhotosKeepTheirImagesWhenAnEarlierOneIsDeleted() {
		PackPhotoAreaAdapter adapter = new PackPhotoAreaAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
		adapter.setBitmapByPosition(1, solid(Color.RED));
		adapter.setBitmapByPosition(2, solid(Color.BLUE));
		// After photo 0 is deleted, the red and blue bitmaps must move to positions 0 and 1
		// together with their photos.
		adapter.delete(0);
		List<String> paths = new PackPublishService(RuntimeEnvironment.getApplication()).saveTheImage(RuntimeEnvironment.getApplication(), adapter);
		// A red channel over 200 in the first saved image and a blue one in the second show the
		// bitmaps were neither swapped nor lost.
		assertTrue(Color.red(BitmapFactory.decodeFile(paths.get(0)).getPixel(5, 5)) > 200);
		assertTrue(Color.blue(BitmapFactory.decodeFile(paths.get(1)).getPixel(5, 5)) > 200);
	}

	private static Bitmap solid(int color) {
		// A 10 x 10 bitmap filled with one colour, so any pixel, such as 5, 5, reads that colour.
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A tag on a 1080 x 1200 photo. */
	private static PictureTagView tag(PictureTagView.Direction d, String label, int type, int x, int y) {
		PictureTagView t = new PictureTagView(RuntimeEnvironment.getApplication(), d);
		t.getTvPictureTagLabel().setText(label);
		t.setType(type);
		// The JSON's fractional coordinates are taken against this parent size.
		t.setParentSize(1080, 1200);
		t.setLocation(x, y);
		return t;
	}
}
